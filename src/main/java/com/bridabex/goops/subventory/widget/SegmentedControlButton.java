package com.bridabex.goops.subventory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button drawn as one segment of a segmented control: no radio circle, its text centred.
 * The buttons of a RadioGroup make up the control.
 */
public class SegmentedControlButton extends AppCompatRadioButton {

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }
}
