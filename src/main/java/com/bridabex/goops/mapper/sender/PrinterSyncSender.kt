/*
 * Builds the outgoing list of printers for sync from the local devices returned by
 * getAllNotSynced(0). It returns an empty list unless the device is portal-connected and normal,
 * has a store number, and has "SyncPrinterSettings" containing "true". Each device whose type
 * allows parameter sync becomes one PrinterSyncModel. Its key is the md5 of the MAC address, or of
 * the device address when there is no MAC, and its connectedWithIpAddress flag is wrapped as
 * PrinterExtraParamsModel JSON, the same shape PrinterSyncReceiver parses back.
 */
package com.bridabex.goops.mapper.sender

import android.content.Context

import com.google.gson.Gson
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.goops.data.PrinterExtraParamsModel
import com.bridabex.goops.data.PrinterSyncModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.utilities.Flavor

object PrinterSyncSender {
    private val gson = Gson()

    fun printerModelMapper(context: Context): ArrayList<PrinterSyncModel> {
        val printerSyncModelList = arrayListOf<PrinterSyncModel>()
        if(!Flavor.isConnectedToPortal() || DeviceIdHelper.isNormalDevice().not()) return printerSyncModelList
        val printerDevices = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAllNotSynced(0)
        val mStoreNumber = StoreManagerGoOps.currentStoreNumber(context)
        // A missing store number returns an empty list before any settings are read.
        if(DeviceIdHelper.isNormalDevice().not() || mStoreNumber == null) return printerSyncModelList
        val shouldSyncAccountLevel = AppDatabase.getAppDatabase(context).nomeSettingsDao().getSettingValue("SyncPrinterSettings")
        if(shouldSyncAccountLevel?.lowercase()?.contains("true") == true) {
            val printerTypes = AppDatabase.getAppDatabase(context).printerTypeDao().getAll()
            printerDevices?.forEach { printer ->
                val myPrinterType =
                    printerTypes.firstOrNull { it.id == printer.printerTypeId } ?: return@forEach
                if (myPrinterType?.allowParametersSync != true) return@forEach
                val address = printer.deviceAddress
                val connectedWithIpAddress =
                    createPrinterExtraParams(printer.connectedWithIpAddress)
                // This is the same value PrinterSettingsSyncSender sends as syncedPrintersKey,
                // which links tray settings to this printer.
                val erpId = getNetworkMacAddress(printer).md5()
                val macAddress = printer.networkMacAddress
                // A null port stays null; 9100 becomes "9100".
                val portNumber = printer.portNumber?.getPortNumber()
                val printerType = printer.type ?: ""
                // Since unmatched types were already skipped, this resolves to the device's own
                // type id.
                val printerTypeId = printerTypes.firstOrNull { it.id == printer.printerTypeId }?.id ?: ""
                // The friendly name takes precedence, and deviceName is used when it is null.
                val printerName = printer.friendlyName ?: printer.deviceName
                val isRemoved = printer.isRemoved ?: false
                val createdUTCDate = printer.createdDateLong
                val updatedUTCDate = printer.updatedDateLong
                val labName = mStoreNumber

                val printerSyncModel = PrinterSyncModel(
                    key = erpId,
                    address = address,
                    extraParams = connectedWithIpAddress,
                    networkMacAddress = macAddress,
                    portNumber = portNumber,
                    printerType = printerType,
                    printerTypeId = printerTypeId,
                    printerName = printerName,
                    isRemoved = isRemoved,
                    currentCreatedDate = createdUTCDate,
                    currentUpdatedDate = updatedUTCDate,
                    currentStoreNumber = labName
                )
                printerSyncModelList.add(printerSyncModel)
            }
        }else return printerSyncModelList

        return printerSyncModelList
    }

    /**
     * Serializes with the object's shared Gson instance.
     */
    private fun convertToJson(printerExtraParamsModel: PrinterExtraParamsModel): String = gson.toJson(printerExtraParamsModel)

    private fun createPrinterExtraParams(connectedWithIpAddress: Boolean?): String {
        return convertToJson(PrinterExtraParamsModel(connectedWithIpAddress))
    }

    private fun Int.getPortNumber(): String = this.toString()

    private fun getNetworkMacAddress(opsPrinterDevice: OpsPrinterDevice) = opsPrinterDevice.networkMacAddress ?: opsPrinterDevice.deviceAddress

}
