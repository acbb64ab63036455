/*
 * Hands the received printer list and the Android context, unchanged, to
 * PrinterSyncReceiver.printerSyncModelDeMapper, adding no checks of its own.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.data.PrinterSyncModel
import com.bridabex.goops.mapper.receiver.PrinterSyncReceiver

fun savePrintersArray(context: Context, printersArray: ArrayList<PrinterSyncModel>){
    PrinterSyncReceiver.printerSyncModelDeMapper(context , printersArray)
}
