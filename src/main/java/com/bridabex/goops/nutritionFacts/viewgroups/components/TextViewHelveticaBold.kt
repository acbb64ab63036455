package com.bridabex.goops.nutritionFacts.viewgroups.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.bridabex.accuops.debug.R

/**
 * Label text in Helvetica bold, the face of the nutrition panels' headings and values.
 */
class TextViewHelveticaBold @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = ResourcesCompat.getFont(context, R.font.helvetica_bold_v2)
    }
}
