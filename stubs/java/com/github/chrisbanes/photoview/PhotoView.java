// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView): the code only passes the view around
// as an ImageView that shows a picture; the label preview steps its zoom through scale, minimumScale,
// maximumScale and setScale (PhotoView's defaults 1 and 3), shown by scaling the view.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    private float minimumScale = 1.0f;
    private float maximumScale = 3.0f;
    private float scale = 1.0f;

    public float getMinimumScale() {
        return minimumScale;
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public float getScale() {
        return scale;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        this.scale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }
}
