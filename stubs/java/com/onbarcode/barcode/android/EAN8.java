// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): EAN-8 (7 digits; the check digit is added).
package com.onbarcode.barcode.android;

import com.google.zxing.BarcodeFormat;

public class EAN8 extends LinearBarcode {

    @Override
    BarcodeFormat format() {
        return BarcodeFormat.EAN_8;
    }

    @Override
    String humanReadable(String encoded) {
        return encoded.length() == 7 ? encoded + checkDigit(encoded) : encoded;
    }
}
