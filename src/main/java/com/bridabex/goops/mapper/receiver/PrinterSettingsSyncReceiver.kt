/*
 * Merges printer tray settings received from sync into the locally stored printer devices and
 * saves them. The entry method stops early unless the app is connected to the portal and
 * DeviceIdHelper reports a normal device. When the SyncPrinterSettings account setting contains
 * "true", incoming rows are grouped by printer key and matched to a local printer whose hashed MAC
 * or address equals that key. Each matched printer's tray list is then rebuilt from its rows,
 * copying only the fields enabled in SyncPrinterSettingsParams. After the merge, the devices are
 * inserted and clearDefaultPrepping runs over every stored printer.
 */
package com.bridabex.goops.mapper.receiver

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.goops.data.PrinterSettingsSyncModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.mapper.PrinterSensorMapper
import com.bridabex.goops.mapper.PrinterSideMapper
import com.bridabex.goops.mapper.sender.PrinterSettingsSyncSender
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import java.util.ArrayList

object PrinterSettingsSyncReceiver {

    /**
     * One Gson instance is reused to parse the extraParams JSON of every row.
     */
    private val gson = Gson()

    fun printerSettingsModelDeMapper(context: Context, printerSettings: ArrayList<PrinterSettingsSyncModel>?) {
        // Returning here skips both the insert and clearDefaultPrepping, so nothing is written.
        if (!Flavor.isConnectedToPortal() || !DeviceIdHelper.isNormalDevice()) {
            return
        }

        val appDatabase = AppDatabase.getAppDatabase(context)
        val mNomeSettingsDao = appDatabase.nomeSettingsDao()
        val opsPrinterDevicesToBeUpdated = ArrayList<OpsPrinterDevice>()
        val syncPrinterAccountSetting = mNomeSettingsDao.getSettingValue("SyncPrinterSettings")
        // The check is a case-insensitive substring match. A null value, or one without "true",
        // skips the merge, but the empty insertAll and clearDefaultPrepping below still run.
        val shouldSyncPrinterAccountSetting = syncPrinterAccountSetting != null &&
                syncPrinterAccountSetting.lowercase().contains("true")

        if (shouldSyncPrinterAccountSetting) {
            val allPrinterDevices = appDatabase.opsPrinterDeviceDao().getAll()
            val allPrinterTypes = appDatabase.printerTypeDao().getAll()

            val syncParams = mNomeSettingsDao.getSettingValue("SyncPrinterSettingsParams")
            // These are case-sensitive substring checks on one string. A null params value turns
            // off all three field groups.
            val shouldSyncLabelSize = syncParams?.contains("Label Size") == true
            val shouldSyncSensorTypes = syncParams?.contains("Sensor Types") == true
            val shouldSyncDefaultStates = syncParams?.contains("Default Printer Status") == true

            val allLabelSizes = appDatabase.nomeLabelSizesDao().findAll()
            val trays = printerSettings?.groupBy { it.syncedPrintersKey }
            // Both flags are computed over the rows of every printer. If any single row sets
            // defaultPrepping, the prepping flag of every synced tray is overwritten, including to
            // false.
            val mNeedToOverridePreppingDefault = shouldOverridePreppingDefault(printerSettings)
            val mNeedToOverrideCustomLabelsDefault = shouldOverrideCustomLabelsDefault(printerSettings)
            trays?.forEach {
                // The first local printer whose hash equals the group key is used. Groups with no
                // matching printer, or whose type does not allow parameter sync, are ignored.
                val mPrinterDevice = allPrinterDevices?.find { printer-> getNetworkMacAddress(printer) == it.key }
                val mMyPrinterType = allPrinterTypes.find { type-> type.id == mPrinterDevice?.printerTypeId }
                val allowParametersSync = mMyPrinterType?.allowParametersSync == true
                if (mPrinterDevice != null && mMyPrinterType != null && allowParametersSync) {
                    // This list starts empty and replaces the device's trays at the end. Existing
                    // trays that no row mentions are therefore not carried over.
                    val trays = ArrayList<OpsPrinterDevice.Tray>()
                    // Rows are applied oldest first, with null dates first. A later row for the
                    // same side replaces the earlier result for that side.
                    it.value.sortedBy { it.updatedDateUTCLong }.forEach {
                        val traySideId = PrinterSideMapper.getTraySideID(it.sideId, mPrinterDevice)
                        // A tray already built in this pass is preferred over the stored one, so
                        // repeated rows for one side update the same object.
                        val tray = trays.find { tray-> tray.id == traySideId } ?: mPrinterDevice.trays.find { tray-> tray.id == traySideId }
                        val isExistTrayInLocalSyncDb = tray != null
                        val mTray = tray ?: OpsPrinterDevice.Tray()
                        // Removing before the add below keeps at most one entry per side id.
                        trays.removeAll { addedTray -> addedTray.id == traySideId }
                        // A local tray newer than the synced settings is kept unchanged
                        val needToUpdate = isExistTrayInLocalSyncDb && (it.updatedDateUTCLong ?: 0L) < (tray?.updatedDateLong ?: 0L)
                        // Example: a row dated 100 against an existing tray dated 200 gives true,
                        // so that tray is re-added unchanged. A null row date counts as 0.
                        if (!needToUpdate) {
                            mTray.id = traySideId
                            mTray.isActive = true
                            if (shouldSyncSensorTypes) mTray.labelType = PrinterSensorMapper.mapSensorType(it.sensorType)
                            if (shouldSyncDefaultStates) {
                                mTray.isDefaultForLabeling = it.isDefaultForLabeling == true || it.defaultContinuous == true
                                if (mNeedToOverrideCustomLabelsDefault) {
                                    mTray.isDefaultForCustomLabels = it.defaultCustomLabels == true
                                }
                                if (mNeedToOverridePreppingDefault) {
                                    mTray.isDefaultForPrepping = it.defaultPrepping == true
                                }
                            }
                            // When label size sync is on and no size matches labelSizeKey, the
                            // assigned size becomes null.
                            if (shouldSyncLabelSize) mTray.assignedLabelSize = allLabelSizes?.find { labelSize-> labelSize.id == it.labelSizeKey }
                            if (it.extraParams != null) {
                                try {
                                    // If parsing fails, the error is only logged, and the other
                                    // fields of this row are still applied.
                                    val extendedSettings = gson.fromJson(it.extraParams, object : TypeToken<PrinterSettingsSyncSender.ExtraParamPrinterSyncSettings>(){}.type) as PrinterSettingsSyncSender.ExtraParamPrinterSyncSettings
                                    if (extendedSettings.trayType != null) {
                                        mTray.trayType = extendedSettings.trayType
                                    }
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                    ZYLog.log("Error while parsing extra params sync settings Json")
                                }
                            }
                            mTray.isRemoved = it.isRemoved
                            mTray.createdDateLong = it.createdDateUTC
                            mTray.syncState = 1
                            trays.add(mTray)
                        } else {
                            trays.add(mTray)
                        }
                    }
                    // syncState is read before trays is assigned and written back afterwards, so
                    // the device keeps its previous value.
                    val lastKnownRemoteResponse = mPrinterDevice.syncState
                    mPrinterDevice.trays = trays
                    mPrinterDevice.syncState = lastKnownRemoteResponse
                    opsPrinterDevicesToBeUpdated.add(mPrinterDevice)
                }
            }
        }
        // This runs even when the list is empty.
        appDatabase.opsPrinterDeviceDao().insertAll(opsPrinterDevicesToBeUpdated)
        clearDefaultPrepping(context, appDatabase)
    }

    /**
     * Returns true if any row in the whole list has defaultPrepping set to true. A null list gives
     * false.
     */
    private fun shouldOverridePreppingDefault(printerSettings: ArrayList<PrinterSettingsSyncModel>?) : Boolean {
        return printerSettings?.find{it.defaultPrepping == true} != null
    }

    private fun shouldOverrideCustomLabelsDefault(printerSettings: ArrayList<PrinterSettingsSyncModel>?) : Boolean {
        return printerSettings?.find{it.defaultCustomLabels == true} != null
    }

    private fun clearDefaultPrepping(context: Context, appDatabase: AppDatabase) {
        val printers = appDatabase.opsPrinterDeviceDao().getAll() ?: return
        // Trays from all printers are visited newest first.
        val trays = printers.flatMap { it.trays }.sortedByDescending { it.updatedDateLong }
        for (tray in trays) {
            // Each tray's owner is found by reference identity and then read again by address.
            // clearDefaultsForLabeling therefore runs once per tray, so a printer with three trays
            // gets three calls.
            val deviceId = printers.find { printer -> printer.trays.any { printerTray -> printerTray === tray } }?.deviceAddress
            val printer = deviceId?.let { appDatabase.opsPrinterDeviceDao().getDeviceByAddress(it) }
            if (printer != null) {
                OpsPrinterDevice.clearDefaultsForLabeling(context, printer, ArrayList(printer.trays.map { it.id }))
            }
        }

    }

    /**
     * The key is the MD5 of the network MAC address, falling back to the MD5 of deviceAddress when
     * the MAC is null. It is compared with syncedPrintersKey.
     */
    private fun getNetworkMacAddress(opsPrinterDevice: OpsPrinterDevice): String {
        val value = opsPrinterDevice.networkMacAddress
        return if (value != null) {
            value.md5()
        } else {
            opsPrinterDevice.deviceAddress.md5()
        }
    }
}
