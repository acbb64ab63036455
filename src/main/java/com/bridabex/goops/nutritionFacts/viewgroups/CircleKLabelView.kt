/*
 * Builds a printable product label by inflating a fixed layout into this LinearLayout. setData
 * then fills it with the name, price, an expiry time (the current time plus the shelf life in
 * hours), net weight, a barcode image, ingredients, a fixed allergen notice and the store line.
 * The tenant and the store are read from the managers through the view's context during that call.
 * Fields left null keep whatever the layout already shows.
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

class CircleKLabelView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var inflater: LayoutInflater
    lateinit var parentView: View

    init {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView = inflater.inflate(R.layout.adprinter_circle_k_label_nutritional_facts, this, true)
    }

    /**
     * Each call recomputes the expiry from the current clock, so calling it again later moves the
     * date forward.
     */
    fun setData(itemName: String?, itemIngredients: String?, itemPrice: String?, itemNetWeight: String?, itemCode: String?, shelfLife: Float?) {
        if(TenantManagerGoOps.currentTenant(context) != null) {
            // The logo is replaced only when the tenant key, lowercased, equals the tenant id
            // string resource; otherwise the layout's default image stays.
            if(TenantManagerGoOps.currentTenant(context)?.key?.toLowerCase() == context?.getString(R.string.circle_k_tenant_id))
                findViewById<ImageView>(R.id.logo)?.setImageResource(R.drawable.ic_circle_k)
        }
        findViewById<TextViewHelveticaBold>(R.id.name)?.text = itemName
        if(itemPrice != null) {
            // A price is prefixed only when it has no dollar sign: "4.99" becomes "$ 4.99", while
            // "$4.99" is shown as given.
            if(!itemPrice.contains("$"))
                findViewById<TextViewHelveticaBold>(R.id.price)?.text = "$" + " " + itemPrice
            else
                findViewById<TextViewHelveticaBold>(R.id.price)?.text = itemPrice
        }
        findViewById<TextViewHelveticaBold>(R.id.enjoyBy)?.text = context?.getString(R.string.enjoy_by)
        val currentDateStage = Date()
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = currentDateStage
        // The shelf life is truncated to whole hours, so 36.7 adds 36 hours. A null shelf life
        // leaves the expiry equal to the current time.
        if (shelfLife != null) {
            calendar.add(Calendar.HOUR, shelfLife.toInt())
        }
        findViewById<TextViewHelveticaBold>(R.id.expiryDate)?.text = calendar.time.formatSevenElevenDefaults()?.toLowerCase()
        if(itemNetWeight != null && itemNetWeight.isNotEmpty())
            // The label resource and the weight are joined with no separator, so any spacing has
            // to come from the resource text.
            findViewById<TextViewHelveticaRegular>(R.id.unit)?.text = context?.getString(R.string.net_weight) + "" + itemNetWeight
        if(itemCode != null)
        {
            var newBarcode =  itemCode
            // A 14-character code loses its first two characters, and any 12-character code then
            // loses its last one. For example, "00012345678905" becomes "012345678905" and then
            // "01234567890". Codes of other lengths are passed through unchanged.
            if(newBarcode.length == 14){
                newBarcode = itemCode.substring(2)
            }
            if(newBarcode.length == 12) {
                newBarcode = newBarcode.substring(0, newBarcode.length-1)
            }
            findViewById<ImageView>(R.id.barcode)?.setImageBitmap(OnBarcodeUtils.generateUPC(newBarcode));
        }
        findViewById<TextViewHelveticaRegular>(R.id.ingredients)?.text = Methods.fromHtml(itemIngredients)
        findViewById<TextViewHelveticaBold>(R.id.allergens)?.text = context.getString(R.string.CircleK_made_on_shared_equipment)
        val store = StoreManagerGoOps.currentStore(context)
        // If there is no current store, the store line is left empty.
        findViewById<TextViewHelveticaBold>(R.id.storeInfo)?.text = if (store != null) store.number + " " + store.address1 else ""
    }

}
