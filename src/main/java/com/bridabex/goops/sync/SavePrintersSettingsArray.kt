/*
 * Passes the printer settings list and the context straight to
 * PrinterSettingsSyncReceiver.printerSettingsModelDeMapper, leaving any handling of empty or
 * duplicate entries to that call.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.data.PrinterSettingsSyncModel
import com.bridabex.goops.mapper.receiver.PrinterSettingsSyncReceiver

fun savePrintersSettingsArray(context: Context, printerSettingsArray: ArrayList<PrinterSettingsSyncModel>){
    PrinterSettingsSyncReceiver.printerSettingsModelDeMapper(context , printerSettingsArray)
}
