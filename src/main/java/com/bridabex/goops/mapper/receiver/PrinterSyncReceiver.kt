/*
 * Merges printer records received from sync into the local printer table. The work happens only on
 * a portal-connected normal device whose "SyncPrinterSettings" setting contains "true". Each
 * incoming record is matched to a local device when the md5 of that device's address equals the
 * record key; if nothing matches, a new device is used. A record is skipped when its printer type
 * disallows parameter sync or when it is older than the local copy. Otherwise its fields are
 * copied onto the device, and all collected devices are written with one insertAll call.
 */
package com.bridabex.goops.mapper.receiver

import android.content.Context

import com.google.gson.Gson
import com.bridabex.goops.data.PrinterExtraParamsModel
import com.bridabex.goops.data.PrinterSyncModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.mapper.PrinterSideMapper
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.md5

object PrinterSyncReceiver {

    private val gson = Gson()
    /**
     * insertAll runs even when a gate fails or printerSyncModel is null, and in that case it
     * receives an empty list.
     */
    fun printerSyncModelDeMapper(context: Context, printerSyncModel: ArrayList<PrinterSyncModel>?) {
        var printerDevicesToUpdate = arrayListOf<OpsPrinterDevice>()
        if(Flavor.isConnectedToPortal() && DeviceIdHelper.isNormalDevice()) {
            val shouldSyncAccountLevel = AppDatabase.getAppDatabase(context).nomeSettingsDao().getSettingValue("SyncPrinterSettings")
            val printerTypes = AppDatabase.getAppDatabase(context).printerTypeDao().getAll()
            // The value is lowercased, so "True" also passes; a null setting counts as off.
            if(shouldSyncAccountLevel?.lowercase()?.contains("true") == true) {
                val shouldSyncParams = AppDatabase.getAppDatabase(context).nomeSettingsDao().getSettingValue("SyncPrinterSettingsParams")
                val opsPrinterDevices = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAll()
                printerSyncModel?.forEach { printer ->
                    val opsPrinterDevice = opsPrinterDevices?.firstOrNull {
                        it.deviceAddress.md5() == printer.key
                    } ?: OpsPrinterDevice()
                    // This is another local device with the same friendly name but a different
                    // address; it decides both the name suffix and the syncState.
                    val samePrinterName = opsPrinterDevices?.firstOrNull() {
                        it.friendlyName == printer.printerName && it.deviceAddress != printer.address
                    }
                    val myPrinterType = printerTypes.firstOrNull() {
                        it.id == printer.printerTypeId
                    }
                    // Records are skipped when their type id is not among the local printer types,
                    // or when the type's flag is false or null.
                    if(myPrinterType?.allowParametersSync != true) return@forEach
                    // Keep the local printer when it was updated after the synced one
                    if(opsPrinterDevice.deviceAddress.isNotEmpty() && (printer.updatedDateUTCLong ?: 0L) < (opsPrinterDevice.updatedDateLong ?: 0L)) return@forEach

                    if(shouldSyncParams?.contains("Printer Name") == true){
                        val addAddressIfSameName = if(samePrinterName != null) printer.address else ""
                        opsPrinterDevice.friendlyName = "${printer.printerName}${addAddressIfSameName}"
                        opsPrinterDevice.deviceName = "${printer.printerName}${addAddressIfSameName}"
                    }
                    // Malformed extra-params JSON is caught and gives false.
                    opsPrinterDevice.connectedWithIpAddress = getConnectedWithIpAddress(printer.extraParams)
                    opsPrinterDevice.deviceAddress = printer.address
                    opsPrinterDevice.networkMacAddress = printer.networkMacAddress
                    printer.portNumber?.let {
                        // A non-numeric port such as "abc" keeps the device's current port, while
                        // "9100" sets 9100.
                        if (  it.toIntOrNull() != null) {
                            opsPrinterDevice.portNumber = it.toInt()
                        }
                    }
                    opsPrinterDevice.printerTypeId = printer.printerTypeId
                    // An empty or null type string falls back to the model name that
                    // PrinterSideMapper finds for the type id.
                    opsPrinterDevice.type = if(printer.printerType.isNullOrEmpty()) PrinterSideMapper.getPrinterModelByType(printer.printerTypeId)?.name else printer.printerType
                    opsPrinterDevice.isRemoved = printer.isRemoved
                    opsPrinterDevice.updatedDateLong = printer.updatedDateUTCLong

                    // Devices without a name clash get 1 and clashing ones get 0;
                    // PrinterSyncSender reads devices with getAllNotSynced(0).
                    val syncState = if(samePrinterName == null){
                        1
                    }else{
                        0
                    }
                    opsPrinterDevice.syncState = syncState
                    opsPrinterDevice.createdDateLong = printer.createdDateUTC

                    printerDevicesToUpdate.add(opsPrinterDevice)
                }
            }
        }
        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insertAll(printerDevicesToUpdate)
    }

    /**
     * Any exception during parsing gives false rather than propagating.
     */
    private fun getConnectedWithIpAddress(extraParamsModel: String?): Boolean? =
        try {
            gson.fromJson(extraParamsModel, PrinterExtraParamsModel::class.java).connectedWithIpAddress
        } catch (e: Exception) {
            false
        }
}
