/*
 * Stores a printer and its trays as a database entity, plus the logic that chooses where a label
 * prints. Setters stamp updatedDateLong and reset syncState only when the value actually changes.
 * The companion object loads stored printers, splits each into one-tray copies through splitTrays,
 * and uses those copies to pick a printer and tray by module, label size, continuous width or
 * alternative size. It also writes default and alternative tray settings back to the database,
 * clearing the same flags on other printers. Most lookups reload from the database, so in-memory
 * objects go stale after these writes.
 */
package com.bridabex.goops.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.printer.PrinterTrayStatus
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.parameters.Parameters.LabelTypeAv
import com.bridabex.goops.parameters.Parameters.TrayStatus
import com.bridabex.goops.printer.PrinterDeviceAdapter.PrinterTray
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * deviceAddress is the primary key, and equals compares only deviceAddress, so split copies of one
 * printer are equal to each other.
 */
@Entity
data class OpsPrinterDevice(
    @JvmField var deviceName: String?,
    @PrimaryKey @JvmField var deviceAddress: String,
    @JvmField var friendlyName: String?,
    @JvmField var connectionStatus: String? = null,
    @JvmField var type: String?,
    @JvmField var printerTypeId: String?,
    @JvmField var location: String? = null,
    @JvmField var PRID: Int? = null,
    @JvmField var trays: ArrayList<Tray> = ArrayList(),
    @JvmField var portNumber: Int? = null,
    @JvmField var connectedWithIpAddress: Boolean? = null,
    @JvmField var networkMacAddress: String?,
    @JvmField var isRemoved: Boolean? = false,
    @JvmField var updatedDateLong: Long? = 0L,
    @JvmField var createdDateLong: Long? = 0L,
    @JvmField var syncState: Int = 0
) {

    /**
     * Unlike the primary constructor, whose date defaults are 0, this one and the constructors
     * below stamp both dates with the current UTC time.
     */
    constructor() : this(
        null,
        "",
        null,
        "DISCONNECTED",
        null,
        null,
        null,
        null,
        ArrayList(),
        null,
        null,
        null,
        false,
        Utilities.getCurrentTimestampUTC(),
        Utilities.getCurrentTimestampUTC(),
        0
    )

    /**
     * The info's host becomes the address, and the device starts disconnected with the station
     * type.
     */
    constructor(deviceInfo: TBDeviceInfo) : this(
        deviceInfo.name,
        deviceInfo.host,
        null,
        "DISCONNECTED",
        "BOHA_STATION",
        null,
        deviceInfo.location,
        deviceInfo.PRID,
        ArrayList(),
        null,
        null,
        null,
        false,
        Utilities.getCurrentTimestampUTC(),
        Utilities.getCurrentTimestampUTC(),
        0
    )

    /**
     * The type argument becomes deviceName, while type gets a fixed string; the device starts as
     * connected.
     */
    constructor(deviceAddress: String, portNumber: Int, type: String?) : this(
        type,
        deviceAddress,
        null,
        "CONNECTED",
        "ZEBRA_ZD621R_WIFI",
        null,
        null,
        null,
        ArrayList(),
        portNumber,
        null,
        null,
        false,
        Utilities.getCurrentTimestampUTC(),
        Utilities.getCurrentTimestampUTC(),
        0
    )

    /**
     * A device found over Bluetooth starts disconnected, with no type yet.
     */
    @SuppressLint("MissingPermission")
    constructor(bluetoothDevice: BluetoothDevice) : this(
        bluetoothDevice.name,
        bluetoothDevice.address,
        null,
        "DISCONNECTED",
        null,
        null,
        null,
        null,
        ArrayList(),
        null,
        null,
        null,
        false,
        Utilities.getCurrentTimestampUTC(),
        Utilities.getCurrentTimestampUTC(),
        0
    )

    fun getDeviceName(): String? = deviceName

    /**
     * Each setter down to setIsRemoved follows this pattern: equal values leave the record
     * untouched, otherwise updatedDateLong is restamped and syncState reset to 0.
     */
    fun setDeviceName(deviceName: String?) {
        if (this.deviceName != deviceName) {
            changeUpdatedDateAndSync()
            this.deviceName = deviceName
        }
    }

    fun getDeviceAddress(): String = deviceAddress

    fun setDeviceAddress(deviceAddress: String) {
        if (this.deviceAddress != deviceAddress) {
            changeUpdatedDateAndSync()
            this.deviceAddress = deviceAddress
        }
    }

    fun getFriendlyName(): String? = friendlyName

    fun setFriendlyName(friendlyName: String?) {
        if (this.friendlyName != friendlyName) {
            changeUpdatedDateAndSync()
            this.friendlyName = friendlyName
        }
    }

    fun getConnectionStatus(): String? = connectionStatus

    fun setConnectionStatus(connectionStatus: String?) {
        if (this.connectionStatus != connectionStatus) {
            changeUpdatedDateAndSync()
            this.connectionStatus = connectionStatus
        }
    }

    fun getType(): String? = type

    fun setType(type: String?) {
        if (this.type != type) {
            changeUpdatedDateAndSync()
            this.type = type
        }
    }

    fun getPrinterTypeId(): String? = printerTypeId

    fun setPrinterTypeId(printerTypeId: String?) {
        if (this.printerTypeId != printerTypeId) {
            changeUpdatedDateAndSync()
            this.printerTypeId = printerTypeId
        }
    }

    fun getLocation(): String? = location

    fun setLocation(location: String?) {
        if (this.location != location) {
            changeUpdatedDateAndSync()
            this.location = location
        }
    }

    fun getPRID(): Int? = PRID

    fun setPRID(PRID: Int?) {
        if (this.PRID != PRID) {
            changeUpdatedDateAndSync()
            this.PRID = PRID
        }
    }

    fun getPortNumber(): Int? = portNumber

    fun setPortNumber(portNumber: Int?) {
        if (this.portNumber != portNumber) {
            changeUpdatedDateAndSync()
            this.portNumber = portNumber
        }
    }

    fun getConnectedWithIpAddress(): Boolean? = connectedWithIpAddress

    fun setConnectedWithIpAddress(connectedWithIpAddress: Boolean?) {
        if (this.connectedWithIpAddress != connectedWithIpAddress) {
            changeUpdatedDateAndSync()
            this.connectedWithIpAddress = connectedWithIpAddress
        }
    }

    fun getNetworkMacAddress(): String? = networkMacAddress

    fun setNetworkMacAddress(networkMacAddress: String?) {
        if (this.networkMacAddress != networkMacAddress) {
            changeUpdatedDateAndSync()
            this.networkMacAddress = networkMacAddress
        }
    }

    fun getIsRemoved(): Boolean? = isRemoved

    fun setIsRemoved(isRemoved: Boolean?) {
        if (this.isRemoved != isRemoved) {
            changeUpdatedDateAndSync()
            this.isRemoved = isRemoved
        }
    }

    fun getUpdatedDateLong(): Long? = updatedDateLong

    /**
     * Assigns directly, so restoring stored dates, the sync state or the tray list does not
     * restamp the record or reset syncState.
     */
    fun setUpdatedDateLong(updatedDateLong: Long?) {
        this.updatedDateLong = updatedDateLong
    }

    fun getCreatedDateLong(): Long? = createdDateLong

    fun setCreatedDateLong(createdDateLong: Long?) {
        this.createdDateLong = createdDateLong
    }

    fun getSyncState(): Int = syncState

    fun setSyncState(syncState: Int) {
        this.syncState = syncState
    }

    fun getTrays(): ArrayList<Tray> = trays

    /**
     * Replacing the list, or editing a tray, does not stamp the device itself; trays carry their
     * own dates and sync state.
     */
    fun setTrays(trays: ArrayList<Tray>) {
        this.trays = trays
    }

    private fun changeUpdatedDateAndSync() {
        updatedDateLong = Utilities.getCurrentTimestampUTC()
        syncState = 0
    }

    override fun toString(): String {
        return "OpsPrinterDevice(deviceName=$deviceName, deviceAddress='$deviceAddress', friendlyName=$friendlyName, " +
                "connectionStatus=$connectionStatus, type=$type, printerTypeId=$printerTypeId, location=$location, " +
                "PRID=$PRID, trays=$trays, portNumber=$portNumber, connectedWithIpAddress=$connectedWithIpAddress, " +
                "networkMacAddress=$networkMacAddress, isRemoved=$isRemoved, updatedDateLong=$updatedDateLong, " +
                "syncState=$syncState)"
    }

    /**
     * Trays, name and status are ignored, so two records for one address compare equal even with
     * different trays.
     */
    override fun equals(other: Any?): Boolean = if (other is OpsPrinterDevice) {
        deviceAddress == other.deviceAddress
    } else
        false

    /**
     * Only Labeling, Prepping and CustomLabels have default flags; Timers and Settings make the
     * default lookups return null.
     */
    enum class PrintableModule {
        Labeling,
        Timers,
        Prepping,
        CustomLabels,
        Settings
    }

    enum class TrayType {
        TERMINAL,
        EXTERNAL
    }

    /**
     * Equality uses only id, which is typed Any, so 1, 1.0 and "1" are different ids; code that
     * must match them converts to a number first.
     */
    data class Tray(
        @JvmField var id: Any,
        @JvmField var isActive: Boolean,
        @JvmField var labelType: LabelTypeAv? = null,
        @JvmField var assignedLabelSize: NomeLabelSizes? = null,
        @JvmField var alternativeLabelSize: NomeLabelSizes? = null,
        @JvmField var isDefaultForCustomLabels: Boolean = false,
        @JvmField var isDefaultForPrepping: Boolean = false,
        @JvmField var isDefaultForLabeling: Boolean = false,
        @JvmField var updatedDateLong: Long? = 0L,
        @JvmField var createdDateLong: Long? = 0L,
        @JvmField var isRemoved: Boolean? = false,
        @JvmField var syncState: Int = 0,
        @JvmField var trayType: String? = null
    ) {

        /**
         * Not a constructor parameter, so copy() of a Tray resets it to READY.
         */
        var status: TrayStatus = TrayStatus.READY

        constructor() : this(
            "",
            false, null, null, null, false, false, false,
            Utilities.getCurrentTimestampUTC(),
            Utilities.getCurrentTimestampUTC(),
            false,
            0,
            null
        )

        fun getId(): Any = id

        /**
         * Tray setters follow the device's change-only pattern, except setSyncState, which assigns
         * directly.
         */
        fun setId(id: Any) {
            if (this.id != id) {
                changeUpdatedDateAndSync()
                this.id = id
            }
        }

        fun getIsActive(): Boolean = isActive

        fun setIsActive(isActive: Boolean) {
            if (this.isActive != isActive) {
                changeUpdatedDateAndSync()
                this.isActive = isActive
            }
        }

        fun getLabelType(): LabelTypeAv? = labelType

        fun setLabelType(labelType: LabelTypeAv?) {
            if (this.labelType != labelType) {
                changeUpdatedDateAndSync()
                this.labelType = labelType
            }
        }

        // Reloads the stored size so it reflects the latest data, keeping the tray's display-name flag
        fun getAssignedLabelSize(): NomeLabelSizes? {
            // Each call queries the database by id and store number, so filters that call this
            // once per tray issue one query per tray. It returns null when the stored size is
            // gone, even though the field is set.
            val context = SubWayApplication.getAppContext()
            return AppDatabase.getAppDatabase(context).nomeLabelSizesDao().getLabelSize(assignedLabelSize?.id, UserDefaultManager.storeNumber)?.apply{ shouldDisplayName = assignedLabelSize?.shouldDisplayName ?: false }
        }

        /**
         * The comparison uses the raw field, not the reloaded value returned by the getter.
         */
        fun setAssignedLabelSize(value: NomeLabelSizes?) {
            if (assignedLabelSize != value) {
                changeUpdatedDateAndSync()
                assignedLabelSize = value
            }
        }

        /**
         * Unlike getAssignedLabelSize, this returns the stored field without reloading.
         */
        fun getAlternativeLabelSize(): NomeLabelSizes? = alternativeLabelSize

        fun setAlternativeLabelSize(alternativeLabelSize: NomeLabelSizes?) {
            if (this.alternativeLabelSize != alternativeLabelSize) {
                changeUpdatedDateAndSync()
                this.alternativeLabelSize = alternativeLabelSize
            }
        }

        fun getIsDefaultForCustomLabels(): Boolean = isDefaultForCustomLabels

        fun setIsDefaultForCustomLabels(isDefaultForCustomLabels: Boolean) {
            if (this.isDefaultForCustomLabels != isDefaultForCustomLabels) {
                changeUpdatedDateAndSync()
                this.isDefaultForCustomLabels = isDefaultForCustomLabels
            }
        }

        fun setTrayType(trayType: String) {
            if (this.trayType != trayType) {
                changeUpdatedDateAndSync()
                this.trayType = trayType
            }
        }

        fun getTrayType(): String? = trayType

        fun getIsDefaultForPrepping(): Boolean = isDefaultForPrepping

        fun setIsDefaultForPrepping(isDefaultForPrepping: Boolean) {
            if (this.isDefaultForPrepping != isDefaultForPrepping) {
                changeUpdatedDateAndSync()
                this.isDefaultForPrepping = isDefaultForPrepping
            }
        }

        fun getIsDefaultForLabeling(): Boolean = isDefaultForLabeling

        fun setIsDefaultForLabeling(isDefaultForLabeling: Boolean) {
            if (this.isDefaultForLabeling != isDefaultForLabeling) {
                changeUpdatedDateAndSync()
                this.isDefaultForLabeling = isDefaultForLabeling
            }
        }

        fun setIsRemoved(isRemoved: Boolean?) {
            if (this.isRemoved != isRemoved) {
                changeUpdatedDateAndSync()
                this.isRemoved = isRemoved
            }
        }

        fun getUpdatedDateLong(): Long? = updatedDateLong

        /**
         * When the value differs, the stamp runs first and is then overwritten by the argument, so
         * the given date wins while syncState still resets. Example: 3 becomes 5 and syncState
         * becomes 0.
         */
        fun setUpdatedDateLong(updatedDateLong: Long?) {
            if (this.updatedDateLong != updatedDateLong) {
                changeUpdatedDateAndSync()
                this.updatedDateLong = updatedDateLong
            }
        }

        fun getCreatedDateLong(): Long? = createdDateLong

        fun setCreatedDateLong(createdDateLong: Long?) {
            if (this.createdDateLong != createdDateLong) {
                changeUpdatedDateAndSync()
                this.createdDateLong = createdDateLong
            }
        }

        fun getSyncState(): Int = syncState

        fun setSyncState(syncState: Int) {
            this.syncState = syncState
        }

        private fun changeUpdatedDateAndSync() {
            updatedDateLong = Utilities.getCurrentTimestampUTC()
            syncState = 0
        }

        override fun toString(): String {
            // Uses the raw assigned size, not a reload; with no size the text is empty.
            return assignedLabelSize?.toStringByTray(this) ?: ""
        }

        override fun equals(other: Any?): Boolean = if (other is Tray) {
            id == other.id
        } else
            false

        /**
         * Besides id, the hash also mixes in the flags, sizes, status and trayType.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + isActive.hashCode()
            result = 31 * result + (labelType?.hashCode() ?: 0)
            result = 31 * result + (assignedLabelSize?.hashCode() ?: 0)
            result = 31 * result + (alternativeLabelSize?.hashCode() ?: 0)
            result = 31 * result + isDefaultForCustomLabels.hashCode()
            result = 31 * result + isDefaultForPrepping.hashCode()
            result = 31 * result + isDefaultForLabeling.hashCode()
            result = 31 * result + status.hashCode()
            result = 31 * result + (trayType?.hashCode() ?: 0)
            return result
        }
    }

    companion object {
        /**
         * Turns every tray group of every stored printer into its own one-tray printer copy. Trays
         * are grouped by id, and a group with more than one tray keeps only its first tray.
         * Inactive groups are skipped and do not advance counter, so names follow the order of the
         * active trays. Example: trays 1, 0 and 2 with 2 inactive give "Name Left" for tray 1 and
         * "Name Right" for tray 0.
         */
        fun splitTrays(): ArrayList<PrinterTray> {
            val opsPrinterDevices = getAll() ?: emptyList()
            val printerTrays = ArrayList<PrinterTray>()
            opsPrinterDevices.forEach mPrinter@ { mPrinter ->
                var counter = 0
                val divideTrays = mPrinter.trays.groupBy { mTray -> mTray.getId() }
                divideTrays.forEach mMTray@ { (_, trays) ->
                    val mDevice = mPrinter.copy()
                    if (trays.firstOrNull()?.getIsActive() == true) {
                        mDevice.trays = ArrayList()
                        mDevice.friendlyName = mDevice.friendlyName
                        trays.firstOrNull()?.let { mTray ->
                            if (divideTrays.size > 1 || mTray.getTrayType() == "ITHACA") {
                                mDevice.friendlyName =
                                    "${mDevice.friendlyName} ${getTrayName(mTray.getTrayType(), counter)}"
                            }
                            mDevice.trays.add(mTray)
                        }
                        printerTrays.add(PrinterDeviceAdapter.PrinterTray(mDevice))
                        counter++
                    }
                }
            }
            return printerTrays
        }

        /**
         * Finds a printer whose tray holds this size: in continuous mode a continuous tray with
         * the same display width, otherwise a non-continuous tray with the same size id.
         */
        private fun getPrinterByLabelSize(
            labelSizeResult: LabelSizeResult?,
            isContinuous: Boolean
        ): OpsPrinterDevice? {
            val allPrinters = splitTrays()
            // sortBy is stable, so after the second sort the labeling defaults come first (true,
            // then false, then null) and printers stay ordered by type within each group.
            allPrinters.sortBy { it.opsPrinterDevice.type }
            allPrinters.sortByDescending { it.opsPrinterDevice.trays.firstOrNull()?.getIsDefaultForLabeling() }
            allPrinters.forEach mPrinter@{ mPrinter ->
                if (isContinuous) {
                    // Label type 1 and RFID sizes never match a continuous tray, so the search
                    // ends with null.
                    if (labelSizeResult?.labelType == 1 || labelSizeResult?.isRfid == true) {
                        return null
                    }
                    val tray = mPrinter.opsPrinterDevice.trays.firstOrNull { tray ->
                        tray.getLabelType() == LabelTypeAv.CONTINUOUS && tray.getAssignedLabelSize()?.displayWidth == labelSizeResult?.displayWidth
                    }
                    if (tray != null) {
                        return mPrinter.opsPrinterDevice
                    }
                } else {
                    val tray = mPrinter.opsPrinterDevice.trays.firstOrNull { tray ->
                        tray.getLabelType() != LabelTypeAv.CONTINUOUS &&
                                tray.getAssignedLabelSize()?.id == labelSizeResult?.id
                    }
                    if (tray != null) {
                        return mPrinter.opsPrinterDevice
                    }
                }
            }
            return null
        }

        private fun getDefaultPrinterContinuous(
            allPrinters: ArrayList<PrinterTray>,
            printableModule: PrintableModule,
            labelSize: NomeLabelSizes?
        ): OpsPrinterDevice? {
            // Label type 1 and RFID sizes are never served by continuous trays.
            if (labelSize?.labelType == 1 || labelSize?.isRfid == true) {
                return null
            }
            allPrinters.forEach { mPrinterTray ->
                val trays = mPrinterTray.opsPrinterDevice.trays
                // The default flag checked depends on the module; other modules make the whole
                // lookup return null at once.
                val tray = when (printableModule) {
                    PrintableModule.Labeling -> trays.firstOrNull { tray ->
                        tray.getIsDefaultForLabeling() &&
                                tray.getLabelType() == LabelTypeAv.CONTINUOUS &&
                                tray.getAssignedLabelSize()?.displayWidth == labelSize?.displayWidth
                    }

                    PrintableModule.Prepping -> trays.firstOrNull { tray ->
                        tray.getIsDefaultForPrepping() &&
                                tray.getLabelType() == LabelTypeAv.CONTINUOUS &&
                                tray.getAssignedLabelSize()?.displayWidth == labelSize?.displayWidth
                    }

                    PrintableModule.CustomLabels -> trays.firstOrNull { tray ->
                        tray.getIsDefaultForCustomLabels() &&
                                tray.getLabelType() == LabelTypeAv.CONTINUOUS &&
                                tray.getAssignedLabelSize()?.displayWidth == labelSize?.displayWidth
                    }

                    else -> return null
                }
                if (tray != null) {
                    return mPrinterTray.opsPrinterDevice
                }
            }
            return null
        }

        /**
         * Like getDefaultPrinterContinuous, but the match is on the exact assigned size id, and
         * only non-continuous trays count.
         */
        private fun getDefaultPrinterWithExactMatching(
            allPrinters: ArrayList<PrinterTray>,
            printableModule: PrintableModule,
            labelSize: NomeLabelSizes?
        ): OpsPrinterDevice? {
            allPrinters.forEach { mPrinterTray ->
                val trays = mPrinterTray.opsPrinterDevice.trays
                val tray = when (printableModule) {
                    PrintableModule.Labeling -> trays.firstOrNull { tray ->
                        tray.getIsDefaultForLabeling() &&
                                tray.getAssignedLabelSize()?.id == labelSize?.id &&
                                tray.getLabelType() != LabelTypeAv.CONTINUOUS
                    }

                    PrintableModule.Prepping -> trays.firstOrNull { tray ->
                        tray.getIsDefaultForPrepping() &&
                                tray.getAssignedLabelSize()?.id == labelSize?.id &&
                                tray.getLabelType() != LabelTypeAv.CONTINUOUS
                    }

                    PrintableModule.CustomLabels -> trays.firstOrNull { tray ->
                        tray.getIsDefaultForCustomLabels() &&
                                tray.getAssignedLabelSize()?.id == labelSize?.id &&
                                tray.getLabelType() != LabelTypeAv.CONTINUOUS
                    }

                    else -> return null
                }
                if (tray != null) {
                    return mPrinterTray.opsPrinterDevice
                }
            }
            return null
        }

        private fun getAlternateTrayByLabelSize(
            opsPrinterDevice: OpsPrinterDevice?,
            labelSizeId: String?
        ): Tray? {
            // All trays of the device are searched, not just the first.
            return opsPrinterDevice?.trays?.firstOrNull { tray ->
                tray.getAlternativeLabelSize()?.id == labelSizeId
            }
        }

        /**
         * Checks only the first tray of each split copy. With a null label size, any tray with no
         * alternative size matches.
         */
        private fun getAlternatePrinterByLabelSize(labelSizeResult: LabelSizeResult?): OpsPrinterDevice? {
            val allPrinters = splitTrays()
            val tray = allPrinters.firstOrNull { printer ->
                printer.opsPrinterDevice.trays.firstOrNull()?.getAlternativeLabelSize()?.id == labelSizeResult?.id
            }
            return tray.let { trayValue ->
                trayValue?.opsPrinterDevice
            }
        }

        /**
         * Tries the module's default printer first, then falls back on label size alone.
         * Continuous templates try continuous width, then alternative size. Other templates try
         * exact id, then continuous width, then alternative size.
         */
        private fun getDefaultPrinterToPrintOn(
            printableModule: PrintableModule,
            labelTemplate: LabelTemplateModel?,
            labelSizeResult: LabelSizeResult?,
        ): OpsPrinterDevice? {
            val context = SubWayApplication.getAppContext()
            // Reloaded as a stored size so that the default lookups can compare ids and widths
            // with the trays' reloaded sizes.
            val nomeLabelSize =
                AppDatabase.getAppDatabase(context).nomeLabelSizesDao().getLabelSize(labelSizeResult?.id, UserDefaultManager.storeNumber)
            var opsPrinterDevice: OpsPrinterDevice? = getDefaultPrinterByModule(printableModule, nomeLabelSize, labelTemplate)
            if (opsPrinterDevice == null) {
                opsPrinterDevice = if (labelTemplate?.isContinuous == true) {
                    getPrinterByLabelSize(
                        labelSizeResult,
                        true
                    ) ?: getAlternatePrinterByLabelSize(labelSizeResult)
                } else {
                    getPrinterByLabelSize(
                        labelSizeResult,
                        false
                    ) ?: getPrinterByLabelSize(
                        labelSizeResult,
                        true
                    ) ?: getAlternatePrinterByLabelSize(labelSizeResult)
                }
            }
            return opsPrinterDevice
        }

        /**
         * Example: for a size not assigned to any tray, a printer with a continuous tray of equal
         * width returns that tray. If the size is label type 1 or RFID, the tray whose alternative
         * size is this one is returned instead.
         */
        fun getTrayToPrintOn(
            opsPrinterDevice: OpsPrinterDevice?,
            labelSizeResult: LabelSizeResult?
        ): Tray? {
            //Try get the tray using assigned label size
            var tray: List<Tray> =
                opsPrinterDevice?.trays?.filter { item -> item.getAssignedLabelSize()?.id == labelSizeResult?.id }
                    ?: emptyList()
            if (tray.isNullOrEmpty()) {
                //Try get the Continuous tray
                tray = opsPrinterDevice?.trays?.filter { item -> item.getLabelType() == LabelTypeAv.CONTINUOUS }
                    ?: emptyList()
                // Label type 1 or RFID skips the continuous trays and goes straight to
                // the alternative-size lookup.
                if (tray.isNullOrEmpty() || (labelSizeResult?.labelType == 1 || labelSizeResult?.isRfid == true)) {
                    //Get the tray using alternative label size
                    return getAlternateTrayByLabelSize(opsPrinterDevice, labelSizeResult?.id)
                } else {
                    //If the print has Continuous when filter out by Label Size Id then filter by the same width
                    tray = tray.filter { item -> item.getAssignedLabelSize()?.displayWidth == labelSizeResult?.displayWidth }
                    if (tray.isNullOrEmpty()) {
                        //Get the tray using alternative label size
                        return getAlternateTrayByLabelSize(opsPrinterDevice, labelSizeResult?.id)
                    }
                }
            }
            // When several trays match, the first in tray order is used.
            return tray.firstOrNull()
        }

        /**
         * Only a printer already stored under this address is changed; the printer is saved before
         * clearing, because the clearing reloads printers from the database.
         */
        fun setDefaultPrinter(context: Context, deviceAddress: String?, tray: Tray?) {
            val savedPrinter =
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(deviceAddress)
            val savedTray = savedPrinter?.getTrays()?.firstOrNull { item -> item.getId() == tray?.getId() }
            savedTray?.setIsDefaultForLabeling(true)
            savedPrinter?.let { printer ->
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(printer)
                savedTray?.let { clearDefaultsForLabeling(context, printer, arrayListOf(it.getId())) }
            }
        }

        /**
         * If the tray's reloaded assigned size equals this size, the tray becomes the labeling
         * default. Otherwise the tray becomes this size's alternative, and the size is removed as
         * alternative everywhere else.
         */
        fun setAlternatePrinter(
            context: Context,
            opsPrinterDevice: OpsPrinterDevice?,
            tray: Tray?,
            itemLabelSize: NomeLabelSizes?
        ) {
            val savedDevice =
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(opsPrinterDevice?.deviceAddress)
            val savedTray = savedDevice?.trays?.firstOrNull { item -> item.getId() == tray?.getId() }
            // Equality here depends on NomeLabelSizes equality between the reloaded assigned size
            // and the given one.
            if (savedTray?.getAssignedLabelSize() == itemLabelSize) {
                savedTray?.setIsDefaultForLabeling(true)
                savedDevice?.let { device ->
                    // Saved before the clearing, as in `setDefaultPrinter`, so the clearing's own
                    // saves of this device are not overwritten by this copy afterwards.
                    AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(device)
                    savedTray?.let { clearDefaultsForLabeling(context, device, arrayListOf(it.getId())) }
                }
            } else {
                clearAlternativePrinterForSize(context, itemLabelSize)
                // savedDevice was loaded before the database-wide clearing, so its in-memory trays
                // still hold the old alternatives. Clearing them here keeps the insert below from
                // writing them back.
                val tray = savedDevice?.trays?.filter { item ->
                    item.getAlternativeLabelSize() == itemLabelSize
                }
                tray?.forEach { printerTray ->
                    printerTray.setAlternativeLabelSize(null)
                }
                savedTray?.setAlternativeLabelSize(itemLabelSize)
                savedDevice?.let {
                    AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(it)
                }
            }
        }

        /**
         * A printer found by the default rules is returned only for the emulator printer type, for
         * a flavor other than isBohaOps, or when its first tray's entry in
         * PrinterStatusHolder.statuses is 24. Otherwise the result is null.
         */
        fun getPrinterToPrintOn(
            printableModule: PrintableModule,
            labelTemplate: LabelTemplateModel?,
            labelSizeResult: LabelSizeResult?
        ): OpsPrinterDevice? {
            val mPrinter = getDefaultPrinterToPrintOn(printableModule, labelTemplate, labelSizeResult)
            return if (mPrinter?.printerTypeId == PrinterType.emulatorPrinterType.id || !Flavor.isBohaOps() || PrinterStatusHolder.statuses[mPrinter?.trays?.firstOrNull()?.getId()] == 24) mPrinter else null
        }

        /**
         * Takes the first split copy whose tray has the flag, in stored order; the label size is
         * not considered.
         */
        fun getCustomLabelsDefaultPrinter(): OpsPrinterDevice? {
            return splitTrays().map { it.opsPrinterDevice }.firstOrNull { printer ->
                printer.trays.firstOrNull()?.getIsDefaultForCustomLabels() == true
            }
        }

        fun getPreppingDefaultPrinter(): OpsPrinterDevice? {
            return splitTrays().map { it.opsPrinterDevice }.firstOrNull { printer ->
                printer.trays.firstOrNull()?.getIsDefaultForPrepping() == true
            }
        }

        /**
         * The template's continuous flag decides between width matching and exact id matching; a
         * null template uses exact id matching.
         */
        fun getDefaultPrinterByModule(
            printableModule: PrintableModule,
            labelSize: NomeLabelSizes?,
            labelTemplate: LabelTemplateModel? = null,
        ): OpsPrinterDevice? {
            val allPrinters = splitTrays()
            return if (labelTemplate?.isContinuous == true) {
                getDefaultPrinterContinuous(allPrinters, printableModule, labelSize)
            } else {
                getDefaultPrinterWithExactMatching(allPrinters, printableModule, labelSize)
            }
        }

        fun getAllByDefaultName(defaultName: String?): List<OpsPrinterDevice>? {
            val context = SubWayApplication.getAppContext()
            var opsPrinterDevices: List<OpsPrinterDevice>? =
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAllByDefaultName(defaultName)
            // Except on a normal device, only the terminal, USB workstation and AVERYDENNISONWIFI
            // types are kept; the same filter is used by getAll and getDevices.
            if (!DeviceIdHelper.isNormalDevice()) {
                opsPrinterDevices = opsPrinterDevices?.filter { opsPrinterDevice ->
                    opsPrinterDevice.type == "BOHA_TERMINAL" || opsPrinterDevice.type == "BOHA_USB_WORKSTATION" || opsPrinterDevice.type == "AVERYDENNISONWIFI"
                }
            }
            return opsPrinterDevices
        }

        fun getAll(): List<OpsPrinterDevice>? {
            val context = SubWayApplication.getAppContext()
            var opsPrinterDevices: List<OpsPrinterDevice>? =
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAll()
            if (!DeviceIdHelper.isNormalDevice()) {
                opsPrinterDevices = opsPrinterDevices?.filter { opsPrinterDevice ->
                    opsPrinterDevice.type == "BOHA_TERMINAL" || opsPrinterDevice.type == "BOHA_USB_WORKSTATION" || opsPrinterDevice.type == "AVERYDENNISONWIFI"
                }
            }
            return opsPrinterDevices
        }

        /**
         * With no argument, only devices stored with status CONNECTED are returned.
         */
        fun getDevices(connectionStatus: String = "CONNECTED"): List<OpsPrinterDevice>? {
            val context = SubWayApplication.getAppContext()
            var opsPrinterDevices: List<OpsPrinterDevice>? =
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getDevices(connectionStatus)
            if (!DeviceIdHelper.isNormalDevice()) {
                opsPrinterDevices = opsPrinterDevices?.filter { opsPrinterDevice ->
                    opsPrinterDevice.type == "BOHA_TERMINAL" || opsPrinterDevice.type == "BOHA_USB_WORKSTATION" || opsPrinterDevice.type == "AVERYDENNISONWIFI"
                }
            }
            return opsPrinterDevices
        }

        /**
         * Narrows the stored printer to the first tray whose id text is in readyTrays, then
         * chooses a tray for the box's label size. The box's printer and tray are replaced only
         * when a tray is found; nothing is saved to the database.
         */
        fun getReadyPrinterTray(context: Context, printableBox: PrintableBox, readyTrays: List<String>) {
            val savePrinter = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(printableBox.printerDevice?.deviceAddress)
            val savedTray = savePrinter?.trays?.firstOrNull { tray -> readyTrays.contains(tray.getId().toString()) }
            if (savePrinter != null && savedTray != null) {
                savePrinter.trays = arrayListOf(savedTray)
                val tray = getTrayToPrintOn(savePrinter, printableBox.labelSizeResult)
                if (tray != null) {
                    printableBox.printerDevice = savePrinter
                    printableBox.tray = tray
                }
            }
        }

        /**
         * Matching uses NomeLabelSizes equality. Every loaded printer is saved again, including
         * those without a change.
         */
        private fun clearAlternativePrinterForSize(context: Context, nomeLabelSizes: NomeLabelSizes?) {
            val otherConnectedPrinters = getAll()
            otherConnectedPrinters?.forEach { otherPrinter ->
                otherPrinter.trays.forEach { tray ->
                    if (tray.getAlternativeLabelSize() == nomeLabelSizes) {
                        tray.setAlternativeLabelSize(null)
                    }
                }
            }
            AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insertAll(otherConnectedPrinters.orEmpty())
        }

        /**
         * First removes every alternative size on every stored printer. Then, for each tray of the
         * given device, it finds other split printers, excluding trays whose ids are in ids, that
         * hold a conflicting default. It reloads each one and turns that flag off. The split list
         * is taken once before the loop, and only the first conflicting printer per module is
         * changed for each tray.
         */
        fun clearDefaultsForLabeling(context: Context, opsPrinterDevice: OpsPrinterDevice, ids: ArrayList<Any>) {
            clearAlternativePrinters(context)
            val otherConnectedPrinters = splitTrays().filter { otherPrinter ->
                otherPrinter.opsPrinterDevice.trays.firstOrNull()?.getId() !in ids
            }
            opsPrinterDevice.trays.forEach { mTray ->
                val deviceDefaultLabeling = otherConnectedPrinters.firstOrNull { otherPrinter ->
                    otherPrinter.opsPrinterDevice.trays.any { otherTray ->
                        otherTray.getIsDefaultForLabeling() && otherTray.getId() != mTray.getId() && otherTray.getAssignedLabelSize() == mTray.getAssignedLabelSize()
                    }
                }
                val deviceDefaultPrepping = otherConnectedPrinters.firstOrNull { otherPrinter ->
                    otherPrinter.opsPrinterDevice.trays.any { otherTray ->
                        otherTray.getIsDefaultForPrepping() && otherTray.getId() != mTray.getId()
                    }
                }
                val deviceDefaultCustomLabels = otherConnectedPrinters.firstOrNull { otherPrinter ->
                    otherPrinter.opsPrinterDevice.trays.any { otherTray ->
                        otherTray.getIsDefaultForCustomLabels() && otherTray.getId() != mTray.getId()
                    }
                }
                if (mTray.getIsDefaultForLabeling() && deviceDefaultLabeling != null) {
                    val device = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(deviceDefaultLabeling.opsPrinterDevice.deviceAddress)
                    val tray = device?.trays?.firstOrNull { selectedTray -> selectedTray.getId() == deviceDefaultLabeling.opsPrinterDevice.trays.firstOrNull()?.getId() }

                    val mTrayType = mTray.getLabelType()
                    val trayType = tray?.getLabelType()
                    // The flag is turned off only when both label types are known and
                    // Parameters.areSensorTypesEqual accepts them; the reloaded device is saved
                    // either way.
                    if (mTrayType != null && trayType != null && Parameters.areSensorTypesEqual(mTrayType, trayType) && tray != null) {
                        tray.setIsDefaultForLabeling(false)
                    }
                    device?.let {
                        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(it)
                    }
                }
                if (mTray.getIsDefaultForPrepping() && deviceDefaultPrepping != null) {
                    val device = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(deviceDefaultPrepping.opsPrinterDevice.deviceAddress)
                    device?.trays?.firstOrNull { selectedTray -> selectedTray.getId() == deviceDefaultPrepping.opsPrinterDevice.trays.firstOrNull()?.getId() }?.setIsDefaultForPrepping(false)
                    device?.let {
                        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(it)
                    }
                }
                if (mTray.getIsDefaultForCustomLabels() && deviceDefaultCustomLabels != null) {
                    val device = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(deviceDefaultCustomLabels.opsPrinterDevice.deviceAddress)
                    device?.trays?.firstOrNull { selectedTray -> selectedTray.getId() == deviceDefaultCustomLabels.opsPrinterDevice.trays.firstOrNull()?.getId() }?.setIsDefaultForCustomLabels(false)
                    device?.let {
                        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(it)
                    }
                }
            }
        }

        /**
         * Sets the module's default flag and the assigned size on the stored tray, then saves. For
         * Timers, Settings or null, only the size changes. The clearing still runs afterwards even
         * when isDefault is false, so all alternative sizes are removed.
         */
        fun updateLabelSize(context: Context, printableModule: PrintableModule?, opsPrinterDevice: OpsPrinterDevice?, tray: Tray?, assignedLabelSize: NomeLabelSizes?, isDefault: Boolean) {
            val savePrinter = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(opsPrinterDevice?.deviceAddress)
            val savedTray = savePrinter?.trays?.firstOrNull { selectedTray -> selectedTray.getId() == tray?.getId() }

            when (printableModule) {
                PrintableModule.Labeling -> savedTray?.setIsDefaultForLabeling(isDefault)
                PrintableModule.CustomLabels -> savedTray?.setIsDefaultForCustomLabels(isDefault)
                PrintableModule.Prepping -> savedTray?.setIsDefaultForPrepping(isDefault)
                else -> {}
            }
            savedTray?.setAssignedLabelSize(assignedLabelSize)
            savePrinter?.let {
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(it)
                savedTray?.let { clearDefaultsForLabeling(context, savePrinter, arrayListOf(it.getId())) }
            }
        }

        /**
         * Removes the alternative size from every tray of every loaded printer and saves them all.
         */
        private fun clearAlternativePrinters(context: Context) {
            val otherConnectedPrinters = getAll()
            otherConnectedPrinters?.forEach { otherPrinter ->
                otherPrinter.trays.forEach { tray ->
                    tray.setAlternativeLabelSize(null)
                }
            }
            AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insertAll(otherConnectedPrinters.orEmpty())
        }

        fun disablePrinterTray(context: Context, printableBox: PrintableBox) {
            val savedDevice = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getBySerial(printableBox.printerDevice?.deviceAddress)
            val savedTray = savedDevice?.trays?.firstOrNull { tray -> tray.getId() == printableBox.tray?.getId() }

            // An inactive tray is skipped by splitTrays, so it no longer appears in any printer
            // lookup.
            savedTray?.setIsActive(false)

            savedDevice?.let {
                AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(it)
            }
        }

        fun newEmulatorOpsPrinterDevice(): OpsPrinterDevice {
            // Each call makes a new random address, so every emulator device is a separate record.
            // Its PRID is derived from the address hash and wraps on Int overflow.
            val deviceAddress = UUID.randomUUID().toString()
            return OpsPrinterDevice(
                "File Printer", deviceAddress, null, "CONNECTED",
                "EMULATOR", PrinterType.emulatorPrinterType.id,
                "File Printer Location", deviceAddress.hashCode() + 241,
                networkMacAddress = null
            )
        }

        /**
         * Builds the terminal device with a fixed address and PRID and three trays sized from
         * terminal preferences, then saves it. Tray 1 is active and the default for all three
         * modules, tray 0 is active, and tray 2 is inactive with the external type.
         */
        fun createTerminalDevice(context: Context): OpsPrinterDevice {
            val opsPrinterDevice = OpsPrinterDevice(
                "BOHA! Terminal", "1", "BOHA!", "CONNECTED",
                "BOHA_TERMINAL", "0000-0000-0000-0000-0002",
                null, 994994,
                networkMacAddress = null
            )

            val mTerminalPrefs = TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext())
            val leftPrinterLabelSize = mTerminalPrefs.getString("SETTING_TRANSACT_LABEL_SIZE_LEFT")
            val rightPrinterLabelSize = mTerminalPrefs.getString("SETTING_TRANSACT_LABEL_SIZE_RIGHT")
            val exPrinterLabelSize = mTerminalPrefs.getString("SETTING_TRANSACT_LABEL_SIZE_EXTERNAL")

            // Each size is looked up by its preference value and the store number, and is null
            // when not found.
            val leftLabelSize = AppDatabase.getAppDatabase(context).nomeLabelSizesDao().getLabelSize(leftPrinterLabelSize, UserDefaultManager.storeNumber)
            val rightLabelSize = AppDatabase.getAppDatabase(context).nomeLabelSizesDao().getLabelSize(rightPrinterLabelSize, UserDefaultManager.storeNumber)
            val exLabelSize = AppDatabase.getAppDatabase(context).nomeLabelSizesDao().getLabelSize(exPrinterLabelSize, UserDefaultManager.storeNumber)

            // Tray 1 is added before tray 0, so splitTrays names it Left and tray 0 Right.
            opsPrinterDevice.trays.add(Tray(1, true, LabelTypeAv.DIECUT, leftLabelSize, null, true, true, true, trayType = "BOHA_TERMINAL"))  // Left is for default
            opsPrinterDevice.trays.add(Tray(0, true, LabelTypeAv.DIECUT, rightLabelSize, null, false, false, false, trayType = "BOHA_TERMINAL"))
            opsPrinterDevice.trays.add(Tray(2, false, LabelTypeAv.DIECUT, exLabelSize, null, false, false, false, trayType = "ITHACA"))

            AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(opsPrinterDevice)

            return opsPrinterDevice
        }

        /**
         * Rebuilds the trays of the USB workstation from the status list, reusing the stored
         * device with id 994995 if one exists. Each tray is active unless its status code is 160.
         * It keeps its previous sizes and flags, matched by numeric id, so 3 and 3.0 count as
         * equal. A tray with no previous entry defaults to true for all three module flags.
         */
        fun createUsbWorkstation(context: Context, statusList: List<PrinterTrayStatus?>?): OpsPrinterDevice {
            val opsPrinterDevice = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getDeviceById(994995) ?: OpsPrinterDevice(
                "BOHA! USB Workstation", "1", "BOHA!", "CONNECTED",
                "BOHA_USB_WORKSTATION", "0000-0000-0000-0000-0003",
                null, 994995,
                networkMacAddress = null
            )
            val rightPrinterTray = statusList?.firstOrNull { it?.isRightTray == true }
            val leftPrinterTray = statusList?.firstOrNull { it?.isLeftTray == true }
            val externalTrays = statusList?.filter { it?.isExternalTray == true }

            val trays = arrayListOf<Tray>()

            // Left is added before right so that splitTrays names them in that order; ids default
            // to 3 for left, 2 for right and 4 for externals when prId is null.
            leftPrinterTray?.let {
                trays.add(
                    Tray(
                        leftPrinterTray.prId ?: 3,
                        leftPrinterTray.printerStatusCode != 160,
                        LabelTypeAv.DIECUT,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == leftPrinterTray.prId?.toDouble() }?.getAssignedLabelSize(),
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == leftPrinterTray.prId?.toDouble() }?.getAlternativeLabelSize(),
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == leftPrinterTray.prId?.toDouble() }?.getIsDefaultForCustomLabels() ?: true,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == leftPrinterTray.prId?.toDouble() }?.getIsDefaultForPrepping() ?: true,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == leftPrinterTray.prId?.toDouble() }?.getIsDefaultForLabeling() ?: true,
                        trayType = "BOHA_USB_WORKSTATION"
                    )
                )
            }

            rightPrinterTray?.let {
                trays.add(
                    Tray(
                        rightPrinterTray.prId ?: 2,
                        rightPrinterTray.printerStatusCode != 160,
                        LabelTypeAv.DIECUT,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == rightPrinterTray.prId?.toDouble() }?.getAssignedLabelSize(),
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == rightPrinterTray.prId?.toDouble() }?.getAlternativeLabelSize(),
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == rightPrinterTray.prId?.toDouble() }?.getIsDefaultForCustomLabels() ?: true,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == rightPrinterTray.prId?.toDouble() }?.getIsDefaultForPrepping() ?: true,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == rightPrinterTray.prId?.toDouble() }?.getIsDefaultForLabeling() ?: true,
                        trayType = "BOHA_USB_WORKSTATION"
                    )
                )
            }

            externalTrays?.forEach { tray ->
                trays.add(
                    Tray(
                        tray?.prId ?: 4,
                        tray?.printerStatusCode != 160,
                        LabelTypeAv.DIECUT,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == tray?.prId?.toDouble() }?.getAssignedLabelSize(),
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == tray?.prId?.toDouble() }?.getAlternativeLabelSize(),
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == tray?.prId?.toDouble() }?.getIsDefaultForCustomLabels() ?: true,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == tray?.prId?.toDouble() }?.getIsDefaultForPrepping() ?: true,
                        opsPrinterDevice.trays.firstOrNull { it.getId().toString().toDouble() == tray?.prId?.toDouble() }?.getIsDefaultForLabeling() ?: true,
                        trayType = "ITHACA"
                    )
                )
            }

            // The old list is replaced, so trays missing from statusList are dropped from the
            // stored device.
            opsPrinterDevice.trays = trays
            AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().insert(opsPrinterDevice)

            return opsPrinterDevice
        }

        /**
         * Compares tray ids as numbers and returns false when the set is unchanged. Example:
         * current [2.0] and status ids [2.0, 4.0] give one added id. A null prId counts as added.
         * A USB terminal rebuilds its workstation. Other devices toggle tray 2 of the first stored
         * device: active if anything was added, otherwise inactive.
         */
        fun addRemoveExternalTray(context: Context, currentDevices: List<Double>, statusList: List<PrinterTrayStatus?>?): Boolean {
            val statusIds = statusList?.map { it?.prId?.toDouble() } ?: emptyList()

            val newAddedDevices = statusIds.filter { statusId ->
                !currentDevices.contains(statusId)
            }
            val removedDevices = currentDevices.filter { device -> !statusIds.contains(device) }

            // Nothing was added or removed
            if (newAddedDevices.isEmpty() && removedDevices.isEmpty()) {
                return false
            }
            if (DeviceIdHelper.isBohaUsbTerminal()) {
                createUsbWorkstation(context, statusList)
            } else {
                val mDevice = getAll()?.firstOrNull()

                mDevice?.let {
                    val tray = it.getTrays().firstOrNull { tray ->
                        tray.getId().toString().toDoubleOrNull() == 2.0
                    }
                    if (newAddedDevices.isNotEmpty()) {
                        tray?.setIsActive(true)
                        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().update(
                            it
                        )
                    } else {
                        tray?.setIsActive(false)
                        AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().update(
                            it
                        )
                    }
                }
            }
            return true
        }

        /**
         * counter is the tray's position among its printer's active trays. Non-external trays at 0
         * and 1 are Left and Right. Later positions, and every external tray, get the external
         * text with (counter % 2) + 1. Example: 2 gives External 1, 3 gives External 2.
         */
        fun getTrayName(trayTpe: String?, counter: Int): String {
            return if (trayTpe == "ITHACA") {
                "${SubWayApplication.getAppContext().getString(R.string.external)} ${(counter % 2) + 1}"
            } else {
                when (counter) {
                    0 -> SubWayApplication.getAppContext().getString(R.string.left)
                    1 -> SubWayApplication.getAppContext().getString(R.string.right)
                    else -> "${SubWayApplication.getAppContext().getString(R.string.external)} ${(counter % 2) + 1}"
                }
            }
        }
    }
}

/**
 * An empty but non-null friendlyName is still returned instead of deviceName.
 */
val OpsPrinterDevice.realName: String?
    get() = if (this.friendlyName != null) this.friendlyName else this.deviceName

/**
 * With a null context the result is the initial empty string. Otherwise the workstation prefix and
 * then the first remaining space are stripped from deviceName. The station label is prepended
 * unless the name already contains it, ignoring case.
 */
fun OpsPrinterDevice.getSmartName(context: Context?): String? {
    var smartName: String? = ""
    context?.let { context ->
        // a set friendly name is used as it is
        if (!(friendlyName == null || friendlyName?.isEmpty() == true)) {
            return friendlyName
        }
        smartName = deviceName?.removePrefix(context.getString(R.string.boha_work_station_non_translatable))?.replaceFirst(" ", "")
        var isBohaStation = false
        smartName?.let {
            isBohaStation = it.contains(context.getString(R.string.boha_station), true)
        }
        if (!isBohaStation)
            smartName = context.getString(R.string.boha_station) + " " + smartName
    }
    return smartName
}
