/*
 * Thin wrapper over the Room DAOs of AppDatabase, called by the scale screens for scale, unit and
 * model data. Each method makes one DAO call and returns its result. The id lookups are the
 * exception: for a null id they skip the query and return null.
 */
package com.bridabex.goops.scale

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.scale.entities.ScaleModelType

class ScaleRepository(private val appDatabase: AppDatabase) {

    fun getAllScales(): List<Scale> { return appDatabase.scaleDao().getAll() ?: listOf() }
    fun getAllWithUom(): List<ScaleWithUom> { return appDatabase.scaleDao().getAllWithUom() ?: listOf() }
    fun getAllConnectedWithUom(): List<ScaleWithUom> { return appDatabase.scaleDao().getAllConnectedWithUom() ?: listOf() }
    fun insertScale(scale: Scale) { appDatabase.scaleDao().insert(scale) }
    fun insertOrUpdateScales(scales: List<Scale>) {
        appDatabase.scaleDao().insertAll(scales)
    }
    fun insertOrUpdateScale(scale: Scale) {
        appDatabase.scaleDao().insert(scale)
    }
    fun get(deviceAddress: String) = appDatabase.scaleDao().getByAddress(deviceAddress)
    fun getScalesWereConnected() = appDatabase.scaleDao().getScalesWereConnected()
    fun getConnectedScales() = appDatabase.scaleDao().getConnectedScales()
    fun disconnectConnectedScales() = appDatabase.scaleDao().disconnectConnectedScales()
    fun disconnectConnectedScalesExcept(deviceAddress: String) = appDatabase.scaleDao().disconnectConnectedScalesExcept(deviceAddress)
    /**
     * Moves every CONNECTED scale to WAS_CONNECTED by relying on the DAO's default arguments.
     */
    fun updateConnectedScales() = appDatabase.scaleDao().updateConnectedScales()
    fun deleteScale(address: String?) = appDatabase.scaleDao().deleteScale(address)
    /**
     * A null connectionStatus writes NULL into the status of the matching scales.
     */
    fun updateScaleStatus(address: String?, connectionStatus: String?) {
        appDatabase.scaleDao().updateScale(address, connectionStatus)
    }

    // search function
    fun getAllByName(name: String?): List<Scale> { return appDatabase.scaleDao().getAllByName(name) }
    fun getWithUom(deviceAddress: String) = appDatabase.scaleDao().getWithUom(deviceAddress)

    fun getAllScaleModels(): List<ScaleModel> { return appDatabase.scaleModelDao().getAll() ?: listOf() }

    /**
     * Returns null for a null id without touching the database; otherwise returns the DAO result
     * for that id.
     */
    fun getScaleModelType(id: String?): ScaleModelType? {
        id?.let {
            return appDatabase.scaleModelTypeDao().getScaleTypeModel(it)
        } ?: run {
            return null
        }
    }

    /**
     * Same null-id shortcut as getScaleModelType; a non-null id that matches no model also yields
     * null.
     */
    fun getScaleModelById(id: String?): ScaleModel? {
        id?.let {
            return appDatabase.scaleModelDao().getScaleModelById(it)
        } ?: run {
            return null
        }
    }
}
