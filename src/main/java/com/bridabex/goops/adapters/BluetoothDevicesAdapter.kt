/*
 * Shows a list of Bluetooth devices, keeps it free of repeated MAC addresses, and lets the user
 * pick a device that is not yet connected. Each row shows the device name, the address, and a
 * status that is set to the connected string when the printer SDK reports that address as
 * connected. A tap reads the address back from the row's text view, so the click handler depends
 * on bindDevice having filled that view first.
 */
package com.bridabex.goops.adapters

import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.printer.BLEDevice
import com.bridabex.goops.printer.PrinterSDKFactory
import com.bridabex.goops.subventory.SubWayApplication

/**
 * The listener is given a BLEDevice built from the row's displayed name and address, not the
 * BluetoothDevice itself.
 */
class BluetoothDevicesAdapter(devices: ArrayList<BluetoothDevice>, val listener: OnDeviceClickedListener) : RecyclerView.Adapter<BluetoothDevicesAdapter.DevicesViewHolder>() {

    interface OnDeviceClickedListener {
        fun onDeviceClicked(device: BLEDevice)
    }

    private var deviceList = arrayListOf<BluetoothDevice>()

    /**
     * This keeps the caller's list object rather than a copy, so resetList and addUnique also
     * change the list the caller passed in.
     */
    init {
        this.deviceList = devices
    }

    private fun add(device: BluetoothDevice) {
        deviceList.add(device)
        notifyDataSetChanged()
    }

    fun resetList() {
        deviceList.clear()
        notifyDataSetChanged()
    }

    /**
     * Two devices count as the same when their address strings are equal; a second scan result
     * with an address already in the list is ignored.
     */
    fun addUnique(device: BluetoothDevice) {
        var alreadyAdded = false
        for (devices in deviceList) {
            if (devices.address == device.address) {
                alreadyAdded = true
                break
            }
        }
        if (!alreadyAdded) {
            this.add(device)
        }
        notifyDataSetChanged()
    }

    inner class DevicesViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var deviceName: TextView? = null
        var deviceStatus: TextView? = null
        var deviceAddress: TextView? = null

        init {
            deviceName = view.findViewById(R.id.tvDeviceName)
            deviceStatus = view.findViewById(R.id.tvDeviceStatus)
            deviceAddress = view.findViewById(R.id.tvMacAddress)

            // Taps on blank addresses and on devices the printer SDK already reports as connected
            // do nothing; a missing name is sent as an empty string.
            view.setOnClickListener {
                val macAddress = deviceAddress?.text.toString()
                if (!macAddress.isNullOrBlank()
                    && !PrinterSDKFactory().getGLPrinterSDK().isConnected(macAddress)
                ) {
                    listener.onDeviceClicked(
                        BLEDevice(
                            deviceName?.text?.toString() ?: "",
                            macAddress
                        )
                    )
                }
            }
        }

        fun bindDevice(device: BluetoothDevice) {
            deviceName?.text = device.name
            // The SDK is asked on every bind, so the status is only as fresh as the last rebind
            // triggered by a notify call.
            if (PrinterSDKFactory().getGLPrinterSDK().isConnected(device.address)){
                deviceStatus?.text = SubWayApplication.getAppContext().getString(R.string.connected)
            }else{
                deviceStatus?.text = ""
            }
            deviceAddress?.text = device.address
        }
    }

    override fun onBindViewHolder(holder: DevicesViewHolder, position: Int) {
        val device = deviceList[position]
        holder.bindDevice(device)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_bluetooth_device_row, parent, false)
        return DevicesViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }
}
