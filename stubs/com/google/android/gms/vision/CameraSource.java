// Stand-in for com.google.android.gms.vision.CameraSource (+Builder) (play-services-vision-common
// 19.0.0). There is no camera here: the camera "looks at" the image file (PNG, JPEG, GIF or BMP) named
// by the system property stubs.camera.image, which a test or a start option sets and may change or
// clear while the camera runs. From start() to stop() a frame thread takes one frame at the requested
// rate, the image's grey levels, and hands it to the detector, as the real camera's processing thread
// does. With no image named (or an unreadable one) the camera sees nothing and hands over no frame.
package com.google.android.gms.vision;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class CameraSource {

    private static final String TAG = "CameraSource";

    private final Detector<?> detector;
    private final float requestedFps;
    private volatile Thread frameThread;

    private CameraSource(Detector<?> detector, float requestedFps) {
        this.detector = detector;
        this.requestedFps = requestedFps;
    }

    public static class Builder {

        private final Detector<?> detector;
        private float requestedFps = 30.0f;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        /** Frames keep the image's own size. */
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            requestedFps = fps;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, requestedFps);
        }
    }

    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (frameThread == null) {
            frameThread = new Thread(this::takeFrames, "CameraSource frames");
            frameThread.setDaemon(true);
            frameThread.start();
        }
        return this;
    }

    /** Stops taking frames; returns once the frame thread has ended. */
    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = frameThread;
            frameThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stop();
    }

    private void takeFrames() {
        long periodMillis = Math.max(1L, (long) (1000 / requestedFps));
        String seenPath = null;
        long seenModified = 0;
        Frame frame = null;
        while (frameThread == Thread.currentThread()) {
            String path = System.getProperty("stubs.camera.image");
            if (path == null) {
                seenPath = null;
                frame = null;
            } else if (!path.equals(seenPath) || new File(path).lastModified() != seenModified) {
                seenPath = path;
                seenModified = new File(path).lastModified();
                frame = readFrame(new File(path));
            }
            if (frame != null) {
                try {
                    detector.receiveFrame(frame);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Exception thrown from receiver.", e);
                }
            }
            try {
                Thread.sleep(periodMillis);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Frame readFrame(File file) {
        BufferedImage image;
        try {
            image = ImageIO.read(file);
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            Log.w(TAG, "No readable image at " + file);
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer grayscale = ByteBuffer.allocate(width * height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int red = (rgb >> 16) & 0xff;
                int green = (rgb >> 8) & 0xff;
                int blue = rgb & 0xff;
                grayscale.put((byte) ((red * 299 + green * 587 + blue * 114) / 1000));
            }
        }
        grayscale.flip();
        return new Frame(width, height, grayscale);
    }
}
