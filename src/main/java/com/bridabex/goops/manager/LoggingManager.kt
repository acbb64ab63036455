/*
 * Records one printed-label event in a remote database reference. The print details, the current
 * time and the stored label editor store name are packed into a logging model and written under
 * print_logs, then the store name, then the timestamp.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.entity.LabelPrintLoggingModel
import com.bridabex.goops.subventory.SubWayApplication

import java.util.ArrayList

class LoggingManager(private val context: Context) {
    fun logPrintedLabel(
        menuItem: String,
        assignedCategory: String?,
        labelTemplate: String?,
        quantity: Int?,
        categoryName: String?,
        itemCode: String?,
        selectedVariant: NomeItem?,
        selectedAddOns: ArrayList<NomeExtra>?
    ) {
        // The same millisecond value goes into the model and becomes the child key, so two prints
        // for one store in the same millisecond land on the same key.
        val timeNow = System.currentTimeMillis()
        val labelEditorStoreName = UserDefaultManager.getLabelEditorStoreName()
        val dataToLog = LabelPrintLoggingModel(
            timeNow,
            menuItem,
            assignedCategory,
            labelTemplate,
            quantity,
            labelEditorStoreName,
            categoryName,
            itemCode,
            selectedVariant,
            selectedAddOns
        )

        // Without a stored store name, nothing is written.
        if (labelEditorStoreName != null) {
            SubWayApplication
                .getFirebaseReference()
                .child("print_logs")
                .child(labelEditorStoreName)
                .child(timeNow.toString())
                .setValue(dataToLog)
        }
    }
}
