/*
 * Room data-access object for the scale table, inheriting BaseDao's generic write methods and
 * adding reads and status updates. Connection state is stored as text: CONNECTED, DISCONNECTED or
 * WAS_CONNECTED. The update queries move rows between these values, and the read queries filter on
 * them. The UoM reads left-join ScaleModelAssignedUoM on uomId, so each scale comes back with the
 * symbol of its assigned unit.
 */
package com.bridabex.goops.scale

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.scale.entities.Scale

@Dao
abstract class ScaleDao : BaseDao<Scale> {
    @Transaction
    @Query("SELECT * FROM ${TableNames.Scale.TABLE_NAME} ORDER BY ${TableNames.Scale.COLUMN_DEVICE_NAME} ASC")
    abstract fun getAll(): List<Scale>

    /**
     * Both the display name and the device name are tested with LIKE, so a caller's % or _ acts as
     * a wildcard and ASCII letters match regardless of case. A null name matches no row.
     */
    @Transaction
    @Query("SELECT * FROM ${TableNames.Scale.TABLE_NAME} WHERE ${TableNames.Scale.COLUMN_DISPLAY_NAME} LIKE :name OR ${TableNames.Scale.COLUMN_DEVICE_NAME} LIKE :name")
    abstract fun getAllByName(name: String?): List<Scale>

    @Transaction
    @Query("SELECT * FROM ${TableNames.Scale.TABLE_NAME} WHERE ${TableNames.Scale.COLUMN_ADDRESS} LIKE :address")
    abstract fun getByAddress(address: String): Scale

    /**
     * Reads the rows that updateConnectedScales parked; the default argument selects
     * WAS_CONNECTED, but any status text can be passed.
     */
    @Transaction
    @Query("SELECT * FROM ${TableNames.Scale.TABLE_NAME} WHERE ${TableNames.Scale.COLUMN_CONNECTION_STATUS} LIKE :connectionStatus")
    abstract fun getScalesWereConnected(connectionStatus: String = "WAS_CONNECTED"): List<Scale>

    @Transaction
    @Query("SELECT * FROM ${TableNames.Scale.TABLE_NAME} WHERE ${TableNames.Scale.COLUMN_CONNECTION_STATUS} LIKE :connectionStatus")
    abstract fun getConnectedScales(connectionStatus: String = "CONNECTED"): List<Scale>

    /**
     * LEFT JOIN keeps scales whose uomId has no matching unit row; their uomSymbol comes back
     * null.
     */
    @Transaction
    @Query("SELECT ${TableNames.Scale.TABLE_NAME}.*, ScaleModelAssignedUoM.uoMSymbol AS uomSymbol FROM ${TableNames.Scale.TABLE_NAME} LEFT JOIN ScaleModelAssignedUoM ON ${TableNames.Scale.TABLE_NAME}.uomId = ScaleModelAssignedUoM.id")
    abstract fun getAllWithUom(): List<ScaleWithUom>

    /**
     * IS behaves like = against this literal, so only rows whose status is exactly CONNECTED are
     * returned.
     */
    @Transaction
    @Query("SELECT ${TableNames.Scale.TABLE_NAME}.*, ScaleModelAssignedUoM.uoMSymbol AS uomSymbol FROM ${TableNames.Scale.TABLE_NAME} LEFT JOIN ScaleModelAssignedUoM ON ${TableNames.Scale.TABLE_NAME}.uomId = ScaleModelAssignedUoM.id where ${TableNames.Scale.COLUMN_CONNECTION_STATUS} is 'CONNECTED'")
    abstract fun getAllConnectedWithUom(): List<ScaleWithUom>

    @Transaction
    @Query("SELECT ${TableNames.Scale.TABLE_NAME}.*, ScaleModelAssignedUoM.uoMSymbol AS uomSymbol FROM ${TableNames.Scale.TABLE_NAME} LEFT JOIN ScaleModelAssignedUoM ON ${TableNames.Scale.TABLE_NAME}.uomId = ScaleModelAssignedUoM.id WHERE ${TableNames.Scale.COLUMN_ADDRESS} LIKE :deviceAddress")
    abstract fun getWithUom(deviceAddress: String): ScaleWithUom

    @Transaction
    @Query("UPDATE ${TableNames.Scale.TABLE_NAME} SET ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = 'DISCONNECTED' WHERE ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = 'CONNECTED'")
    abstract fun disconnectConnectedScales()

    /**
     * Example: with CONNECTED rows at addresses A and B and deviceAddress A, only B becomes
     * DISCONNECTED. Rows with a null address stay unchanged, since NOT LIKE on NULL is never true.
     */
    @Transaction
    @Query("UPDATE ${TableNames.Scale.TABLE_NAME} SET ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = 'DISCONNECTED' WHERE ${TableNames.Scale.COLUMN_ADDRESS} NOT LIKE :deviceAddress AND ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = 'CONNECTED'")
    abstract fun disconnectConnectedScalesExcept(deviceAddress: String)

    /**
     * With the defaults, every CONNECTED row becomes WAS_CONNECTED, which getScalesWereConnected
     * later reads back.
     */
    @Transaction
    @Query("UPDATE ${TableNames.Scale.TABLE_NAME} SET ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = :connectionStatus WHERE ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = :oldStatus")
    abstract fun updateConnectedScales(connectionStatus: String = "WAS_CONNECTED", oldStatus: String = "CONNECTED")

    @Transaction
    @Query("DELETE FROM ${TableNames.Scale.TABLE_NAME} WHERE ${TableNames.Scale.COLUMN_ADDRESS} LIKE :address")
    abstract fun deleteScale(address: String?)

    @Transaction
    @Query("UPDATE ${TableNames.Scale.TABLE_NAME} SET ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = :connectionStatus WHERE ${TableNames.Scale.COLUMN_ADDRESS} LIKE :address")
    abstract fun updateStatus(address: String?, connectionStatus: String)

    /**
     * Runs the same update as updateStatus but accepts a null status, which writes NULL into the
     * column of every matching address.
     */
    @Transaction
    @Query("UPDATE ${TableNames.Scale.TABLE_NAME} SET ${TableNames.Scale.COLUMN_CONNECTION_STATUS} = :connectionStatus WHERE ${TableNames.Scale.COLUMN_ADDRESS} LIKE :address")
    abstract fun updateScale(address: String?, connectionStatus: String?)
}
