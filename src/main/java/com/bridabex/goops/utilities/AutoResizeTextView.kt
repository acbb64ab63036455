package com.bridabex.goops.utilities

import android.content.Context
import android.util.AttributeSet
import com.bridabex.goops.views.AutoResizerTextView

/**
 * The name the label layouts use for the text view that shrinks its text to fit
 * (com.bridabex.goops.views.AutoResizerTextView).
 */
class AutoResizeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : AutoResizerTextView(context, attrs, defStyle)
