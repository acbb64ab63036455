// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): Code 128.
package com.onbarcode.barcode.android;

import com.google.zxing.BarcodeFormat;

public class Code128 extends LinearBarcode {

    @Override
    BarcodeFormat format() {
        return BarcodeFormat.CODE_128;
    }
}
