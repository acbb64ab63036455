/*
 * Gives a store's week-by-week prepping calculation for a date as LiveData. It uses the database
 * copy tied to the store's latest prepping settings revision and falls back to the API. The
 * database data is observed once, converted with
 * PreppingCalculationInfoManager.getPreppingCalculationInfoWeekData and posted. When the database
 * holds nothing, the API values are passed on through a MediatorLiveData. With no revision, the
 * returned LiveData receives null.
 */
package com.bridabex.goops.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoWeek
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.manager.PreppingCalculationInfoManager
import com.bridabex.goops.utilities.observeOnce
import java.util.Date

class PreppingCalculationInfoRepository(
    private val preppingRevisionDao: PreppingRevisionDao?,
    private val preppingCalculationInfoDao: PreppingCalculationInfoDao?
) {

    fun getPreppingCalculationInfo(date: Date, storeNumber: String): LiveData<List<PreppingCalculationInfoWeek>> {
        // Every branch that returns this value reads it, so the lazy wrapper only delays creating
        // the mediator until that point.
        val data = lazy {
            MediatorLiveData<List<PreppingCalculationInfoWeek>>()
        }

        val revision = preppingRevisionDao?.getLatestPreppingSettingsRevision(storeNumber)

        revision?.key?.let { revisionKey ->
            val calcInfoLiveData = PreppingCalculationInfoManager.getPreppingCalculationInfoFromDB(
                preppingCalculationInfoDao,
                date,
                revisionKey,
                storeNumber
            )

            if (calcInfoLiveData == null) {
                // If the database helper gives back no LiveData at all, the caller gets the API
                // LiveData itself rather than the mediator.
                return getPreppingCalculationInfoFromApi(revisionKey, storeNumber)
            } else {
                // observeOnce reads a single emission, so later database changes do not reach the
                // mediator.
                calcInfoLiveData.observeOnce {
                    it?.let { calcInfo ->
                        val preppingCalculationInfoRealData =
                            PreppingCalculationInfoManager.getPreppingCalculationInfoWeekData(calcInfo)

                        data.value.postValue(preppingCalculationInfoRealData)
                    } ?: run {
                        val calcInfoFromApiLiveData =
                            getPreppingCalculationInfoFromApi(revisionKey, storeNumber)

                        // MediatorLiveData only observes a source while the mediator has an active
                        // observer, so API results are passed on only while someone observes the
                        // result.
                        data.value.addSource(calcInfoFromApiLiveData) {
                            data.value.postValue(it)
                        }
                    }
                }
            }
        } ?: run {
            // Observers see null, not an empty list, when the store has no revision key.
            data.value.postValue(null)
        }
        return data.value
    }

    /**
     * Returns at once; the converted list is posted later from the manager's callback, so
     * observers start with no value.
     */
    fun getPreppingCalculationInfoFromApi(revisionKey: String, storeNumber: String): LiveData<List<PreppingCalculationInfoWeek>> {
        val data = lazy {
            MutableLiveData<List<PreppingCalculationInfoWeek>>()
        }

        PreppingCalculationInfoManager.getPreppingCalculationInfoFromApi(
            revisionKey,
            storeNumber
        ) {
            data.value.postValue(
                PreppingCalculationInfoManager.getPreppingCalculationInfoWeekData(it)
            )
        }

        return data.value
    }
}
