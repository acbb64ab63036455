/*
 * Shows a RecyclerView list of scales and adds newly reported devices only if they are not
 * near-duplicates of rows already listed. addUnique decides this with two helpers: findDifference
 * counts the differing characters between two addresses, and commonNameFound checks whether one
 * name contains the other. When filters are on, checkConnectedDevices also applies the same test
 * against the optional connectedDevices list. Each row shows the scale's name, a connected label
 * and its address. Tapping a row passes the bound scale to the listener.
 */
package com.bridabex.goops.scale

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.subventory.SubWayApplication

class ScalesAdapter(devices: ArrayList<Scale>, val listener: OnDeviceClickedListener, private val connectedDevices : List<Scale>?) :
    RecyclerView.Adapter<ScalesAdapter.DevicesViewHolder>() {

    /**
     * Refers to the same list passed as devices, so add also grows the caller's list.
     */
    private var deviceList: ArrayList<Scale> = ArrayList()

    init {
        deviceList = devices
    }

    private fun add(device: Scale) {
        deviceList.add(device)
        notifyDataSetChanged()
    }

    /**
     * A device is skipped if any listed device has the same address, or an address one character
     * different and a name that contains the other's. For example, "AA:BB:CC:DD:EE:01" named
     * "Scale X" is skipped when "AA:BB:CC:DD:EE:02" named "Scale" is listed. With hasFilters it is
     * also skipped if it matches a connected device the same way.
     */
    fun addUnique(device: Scale, hasFilters: Boolean) {
        var alreadyAdded = false
        for (existingDevices in deviceList) {
            if (device.deviceAddress == existingDevices.deviceAddress) {
                alreadyAdded = true
                break
            } else if (findDifference(device, existingDevices) == 1 && commonNameFound(device, existingDevices)) {
                alreadyAdded = true
                break
            }
        }
        if (!alreadyAdded) {
            if (!hasFilters) {
                add(device)
            } else if (checkConnectedDevices(device)) {
                add(device)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Tests whether the longer name contains the shorter, so "Scale" and "Scale X" match in either
     * order. Names of equal length match only when they are equal. A null name becomes an empty
     * string and so is contained in every other name.
     */
    private fun commonNameFound(first: Scale, second: Scale): Boolean {
        var commonNameFound = false
        val firstDeviceName = first.deviceName ?: ""
        val secondDeviceName = second.deviceName ?: ""
        commonNameFound = if (firstDeviceName.length > secondDeviceName.length) {
            firstDeviceName.contains(secondDeviceName)
        } else {
            secondDeviceName.contains(firstDeviceName)
        }
        return commonNameFound
    }

    /**
     * Returns false if the device is a near-duplicate of any connected device, using the same
     * address and name test as addUnique. Returns true when connectedDevices is null.
     */
    private fun checkConnectedDevices(device: Scale): Boolean {
        if (connectedDevices != null) {
            for (connectedDevice in connectedDevices) {
                if (findDifference(device, connectedDevice) == 1 && commonNameFound(device, connectedDevice)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns -1 for addresses of different lengths, so the caller's == 1 test fails. Otherwise it
     * counts the positions that differ, for example "AB:01" versus "AB:02" gives 1.
     */
    private fun findDifference(first: Scale, second: Scale): Int {
        var differenceCount = 0
        val firstArray = first.deviceAddress.toCharArray()
        val secondArray = second.deviceAddress.toCharArray()
        if (firstArray.size != secondArray.size) {
            return -1
        }
        for (i in 0 until first.deviceAddress.length) {
            if (firstArray[i] != secondArray[i]) {
                differenceCount++
            }
        }
        return differenceCount
    }

    override fun onBindViewHolder(holder: DevicesViewHolder, position: Int) {
        val device: Scale = deviceList[position]
        holder.bindDevice(device)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicesViewHolder {
        return DevicesViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_scale_device_row, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    /**
     * Keeps the bound scale in a field, so the click listener set once in init reports whichever
     * device the recycled row currently shows.
     */
    inner class DevicesViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private var deviceName: TextView? = null
        private var deviceStatus: TextView? = null
        private var deviceAddress: TextView? = null
        private var scale: Scale? = null

        init {
            deviceName = view.findViewById(R.id.tvDeviceName)
            deviceStatus = view.findViewById(R.id.tvDeviceStatus)
            deviceAddress = view.findViewById(R.id.tvMacAddress)
            view.setOnClickListener {
                scale?.let { it1 ->
                    listener.onDeviceClicked(it1)
                }
            }
        }

        fun bindDevice(device: Scale) {
            scale = device
            deviceName?.text = device.deviceName
            // Only the exact string "CONNECTED" shows the label. Any other status clears the text,
            // so a recycled row does not keep a stale label.
            if (device.connectionStatus == "CONNECTED"){
                deviceStatus?.text = SubWayApplication.getAppContext().getString(R.string.connected)
            }else{
                deviceStatus?.text = ""
            }
            deviceAddress?.text = device.deviceAddress
        }
    }

    interface OnDeviceClickedListener {
        fun onDeviceClicked(device: Scale)
    }

}
