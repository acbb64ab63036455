// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): a colour for bars, background or text.
package com.onbarcode.barcode.android;

import android.graphics.Color;

public class AndroidColor {

    public static final AndroidColor black = new AndroidColor(Color.BLACK);
    public static final AndroidColor white = new AndroidColor(Color.WHITE);

    private final int argb;

    private AndroidColor(int argb) {
        this.argb = argb;
    }

    int getArgb() {
        return argb;
    }
}
