/*
 * Inflates the custom nutrition-fact table layout into itself on construction. It has no method
 * for setting data, so anything it shows comes from that layout or from callers working through
 * parentView.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bridabex.accuops.debug.R

class NutritionalFactCustomLabel(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var inflater: LayoutInflater
    lateinit var parentView: View

    init {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView = inflater.inflate(R.layout.adprinter_custom_label_nutritional_fact_table, this, true)
    }

}
