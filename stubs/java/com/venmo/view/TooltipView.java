// Stand-in for Venmo's TooltipView (com.venmo.view:tooltip-view): a TextView drawn as a tooltip
// box. The code sets its text and visibility only.
package com.venmo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TooltipView extends AppCompatTextView {

    public TooltipView(Context context) {
        this(context, null);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TooltipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a dark-gray rounded box with white text is drawn here, with no arrow and no tooltip
        // attributes read from XML, unlike the library's view, which draws an arrow.
        if (getBackground() == null) {
            float density = context.getResources().getDisplayMetrics().density;
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.DKGRAY);
            box.setCornerRadius(4 * density);
            setBackground(box);
            setTextColor(Color.WHITE);
            int padding = Math.round(8 * density);
            setPadding(padding, padding, padding, padding);
        }
    }
}
