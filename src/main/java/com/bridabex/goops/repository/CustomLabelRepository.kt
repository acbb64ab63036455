/*
 * Hands custom label templates, label sizes and custom lists for a store straight to MainDao and
 * adds no logic of its own. The DAO may be null. In that case inserts and deletes do nothing, and
 * reads return null instead of LiveData, so callers must handle null.
 */
package com.bridabex.goops.repository

import androidx.lifecycle.LiveData
import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.database.interfaces.MainDao

class CustomLabelRepository(private val mainDao: MainDao?) {

    fun insertCustomLabel(customLabel: CustomLabelTemplate) {
        mainDao?.insertAndUpdateCustomLabel(customLabel)
    }

    fun insertCustomLabelSize(customLabelSize: CustomLabelSize) {
        mainDao?.insertAndUpdateCustomLabelSize(customLabelSize)
    }

    fun insertCustomList(customList: CustomLabelList) {
        mainDao?.insertCustomList(customList)
    }

    fun getCustomLabels(storeNumber: String): LiveData<List<CustomLabelTemplate>>? {
        // The second argument is a fixed value that is passed to the DAO query unchanged.
        return mainDao?.getAllCustomLabels(storeNumber, 3)
    }

    fun getCustomLabelSizes(storeNumber: String): LiveData<List<CustomLabelSize>>? {
        return mainDao?.getAllCustomLabelSizes(storeNumber)
    }

    fun getCustomLists(storeNumber: String): LiveData<List<CustomLabelList>>? {
        return mainDao?.getAllCustomLists(storeNumber)
    }

    fun deleteCustomLabel(key: String?, storeNumber: String) {
        mainDao?.deleteCustomLabel(key, storeNumber)
    }

    fun deleteCustomList(id: String?, storeNumber: String) {
        mainDao?.deleteCustomList(id, storeNumber)
    }

    fun checkCustomLabelNameAvailability(name: String, storeNumber: String): Boolean {
        // This is a null-safe comparison, and a count of 0 means the name is free. With a null DAO
        // the left side is null, which does not equal 0, so the name is reported as unavailable.
        return mainDao?.checkCustomLabelNameAlreadyUsed(name, storeNumber) == 0
    }
}
