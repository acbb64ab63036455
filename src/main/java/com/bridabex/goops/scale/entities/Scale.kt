/*
 * Stores one scale's connection record as a Room entity keyed by device address, and converts it
 * both ways with ScaleDevice, copying the same nine fields in each direction.
 */
package com.bridabex.goops.scale.entities

import com.bridabex.scale.ScaleDevice
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Scale(
    @PrimaryKey var deviceAddress: String,
    var deviceName: String?,
    var friendlyName: String?,
    var connectionStatus: String? = null,
    var scaleTypeId: String?,
    var connectionType: String?,
    var baudRate: Int? = null,
    var uomId: String? = null,
    var isDefault: Boolean? = null
) {
    /**
     * Builds a fresh ScaleDevice on every read, so reassigning fields on the returned object never
     * changes this entity.
     */
    val scaleDevice: ScaleDevice get() {
        return ScaleDevice(
            deviceAddress = deviceAddress,
            deviceName = deviceName,
            friendlyName = friendlyName,
            scaleTypeId = scaleTypeId,
            connectionType = connectionType,
            connectionStatus = connectionStatus,
            baudRate = baudRate,
            uomId = uomId,
            isDefault = isDefault
        )
    }

    fun isConnected(): Boolean {
        // Exact, case-sensitive match, so a null status or any other text, such as lowercase,
        // counts as not connected.
        return connectionStatus == "CONNECTED"
    }

    companion object {
        /**
         * Inverse of scaleDevice; every field is passed explicitly, so the constructor defaults
         * never apply here.
         */
        fun fromScaleDevice(connectionInfo: ScaleDevice): Scale {
            return Scale(
                deviceAddress = connectionInfo.deviceAddress,
                deviceName = connectionInfo.deviceName,
                friendlyName = connectionInfo.friendlyName,
                scaleTypeId = connectionInfo.scaleTypeId,
                connectionType = connectionInfo.connectionType,
                connectionStatus = connectionInfo.connectionStatus,
                baudRate = connectionInfo.baudRate,
                uomId = connectionInfo.uomId,
                isDefault = connectionInfo.isDefault
            )
        }
    }
}
