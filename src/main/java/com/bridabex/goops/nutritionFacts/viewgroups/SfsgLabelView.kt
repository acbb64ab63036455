/*
 * Inflates its label layout into itself when constructed and has no method to fill fields, so
 * whatever it shows comes from the layout alone.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bridabex.accuops.debug.R

class SfsgLabelView(context: Context?, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    var parentView: View
    var inflater: LayoutInflater

    init {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView =
            inflater.inflate(R.layout.adprinter_sfsg_label_nutritional_facts, this, true)

    }
}
