/*
 * Fills a pre-printed label layout with an item's name, price, prep and expiry times, net weight,
 * barcode, ingredients, allergens and store line, but sets no logo, so any image comes from the
 * layout. The constructor inflates the layout into the view once, and setData then looks each
 * child up by id and writes to it. Expiry is the prep time plus the whole hours of shelf life, and
 * the item code is trimmed before it is rendered as a barcode. Store details are read from the
 * store manager at call time.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaBold
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaRegular
import com.bridabex.goops.utilities.Methods
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.formatSevenElevenDefaults
import java.util.Calendar
import java.util.Date

class SfsgPrePrintedLabelView(context: Context?, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    /**
     * Since inflate attaches to this view and returns it as the root, parentView refers to this
     * LinearLayout.
     */
    var parentView: View
    var inflater: LayoutInflater

    init {
        // A non-null context is required, because a null context makes the cast to LayoutInflater
        // throw.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView =
            inflater.inflate(R.layout.adprinter_sfsg_pre_printed_label_view, this, true)

    }

    /**
     * Null optional fields (price, code, ingredients, allergens, and net weight when null or
     * empty) leave their views untouched, so earlier content stays; the name is always set, even
     * to null.
     */
    fun setData(
        itemName: String?,
        itemIngredients: String?,
        itemAllergens: String?,
        itemPrice: String?,
        itemNetWeight: String?,
        itemCode: String?,
        shelfLife: Float?,
        date: Date?
    ) {
        parentView.findViewById<TextViewHelveticaBold>(R.id.name)?.text = itemName
        if (itemPrice != null) {
            // A price without a dollar sign is prefixed, e.g. "2.50" shows as "$ 2.50", while
            // "$2.50" is kept as is.
            if (!itemPrice.contains("$")) {
                parentView.findViewById<TextViewHelveticaBold>(R.id.price)?.text = StringBuilder("$ " + itemPrice)
            }else{
                parentView.findViewById<TextViewHelveticaBold>(R.id.price)?.text = itemPrice
            }
        }
        parentView.findViewById<TextViewHelveticaRegular>(R.id.nfPrepBy)?.text = context?.getString(R.string.prep_by)
        parentView.findViewById<TextViewHelveticaRegular>(R.id.prepON)?.text = context?.getString(R.string.prepared_on)
        parentView.findViewById<TextViewHelveticaBold>(R.id.enjoyBy)?.text = context?.getString(R.string.enjoy_by)
        // The printed prep time uses date, or now when null, and expiry below is counted
        // from that same prep time.
        val currentDateStage: Date = date ?: Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDateStage
        // Whole hours are added with carry into the date, e.g. prep at 23:30 with shelfLife 2.0
        // gives expiry 01:30 the next day.
        calendar.add(Calendar.HOUR, (shelfLife ?: 0f).toInt())

        parentView.findViewById<TextViewHelveticaRegular>(R.id.preparedTime)?.text =
            currentDateStage.formatSevenElevenDefaults()?.lowercase()

        parentView.findViewById<TextViewHelveticaBold>(R.id.expiryDate)?.text =
            calendar.time.formatSevenElevenDefaults()?.lowercase()

        if (!itemNetWeight.isNullOrEmpty()) {
            parentView.findViewById<TextViewHelveticaRegular>(R.id.unit)?.text =
                StringBuilder(context?.getString(R.string.net_weight) + "" + itemNetWeight)
        }

        if (itemCode != null) {
            // Strip the leading digits of a 14-digit code and the check digit of a 12-digit code
            var newBarcode: String = itemCode
            // A 14-digit code drops two leading digits and then, being 12 long, also its last
            // digit, ending at 11 digits; other lengths are passed on unchanged.
            if (newBarcode.length == 14) {
                newBarcode = newBarcode.substring(2)
            }
            if (newBarcode.length == 12) {
                newBarcode = newBarcode.substring(0, newBarcode.length - 1)
            }
            parentView.findViewById<ImageView>(R.id.barcode)
                ?.setImageBitmap(OnBarcodeUtils.generateUPC(newBarcode))
        }

        if (itemIngredients != null) {
            parentView.findViewById<TextViewHelveticaRegular>(R.id.ingredients)?.text =
                Methods.fromHtml(itemIngredients)
        }
        if (itemAllergens != null) {
            parentView.findViewById<TextViewHelveticaRegular>(R.id.allergens)?.text =
                Methods.fromHtml(itemAllergens)
        }

        // With no current store, both interpolated parts print as "null".
        val store = StoreManagerGoOps.currentStore(context)
        parentView.findViewById<TextViewHelveticaBold>(R.id.storeInfo)?.text =
            StringBuilder("${store?.number} ${store?.address1}")

    }
}
