// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): the font of the human-readable
// text: a family name ("" for the default), a Typeface style and a size in pixels.
package com.onbarcode.barcode.android;

import android.graphics.Typeface;

public class AndroidFont {

    private final String name;
    private final int style;
    private final int size;

    public AndroidFont(String name, int style, int size) {
        this.name = name;
        this.style = style;
        this.size = size;
    }

    Typeface getTypeface() {
        return name == null || name.isEmpty() ? Typeface.defaultFromStyle(style) : Typeface.create(name, style);
    }

    int getSize() {
        return size;
    }
}
