package com.bridabex.goops.subventory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that reports every change of its state, by the user or by setChecked, to one
 * OnStateChangedListener.
 */
public class MySwitch extends SwitchCompat {

    public interface OnStateChangedListener {
        void onStateChanged(boolean isChecked);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(final OnStateChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onStateChanged(isChecked);
            }
        });
    }
}
