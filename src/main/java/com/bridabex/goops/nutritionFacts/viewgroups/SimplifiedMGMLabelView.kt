/*
 * Inflates a simplified label layout into this LinearLayout and fills it with an item name, the
 * operator name, the current prep time and, when a shelf life is given, an expiry time with its
 * day of week. The constructor has to finish inflating before setData runs, because setData finds
 * each text view by id inside the inflated layout. The label template string chooses between a
 * single "must use by" line and a two-language line whose parts are joined with "|".
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaRegular
import com.bridabex.goops.utilities.AutoResizeTextView
import com.bridabex.goops.utilities.addHours
import com.bridabex.goops.utilities.formatDayOfWeekDefaults
import com.bridabex.goops.utilities.formatForMGMLabels
import com.bridabex.goops.utilities.formatShortDayOfWeekChinese
import com.bridabex.goops.utilities.formatShortDayOfWeekDefaults
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

class SimplifiedMGMLabelView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var inflater : LayoutInflater
    var parentView : View

    init {
        // A null context makes this cast to a non-null LayoutInflater throw, so the view cannot be
        // built without a Context.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot set to true, the layout's views become children of this view and
        // inflate returns this view as the root.
        parentView = inflater.inflate(R.layout.adprinter_mgm_simplified_label, this, true)
    }

    fun setData(itemName: String?, shelfLife: Float?, labelTemplate: String?) {
        this.findViewById<AutoResizeTextView>(R.id.productName)?.text = itemName
        this.findViewById<TextViewHelveticaRegular>(R.id.preppedBy)?.text = AppSharedPreferences.getInstance(context).operatorName

        this.findViewById<TextViewHelveticaRegular>(R.id.preppedDate)?.text = formatForMGMLabels(Date())

        // With a null shelf life, the expiry date, "must use by" text and day of week are left as
        // they are in the layout.
        shelfLife?.let {
            // Shelf life is in hours and is truncated, not rounded: 1.9 becomes 1 hour after now.
            val dateWhenExpires = Date() addHours it.toInt()
            this.findViewById<TextViewHelveticaRegular>(R.id.expiryDate)?.text = if (dateWhenExpires == null) null else formatForMGMLabels(
                dateWhenExpires
            )
            // Only the exact string "SimplifiedMGM" gets the single-language text; any other
            // value, null included, takes the two-language branch.
            if(labelTemplate == "SimplifiedMGM") {
                findViewById<TextViewHelveticaRegular>(R.id.mustUseBy).text = context.getString(R.string.must_use_by)
                this.findViewById<AutoResizeTextView>(R.id.dayOfWeek)?.text =
                    formatDayOfWeekDefaults(dateWhenExpires).toUpperCase()
            } else {
                findViewById<TextViewHelveticaRegular>(R.id.mustUseBy).text = context.getString(R.string.must_use_by_cn) + "|" + context.getString(R.string.must_use_by)
                this.findViewById<AutoResizeTextView>(R.id.dayOfWeek)?.text =
                    formatShortDayOfWeekChinese(dateWhenExpires).toUpperCase() + "|" + formatShortDayOfWeekDefaults(dateWhenExpires).toUpperCase()
            }
        }

    }
}
