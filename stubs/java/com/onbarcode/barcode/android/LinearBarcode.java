// Stand-in for the OnBarcode Android barcode SDK (com.onbarcode.barcode.android, commercial, not
// published): the settings shared by its linear symbologies and the drawing. The bar pattern comes
// from zxing (com.google.zxing:core); this class sizes the bars, draws them onto the canvas at the
// rectangle's left/top corner and writes the human-readable text under them.
package com.onbarcode.barcode.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public abstract class LinearBarcode {

    /** Units of measure for X, Y and the margins. */
    public static final int UOM_PIXEL = 0;
    public static final int UOM_CM = 1;
    public static final int UOM_INCH = 2;

    private String data = "";
    boolean addCheckSum;
    boolean showStartStopInText;
    private boolean autoResize;
    private boolean showText = true;
    private float x = 1f;
    private float y = 80f;
    private float n = 2f;
    private float i = 1f;
    private float barcodeWidth;
    private float barcodeHeight;
    private float textMargin = 6f;
    private float bottomMargin;
    private int barAlignment;
    private int uom = UOM_PIXEL;
    private int resolution = 72;
    private AndroidFont textFont = new AndroidFont("", 0, 12);
    private AndroidColor textColor = AndroidColor.black;
    private AndroidColor foreColor = AndroidColor.black;
    private AndroidColor backColor = AndroidColor.white;

    abstract BarcodeFormat format();

    /** The text given to the encoder. */
    String encodedData() {
        return data;
    }

    /** The text shown under the bars. */
    String humanReadable(String encoded) {
        return encoded;
    }

    /** Mod-10 check digit of UPC/EAN and Interleaved 2 of 5: weights 3, 1, 3 ... from the right. */
    static int checkDigit(String digits) {
        int sum = 0;
        for (int k = 0; k < digits.length(); k++) {
            int digit = digits.charAt(digits.length() - 1 - k) - '0';
            sum += k % 2 == 0 ? 3 * digit : digit;
        }
        return (10 - sum % 10) % 10;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data == null ? "" : data;
    }

    /** Scales the bar width so that the barcode fills the barcode width. */
    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    /** Wide-to-narrow bar ratio; the encoder draws wide bars at its own fixed ratio. */
    public float getN() {
        return n;
    }

    public void setN(float n) {
        this.n = n;
    }

    /** Gap between characters, in X; the encoder uses one narrow module. */
    public float getI() {
        return i;
    }

    public void setI(float i) {
        this.i = i;
    }

    /** Tilde escapes are not processed; the data is encoded as given. */
    public void setProcessTilde(boolean processTilde) {
    }

    public void setShowStartStopInText(boolean showStartStopInText) {
        this.showStartStopInText = showStartStopInText;
    }

    public void setAddCheckSum(boolean addCheckSum) {
        this.addCheckSum = addCheckSum;
    }

    public void setBarcodeWidth(float barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }

    public void setBarcodeHeight(float barcodeHeight) {
        this.barcodeHeight = barcodeHeight;
    }

    /** 0 left, 1 centre, 2 right: where the bars sit within the barcode width. */
    public void setBarAlignment(int barAlignment) {
        this.barAlignment = barAlignment;
    }

    public void setUom(int uom) {
        this.uom = uom;
    }

    /** Width of the narrowest bar. */
    public void setX(float x) {
        this.x = x;
    }

    /** Height of the bars. */
    public void setY(float y) {
        this.y = y;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /** Dots per inch, used when the unit of measure is cm or inch. */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setTextFont(AndroidFont textFont) {
        this.textFont = textFont;
    }

    public void setTextMargin(float textMargin) {
        this.textMargin = textMargin;
    }

    public void setTextColor(AndroidColor textColor) {
        this.textColor = textColor;
    }

    public void setForeColor(AndroidColor foreColor) {
        this.foreColor = foreColor;
    }

    public void setBackColor(AndroidColor backColor) {
        this.backColor = backColor;
    }

    private float toPixels(float value) {
        switch (uom) {
            case UOM_CM:
                return value * resolution / 2.54f;
            case UOM_INCH:
                return value * resolution;
            default:
                return value;
        }
    }

    /** Draws the barcode with its top-left corner at the rectangle's left and top. */
    public void drawBarcode(Canvas canvas, RectF rect) throws Exception {
        String encoded = encodedData();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new MultiFormatWriter().encode(encoded, format(), 0, 1, hints);
        int modules = matrix.getWidth();

        float left = rect.left;
        float top = rect.top;
        float width = barcodeWidth > 0 ? toPixels(barcodeWidth) : canvas.getWidth() - left;
        float height = barcodeHeight > 0 ? toPixels(barcodeHeight) : canvas.getHeight() - top;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor.getArgb());
        textPaint.setTypeface(textFont.getTypeface());
        textPaint.setTextSize(textFont.getSize());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textBlock = showText ? textMargin + (metrics.descent - metrics.ascent) : 0f;

        float module = autoResize ? (width - left) / modules : toPixels(x);
        float barHeight = Math.min(toPixels(y), height - top - textBlock - toPixels(bottomMargin));
        if (barHeight <= 0) {
            barHeight = Math.max(1f, height - top - textBlock);
        }
        float codeWidth = module * modules;
        float start = left;
        if (!autoResize && barAlignment == 1) {
            start += Math.max(0f, (width - left - codeWidth) / 2f);
        } else if (!autoResize && barAlignment == 2) {
            start += Math.max(0f, width - left - codeWidth);
        }

        Paint back = new Paint();
        back.setColor(backColor.getArgb());
        canvas.drawRect(left, top, Math.max(width, start + codeWidth), height, back);

        Paint bars = new Paint();
        bars.setColor(foreColor.getArgb());
        int col = 0;
        while (col < modules) {
            if (matrix.get(col, 0)) {
                int run = col;
                while (run < modules && matrix.get(run, 0)) {
                    run++;
                }
                canvas.drawRect(start + col * module, top, start + run * module, top + barHeight, bars);
                col = run;
            } else {
                col++;
            }
        }

        if (showText) {
            String text = humanReadable(encoded);
            float textWidth = textPaint.measureText(text);
            float baseline = top + barHeight + textMargin - metrics.ascent;
            canvas.drawText(text, start + (codeWidth - textWidth) / 2f, baseline, textPaint);
        }
    }
}
