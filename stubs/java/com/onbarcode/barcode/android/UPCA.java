// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): UPC-A (11 digits; the check digit is added).
package com.onbarcode.barcode.android;

import com.google.zxing.BarcodeFormat;

public class UPCA extends LinearBarcode {

    @Override
    BarcodeFormat format() {
        return BarcodeFormat.UPC_A;
    }

    @Override
    String humanReadable(String encoded) {
        return encoded.length() == 11 ? encoded + checkDigit(encoded) : encoded;
    }
}
