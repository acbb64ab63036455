// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): EAN-13 (12 digits; the check digit is added).
package com.onbarcode.barcode.android;

import com.google.zxing.BarcodeFormat;

public class EAN13 extends LinearBarcode {

    @Override
    BarcodeFormat format() {
        return BarcodeFormat.EAN_13;
    }

    @Override
    String humanReadable(String encoded) {
        return encoded.length() == 12 ? encoded + checkDigit(encoded) : encoded;
    }
}
