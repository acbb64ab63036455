/*
 * Draws a progress ring sized to the smaller side of the view and centred in it. It paints an
 * inner filled circle, then the unfinished arc, then the finished arc from the top, then the text
 * centred on the ring. Every setter stores its value and calls invalidate, so onDraw works out the
 * geometry and the sweep from the current fields each time.
 */
package com.bridabex.goops.subventory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to max, with a filled inner
 * circle and a text in the middle.
 */
public class CircularProgressView extends View {

    /**
     * Progress is divided by this; zero or less draws the whole ring as unfinished.
     */
    private int max = 100;
    private float progress = 0f;
    private String text = "";
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);
    private int innerBackgroundColor = Color.TRANSPARENT;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 4 dp wide and the text is 14 sp, turned into pixels with the display
        // density and the scaled font density.
        float density = getResources().getDisplayMetrics().density;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(4 * density);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(4 * density);
        innerPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.BLACK);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The progress given as text, e.g. a percentage "75"; text that is no number counts as 0.
     */
    public void setCircleProgress(String progress) {
        // Float.parseFloat throws NullPointerException for null and NumberFormatException for
        // other non-numbers; both give 0.
        float value;
        try {
            value = Float.parseFloat(progress);
        } catch (NumberFormatException | NullPointerException e) {
            value = 0f;
        }
        setProgress(value);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * Size of the text in pixels.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        this.finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        this.unfinishedStrokeColor = color;
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        this.innerBackgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the stroke so the stroke stays inside the square. With a
        // 200×100 view and an 8 px stroke, size is 100, left is 54 and top is 4, so the ring spans
        // 54..146 by 4..96 and the stroke's outer edge reaches 50..150 by 0..100.
        float stroke = finishedPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        ring.set(left, top, left + size - stroke, top + size - stroke);

        innerPaint.setColor(innerBackgroundColor);
        // The radius stops at the ring's inner edge: 92 / 2 − 4 = 42 in the example above.
        canvas.drawCircle(ring.centerX(), ring.centerY(), ring.width() / 2f - stroke / 2f, innerPaint);

        // The ratio is clamped to 0..1 before scaling, so progress 75 of max 100 gives 270
        // degrees.
        float sweep = max > 0 ? Math.max(0f, Math.min(1f, progress / max)) * 360f : 0f;
        unfinishedPaint.setColor(unfinishedStrokeColor);
        finishedPaint.setColor(finishedStrokeColor);
        // Angles run clockwise from three o'clock, so −90 is the top. The unfinished arc covers
        // the rest, starting at −90 + sweep and running 360 − sweep degrees.
        canvas.drawArc(ring, -90f + sweep, 360f - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90f, sweep, false, finishedPaint);

        // ascent is negative, so shifting the baseline by half of descent plus ascent centres the
        // glyphs vertically on the ring.
        float textY = ring.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, ring.centerX(), textY, textPaint);
    }
}
