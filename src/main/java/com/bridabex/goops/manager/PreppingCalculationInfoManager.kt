package com.bridabex.goops.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.bridabex.goops.database.AppDatabase
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfo
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoWeek
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.repository.PreppingCalculationInfoRepository
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.utilities.Utilities
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * How the backend worked out a week's prepping suggestions (deliveries, counts, usage per item
 * and day), as stored per settings revision and as read from goops/preppingcalculationinfo.
 */
object PreppingCalculationInfoManager {

    fun injectPreppingCalculationInfoRepository(): PreppingCalculationInfoRepository {
        val db = AppDatabase.getAppDatabase(SubWayApplication.getAppContext())
        return PreppingCalculationInfoRepository(db.preppingRevisionDao(), db.preppingCalculationInfoDao())
    }

    /**
     * The stored calculations of the revision whose week has not ended before [date]; null (as the
     * value) when there are none, so that the caller asks the backend.
     */
    fun getPreppingCalculationInfoFromDB(
        dao: PreppingCalculationInfoDao?,
        date: Date,
        revisionKey: String,
        storeNumber: String
    ): LiveData<List<PreppingCalculationInfo>?>? {
        val stored = dao?.getPreppingCalculationInfo(revisionKey, storeNumber) ?: return null
        return Transformations.map(stored) { infos ->
            infos?.filter { info ->
                val ending = weekOf(info)?.weekEndingDateObject
                ending == null || !ending.before(startOfDay(date))
            }?.ifEmpty { null }
        }
    }

    fun getPreppingCalculationInfoWeekData(infos: List<PreppingCalculationInfo>): List<PreppingCalculationInfoWeek> =
        infos.mapNotNull { weekOf(it) }

    private fun weekOf(info: PreppingCalculationInfo): PreppingCalculationInfoWeek? = try {
        Gson().fromJson(info.rawJson, PreppingCalculationInfoWeek::class.java)
    } catch (e: Exception) {
        null
    }

    private fun startOfDay(date: Date): Date =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).let { it.parse(it.format(date))!! }

    /** Reads the current week's calculation from the backend, stores it under the revision's key and hands it on. */
    fun getPreppingCalculationInfoFromApi(
        revisionKey: String,
        storeNumber: String,
        callback: (List<PreppingCalculationInfo>) -> Unit
    ) {
        val context = SubWayApplication.getAppContext()
        val service = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).getSoService()
        if (service == null) {
            callback(emptyList())
            return
        }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        service.getPreppingCalculationInfo(storeNumber, day)
            .enqueue(object : Callback<RetrofitResponse<PreppingCalculationInfoWeek>> {
                override fun onResponse(
                    call: Call<RetrofitResponse<PreppingCalculationInfoWeek>>,
                    response: Response<RetrofitResponse<PreppingCalculationInfoWeek>>
                ) {
                    val week = response.body()?.results ?: return callback(emptyList())
                    val info = PreppingCalculationInfo().apply {
                        key = revisionKey
                        this.storeNumber = storeNumber
                        rawJson = Gson().toJson(week)
                        createdDateLong = Date().time
                        updatedDateLong = createdDateLong
                        syncStatus = Utilities.getSyncStatus(context, 0)
                    }
                    Utilities.doInBackground {
                        AppDatabase.getAppDatabase(context).preppingCalculationInfoDao().insertPreppingCalculationInfo(info)
                    }
                    callback(listOf(info))
                }

                override fun onFailure(call: Call<RetrofitResponse<PreppingCalculationInfoWeek>>, t: Throwable) {
                    callback(emptyList())
                }
            })
    }

    /** The item's usage over the shown weeks (the first entry of each week that is the item's product). */
    fun getTotal(preppingItemData: PreppingItemData?, weeks: List<PreppingCalculationInfoWeek>): Int {
        val key = preppingItemData?.inventoryItemKey?.split("@")?.get(0) ?: return 0
        return weeks.sumOf { week -> week.items.firstOrNull { it.key.split("@")[0] == key }?.weeklyItemUsageCount ?: 0 }
    }

    /**
     * The footer rows for the item: the schedule's suggestion and the count taken for it, each
     * only when known. Values are whole containers (rounded up) unless partial packs are allowed.
     */
    fun getImportantData(
        context: Context,
        preppingItemData: PreppingItemData?,
        preppingThawingItem: PreppingThawingItem?,
        weeks: List<PreppingCalculationInfoWeek>,
        scheduleModel: PreppingThawingScheduleModel?,
        allowPartial: Boolean
    ): LinkedHashMap<String, String> {
        fun format(value: Double) = if (allowPartial) Utilities.roundDecimal(value) else Math.ceil(value).toInt().toString()
        val data = LinkedHashMap<String, String>()
        val suggested = preppingItemData?.inventoryItemKey?.let { key ->
            scheduleModel?.manualProducts?.get(key) ?: scheduleModel?.products?.get(key)
        }
        suggested?.let { data[context.getString(R.string.suggested)] = format(it.toDouble()) }
        preppingThawingItem?.countValue?.let { data[context.getString(R.string.counted)] = format(it) }
        return data
    }
}
