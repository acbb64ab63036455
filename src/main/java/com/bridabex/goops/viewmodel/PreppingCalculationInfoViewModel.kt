/*
 * Passes a date and a store number to the repository for weekly prepping calculation info, and
 * returns null when no repository was given.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoWeek
import com.bridabex.goops.repository.PreppingCalculationInfoRepository
import java.util.Date

class PreppingCalculationInfoViewModel internal constructor(private val repository: PreppingCalculationInfoRepository?) : ViewModel() {
    fun getPreppingCalculationInfo(date: Date, storeNumber: String): LiveData<List<PreppingCalculationInfoWeek>>? {
        return repository?.getPreppingCalculationInfo(date, storeNumber)
    }
}
