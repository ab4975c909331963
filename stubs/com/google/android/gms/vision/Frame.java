// Stand-in for com.google.android.gms.vision.Frame (play-services-vision-common 19.0.0): one camera
// frame as grey levels (one byte a pixel, row by row), as CameraSource hands it to a Detector.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {

    private final Metadata metadata;
    private final ByteBuffer grayscale;

    Frame(int width, int height, ByteBuffer grayscale) {
        this.metadata = new Metadata(width, height);
        this.grayscale = grayscale;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public ByteBuffer getGrayscaleImageData() {
        return grayscale.duplicate();
    }

    public static class Metadata {

        private final int width;
        private final int height;

        Metadata(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
