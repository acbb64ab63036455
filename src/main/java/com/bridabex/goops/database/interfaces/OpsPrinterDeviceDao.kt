/*
 * Room access to printer device rows: lookups by prid, address or name, updates of connection
 * state, and bulk moves between sync states. Each update and soft delete writes the new syncState
 * and updatedDateLong in the same statement as the change, so a row is marked for syncing whenever
 * it is modified. The two-key overloads need prid and address to match together, while the
 * address-only overloads reach every row with that address.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.printer.OpsPrinterDevice

/**
 * Rows are soft-deleted: deleteDevice sets isRemoved = 1, and these reads do not filter that flag
 * out.
 */
@Dao
abstract class OpsPrinterDeviceDao : BaseDao<OpsPrinterDevice> {

    @Query("SELECT * FROM OpsPrinterDevice")
    abstract fun getAll(): List<OpsPrinterDevice>

    /**
     * A null name never satisfies deviceName = NULL, so the result is empty.
     */
    @Query("SELECT * FROM OpsPrinterDevice WHERE deviceName = :defaultName")
    abstract fun getAllByDefaultName(defaultName: String?): List<OpsPrinterDevice>

    /**
     * Runs the same query as getByPrid(prid). A null prid returns null, and if several rows share
     * a prid Room returns the first row it reads.
     */
    @Query("SELECT * FROM OpsPrinterDevice WHERE prid = :prid")
    abstract fun getDeviceById(prid: Int?): OpsPrinterDevice?

    @Query("SELECT * FROM OpsPrinterDevice WHERE prid = :prid")
    abstract fun getByPrid(prid: Int?): OpsPrinterDevice?

    @Query("SELECT * FROM OpsPrinterDevice WHERE prid = :prid AND connectionStatus = :connectionStatus")
    abstract fun getByPrid(prid: Int?, connectionStatus: String): OpsPrinterDevice?

    @Query("SELECT * FROM OpsPrinterDevice WHERE deviceAddress = :deviceAddress")
    abstract fun getDeviceByAddress(deviceAddress: String): OpsPrinterDevice?

    @Query("SELECT * FROM OpsPrinterDevice WHERE deviceAddress = :address AND type = 'Serial'")
    abstract fun getBySerial(address: String?): OpsPrinterDevice?

    @Query("SELECT * FROM OpsPrinterDevice WHERE connectionStatus = :connectionStatus ORDER BY updatedDateLong")
    abstract fun getDevices(connectionStatus: String = "CONNECTED"): List<OpsPrinterDevice>

    /**
     * The argument is compared for equality, so it returns rows in exactly that syncState.
     */
    @Query("SELECT * FROM OpsPrinterDevice WHERE syncState = :syncStatus")
    abstract fun getAllNotSynced(syncStatus: Int): List< OpsPrinterDevice>

    /**
     * Moves every device from oldSync to newSyncStatus, whatever its address or removal flag, and
     * returns how many rows changed. A null oldSync matches nothing.
     */
    @Query("UPDATE OpsPrinterDevice SET syncState = :newSyncStatus WHERE syncState = :oldSync")
    abstract fun updatePrinterSyncState(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Both prid and address must match, so a null prid updates nothing. The address-only overload
     * below still reaches such rows.
     */
    @Query("UPDATE OpsPrinterDevice SET connectionStatus = :connectionStatus, updatedDateLong = :updatedDateLong, syncState = :syncStatus  WHERE prid = :prid AND deviceAddress = :address")
    abstract fun updateDevice(prid: Int?, address: String, connectionStatus: String, updatedDateLong: Long, syncStatus: Int)

    /**
     * Updates every row with this address, whatever its prid, so duplicate rows for one address
     * all change together.
     */
    @Query("UPDATE OpsPrinterDevice SET connectionStatus = :connectionStatus, updatedDateLong = :updatedDateLong, syncState = :syncStatus  WHERE deviceAddress = :address")
    abstract fun updateDevice(address: String, connectionStatus: String, updatedDateLong: Long, syncStatus: Int)

    /**
     * Run when every connection should be treated as lost. It leaves syncState and
     * updatedDateLong as they are.
     */
    @Query("UPDATE OpsPrinterDevice SET connectionStatus = 'DISCONNECTED' WHERE connectionStatus = 'CONNECTED'")
    abstract fun disconnectConnectedDevices()

    /**
     * Soft delete. friendlyName is overwritten with deletedName, and a null prid matches no row.
     */
    @Query("UPDATE OpsPrinterDevice SET isRemoved = 1, connectionStatus = 'DISCONNECTED', updatedDateLong = :updatedDateLong, syncState = :syncStatus, friendlyName = :deletedName WHERE prid = :prid AND deviceAddress = :address")
    abstract fun deleteDevice(prid: Int?, address: String, updatedDateLong: Long, syncStatus: Int, deletedName: String)

    /**
     * Every row with this address is soft-deleted and renamed, including rows with a null prid
     * that the two-key overload cannot reach.
     */
    @Query("UPDATE OpsPrinterDevice SET isRemoved = 1, connectionStatus = 'DISCONNECTED', updatedDateLong = :updatedDateLong, syncState = :syncStatus, friendlyName = :deletedName WHERE deviceAddress = :address")
    abstract fun deleteDevice(address: String, updatedDateLong: Long, syncStatus: Int, deletedName: String)

}
