/*
 * Turns a stacked symbol's rows of dark and light modules into an ARGB bitmap. render first
 * measures the symbol: the longest row sets the width and the sum of the row heights sets the bar
 * height, both scaled by magnification. A strip 1.5 font sizes tall is added when there is
 * human-readable text. It then fills the bitmap with the paper colour, paints each dark module as
 * an ink rectangle row by row, and draws the text centred in its strip.
 */
package com.bridabex.goops.stackedBarcorde.output;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bridabex.goops.stackedBarcorde.backend.DataBarExpanded;
import com.bridabex.goops.stackedBarcorde.backend.HumanReadableLocation;

import java.util.List;

/**
 * Draws an encoded symbol into a bitmap: each module is moduleWidth x magnification pixels wide,
 * each row its height x magnification pixels high, with the human-readable text above or below.
 */
public class Java2DRenderer {

    /**
     * Scales module widths, row heights and the font size alike.
     */
    private final double magnification;
    private final int paper;
    private final int ink;

    public Java2DRenderer(double magnification, int paper, int ink) {
        this.magnification = magnification;
        this.paper = paper;
        this.ink = ink;
    }

    public Bitmap render(DataBarExpanded symbol) {
        List<boolean[]> rows = symbol.getRows();
        List<Integer> heights = symbol.getRowHeights();
        // Pixel width of one module; a module width of 1 at magnification 2.5 gives 2.5 px, so
        // rectangle edges can fall between pixels.
        double moduleSize = symbol.getModuleWidth() * magnification;
        int modules = 0;
        int units = 0;
        // Rows and heights are read by the same index, so the height list must have at least one
        // entry per row.
        for (int r = 0; r < rows.size(); r++) {
            modules = Math.max(modules, rows.get(r).length);
            units += heights.get(r);
        }
        HumanReadableLocation location = symbol.getHumanReadableLocation();
        String text = symbol.getHumanReadableText();
        // A location of NONE, or null or empty text, leaves no text strip.
        boolean hasText = location != HumanReadableLocation.NONE && text != null && !text.isEmpty();
        float textSize = (float) (symbol.getFontSize() * magnification);
        float textArea = hasText ? textSize * 1.5f : 0f;

        int width = (int) Math.ceil(modules * moduleSize);
        int height = (int) Math.ceil(units * magnification + textArea);
        // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height, as
        // with a symbol that has no rows.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(paper);
        Paint paint = new Paint();
        paint.setColor(ink);
        paint.setStyle(Paint.Style.FILL);

        // With the text on top the bars start below its strip; otherwise they start at 0 and the
        // strip sits below them.
        float top = location == HumanReadableLocation.TOP ? textArea : 0f;
        for (int r = 0; r < rows.size(); r++) {
            boolean[] row = rows.get(r);
            // Rows stack without gaps: heights 10 and 5 at magnification 2 fill 0–20 and then
            // 20–30.
            float bottom = top + (float) (heights.get(r) * magnification);
            for (int m = 0; m < row.length; m++) {
                if (row[m]) {
                    canvas.drawRect((float) (m * moduleSize), top, (float) ((m + 1) * moduleSize), bottom, paint);
                }
            }
            top = bottom;
        }
        if (hasText) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            // Text on top has its baseline one font size down; text below sits 0.3 font sizes
            // above the bitmap's bottom edge.
            float baseline = location == HumanReadableLocation.TOP ? textSize : height - textSize * 0.3f;
            canvas.drawText(text, width / 2f, baseline, paint);
        }
        return bitmap;
    }
}
