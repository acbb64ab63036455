/*
 * Shares a search query between screens as read-only LiveData.
 */
package com.bridabex.goops.labelling.viewmodels.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.manager.UserDefaultManager

class SharedLabelingViewModel: ViewModel(){
    private val _searchQuery = MutableLiveData<String>()
    val searchQuery: LiveData<String> = _searchQuery

    /**
     * Updates the query only when clear-search-after-print is enabled; assigning value requires
     * the main thread.
     */
    fun clearSearchKioskFragment(mQuery: String) {
        if(UserDefaultManager.getClearSearchAfterPrint().isEnabled){
            _searchQuery.value = mQuery
        }
    }
}
