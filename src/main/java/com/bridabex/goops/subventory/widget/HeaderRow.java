/*
 * A labeled header row, inflated from XML, that reads a text and a height from the HeaderRow
 * styleable attributes. The constructor inflates R.layout.header_row into itself and looks up the
 * label, step and resizable views. It then applies the text, and applies the height only when the
 * height is positive and the resizable layout exists. Later calls to setText or setRowHeight
 * change the same views.
 */
package com.bridabex.goops.subventory.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.utilities.SubwayLog;

public class HeaderRow extends LinearLayout {

    private String text = null;
    private float rowHeight = 0;
    private TextView headerText;
    private TextView headerStep;
    private LinearLayout resizableLayout;

    /**
     * Only XML inflation is supported: both constructors need an AttributeSet.
     */
    public HeaderRow(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public HeaderRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(
                attrs, com.bridabex.goops.R.styleable.HeaderRow, defStyle, 0);

        // attribute 1 is the header text, attribute 0 the row height
        text = attributes.getString(1);
        // With no height attribute, 61 is used as a raw pixel value with no density scaling.
        rowHeight = attributes.getDimension(0,61);
        // The TypedArray is recycled once both values are read, and it is not touched again.
        attributes.recycle();


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_row, this);

        headerText = (TextView)findViewById(R.id.header_row_name);
        headerStep = (TextView)findViewById(R.id.header_row_step);
        this.resizableLayout = (LinearLayout) findViewById(R.id.resizableLayout);

        setText(text);
        if(0 < rowHeight && null != this.resizableLayout) {
            setRowHeight(rowHeight);
        }
    }


    /**
     * The float is truncated to whole pixels, so 60.9 becomes 60. Without layout params the height
     * is not changed, and a failure is logged.
     */
    public void setRowHeight(float rh) {
        ViewGroup.LayoutParams params = resizableLayout.getLayoutParams();

        if(null != params) {
            params.height = (int) rh;
            resizableLayout.setLayoutParams(params);
        }
        else {
            SubwayLog.e("Failure: Unable to set Row height, it seems the row is not attached to its parent.");
        }
    }

     public void setText(String text) {
         setText(text, null);
    }

    /**
     * Null text is stored and shown as "". color is a color resource ID resolved through
     * getResources(), not an ARGB value; null leaves the current color.
     */
    public void setText(String text, Integer color) {
        this.text =  (null == text) ? "" : text;
        this.headerText.setText(this.text);
        if(null != color) this.headerText.setTextColor(getResources().getColor(color));
    }
}
