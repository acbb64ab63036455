// Stand-in for Firebase ML Kit Vision (com.google.firebase:firebase-ml-vision, not served), which
// detects barcodes with an on-device model. One barcode found in an image.
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {

    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    /** The format as the SDK's internal enum, whose names follow the FORMAT_ constants. */
    public enum Format {
        FORMAT_UNKNOWN, FORMAT_CODE_128, FORMAT_CODE_39, FORMAT_CODE_93, FORMAT_CODABAR, FORMAT_DATA_MATRIX,
        FORMAT_EAN_13, FORMAT_EAN_8, FORMAT_ITF, FORMAT_QR_CODE, FORMAT_UPC_A, FORMAT_UPC_E, FORMAT_PDF417,
        FORMAT_AZTEC
    }

    private final String rawValue;
    private final Format format;

    FirebaseVisionBarcode(String rawValue, Format format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    /** The SDK's (obfuscated) accessor for the internal format enum. */
    public Format zzgy() {
        return format;
    }
}
