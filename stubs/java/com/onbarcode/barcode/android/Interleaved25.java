// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): Interleaved 2 of 5. With
// setAddCheckSum(true) the mod-10 check digit is appended; an odd digit count gets a leading 0.
package com.onbarcode.barcode.android;

import com.google.zxing.BarcodeFormat;

public class Interleaved25 extends LinearBarcode {

    @Override
    BarcodeFormat format() {
        return BarcodeFormat.ITF;
    }

    @Override
    String encodedData() {
        String digits = getData();
        if (addCheckSum) {
            digits = digits + checkDigit(digits);
        }
        return digits.length() % 2 == 0 ? digits : "0" + digits;
    }
}
