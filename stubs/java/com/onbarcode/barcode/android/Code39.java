// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): Code 39.
package com.onbarcode.barcode.android;

import com.google.zxing.BarcodeFormat;

public class Code39 extends LinearBarcode {

    @Override
    BarcodeFormat format() {
        return BarcodeFormat.CODE_39;
    }

    @Override
    String humanReadable(String encoded) {
        return showStartStopInText ? "*" + encoded + "*" : encoded;
    }
}
