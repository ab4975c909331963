// Stand-in for com.google.android.gms.vision.Detector (+Processor, Detections)
// (play-services-vision-common 19.0.0): detects items in each frame it receives and hands them to its
// processor, on the camera's frame thread, as the real one does.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private final Object processorLock = new Object();
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    /** Detects in one frame and hands the result to the processor (none set: the frame is dropped). */
    public void receiveFrame(Frame frame) {
        synchronized (processorLock) {
            if (processor == null) {
                return;
            }
            processor.receiveDetections(new Detections<>(detect(frame), frame.getMetadata(), isOperational()));
        }
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (processorLock) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    public void release() {
        synchronized (processorLock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems, Frame.Metadata frameMetadata, boolean detectorIsOperational) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
