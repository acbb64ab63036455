/*
 * Builds the outgoing list of per-tray printer settings for sync. An empty list is returned unless
 * the device is portal-connected and normal, has a current store number, and has
 * "SyncPrinterSettings" containing "true". Every local printer whose type allows parameter sync
 * adds one PrinterSettingsSyncModel for each of its trays with syncState 0. Each tray key is
 * derived from the printer's MAC address, or its device address when the MAC is null, combined
 * with the tray side. The printer part alone forms syncedPrintersKey, which is the same key
 * PrinterSyncSender sends for the printer.
 */
package com.bridabex.goops.mapper.sender

import android.content.Context

import com.google.gson.Gson
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.goops.data.PrinterSettingsSyncModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.mapper.PrinterSensorMapper
import com.bridabex.goops.mapper.PrinterSideMapper
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.utilities.Flavor

object PrinterSettingsSyncSender {

    private val gson = Gson()

    fun printerSettingsModelMapper(context: Context): ArrayList<PrinterSettingsSyncModel> {
        val printerSettingsSyncModel = arrayListOf<PrinterSettingsSyncModel>()
        if (!Flavor.isConnectedToPortal() || DeviceIdHelper.isNormalDevice().not()) return printerSettingsSyncModel
        val printerDevices = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAll()
        val printerTypes = AppDatabase.getAppDatabase(context).printerTypeDao().getAll()
        // A null store number ends the mapping with an empty list; otherwise the number is sent as
        // labName.
        val mStoreNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return printerSettingsSyncModel
        val shouldSyncAccountLevel = AppDatabase.getAppDatabase(context).nomeSettingsDao().getSettingValue("SyncPrinterSettings")
        if(shouldSyncAccountLevel?.lowercase()?.contains("true") == true) {
            printerDevices?.forEach { printer ->
                val myPrinterType = printerTypes.firstOrNull() { it.id == printer.printerTypeId } ?: return@forEach
                if(myPrinterType?.allowParametersSync != true) return@forEach
                printer.trays.forEach {  trays ->
                    if (trays.syncState == 0) {
                        val side = PrinterSideMapper.mapSideId(trays, printer)
                        val etiType = isTrayContinuous(trays)
                        val sensorType = PrinterSensorMapper.mapSensorType(trays)
                        val assignedLabelSizeId = trays.assignedLabelSize?.id

                        // If the printer hash is "h" and side is 2, the key is md5("h2"), so trays
                        // on one printer get distinct keys only when their sides differ.
                        val nomeId = "${getNetworkMacAddress(printer).md5()}$side".md5()
                        val erpId = getNetworkMacAddress(printer).md5()
                        val isDefaultContinuousPrinting = trays.isDefaultForCustomLabels
                        // A continuous tray that is default for labeling is sent with etiType true
                        // and isDefaultLabel false; every other tray sends its own
                        // isDefaultForLabeling.
                        val isDefaultLabel = if(etiType && isTheTrayContinuous(trays)) false else trays.isDefaultForLabeling
                        val isDefaultForPrepping = trays.isDefaultForPrepping
                        val isDeleted = printer.isRemoved ?: false
                        val createdDateUtc = trays.createdDateLong
                        val updatedDateUtc = trays.updatedDateLong
                        val labName = mStoreNumber
                        val extraParams = getExtraParamData(trays)

                        // After key and syncedPrintersKey, the arguments bind by position, so
                        // reordering the constructor's parameters would shift these values without
                        // a compile error.
                        val printerSettingsModel = PrinterSettingsSyncModel(
                            key = nomeId,
                            syncedPrintersKey = erpId,
                            side,
                            etiType,
                            isDefaultContinuousPrinting,
                            isDefaultLabel,
                            isDefaultForPrepping,
                            assignedLabelSizeId,
                            sensorType,
                            isDeleted,
                            updatedDateUtc,
                            createdDateUtc,
                            labName,
                            extraParams
                        )
                        printerSettingsSyncModel.add(printerSettingsModel)
                    }
                }
            }
        }
        return printerSettingsSyncModel
    }

    /**
     * Returns true only when the label type is CONTINUOUS and the tray is also default for
     * labeling.
     */
    private fun isTrayContinuous(tray: OpsPrinterDevice.Tray): Boolean = if(tray.labelType?.value ==  Parameters.LabelTypeAv.CONTINUOUS.value) tray.isDefaultForLabeling else false
    private fun isTheTrayContinuous(tray: OpsPrinterDevice.Tray): Boolean = tray.labelType?.value ==  Parameters.LabelTypeAv.CONTINUOUS.value


    /**
     * Gson leaves out null fields by default, so a null trayType serializes to {}.
     */
    private fun getExtraParamData(trayType: OpsPrinterDevice.Tray): String {
        val extraParams =
            ExtraParamPrinterSyncSettings(trayType.trayType)
        return Gson().toJson(extraParams)
    }

    /**
     * Uses the MAC address and falls back to deviceAddress when the MAC is null.
     */
    private fun getNetworkMacAddress(opsPrinterDevice: OpsPrinterDevice) = opsPrinterDevice.networkMacAddress ?: opsPrinterDevice.deviceAddress

    class ExtraParamPrinterSyncSettings(val trayType: String?)

}
