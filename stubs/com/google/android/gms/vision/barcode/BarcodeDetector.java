// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (+Builder) (play-services-vision
// 19.0.0): decodes the codes in a frame for real, with ZXing (com.google.zxing:core), limited to the
// formats asked for (vision format bits; 0 = all). Each decoded code is a Barcode keyed by the hash of
// its raw value, as the real detector keys them.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeDetector extends Detector<Barcode> {

    // Vision format bit i stands for ZXING_FORMATS[i] (CODE_128 = 1, ..., QR_CODE = 256, ..., AZTEC = 4096).
    private static final BarcodeFormat[] ZXING_FORMATS = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int barcodeFormats) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (barcodeFormats == 0 || (barcodeFormats & (1 << i)) != 0) {
                formats.add(ZXING_FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer grayscale = frame.getGrayscaleImageData();
        byte[] luminance = new byte[grayscale.remaining()];
        grayscale.get(luminance);
        // Decoding is ZXing's, with TRY_HARDER on the whole frame, so which codes are found can
        // differ from the library's detector.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)));
        SparseArray<Barcode> barcodes = new SparseArray<>();
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            // Only format, rawValue and displayValue are set; the library's detector also fills
            // fields such as cornerPoints and valueFormat.
            Barcode barcode = new Barcode();
            barcode.format = 1 << Arrays.asList(ZXING_FORMATS).indexOf(result.getBarcodeFormat());
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            barcodes.append(barcode.rawValue.hashCode(), barcode);
        }
        return barcodes;
    }

    public static class Builder {

        private int barcodeFormats;

        /**
         * The context is ignored; the library's builder keeps it to build the detector.
         */
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int format) {
            barcodeFormats = format;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(barcodeFormats);
        }
    }
}
