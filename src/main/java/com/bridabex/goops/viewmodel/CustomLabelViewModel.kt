/*
 * Passes custom label templates, sizes and lists between callers and CustomLabelRepository,
 * scoping reads, deletes and name checks by storeNumber. The repository may be null and every
 * method uses a safe call, so without one, writes and deletes do nothing and reads return null.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.repository.CustomLabelRepository

class CustomLabelViewModel(private val repository: CustomLabelRepository?) : ViewModel() {

    fun insertCustomLabel(customLabel: CustomLabelTemplate) {
        repository?.insertCustomLabel(customLabel)
    }

    fun insertCustomLabelSize(customLabelSize: CustomLabelSize) {
        repository?.insertCustomLabelSize(customLabelSize)
    }

    fun insertCustomList(customList: CustomLabelList) {
        repository?.insertCustomList(customList)
    }

    /**
     * Callers must handle a null result, which they get when no repository was supplied.
     */
    fun getCustomLabels(storeNumber: String) : LiveData<List<CustomLabelTemplate>>? {
        return repository?.getCustomLabels(storeNumber)
    }

    fun getCustomLabelSizes(storeNumber: String) : LiveData<List<CustomLabelSize>>? {
        return repository?.getCustomLabelSizes(storeNumber)
    }

    fun getCustomLists(storeNumber: String) : LiveData<List<CustomLabelList>>? {
        return repository?.getCustomLists(storeNumber)
    }

    /**
     * key, and id in deleteCustomList, may be null and are passed unchanged to the repository.
     */
    fun deleteCustomLabel(key: String?, storeNumber: String) {
        repository?.deleteCustomLabel(key, storeNumber)
    }

    fun deleteCustomList(id: String?, storeNumber: String) {
        repository?.deleteCustomList(id, storeNumber)
    }

    /**
     * Because of the Elvis fallback, a missing repository reports the name as unavailable rather
     * than free.
     */
    fun checkCustomNameAvailability(name: String, storeNumber: String) : Boolean {
        return repository?.checkCustomLabelNameAvailability(name, storeNumber) ?: false
    }

}
