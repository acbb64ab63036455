/*
 * Fills an inflated EBT label layout with one item's logo, name, price, prepared and enjoy-by
 * times, net weight, barcode and ingredients, plus an EBT line and the current store's number and
 * address. The init block attaches the layout to this LinearLayout, and setData then finds each
 * child by id and writes its value, so a later call overwrites the previous item. The prepared
 * time is always the moment setData runs, and the enjoy-by time adds the shelf life in hours to
 * it. Fields whose input is null keep the layout's own content, except the store line, which is
 * always written.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaBold
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaRegular
import com.bridabex.goops.utilities.Methods
import com.bridabex.goops.utilities.formatSevenElevenDefaults
import com.bridabex.goops.utilities.OnBarcodeUtils
import java.util.Calendar
import java.util.Date

class SevenElevenEBTLabelView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var inflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var parentView: View

    init {
        // With attachToRoot true, inflate returns this view itself, so parentView is this layout
        // and findViewById in setData reaches the inflated children.
        parentView = inflater.inflate(R.layout.adprinter_seven_eleven_label_ebt_nutritional_facts, this, true)
    }

    fun setData(itemName: String?, itemIngredients: String?, itemPrice: String?, itemNetWeight: String?, itemCode: String?, shelfLife: Float?) {

        // The tenant key is lowercased and compared with two tenant id string resources to pick
        // the logo. With no tenant, or a key that matches neither, the layout's default logo image
        // stays.
        if (TenantManagerGoOps.currentTenant(context) != null) {
            if (TenantManagerGoOps.currentTenant(context)?.key?.toLowerCase() == context?.getString(R.string.so_fresh_so_green_tenant_id)) {
                val nutritionFactsLogo = findViewById<ImageView>(R.id.logo)
                nutritionFactsLogo?.setImageResource(R.drawable.ic_so_fresh_so_green)
            }else if (TenantManagerGoOps.currentTenant(context)?.key?.toLowerCase() == context?.getString(R.string.seven_eleven_tenant_id)){
                val nutritionFactsLogo = findViewById<ImageView>(R.id.logo)
                nutritionFactsLogo?.setImageResource(R.drawable.ic_seven_eleven)
            }
        }

        val name = findViewById<TextViewHelveticaBold>(R.id.name)
        name?.text = itemName

        // A price lacking a dollar sign is prefixed with "$ ", so "3.99" shows as "$ 3.99". A
        // price that already contains one, such as "$3.99", is shown unchanged.
        if (itemPrice != null){
            if(!itemPrice.contains("$")){
                val price = findViewById<TextViewHelveticaBold>(R.id.price)
                price?.text = "$ $itemPrice"
            }else{
                val price = findViewById<TextViewHelveticaBold>(R.id.price)
                price?.text = itemPrice
            }
        }
        val ingredients = findViewById<TextViewHelveticaRegular>(R.id.nfPrepBy)
        ingredients?.text = context?.getString(R.string.prep_by)

        val prepON = findViewById<TextViewHelveticaRegular>(R.id.prepON)
        prepON?.text = context?.getString(R.string.prepared_on)

        val enjoyBy = findViewById<TextViewHelveticaBold>(R.id.enjoyBy)
        enjoyBy?.text = context?.getString(R.string.enjoy_by)

        // No date is passed in, so printing the same item again later gives later prepared and
        // enjoy-by times.
        val currentDate = Date()

        val calendar = Calendar.getInstance()
        calendar.time = currentDate

        // shelf life is counted in hours
        if (shelfLife != null){
            // toInt drops the fractional hours, so 24.5 adds 24 and 08:15 becomes 08:15 the next
            // day. A negative shelf life moves the enjoy-by time before the prepared time.
            calendar.add(Calendar.HOUR, shelfLife.toInt())
        }

        val preparedTime = findViewById<TextViewHelveticaRegular>(R.id.preparedTime)
        preparedTime?.text = formatSevenElevenDefaults(currentDate)?.toLowerCase()

        val expiryDate = findViewById<TextViewHelveticaBold>(R.id.expiryDate)
        expiryDate?.text = formatSevenElevenDefaults(calendar.time)?.toLowerCase()

        // A null or empty net weight leaves the unit field untouched.
        if (itemNetWeight != null){
            if (itemNetWeight.isNotEmpty()){
                val unit = findViewById<TextViewHelveticaRegular>(R.id.unit)
                unit?.text = StringBuilder().append(context?.getString(R.string.net_weight)).append("").append(itemNetWeight)
            }
        }

        if (itemCode != null) {
            var newBarcode =  itemCode
            val barCodeImage = findViewById<ImageView>(R.id.barcode)

            // 14-digit codes lose their two leading digits, 12-digit codes their check digit
            if (newBarcode.length == 14){
                newBarcode =  newBarcode.substring(2)
            }

            if (newBarcode.length == 12){
                newBarcode =  newBarcode.substring(0,  newBarcode.length - 1 )
            }

            val barcodeBitmap = OnBarcodeUtils.generateUPC(newBarcode)
            barCodeImage?.setImageBitmap(barcodeBitmap)
        }

        val ingredientValues = findViewById<TextViewHelveticaRegular>(R.id.ingredients)
        ingredientValues?.text = Methods.fromHtml(itemIngredients)

        val ebtEligible = findViewById<TextViewHelveticaBold>(R.id.ebtEligible)
        ebtEligible?.text = context.getString(R.string.ebt_eligible)

        // A missing store, number or address each becomes an empty string. With no current store,
        // the line is a single space.
        val currentStore: StoreGoOps? = StoreManagerGoOps.currentStore(context)
        val storeInfo = findViewById<TextViewHelveticaBold>(R.id.storeInfo)
        storeInfo?.text = StringBuilder().append(currentStore?.number ?: "").append(' ').append(currentStore?.address1 ?: "")
    }
}
