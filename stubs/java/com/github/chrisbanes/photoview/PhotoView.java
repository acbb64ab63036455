// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView): the code only passes the view around
// as an ImageView that shows a picture; pinch zoom is not part of what it uses.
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
}
