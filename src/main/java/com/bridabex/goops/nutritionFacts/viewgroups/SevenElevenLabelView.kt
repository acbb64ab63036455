/*
 * Fills a food label layout with an item's name, price, prep and expiry times, net weight,
 * barcode, ingredients, allergens and store line. The constructor inflates the layout into the
 * view once, and setData then writes each value into child views found by id, so it must run after
 * construction and can run again on the same view. Tenant and store are read from their managers
 * at call time, not passed in.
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
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaBold
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaRegular
import com.bridabex.goops.utilities.Methods
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.formatSevenElevenDefaults
import java.util.Calendar
import java.util.Date

class SevenElevenLabelView(context: Context?, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    /**
     * With attachToRoot true, inflate returns the root, so parentView is this LinearLayout itself
     * and lookups search the inflated children.
     */
    var parentView: View
    var inflater: LayoutInflater

    init {
        // A non-null context is required, because a null context makes the cast to LayoutInflater
        // throw.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView =
            inflater.inflate(
                R.layout.adprinter_seven_eleven_label_nutritional_facts,
                this,
                true
            )
    }

    /**
     * Null optional fields (price, code, ingredients, allergens, and net weight when null or
     * empty) are skipped, so their views keep the layout's or an earlier call's content; the name
     * is always written, even as null.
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
        // The tenant key is lowercased before it is compared with the tenant id resources; a
        // tenant matching neither keeps the logo from the layout.
        if (TenantManagerGoOps.currentTenant(context) != null) {
            if (TenantManagerGoOps.currentTenant(context)?.key?.lowercase() == context?.getString(R.string.so_fresh_so_green_tenant_id)) {
                parentView.findViewById<ImageView>(R.id.logo)
                    ?.setImageResource(R.drawable.ic_so_fresh_so_green)
            } else if (TenantManagerGoOps.currentTenant(context)?.key?.lowercase() == context?.getString(
                    R.string.seven_eleven_tenant_id
                )
            ) {
                parentView.findViewById<ImageView>(R.id.logo)
                    ?.setImageResource(R.drawable.ic_seven_eleven)
            }
        }
        parentView.findViewById<TextViewHelveticaBold>(R.id.name)?.text = itemName
        if (itemPrice != null) {
            // A price without a dollar sign gets one prefixed, e.g. "4.99" becomes "$ 4.99", while
            // "$4.99" is shown as given.
            if (!itemPrice.contains("$")) {
                parentView.findViewById<TextViewHelveticaBold>(R.id.price)?.text =
                    StringBuilder("$ " + itemPrice)
            } else {
                parentView.findViewById<TextViewHelveticaBold>(R.id.price)?.text = itemPrice
            }
        }
        parentView.findViewById<TextViewHelveticaRegular>(R.id.nfPrepBy)?.text =
            context?.getString(R.string.prep_by)
        parentView.findViewById<TextViewHelveticaRegular>(R.id.prepON)?.text =
            context?.getString(R.string.prepared_on)
        parentView.findViewById<TextViewHelveticaBold>(R.id.enjoyBy)?.text =
            context?.getString(R.string.enjoy_by)
        // currentDateStage is the printed prep time; the expiry below counts from it.
        val currentDateStage: Date = date ?: Date()
        val calendar = Calendar.getInstance()
        // Calendar.add carries into the date, e.g. a prep time of 22:00 with shelfLife 4.5 gives
        // an expiry of 02:00 the next day.
        calendar.time = currentDateStage
        // shelfLife is truncated to whole hours, so 1.9 adds 1 hour and null adds 0, making expiry
        // equal the prep time.
        calendar.add(Calendar.HOUR, (shelfLife ?: 0f).toInt())

        // Prep and expiry pass through the same formatter and are lowercased, so both print in one
        // style.
        parentView.findViewById<TextViewHelveticaRegular>(R.id.preparedTime)?.text =
            currentDateStage.formatSevenElevenDefaults()?.lowercase()

        parentView.findViewById<TextViewHelveticaBold>(R.id.expiryDate)?.text =
            calendar.time.formatSevenElevenDefaults()?.lowercase()

        if (!itemNetWeight.isNullOrEmpty()) {
            // The net weight is appended straight after the label resource, with nothing inserted
            // between them.
            parentView.findViewById<TextViewHelveticaRegular>(R.id.unit)?.text =
                StringBuilder(context?.getString(R.string.net_weight) + "" + itemNetWeight)
        }

        if (itemCode != null) {
            // Strip the leading digits of a 14-digit code and the check digit of a 12-digit code
            var newBarcode: String = itemCode
            // The two checks run in sequence, so a 14-digit code first loses two digits and then,
            // now 12 long, its last one, e.g. "00012345678905" becomes "01234567890"; other
            // lengths reach the generator unchanged.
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
