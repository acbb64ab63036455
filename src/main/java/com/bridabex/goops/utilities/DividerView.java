/*
 * A custom view that draws one dashed line through its centre, horizontally or vertically. Its
 * colour, dash length, gap, thickness and orientation come from XML attributes or fall back to
 * defaults. The second constructor lets code set the orientation after the attributes are read.
 */
package com.bridabex.goops.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridabex.goops.R;

public class DividerView extends View {

    private Paint mPaint;
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private int orientation;

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DividerView,
                0, 0);

        // some defaults in case the attributes are omitted in the XML layout
        int gapPx = 5;
        int dashPx = 5;
        int thicknessPx = 3;
        int color = Color.BLACK;
        this.orientation = ORIENTATION_HORIZONTAL;

        try {
            // extract custom attributes
            gapPx = styledAttributes.getDimensionPixelSize(1, gapPx);
            dashPx = styledAttributes.getDimensionPixelSize(2, dashPx);

            thicknessPx = styledAttributes.getDimensionPixelSize(3, thicknessPx);

            color = styledAttributes.getColor(0, color);

            this.orientation = styledAttributes.getInt(4, ORIENTATION_HORIZONTAL);

        } finally {
            // TypedArray objects are shared and must be recycled.
            styledAttributes.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(thicknessPx);
        // The pattern is dash then gap; e.g. the defaults give 5 px drawn, then 5 px blank,
        // repeating from phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashPx, gapPx}, 0));
    }

    public DividerView(Context context, int orientation) {
        this(context, null);
        // Overrides the orientation, since attrs is null on this path and only the default was
        // read.
        this.orientation = orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.orientation == ORIENTATION_HORIZONTAL) {
            // Half the height puts the stroke on the middle row; e.g. a view 10 px tall draws at y
            // = 5.
            float height = getHeight() * 0.5f;
            canvas.drawLine(0, height, getWidth(), height, mPaint);
        } else {
            // vertical
            float width = getWidth() * 0.5f;
            canvas.drawLine(width, 0, width, getHeight(), mPaint);
        }
    }
}
