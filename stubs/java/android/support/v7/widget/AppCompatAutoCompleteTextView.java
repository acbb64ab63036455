// Stand-in for the support library's android.support.v7.widget.AppCompatAutoCompleteTextView
// (com.android.support:appcompat-v7, not served), the superclass of TokenAutoComplete 3.0.2's
// TokenCompleteTextView: the same view from androidx appcompat under the old name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {

    public AppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
