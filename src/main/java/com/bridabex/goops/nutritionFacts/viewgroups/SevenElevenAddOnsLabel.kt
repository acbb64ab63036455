/*
 * Fills an inflated label layout with one item's logo, name, price, prepared and enjoy-by times,
 * net weight and barcode. The init block attaches the layout to this LinearLayout, and setData
 * then finds each child by id and writes into it, so it can be called again to overwrite a
 * previous item. The enjoy-by time is the given date, or the current time, plus the shelf life in
 * hours. Fields whose input is null keep whatever the layout already holds.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaBold
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaRegular
import com.bridabex.goops.utilities.formatSevenElevenDefaults
import com.bridabex.goops.utilities.OnBarcodeUtils
import java.util.Calendar
import java.util.Date

class SevenElevenAddOnsLabel(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var inflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    var parentView: View

    init {
        // With attachToRoot true, inflate returns this view itself, so parentView is this layout
        // and the findViewById calls in setData search the inflated children.
        parentView = inflater.inflate(R.layout.adprinter_seven_eleven_addons_label, this, true)
    }

    fun setData(itemName: String?, itemPrice: String?, itemNetWeight: String?, itemCode: String?, shelfLife: Float?, date: Date?) {
        // The logo is chosen by the tenant key, lowercased and compared with two tenant id string
        // resources. With no tenant, or any other key, the layout's own logo image stays.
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

        // A price without a dollar sign gets one followed by a space, so "3.99" shows as "$ 3.99"
        // while "$3.99" is shown as given.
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

        // A null date means the item is prepared now. The same instant is printed as the prepared
        // time and is the base for the expiry time.
        var currentDateStage: Date? = date

        if (currentDateStage == null){
            currentDateStage = Date()
        }

        val calendar = Calendar.getInstance()
        calendar.time = currentDateStage

        // shelf life is counted in hours
        if (shelfLife != null){
            // toInt drops the fractional hours, so 36.9 adds 36: an item prepared at 10:00 expires
            // at 22:00 the next day.
            calendar.add(Calendar.HOUR, shelfLife.toInt())
        }

        val preparedTime = findViewById<TextViewHelveticaRegular>(R.id.preparedTime)
        preparedTime?.text = formatSevenElevenDefaults(currentDateStage)?.toLowerCase()

        val expiryDate = findViewById<TextViewHelveticaBold>(R.id.expiryDate)
        expiryDate?.text = formatSevenElevenDefaults(calendar.time)?.toLowerCase()

        // A null or empty net weight leaves the unit field as the layout has it.
        if (itemNetWeight != null){
            if (itemNetWeight.isNotEmpty()){
                val unit = findViewById<TextViewHelveticaRegular>(R.id.unit)
                unit?.text = StringBuilder().append(context?.getString(R.string.net_weight)).append("").append(itemNetWeight).toString()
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
    }
}
