/*
 * Keeps the list of discovered printer devices shown in a picker. Each new device is checked for
 * duplicates before it is added, and can also be filtered by name. Two devices count as the same
 * when their addresses match, when the Boha flavor is on and they share a non-null PRID, or when
 * their addresses differ in exactly one character and one name contains the other. Rows show the
 * name plus either the location or the address and connection status, depending on flavor. A tap
 * stamps the portal printer type onto the device and passes it to the OnDeviceClickedListener.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.printer.ConnectionSettingsViewModel
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor

class PrinterDevicesAdapter(devices: ArrayList<OpsPrinterDevice>, val listener: OnDeviceClickedListener, val portalPrinterType: PrinterType?, val connectionSettingsViewModel: ConnectionSettingsViewModel?, private val filters: Array<String>, private val filtersFromSettings: Array<String>, private val connectedDevices: List<OpsPrinterDevice>?) : RecyclerView.Adapter<PrinterDevicesAdapter.DevicesViewHolder>() {

    interface OnDeviceClickedListener {
        fun onDeviceClicked(device: OpsPrinterDevice)
    }

    /**
     * After init this is the same list object that was passed in, so the caller's list sees every
     * add and clear made here.
     */
    private var deviceList = ArrayList<OpsPrinterDevice>()

    init {
        deviceList = devices
    }

    private fun add(device: OpsPrinterDevice) {
        deviceList.add(device)
        notifyDataSetChanged()
    }

    fun resetList() {
        deviceList.clear()
        notifyDataSetChanged()
    }

    /**
     * The loop stops at the first existing device judged the same as the new one.
     */
    fun addUnique(device: OpsPrinterDevice, hasFilters: Boolean) {
        var isThere = false

        for (s in deviceList) {
            val deviceAddress = s.deviceAddress
            if (deviceAddress == device.deviceAddress ||
                (Flavor.isBohaOps() && s.PRID != null && s.PRID == device.PRID)) {
                isThere = true
                break
            } else if (findDifference(device, s) == 1 && commonNameFound(device, s)) {
                isThere = true
                break
            }
        }

        // Because && binds tighter than ||, this reads as !hasFilters || ((name matches filters or
        // filtersFromSettings) && not a near-duplicate of a connected device). Without filters,
        // the connected-device check is skipped as well.
        if (!isThere &&
            (!hasFilters || (checkAllowedDeviceName(device, filters) ||
                    checkAllowedDeviceName(device, filtersFromSettings)) && checkConnectedDevices(device))) {
            add(device)
        }
        notifyDataSetChanged()
    }

    /**
     * Tests whether the longer name contains the shorter. For example, "Printer" and "Printer-LE"
     * return true.
     */
    private fun commonNameFound(device1: OpsPrinterDevice, device2: OpsPrinterDevice): Boolean {
        val deviceName1 = device1.deviceName ?: ""
        val deviceName2 = device2.deviceName ?: ""
        return if (deviceName1.length > deviceName2.length) deviceName1.contains(deviceName2) else deviceName2.contains(deviceName1)
    }

    private fun checkAllowedDeviceName(device: OpsPrinterDevice, filters: Array<String>): Boolean {
        val deviceName = device.deviceName ?: ""
        for (filter in filters) {
            // Matching is a case-insensitive substring test, so the filter "abc" accepts the name
            // "XABC-12".
            if (deviceName.contains(filter, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    private fun checkConnectedDevices(device: OpsPrinterDevice): Boolean {
        // A null connected-device list means no device is excluded.
        for (connectedDevice in connectedDevices ?: return true) {
            if (findDifference(device, connectedDevice) == 1 && commonNameFound(device, connectedDevice)) {
                return false
            }
        }
        return true
    }

    /**
     * Counts the positions at which the two addresses differ. Addresses of different lengths give
     * -1, so they can never be near-duplicates. For example, "00:11:22:33:44:55" against
     * "00:11:22:33:44:57" gives 1.
     */
    private fun findDifference(device1: OpsPrinterDevice, device2: OpsPrinterDevice): Int {
        var count = 0
        val address1Chars = device1.deviceAddress.toCharArray()
        val address2Chars = device2.deviceAddress.toCharArray()
        return when {
            address1Chars.size != address2Chars.size -> -1
            else -> {
                for (i in 0 until device1.deviceAddress.length) {
                    if (address1Chars[i] != address2Chars[i]) {
                        count++
                    }
                }
                count
            }
        }
    }

    override fun onBindViewHolder(bluetoothViewHolder: DevicesViewHolder, position: Int) {
        val s = deviceList[position]
        bluetoothViewHolder.bindDevice(s)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_bluetooth_device_row, parent, false)
        return DevicesViewHolder(view)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }


    inner class DevicesViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private var deviceName: TextView? = view.findViewById(R.id.tvDeviceName)
        private var deviceStatus: TextView? = view.findViewById(R.id.tvDeviceStatus)
        private var deviceAddress: TextView? = view.findViewById(R.id.tvMacAddress)
        private var opsPrinterDevice:OpsPrinterDevice? = null

        init {
            view.setOnClickListener {
                // The address is read back from the row's TextView. In the Boha flavor that view
                // holds the location and the SDK connection check is skipped, so any non-blank
                // location is enough for the click to go through.
                val macAddress = deviceAddress?.text.toString()
                // Outside the Boha flavor, a tap on a device that the printer SDK already reports
                // as connected is ignored.
                if (macAddress.isNotBlank() && (Flavor.isBohaOps() || !PrinterSDKFactory().getGLPrinterSDK().isConnected(macAddress))) {
                    opsPrinterDevice?.let {
                        // These fields are written onto the device object itself before it is
                        // passed on, so the same instance in deviceList carries them afterwards.
                        it.printerTypeId = portalPrinterType?.id
                        it.type = connectionSettingsViewModel?.getPrinterModel(portalPrinterType)?.name
                        listener.onDeviceClicked(it)
                    }
                }
            }
        }

        fun bindDevice(device: OpsPrinterDevice) = with(itemView) {
            opsPrinterDevice = device
            deviceName?.text = device.deviceName
            if (Flavor.isBohaOps()) {
                deviceAddress?.text = device.location
            } else {
                // The status shows the connected string only when the SDK reports this address as
                // connected. Otherwise it is cleared, so a reused row does not keep an old status.
                if (PrinterSDKFactory().getGLPrinterSDK().isConnected(device.deviceAddress)) {
                    deviceStatus?.text = SubWayApplication.getAppContext().getString(R.string.connected)
                } else {
                    deviceStatus?.text = ""
                }
                deviceAddress?.text = device.deviceAddress
            }
        }
    }
}
