/*
 * Declares the callbacks a host implements for the scale screens. These cover reading and saving
 * scales and models, starting and stopping scans, connecting and disconnecting, and switching page
 * titles and child screens.
 */
package com.bridabex.goops.scale

import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.scale.entities.ScaleModelType

interface ScaleParentFragmentListener {

    fun getAllScales(): List<Scale>?
    fun startScan()
    fun editDevice(device: Scale)
    /**
     * reconnectTrue is a nullable Boolean that defaults to false, so callers may omit it or pass
     * null.
     */
    fun connectToDevice(device: Scale, reconnectTrue: Boolean? = false)
    fun disconnectScale(scale: Scale, deleteDevice: Boolean)
    fun getScaleType(key: String): ScaleModelType?
    fun getScale(address: String): Scale?
    fun insertOrUpdateScales(scales: List<Scale>)
    fun insertOrUpdateScale(scale: Scale)
    fun getConnectedScales(): List<Scale>
    fun isBluetoothAvailable(): Boolean
    fun stopScan()
    fun changePageName(newTitle: String)
    /**
     * Takes a nullable scale type id, unlike changePageName, which takes the title text itself.
     */
    fun changePageNameScaleType(scaleTypeId: String?)
    fun dismiss()
    fun scaleListFragment()
    fun scaleResultFragment()
    fun scaleConnectionsFragment()
    fun getScaleModel(id: String?): ScaleModel?

    fun getAllByName(name: String?): List<Scale>

    fun onBleScaleSelected(scaleModel: ScaleModel)
    fun onBluetoothDeviceClicked(device: Scale)
    fun getScaleTypesThatCanBeConnected(): List<ScaleModel>
}
