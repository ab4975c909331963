// Stand-in for com.google.android.gms.vision.barcode.Barcode (play-services-vision 19.0.0): one decoded
// code; format is the vision format constant (e.g. 256 = QR_CODE, 16 = DATA_MATRIX).
package com.google.android.gms.vision.barcode;

public class Barcode {

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode() {
    }

    @Override
    public String toString() {
        return "Barcode{format=" + format + ", displayValue=" + displayValue + "}";
    }
}
