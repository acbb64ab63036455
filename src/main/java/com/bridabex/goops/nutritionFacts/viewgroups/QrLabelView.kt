/*
 * Fills a QR label: a 400 by 400 QR image built from the code, the item's print name, and a line
 * listing the extras. A terminal preference picks the language: when the primary language is not
 * selected, secondary print names are used wherever they are non-empty. Each call rebuilds the
 * name and the extras text from its arguments.
 */
package com.bridabex.goops.nutritionFacts.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.nutritionFacts.viewgroups.components.TextViewHelveticaRegular
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.TerminalSharedPreferences

class QrLabelView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var inflater: LayoutInflater
    lateinit var parentView: View

    init {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView = inflater.inflate(R.layout.adprinter_qr_label_view, this, true)
    }

    fun setData(nomeItem: NomeItem?, code: String, extras:ArrayList<NomeExtra>?){
        // The default is true, so without a context or a stored preference the primary print names
        // are used.
        var usingPrimaryLanguage = true
        context?.let {
            usingPrimaryLanguage =
                TerminalSharedPreferences.getInstance(it).getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
        }

        // An empty code, or a failed generation that returns null, leaves the layout's existing
        // barcode image in place.
        if(code.isNotEmpty()){
            val bitmap = OnBarcodeUtils.generateQrCode(code, 400, 400)
            if(bitmap != null){
                parentView.findViewById<ImageView>(R.id.barcode).setImageBitmap(bitmap)
            }
        }
        // The secondary name wins only when it is non-empty and the primary language is off. A
        // null item shows an empty name.
        parentView.findViewById<TextViewHelveticaRegular>(R.id.itemName).text = if (!usingPrimaryLanguage && !nomeItem?.secPrintName.isNullOrEmpty()) nomeItem?.secPrintName ?: ""
        else nomeItem?.printName ?: ""
        var extrasDisplay = ""
        if(extras != null){
            extras.forEach {
                val extraPrintName = if (!usingPrimaryLanguage && !it.secPrintName.isNullOrEmpty()) it.secPrintName ?: ""
                else it.printName ?: ""
                // Each extra adds a plus sign, its name and a space, so extras A and B give "+A +B
                // " with a trailing space. A null or empty list gives "".
                extrasDisplay += "+" + extraPrintName + " "
            }
        }
        parentView.findViewById<TextView>(R.id.qrText).text = extrasDisplay
    }

}
