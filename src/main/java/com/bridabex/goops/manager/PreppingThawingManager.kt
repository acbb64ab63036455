package com.bridabex.goops.manager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.ProductItem
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel
import com.bridabex.goops.entity.ProductData
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.parameters.Parameters.PreppingCalculationOperation
import com.bridabex.goops.parameters.Parameters.PreppingCalculationType
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.manager.ProductManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.realm.product.ProductArea
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.WAS_PRINTED_CLOCK_GRAY
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Prepping and thawing schedules: the store's settings (kept in a local file and as revisions,
 * posted to and read back from the backend with an Etag), the suggestions the backend computes
 * from them, the day's schedules built from both, the items prepped or counted per schedule, and
 * the unit arithmetic between source measures (cases, bags) and target measures (containers).
 *
 * Settings travel in the raw form PreppingSettingsItem.getJsonDataForDay writes: one entry per
 * schedule and weekday (1 = Sunday ... 7 = Saturday) with its activity, name ("type"), time,
 * products (product key to suggested count) and manualProducts.
 */
object PreppingThawingManager {

    private const val PREPPING = "Prepping"
    private const val THAWING = "Thawing"

    /** Every app that shares the settings templates, by the target name its templates carry. */
    private val TARGET_NAMES = listOf("SubOps", "GoOps", "AccuOps")

    private val job = SupervisorJob()
    val uiScope = CoroutineScope(Dispatchers.Main + job)
    val bgDispatcher: CoroutineDispatcher = Dispatchers.IO
    val handler = CoroutineExceptionHandler { _, throwable ->
        ZYLog.logLine(throwable.message ?: throwable.javaClass.simpleName, PreppingThawingManager::class.java.simpleName, "")
    }

    // region events of applyPreppingSettings

    open class PreppingEvent
    class ShowProgress : PreppingEvent()
    class HideProgress : PreppingEvent()
    class PreppingSameNameError : PreppingEvent()
    class PreppingSaveSettingsError : PreppingEvent()
    class EventFinish : PreppingEvent()

    // endregion

    /** What a label of a prepped or thawed item shows. */
    class PreppingThawingData(
        var itemName: String? = null,
        var subtitle: String? = null,
        var shelfLifeInHours: Double? = null,
        var dateValues: ArrayList<Pair<String, Double>> = ArrayList(),
        var endOfDay: Boolean = false,
        var weekdayOffset: Double = 0.0
    )

    /** The amounts one item's row shows, from the suggestion, the count and the user's value. */
    class PreppingValues(
        val quantity: Double,
        val containers: Double,
        val isCounted: Boolean,
        val isModified: Boolean,
        val matchesOriginalSuggestion: Boolean
    )

    // region local files

    fun prepSettingsFile(context: Context): String =
        "PreppingSettings_" + (StoreManagerGoOps.currentStoreNumber(context) ?: "") + ".json"

    fun prepPredictionsFile(context: Context): String =
        "PreppingPredictions_" + (StoreManagerGoOps.currentStoreNumber(context) ?: "") + ".json"

    fun prepSettingsFileExists(context: Context): Boolean =
        JsonFileManager.doesFileExist(context, prepSettingsFile(context))

    fun readLocalSettings(context: Context): ArrayList<HashMap<String, Any>> {
        val json = JsonFileManager.readFromFile(context, prepSettingsFile(context))
        if (json.isBlank()) return ArrayList()
        return try {
            Gson().fromJson(json, object : TypeToken<ArrayList<HashMap<String, Any>>>() {}.type) ?: ArrayList()
        } catch (e: Exception) {
            ZYLog.logLine("Unreadable prepping settings: ${e.message}", PreppingThawingManager::class.java.simpleName, "")
            ArrayList()
        }
    }

    /** True when this store has settings of its own (a settings file with schedules in it). */
    fun checkInitialSettings(context: Context): Boolean =
        prepSettingsFileExists(context) && readLocalSettings(context).isNotEmpty()

    fun isQuickGuideStartPredictionComplete(context: Context): Boolean {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return false
        return AppSharedPreferences.getInstance(context).currentPredictionDatePrep(storeNumber) != null
    }

    fun setInventoryTemplatesLoaded(context: Context, storeNumber: String, loaded: Boolean) {
        context.getSharedPreferences(PreppingThawingManager::class.java.simpleName, Context.MODE_PRIVATE)
            .edit().putBoolean("inventoryTemplatesLoaded_$storeNumber", loaded).apply()
    }

    // endregion

    // region raw settings <-> settings items

    /** One PreppingSettingsItem per schedule, its days and manual values gathered from the entries. */
    fun getPreppingSettingsFromRawData(context: Context, rawData: List<Map<String, Any?>>): ArrayList<PreppingSettingsItem> {
        val items = LinkedHashMap<String, PreppingSettingsItem>()
        for (entry in rawData) {
            val name = entry["type"] as? String
            val time = entry["time"] as? String
            val activity = entry["activity"] as? String
            val scheduleId = (entry["scheduleId"] as? String) ?: listOf(activity, name, time).joinToString("|")
            val item = items.getOrPut(scheduleId) {
                PreppingSettingsItem().also {
                    it.scheduleId = scheduleId
                    it.name = name
                    it.activity = activity
                    it.liteVersion = entry["liteVersion"] as? Boolean
                    it.setTime(time, it)
                    it.days = ArrayList()
                    it.manualPredictionData = HashMap()
                }
            }
            val day = number(entry["date"])?.toInt() ?: continue
            if (item.days?.contains(day) == false) item.days?.add(day)
            (entry["products"] as? Map<*, *>)?.keys?.forEach { key ->
                if (key is String && !item.productKeys.contains(key)) item.productKeys.add(key)
            }
            val manual = HashMap<String, Int>()
            (entry["manualProducts"] as? Map<*, *>)?.forEach { (key, value) ->
                val count = number(value)
                if (key is String && count != null) manual[key] = count.toInt()
            }
            if (manual.isNotEmpty()) item.manualPredictionData?.put(day, manual)
        }
        return ArrayList(items.values)
    }

    private fun rawDataFromSettings(settings: List<PreppingSettingsItem>): ArrayList<HashMap<String, Any?>> {
        val rawData = ArrayList<HashMap<String, Any?>>()
        for (item in settings) {
            for (day in 1..7) {
                val entry = item.getJsonDataForDay(day, item)
                if (entry.isNotEmpty()) {
                    entry["scheduleId"] = item.scheduleId
                    rawData.add(entry)
                }
            }
        }
        return rawData
    }

    private fun number(value: Any?): Double? = when (value) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }

    // endregion

    // region settings with the backend

    private fun service(context: Context) = ApiUtils(context, CommonHeaderIdentifier.HeaderType.DEFAULT).getSoService()

    /**
     * Reads the store's settings from the backend. With [withRevision] the stored Etag goes along;
     * the reply's Etag is passed on either way. With [fromCache] the last predictions-free reply
     * saved by [saveSettingsAndCurrentRevision] is not asked for again: the local file answers.
     */
    fun getSettings(
        fromCache: Boolean,
        storeNumber: String?,
        withRevision: Boolean,
        context: Context,
        callback: (error: String?, etag: String?, settings: ArrayList<PreppingSettingsModel>?) -> Unit
    ) {
        if (fromCache && prepSettingsFileExists(context)) {
            callback(null, AppSharedPreferences.getInstance(context).getPreppingSettingsEtag(), null)
            return
        }
        val store = storeNumber ?: StoreManagerGoOps.currentStoreNumber(context)
        val api = service(context)
        if (store == null || api == null) {
            callback("No store", null, null)
            return
        }
        val appBuild = Utilities.getAppVersionCode(context)
        val etag = AppSharedPreferences.getInstance(context).getPreppingSettingsEtag()
        val call = if (withRevision && etag.isNotEmpty()) api.getPreppingSettings(appBuild, etag, store)
        else api.getPreppingSettings(appBuild, store)
        call.enqueue(PreppingSettingsApiCallback { result, errorMsg ->
            if (errorMsg.isNotEmpty() || (result.first == null && result.second == null)) {
                callback(errorMsg.ifEmpty { "Error" }, null, null)
            } else {
                callback(null, result.second, result.first)
            }
        })
    }

    /**
     * Posts the local settings ([settings] when given) of [storeNumber] (the current store when
     * null). The callback gets the store number, or "Error"; a store whose post failed is kept in
     * the not-posted list.
     */
    fun postSettings(
        context: Context,
        settings: ArrayList<HashMap<String, Any>>?,
        storeNumber: String?,
        callback: (String) -> Unit
    ) {
        val store = storeNumber ?: StoreManagerGoOps.currentStoreNumber(context)
        val api = service(context)
        if (store == null || api == null) {
            callback("Error")
            return
        }
        val body = JsonObject().apply {
            addProperty("storeKey", store)
            add("settings", Gson().toJsonTree(settings ?: readLocalSettings(context)))
        }
        val prefs = AppSharedPreferences.getInstance(context)
        api.postPreppingSettings(Utilities.getAppVersionCode(context), body)
            .enqueue(object : Callback<RetrofitResponse<ArrayList<HashMap<String, Any>>>> {
                override fun onResponse(
                    call: Call<RetrofitResponse<ArrayList<HashMap<String, Any>>>>,
                    response: Response<RetrofitResponse<ArrayList<HashMap<String, Any>>>>
                ) {
                    if (response.isSuccessful) {
                        notPosted(prefs, store, false)
                        callback(store)
                    } else {
                        notPosted(prefs, store, true)
                        callback("Error")
                    }
                }

                override fun onFailure(call: Call<RetrofitResponse<ArrayList<HashMap<String, Any>>>>, t: Throwable) {
                    notPosted(prefs, store, true)
                    callback("Error")
                }
            })
    }

    private fun notPosted(prefs: AppSharedPreferences, store: String, failed: Boolean) {
        val stores = prefs.getPrepSettingsNotPosted().split(",").filter { it.isNotEmpty() }.toMutableSet()
        if (failed) stores.add(store) else stores.remove(store)
        prefs.setPrepSettingsNotPosted(stores.joinToString(","))
    }

    /** The backend's suggestions for the current store over the weeks RefreshPredictionsManager names. */
    fun getPredictions(
        context: Context,
        callback: (predictionsError: String?, preppingThawingData: ArrayList<HashMap<String, Any?>>?) -> Unit
    ) {
        val done = GetPredictionsCallback(context, callback)
        val store = StoreManagerGoOps.currentStoreNumber(context)
        val api = service(context)
        if (store == null || api == null) {
            done("No store", null)
            return
        }
        val body = hashMapOf<String, Any>(
            "storeKey" to store,
            "dates" to RefreshPredictionsManager.generateRefreshDates()
        )
        api.getWeekPredictionsAverage(Utilities.getAppVersionCode(context), body)
            .enqueue(object : Callback<RetrofitResponse<ArrayList<HashMap<String, Any>>>> {
                override fun onResponse(
                    call: Call<RetrofitResponse<ArrayList<HashMap<String, Any>>>>,
                    response: Response<RetrofitResponse<ArrayList<HashMap<String, Any>>>>
                ) {
                    val results = response.body()?.results
                    if (response.isSuccessful && results != null) {
                        done(null, ArrayList(results.map { HashMap<String, Any?>(it) }))
                    } else {
                        done(response.message(), null)
                    }
                }

                override fun onFailure(call: Call<RetrofitResponse<ArrayList<HashMap<String, Any>>>>, t: Throwable) {
                    done(t.localizedMessage ?: "Error", null)
                }
            })
    }

    /**
     * The local schedule: the stored entries with each product's suggestion for its day, that is
     * the day's predicted usage (prediction entries {key, weekDay, dailyUsage}) times the
     * schedule's share of it (the server's percentage for that schedule and product, 100 when the
     * server names none), rounded up. Manual values stay as they are. A device without entries of
     * its own takes the server's (as [entriesOf] reads them).
     */
    fun buildLocalPreppingSchedule(
        serverSettings: ArrayList<PreppingSettingsModel>?,
        predictions: JSONArray,
        context: Context
    ): ArrayList<HashMap<String, Any?>> {
        val usage = HashMap<String, Double>()
        for (i in 0 until predictions.length()) {
            val prediction = predictions.optJSONObject(i) ?: continue
            val key = prediction.optString("key")
            if (key.isEmpty()) continue
            usage["$key|${prediction.optInt("weekDay")}"] = prediction.optDouble("dailyUsage", 0.0)
        }
        val shares = HashMap<String, Double>()
        serverSettings?.forEach { model ->
            val slots = model.preppingArray.map { it.scheduleId to it.productsArray } +
                model.thawingArray.map { it.scheduleId to it.productsArray }
            for ((scheduleId, products) in slots) {
                products.forEach { shares["$scheduleId|${model.day}|${it.key}"] = it.percentage }
            }
        }
        val schedule = ArrayList<HashMap<String, Any?>>()
        val entries: List<Map<String, Any?>> = readLocalSettings(context).ifEmpty { entriesOf(context, serverSettings.orEmpty()) }
        for (entry in entries) {
            val local = HashMap<String, Any?>(entry)
            val day = number(entry["date"])?.toInt() ?: 0
            val scheduleId = entry["scheduleId"] as? String
            val products = HashMap<String, Int>()
            (entry["products"] as? Map<*, *>)?.keys?.filterIsInstance<String>()?.forEach { key ->
                val dailyUsage = usage["$key|$day"] ?: 0.0
                val share = shares["$scheduleId|$day|$key"] ?: 100.0
                products[key] = ceil(dailyUsage * share / 100.0).toInt()
            }
            local["products"] = products
            schedule.add(local)
        }
        return schedule
    }

    /** Writes the schedule as the store's settings and records it as the current revision. */
    fun saveSettingsAndCurrentRevision(context: Context, preps: ArrayList<HashMap<String, Any?>>) {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return
        val revision = PreppingSettingsRevision().apply {
            key = UUID.randomUUID().toString()
            etag = AppSharedPreferences.getInstance(context).getPreppingSettingsEtag()
            this.storeNumber = storeNumber
            createdDateLong = Date().time
            updatedDateLong = createdDateLong
            syncStatus = Utilities.getSyncStatus(context, 0)
        }
        preps.forEach { it["revisionKey"] = revision.key }
        val json = Gson().toJson(preps)
        revision.rawJson = json
        JsonFileManager.writeFile(json, context, prepSettingsFile(context))
        Utilities.doInBackground {
            AppDatabase.getAppDatabase(context).preppingRevisionDao().createPreppingRevision(revision)
        }
    }

    /**
     * Saves the edited schedules: names must be unique per activity; the settings file is
     * written, posted, and then templates, settings and suggestions are read back
     * (ApplyPreppingSettingsCallback).
     */
    fun applyPreppingSettings(
        context: Context,
        settings: ArrayList<PreppingSettingsItem>,
        callback: ((PreppingEvent) -> Unit)?
    ) {
        val names = settings.map { (it.activity ?: "") + "|" + (it.name ?: "").trim().lowercase() }
        if (names.size != names.toSet().size) {
            callback?.invoke(PreppingSameNameError())
            return
        }
        callback?.invoke(ShowProgress())
        val rawData = rawDataFromSettings(settings)
        JsonFileManager.writeFile(Gson().toJson(rawData), context, prepSettingsFile(context)) { saved ->
            if (!saved) {
                callback?.invoke(PreppingSaveSettingsError())
            } else {
                postSettings(context, null, null, ApplyPreppingSettingsCallback(context, callback))
            }
        }
    }

    /** On a settings sync: reads the settings back with the stored Etag and rebuilds the schedule when it moved. */
    fun checkSettingsEtag(context: Context) {
        val prefs = AppSharedPreferences.getInstance(context)
        getSettings(false, null, true, context) { error, etag, settings ->
            prefs.setPreppingSettingsEtagLastCheck(System.currentTimeMillis())
            if (error != null || etag == null || etag == prefs.getPreppingSettingsEtag()) return@getSettings
            getPredictions(context) { predictionsError, predictions ->
                if (predictionsError != null) return@getPredictions
                prefs.setPreppingSettingsEtag(etag)
                saveSettingsAndCurrentRevision(context, buildLocalPreppingSchedule(settings, JSONArray(predictions), context))
            }
        }
    }

    /** Copies the settings of [fromStore] to every other store of [toStores]; the callback gets the last error. */
    fun copyPreppingSettings(context: Context, fromStore: String, toStores: List<String>, callback: (String?) -> Unit) {
        val api = service(context)
        if (api == null) {
            callback("Error")
            return
        }
        val current = StoreManagerGoOps.currentStoreNumber(context) ?: ""
        api.getPreppingSettings(Utilities.getAppVersionCode(context), fromStore).enqueue(
            PreppingSettingsApiCallback(CopyPreppingSettingsCallback(Ref.ObjectRef(), callback, toStores, current, context))
        )
    }

    suspend fun postTask(context: Context, destinationStore: String, settings: ArrayList<PreppingSettingsModel>): String =
        postPreppingSettingsTask(context, destinationStore, settings)

    /**
     * The schedule entries of [settings] as Apply posts them (one per slot and weekday), with the
     * name and manual counts the device holds for that schedule and weekday (else the slot's name).
     */
    private fun entriesOf(context: Context, settings: List<PreppingSettingsModel>): List<HashMap<String, Any?>> {
        val held = readLocalSettings(context).associateBy { "${it["scheduleId"]}|${it["date"]}" }
        return settings.flatMap { model ->
            (model.preppingArray.map { listOf(PREPPING, it.scheduleId, it.preppingTime, it.type) to it.productsArray } +
                model.thawingArray.map { listOf(THAWING, it.scheduleId, it.thawingTime, it.type) to it.productsArray }).map { (slot, products) ->
                val local = held["${slot[1]}|${model.day}"]
                hashMapOf("activity" to slot[0], "type" to (local?.get("type") ?: slot[3]), "scheduleId" to slot[1], "time" to slot[2],
                    "date" to model.day.toString(), "products" to products.mapNotNull { it.key }.associateWith { 1 },
                    "manualProducts" to local?.get("manualProducts"), "liteVersion" to model.liteVersion)
            }
        }
    }

    /**
     * Posts [settings] as the settings of [destinationStore], as the schedule entries Apply posts
     * (one per slot and weekday); "" when stored, else the error.
     */
    suspend fun postPreppingSettingsForStore(
        context: Context,
        destinationStore: String,
        settings: ArrayList<PreppingSettingsModel>
    ): String = withContext(bgDispatcher) {
        val api = service(context) ?: return@withContext "Error"
        val entries = entriesOf(context, settings)
        val body = JsonObject().apply {
            addProperty("storeKey", destinationStore)
            add("settings", Gson().toJsonTree(entries))
        }
        try {
            val response = api.postPreppingSettings(Utilities.getAppVersionCode(context), body).execute()
            if (response.isSuccessful) "" else response.message().ifEmpty { "Error" }
        } catch (e: Exception) {
            e.localizedMessage ?: "Error"
        }
    }

    /**
     * Makes sure every prepping schedule of the settings has the inventory template its counts are
     * kept under (one per schedule, keyed by the schedule id); the callback gets an error or null.
     */
    fun applyInventoryTemplateChanges(context: Context, callback: (String?) -> Unit) {
        checkInventoryTemplatesAndSaveIfNeeded(context, StoreManagerGoOps.currentStoreNumber(context))
        callback(if (prepSettingsFileExists(context)) null else "No prepping settings")
    }

    fun checkInventoryTemplatesAndSaveIfNeeded(context: Context, storeNumber: String?) {
        storeNumber ?: return
        val scheduleIds = readLocalSettings(context).mapNotNull { it["scheduleId"] as? String }.toSet()
        val prefs = context.getSharedPreferences(PreppingThawingManager::class.java.simpleName, Context.MODE_PRIVATE)
        prefs.edit().putStringSet("inventoryTemplates_$storeNumber", scheduleIds).apply()
    }

    // endregion

    // region targets of the settings templates

    fun getTargetName(): String = when {
        Flavor.isBohaOps -> "AccuOps"
        Flavor.isSubOps -> "SubOps"
        else -> "GoOps"
    }

    /** The other apps' targets, in lower case: their templates are disabled in this one. */
    fun getDisabledTargets(): List<String> =
        TARGET_NAMES.filter { it != getTargetName() }.map { it.lowercase() }

    // endregion

    // region products

    fun getEnabledProductsForCurrentStore(context: Context?): List<Product> {
        val store = context?.let { StoreManager.currentStore(it) } ?: return emptyList()
        return ProductManager.enabledProductsForStore(store, ProductArea.any)
    }

    private fun hasLabelFor(product: Product, activity: String): Boolean =
        if (activity.contains(THAWING)) !product.subopsPrintLabelThawing.isNullOrBlank()
        else !product.subopsPrintLabelPrepping.isNullOrBlank()

    /** The current store's products that carry a label for [activity], grouped by category; the group name holds the category key. */
    fun getSelectedItemGroupsForCurrentStore(context: Context?, activity: String): ArrayList<PreppingItemsGroup> {
        val store = context?.let { StoreManager.currentStore(it) } ?: return ArrayList()
        return getPreppingGroupsFromOtherProductGroups(context, store, activity, emptyMap())
    }

    /**
     * The store's products for [mode] (a label for it, or a suggestion in [predictions]), grouped
     * by category; the group name holds the category key.
     */
    fun getPreppingGroupsFromOtherProductGroups(
        context: Context?,
        store: Store,
        mode: String,
        predictions: Map<String, Double>
    ): ArrayList<PreppingItemsGroup> {
        context ?: return ArrayList()
        val products = ProductManager.enabledProductsForStore(store, ProductArea.any).filter {
            hasLabelFor(it, mode) || predictions.containsKey(it.key?.split("@")?.get(0))
        }
        val byCategory = LinkedHashMap<String, ArrayList<PreppingItemData>>()
        for (group in ProductManager.sortedOtherProductGroupsWithProducts(products)) {
            for (item in group.items) {
                val categoryKey = item.product.category?.key ?: ""
                byCategory.getOrPut(categoryKey) { ArrayList() }
                    .add(PreppingItemData(ProductItem(item.product, item.otherMeasure), mode, context))
            }
        }
        return ArrayList(byCategory.map { (key, items) -> PreppingItemsGroup(key, items) })
    }

    fun getStoreProductData(context: Context): ProductData? {
        val store = StoreManager.currentStore(context) ?: return null
        val products = ArrayList(getEnabledProductsForCurrentStore(context))
        val preppingItems = ArrayList<PreppingItemData>()
        for (activity in listOf(PREPPING, THAWING)) {
            getSelectedItemGroupsForCurrentStore(context, activity).forEach { preppingItems.addAll(it.items) }
        }
        val enabled = HashMap<String, String>()
        products.forEach { product -> product.key?.let { enabled[it.split("@")[0]] = product.name ?: "" } }
        return ProductData(products, preppingItems, enabled, store)
    }

    /**
     * The code printed on a label of [product]: with [forPreppingThawing] a code of the prepped
     * ("P") or thawed ("T") product key, else the product's own first barcode.
     */
    fun getBarCodeForPrinting(product: Product, forPreppingThawing: Boolean, isPrepping: Boolean = true): String? {
        if (!forPreppingThawing) return product.barcodes?.firstOrNull()?.code
        val key = product.key?.split("@")?.get(0) ?: return null
        return (if (isPrepping) "P" else "T") + key
    }

    fun getPreppingThawingData(item: PreppingItemData, configuration: PreppingProductsConfiguration?): PreppingThawingData {
        val label = item.printingLabel?.split(",")
        val name = label?.firstOrNull()?.takeIf { it.isNotBlank() } ?: item.itemName
        val shelfLife = Utilities.getShelfLife(item, item.activity, null, configuration) ?: item.shelfLifeInHours
        return PreppingThawingData(
            itemName = name,
            subtitle = if (name != item.itemName) item.itemName else null,
            shelfLifeInHours = shelfLife,
            // The steps printed follow the activity; the weekday printed is the expiry day.
            dateValues = (if (item.activity.contains("Thawing")) item.thawingTimeData else item.preppingTimeData) ?: ArrayList(),
            endOfDay = item.endOfDay,
            weekdayOffset = shelfLife ?: 0.0
        )
    }

    // endregion

    // region calculations

    /**
     * The same amount in both measures: first in target units, second in source units (one source
     * unit holds target/source target units). [type] names the unit [value] is converted to
     * (TARGET: value is in source units; SOURCE: value is in target units). Without
     * [allowPartial] a converted amount is rounded up to whole units.
     */
    fun recalculate(
        value: Double,
        sourceMeasureCount: Double?,
        targetMeasureCount: Double?,
        operation: PreppingCalculationOperation,
        type: PreppingCalculationType,
        allowPartial: Boolean
    ): Pair<Double, Double> {
        val source = sourceMeasureCount ?: 0.0
        val target = targetMeasureCount ?: 0.0
        if (operation != PreppingCalculationOperation.UPDATE || source == 0.0 || target == 0.0) {
            return Pair(value, value)
        }
        fun whole(v: Double) = if (allowPartial) v else ceil(v - 1e-9)
        return when (type) {
            PreppingCalculationType.TARGET -> Pair(whole(value * target / source), value)
            PreppingCalculationType.SOURCE -> Pair(value, whole(value * source / target))
        }
    }

    /**
     * A suggested count as it can be prepped: without partial amounts it is rounded up to whole
     * units, or to whole containers (multiples of [factor]) when the item is prepped in target
     * measure only.
     */
    fun adjustCount(
        allowPartialFractions: Boolean,
        targetMeasureCount: Double?,
        sourceMeasureCount: Double?,
        preppingCount: Double?,
        withJustTargetMeasure: Boolean,
        factor: Double?
    ): Double? {
        val count = preppingCount ?: return null
        if (count.isNaN() || count <= 0.0) return 0.0
        if (allowPartialFractions) return count
        return if (withJustTargetMeasure && factor != null && factor > 0.0 && targetMeasureCount != sourceMeasureCount) {
            ceil(count / factor - 1e-9) * factor
        } else {
            ceil(count - 1e-9)
        }
    }

    /**
     * The row amounts: the user's value when set (not -1), else an added or unscheduled item's own
     * count (the prep screen takes it as the user's), else the manual count, else the suggestion;
     * minus what is counted on hand, never below 0; quantity in source units.
     */
    fun calculatePreppingValues(
        activity: String,
        item: PreppingItemData,
        thawingItem: PreppingThawingItem?,
        predicted: Double?,
        manualCount: Int?,
        allowPartial: Boolean
    ): PreppingValues {
        val suggestion = thawingItem?.takeIf { holdsOwnCount(it) }?.containersValue
            ?: manualCount?.toDouble()
            ?: adjustCount(allowPartial, item.targetMeasureCount, item.sourceMeasureCount, predicted, item.preppingTimeData != null, item.factor)
            ?: 0.0
        val userValue = thawingItem?.userContainersValue?.takeIf { it != -1.0 }
        val counted = thawingItem?.countValue?.takeIf { it > 0.0 } ?: 0.0
        var containers = (userValue ?: suggestion) - counted
        if (containers < 0.0) containers = 0.0
        if (!allowPartial) containers = ceil(containers - 1e-9)
        val quantity = if (item.disableBottlesContainers) containers else recalculate(
            containers, item.sourceMeasureCount, item.targetMeasureCount,
            PreppingCalculationOperation.UPDATE, PreppingCalculationType.SOURCE, allowPartial
        ).second
        return PreppingValues(
            quantity = quantity,
            containers = containers,
            isCounted = thawingItem?.isCounted() == true,
            isModified = userValue != null,
            matchesOriginalSuggestion = userValue == null || abs(userValue - suggestion) < 1e-9
        )
    }

    /**
     * The containers value after a step of [step] (+1 or -1) on the shown [quantity]: cambros count
     * in containers, other items in target units ([factor] per container).
     */
    fun calculateContainerValue(
        context: Context?,
        item: PreppingItemData,
        thawingItem: PreppingThawingItem?,
        activityType: String,
        step: Int,
        isCambros: Boolean,
        quantity: Double,
        allowPartial: Boolean,
        configuration: PreppingProductsConfiguration?
    ): Double {
        val partial = allowPartial || PreppingProductsConfigurationManager.allowPartial(activityType, item, configuration)
        var value = quantity + step
        if (value < 0.0) value = 0.0
        if (isCambros || item.disableBottlesContainers) return value
        return recalculate(
            value, item.sourceMeasureCount, item.targetMeasureCount,
            PreppingCalculationOperation.UPDATE, PreppingCalculationType.TARGET, partial
        ).first
    }

    /**
     * Labels to print under the store's print-count configuration: one label per so many
     * containers (prepping, thawing by containers) or per so much quantity (thawing by quantity),
     * less those already printed; null when nothing is to be printed. A count under 1 (0, as a
     * user may type it) counts as the default 1.
     */
    fun getPrintValueFromConfiguration(
        activityType: String,
        printingValue: Int?,
        printCount: PrintCountData,
        values: PreppingValues,
        printed: Int?
    ): Double? {
        printingValue ?: return null
        val labels = when {
            !activityType.contains(THAWING) -> ceil(values.containers / printCount.preppingPrintCountContainers.coerceAtLeast(1))
            printCount.printCountThawingQuantityPerLabel != null -> ceil(values.quantity / printCount.printCountQuantity.coerceAtLeast(1))
            else -> ceil(values.containers / printCount.thawingPrintCountContainers.coerceAtLeast(1))
        }
        if (printed == null || printed < 0) return labels
        return (labels - printed).let { if (it < 1.0) null else it }
    }

    // endregion

    // region schedules

    /** The date in the week of [date] (weeks start on the tenant's start day) that falls on [dayNumber]. */
    fun getDateFromDayNumber(dayNumber: Int, date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val startDay = TenantUtils.getWeekStartDay()
        val back = (calendar.get(Calendar.DAY_OF_WEEK) - startDay + 7) % 7
        calendar.add(Calendar.DAY_OF_YEAR, -back)
        calendar.add(Calendar.DAY_OF_YEAR, (dayNumber - startDay + 7) % 7)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /** When a schedule of the week of [week] runs: its day at its time. */
    fun getDateFromPrepObj(model: PreppingThawingScheduleModel, week: Date): Date {
        val day = getDateFromDayNumber(model.date?.toIntOrNull() ?: 0, week)
        val time = model.time?.let { parseTime(it) } ?: return day
        val calendar = Calendar.getInstance()
        calendar.time = day
        calendar.set(Calendar.HOUR_OF_DAY, time.first)
        calendar.set(Calendar.MINUTE, time.second)
        return calendar.time
    }

    private fun parseTime(time: String): Pair<Int, Int>? = try {
        val parsed = SimpleDateFormat("h:mm a", Locale.US).parse(time.trim().uppercase(Locale.US))
        val calendar = Calendar.getInstance()
        calendar.time = parsed!!
        Pair(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
    } catch (e: Exception) {
        null
    }

    private fun modelFromEntry(entry: Map<String, Any?>, day: Int): PreppingThawingScheduleModel {
        val model = PreppingThawingScheduleModel()
        model.activity = entry["activity"] as? String
        model.type = entry["type"] as? String
        model.time = entry["time"] as? String
        model.status = entry["status"] as? String
        model.date = day.toString()
        model.revisionKey = entry["revisionKey"] as? String
        model.templateKey = entry["scheduleId"] as? String
        val products = HashMap<String, Int>()
        (entry["products"] as? Map<*, *>)?.forEach { (k, v) -> if (k is String) products[k] = number(v)?.toInt() ?: 0 }
        model.products = products
        val manual = HashMap<String, Int>()
        (entry["manualProducts"] as? Map<*, *>)?.forEach { (k, v) -> if (k is String) number(v)?.let { manual[k] = it.toInt() } }
        model.manualProducts = manual
        model.quantity = products.size.toString()
        return model
    }

    /**
     * The schedules of the weekday of [date] from the store's settings, each with a key unique to
     * that date; second: the settings revision they come from.
     */
    fun getPreppingSettings(storeNumber: String, context: Context, date: Date): Pair<ArrayList<PreppingThawingScheduleModel>, String?> {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        val dateKey = SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
        val entries = readLocalSettings(context).filter { number(it["date"])?.toInt() == day }
        val models = ArrayList(entries.map { entry ->
            modelFromEntry(entry, day).also {
                it.uniqueId = "$storeNumber-${it.templateKey ?: it.type}-$dateKey"
                it.epochDate = getDateFromPrepObj(it, date).time.toDouble()
            }
        })
        return Pair(models, entries.firstOrNull()?.get("revisionKey") as? String)
    }

    private fun unscheduledFor(context: Context, storeNumber: String, date: Date): List<PreppingThawingScheduleModel> {
        val revisionKey = AppDatabase.getAppDatabase(context).preppingRevisionDao().getLatestPreppingSettingsRevision(storeNumber)?.key ?: ""
        val dao = AppDatabase.getAppDatabase(context).unscheduledPreppingDao()
        val dayString = SimpleDateFormat("MM.dd.yy", Locale.US).format(date)
        val itemDao = AppDatabase.getAppDatabase(context).preppingThawingItemDao()
        return (dao.fetchUnscheduledByRevision(storeNumber, revisionKey) + dao.fetchUnscheduledNotByRevision(storeNumber, revisionKey))
            .filter { it.dateString == dayString }
            .map {
                it.items = ArrayList(itemDao.getAllPreppingThawingItem(it.key, storeNumber))
                getUnscheduledModel(it, date)
            }
    }

    private fun getUnscheduledModel(unscheduled: UnscheduledPrepping, date: Date): PreppingThawingScheduleModel {
        val model = PreppingThawingScheduleModel()
        val calendar = Calendar.getInstance()
        calendar.time = date
        model.uniqueId = unscheduled.key
        model.activity = unscheduled.activity
        model.type = unscheduled.type
        model.time = unscheduled.time
        model.date = calendar.get(Calendar.DAY_OF_WEEK).toString()
        model.quantity = unscheduled.quantity?.toString()
        model.status = "START"
        model.unscheduled = 1
        model.revisionKey = unscheduled.revisionKey
        model.epochDate = unscheduled.epochDate
        model.products = unscheduled.items?.associate { (it.inventoryKey ?: "") to (it.containersValue?.toInt() ?: 0) }
        return model
    }

    /**
     * The day's schedules (settings and unscheduled ones) ordered by time; only products the store
     * still has count when [currentStoreData] is given. Second: the position of the first schedule
     * not yet due, or of the last one when all are past.
     */
    fun sortPreppingForDay(context: Context, date: Date, currentStoreData: ProductData? = null): Pair<ArrayList<PreppingThawingScheduleModel>, Int> {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return Pair(ArrayList(), 0)
        val models = ArrayList(getPreppingSettings(storeNumber, context, date).first)
        models.addAll(unscheduledFor(context, storeNumber, date))
        val items = (currentStoreData ?: getStoreProductData(context))?.preppingItems.orEmpty()
        models.forEach { model ->
            if (currentStoreData != null) {
                model.products = model.products?.filterKeys { currentStoreData.enabledProductsDict.containsKey(it) }
                model.quantity = (model.products?.size ?: 0).toString()
            }
            model.productNames = productNames(model, items.filter { it.activity == model.activity })
        }
        models.sortBy { it.epochDate ?: 0.0 }
        val now = Date().time.toDouble()
        val next = models.indexOfFirst { (it.epochDate ?: 0.0) >= now }
        return Pair(models, if (next >= 0) next else maxOf(models.size - 1, 0))
    }

    /** The week of [date]: every day's schedules in day order; second: the position of today's first schedule. */
    fun getPrepping(context: Context, date: Date): Pair<ArrayList<PreppingThawingScheduleModel>, Int> {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return Pair(ArrayList(), 0)
        val week = ArrayList<PreppingThawingScheduleModel>()
        val startDay = TenantUtils.getWeekStartDay()
        var todayPosition = 0
        val today = getDateFromDayNumber(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), Date())
        for (offset in 0 until 7) {
            val dayNumber = (startDay - 1 + offset) % 7 + 1
            val day = getDateFromDayNumber(dayNumber, date)
            if (day == today) todayPosition = week.size
            val models = getPreppingSettings(storeNumber, context, day).first
            models.sortBy { it.epochDate ?: 0.0 }
            models.forEachIndexed { i, model -> model.showDate = i == 0 }
            week.addAll(models)
        }
        return Pair(week, todayPosition)
    }

    fun preppingThawingScheduleIsStarted(storeNumber: String, scheduleKey: String): Boolean {
        val context = com.bridabex.goops.subventory.SubWayApplication.getAppContext()
        val schedule: PreppingThawingSchedule? =
            AppDatabase.getAppDatabase(context).preppingThawingScheduleDao().getPreppingThawingSchedule(scheduleKey, storeNumber)
        return schedule?.startTimeLong != null && schedule.startTimeLong != 0L
    }

    /** A schedule (or unscheduled prepping) counts as started once it has a start time. */
    fun isPreppingThawingScheduleStart(
        storeNumber: String,
        scheduleKey: String,
        preppingThawingScheduleDao: PreppingThawingScheduleDao,
        unscheduledPreppingDao: UnscheduledPreppingDao,
        context: Context?
    ): Boolean {
        val schedule: PreppingThawingSchedule? = preppingThawingScheduleDao.getPreppingThawingSchedule(scheduleKey, storeNumber)
        if (schedule != null) return schedule.startTimeLong != null && schedule.startTimeLong != 0L
        val unscheduled: UnscheduledPrepping? = unscheduledPreppingDao.getUnscheduledPreppingByKeySync(scheduleKey, storeNumber)
        return unscheduled?.startTimeLong != null && unscheduled.startTimeLong != 0L
    }

    /**
     * After an item of schedule [scheduleKey] was printed or counted: the schedule starts (start
     * time) with its first completed item and ends (end time) when all its items are completed.
     */
    fun startEndPreppingThawingScheduledIfNeeded(fragment: Fragment, context: Context, scheduleKey: String) {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return
        val db = AppDatabase.getAppDatabase(context)
        Utilities.doInBackground {
            val items = db.preppingThawingItemDao().getAllPreppingThawingItem(scheduleKey, storeNumber)
            val completed = items.filter { it.isCompletedFromPrintingOrPrepping() || it.isCounted() }
            if (completed.isEmpty()) return@doInBackground
            val now = Date().time
            val syncStatus = Utilities.getSyncStatus(context, 0)
            val schedule: PreppingThawingSchedule? = db.preppingThawingScheduleDao().getPreppingThawingSchedule(scheduleKey, storeNumber)
            if (schedule != null) {
                val start = schedule.startTimeLong?.takeIf { it != 0L } ?: completed.mapNotNull { it.completedTimeLong ?: it.countedDateLong }.minOrNull() ?: now
                val end = if (completed.size == items.size) (schedule.endTimeLong ?: now) else null
                db.preppingThawingScheduleDao().updatePreppingThawingScheduleWithEndTime(scheduleKey, now, start, end, syncStatus)
            } else {
                val unscheduled: UnscheduledPrepping = db.unscheduledPreppingDao().getUnscheduledPreppingByKeySync(scheduleKey, storeNumber) ?: return@doInBackground
                if (unscheduled.startTimeLong == null || unscheduled.startTimeLong == 0L) unscheduled.startTimeLong = now
                if (completed.size == items.size && unscheduled.endTimeLong == null) unscheduled.endTimeLong = now
                unscheduled.updatedDateLong = now
                unscheduled.syncStatus = syncStatus
                db.unscheduledPreppingDao().saveUnscheduledInStorage(unscheduled)
            }
            ZYLog.logLine("Schedule $scheduleKey: ${completed.size} of ${items.size} items done", fragment.javaClass.simpleName, "")
        }
    }

    /**
     * Loads the inventory counts not loaded yet of the schedule's template into its items: an item
     * without a count of its own takes its product's counted value (file rawJson:
     * {"items": [{"key": product key, "count": n}]}); each file is then marked loaded.
     */
    fun loadInventoryFileIntoSchedule(
        mainDao: MainDao,
        preppingThawingItemDao: PreppingThawingItemDao,
        preppingThawingScheduleDao: PreppingThawingScheduleDao,
        storeNumber: String,
        scheduleKey: String,
        context: Context,
        configuration: PreppingProductsConfiguration?,
        productConfigurationMap: Map<String, PreppingProductsConfiguration>?
    ) {
        val schedule: PreppingThawingSchedule? = preppingThawingScheduleDao.getPreppingThawingSchedule(scheduleKey, storeNumber)
        val templateKey = schedule?.templateKey ?: return
        val files = mainDao.getInventoryFiles(templateKey, 0, storeNumber).filter { it.isLoaded != true }
        if (files.isEmpty()) return
        val counts = HashMap<String, Double>()
        for (file in files) {
            val items = try { JSONObject(file.rawJson ?: "{}").optJSONArray("items") } catch (e: Exception) { null } ?: continue
            for (i in 0 until items.length()) {
                val entry = items.optJSONObject(i) ?: continue
                counts[entry.optString("key")] = entry.optDouble("count", 0.0)
            }
        }
        val now = Date().time
        val syncStatus = Utilities.getSyncStatus(context, 0)
        val items = preppingThawingItemDao.getAllPreppingThawingItem(scheduleKey, storeNumber)
            .filter { !it.isCounted() && counts.containsKey(it.inventoryKey ?: "") }
        items.forEach {
            it.countValue = counts[it.inventoryKey ?: ""]
            it.countedDateLong = now
            it.updatedDateLong = now
            it.configKey = (productConfigurationMap?.get(it.inventoryKey ?: "") ?: configuration)?.key
            it.syncStatus = syncStatus
        }
        if (items.isNotEmpty()) preppingThawingItemDao.insertPreppingThawingItems(items)
        files.forEach { mainDao.updateInventoryFiles(it.key, true, syncStatus, storeNumber) }
    }

    // endregion

    // region items of a schedule

    fun createNewPreppingThawingItem(
        context: Context,
        scheduleKey: String,
        inventoryKey: String?,
        containersValue: Double?,
        printedValue: Double?,
        userContainersValue: Double?,
        isUnscheduled: Boolean,
        cambroSize: String?
    ): PreppingThawingItem {
        val now = Date().time
        return PreppingThawingItem().apply {
            key = UUID.randomUUID().toString()
            this.scheduleKey = scheduleKey
            this.inventoryKey = inventoryKey
            this.containersValue = containersValue
            this.printedValue = printedValue?.toInt() ?: -1
            this.userContainersValue = userContainersValue ?: -1.0
            if (isUnscheduled) unscheduledPreppingKey = scheduleKey
            this.cambroSize = cambroSize
            storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
            createdDateLong = now
            updatedDateLong = now
            activeDate = SimpleDateFormat("MM.dd.yy", Locale.US).format(Date(now))
            syncStatus = Utilities.getSyncStatus(context, 0)
        }
    }

    /** Stores the item of [inventoryKey] in schedule [scheduleKey], creating it when new; returns it. */
    fun addUpdatePreppingThawingItemSync(
        context: Context,
        scheduleKey: String,
        inventoryKey: String,
        predictedValue: Double?,
        containersValue: Double?,
        printedValue: Double?,
        userContainersValue: Double?,
        isCountScreen: Boolean,
        toSubtractManually: Boolean,
        isUnScheduled: Boolean,
        cambroSize: String?,
        preppingItemData: PreppingItemData?,
        configuration: PreppingProductsConfiguration?,
        completedDate: Date? = null,
        userContainersPercentage: Double? = null
    ): PreppingThawingItem? {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return null
        val db = AppDatabase.getAppDatabase(context)
        val dao = db.preppingThawingItemDao()
        // read and written in one transaction, so that a concurrent update of the item (its reprint count, its print) is not lost
        return db.runInTransaction(Callable {
            val existing: PreppingThawingItem? = if (isUnScheduled) dao.getUnscheduledPreppingThawingItemSync(scheduleKey, inventoryKey, storeNumber)
            else dao.getPreppingThawingItemSync(scheduleKey, inventoryKey, storeNumber)
            val item = existing ?: createNewPreppingThawingItem(
                context, scheduleKey, inventoryKey, containersValue ?: predictedValue, printedValue, userContainersValue, isUnScheduled, cambroSize
            )
            if (existing != null) {
                (containersValue ?: if (isCountScreen) null else predictedValue)?.let { item.containersValue = it }
                printedValue?.let { item.printedValue = it.toInt() }
                userContainersValue?.let {
                    item.userContainersValue = if (toSubtractManually && it != -1.0) it - (item.countValue ?: 0.0) else it
                }
                cambroSize?.let { item.cambroSize = it }
            }
            completedDate?.let { item.completedTimeLong = it.time }
            userContainersPercentage?.let { item.userContainersPercentage = it }
            item.configKey = configuration?.key
            if (preppingItemData != null && item.cambroSize == null) {
                item.cambroSize = if (preppingItemData.activity.contains(THAWING)) preppingItemData.sourceMeasureName else preppingItemData.targetMeasureName
            }
            item.userKey = AppSharedPreferences.getInstance(context).operatorName
            item.updatedDateLong = Date().time
            item.syncStatus = Utilities.getSyncStatus(context, 0)
            dao.insertPreppingThawingItem(item)
            item
        })
    }

    fun addUpdatePreppingThawingItem(
        context: Context,
        scheduleKey: String,
        inventoryKey: String,
        containersValue: Double?,
        completedDate: Date?,
        printedValue: Double?,
        userContainersValue: Double?,
        isCountScreen: Boolean = false,
        toSubtractManually: Boolean = false,
        isUnscheduled: Boolean = false,
        cambroSize: String? = null,
        preppingItemData: PreppingItemData? = null,
        configuration: PreppingProductsConfiguration? = null,
        userContainersPercentage: Double? = null,
        onUpdatedItemCallback: ((PreppingThawingItem) -> Unit)? = null
    ) {
        Utilities.doInBackground {
            val item = addUpdatePreppingThawingItemSync(
                context, scheduleKey, inventoryKey, null, containersValue, printedValue, userContainersValue,
                isCountScreen, toSubtractManually, isUnscheduled, cambroSize, preppingItemData, configuration,
                completedDate, userContainersPercentage
            ) ?: return@doInBackground
            onUpdatedItemCallback?.let { callback -> uiScope.launch(handler) { callback(item) } }
        }
    }

    /** A reprint adds one to the item's reprint count. */
    fun updatePreppingThawingItemForReprint(context: Context, scheduleKey: String, inventoryKey: String, isUnscheduled: Boolean) {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return
        val dao = AppDatabase.getAppDatabase(context).preppingThawingItemDao()
        Utilities.doInBackground {
            AppDatabase.getAppDatabase(context).runInTransaction(Runnable {
                val item: PreppingThawingItem = (if (isUnscheduled) dao.getUnscheduledPreppingThawingItemSync(scheduleKey, inventoryKey, storeNumber)
                else dao.getPreppingThawingItemSync(scheduleKey, inventoryKey, storeNumber)) ?: return@Runnable
                item.reprintedValue = (item.reprintedValue ?: 0) + 1
                item.updatedDateLong = Date().time
                item.syncStatus = Utilities.getSyncStatus(context, 0)
                dao.insertPreppingThawingItem(item)
            })
        }
    }

    /** The items added to the schedule (marked added, or the items of an unscheduled prepping), not its own products. */
    fun getAddedPreppingThawingItems(
        preppingThawingItemDao: PreppingThawingItemDao,
        context: Context?,
        scheduleKey: String,
        storeNumber: String
    ): List<PreppingThawingItem>? {
        context ?: return null
        val items = preppingThawingItemDao.getAllPreppingThawingItem(scheduleKey, storeNumber)
            .filter { holdsOwnCount(it) }
        return items.ifEmpty { null }
    }

    /** An item added to its schedule or of an unscheduled prepping: its containersValue is its own count. */
    private fun holdsOwnCount(item: PreppingThawingItem) = item.isAdded == true || item.unscheduledPreppingKey != null

    /** Printed labels per product of the schedule (-1 when the item was never printed). */
    fun printingList(context: Context?, scheduleKey: String): HashMap<String, Int> {
        val printed = HashMap<String, Int>()
        context ?: return printed
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return printed
        AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(scheduleKey, storeNumber)
            .forEach { item -> item.inventoryKey?.let { printed[it] = item.printedValue ?: -1 } }
        return printed
    }

    /** How many of the schedule's items are done (printed, or marked done without a print). */
    fun parentPrintingCount(context: Context?, scheduleKey: String): Int? {
        context ?: return null
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return null
        return AppDatabase.getAppDatabase(context).preppingThawingItemDao().getAllPreppingThawingItem(scheduleKey, storeNumber)
            .count { (it.printedValue ?: -1) > 0 || it.printedValue == WAS_PRINTED_CLOCK_GRAY }
    }

    /**
     * Counts entered on the counts screen: each counted product's stored item takes the count; the
     * user's own value (if any) is kept in step so that what is left to prep stays the same.
     */
    fun applyLogicAndSavePreppingCount(
        context: Context,
        allStoresCountingList: List<PreppingItemDataForCounts>,
        preppingThawingDBMap: Map<String, PreppingThawingItem>,
        allowPartialMap: Map<String, Boolean>,
        predictedDictionary: Map<String, Double>,
        defaultAllowPartialFractions: Boolean,
        activityType: String,
        currentDate: Long,
        countedItems: Map<String, Double?>
    ): ArrayList<PreppingThawingItem> {
        val updated = ArrayList<PreppingThawingItem>()
        val operator = AppSharedPreferences.getInstance(context).operatorName
        for ((inventoryKey, count) in countedItems) {
            val item = preppingThawingDBMap[inventoryKey] ?: continue
            val data = allStoresCountingList.find { it.inventoryItemKey == inventoryKey }
            val allowPartial = allowPartialMap[inventoryKey] ?: defaultAllowPartialFractions
            var value = count
            if (count != null && activityType.contains(THAWING) && data != null && !data.disableBottlesContainers) {
                value = recalculate(count, data.sourceMeasureCount, data.targetMeasureCount,
                    PreppingCalculationOperation.UPDATE, PreppingCalculationType.TARGET, allowPartial).first
            }
            if (item.containersValue == null) item.containersValue = predictedDictionary[inventoryKey]
            val user = item.userContainersValue
            if (user != null && user != -1.0) {
                item.userContainersValue = user - (item.countValue?.takeIf { it > 0.0 } ?: 0.0) + (value?.takeIf { it > 0.0 } ?: 0.0)
            }
            item.countValue = value
            item.countedDateLong = currentDate
            item.countingUser = operator
            item.updatedDateLong = currentDate
            item.syncStatus = Utilities.getSyncStatus(context, 0)
            updated.add(item)
        }
        return updated
    }

    // endregion

    // region unscheduled preppings

    /** The model of unscheduled prepping [uniqueId] with its stored items, or null when it is not stored. */
    fun getUnscheduledPreppingModel(
        unscheduledPreppingDao: UnscheduledPreppingDao,
        preppingThawingItemDao: PreppingThawingItemDao,
        uniqueId: String?,
        storeNumber: String,
        preppingItemData: ArrayList<PreppingItemData>
    ): PreppingThawingScheduleModel? {
        uniqueId ?: return null
        val unscheduled: UnscheduledPrepping = unscheduledPreppingDao.getUnscheduledPreppingByKeySync(uniqueId, storeNumber) ?: return null
        unscheduled.items = ArrayList(preppingThawingItemDao.getAllPreppingThawingItem(uniqueId, storeNumber))
        val model = getUnscheduledModel(unscheduled, Date(unscheduled.startTimeLong ?: unscheduled.createdDateLong ?: Date().time))
        model.productNames = productNames(model, preppingItemData)
        return model
    }

    /** The names of the [items] that are among [model]'s products. */
    private fun productNames(model: PreppingThawingScheduleModel, items: List<PreppingItemData>) =
        ArrayList(items.filter { model.products?.containsKey(it.inventoryItemKey ?: "") == true }.mapNotNull { it.itemName })

    /** Stores an unscheduled prepping made from [settingsItem] for today and reports its model. */
    fun createUnscheduledInputAndSave(
        settingsItem: PreppingSettingsItem,
        context: Context,
        preppingProductsConfiguration: PreppingProductsConfiguration?,
        productsMap: ArrayList<PreppingItemData>,
        callback: ((PreppingThawingScheduleModel?) -> Unit)?
    ) {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context)
        val uniqueId = Ref.ObjectRef<String?>().apply { element = UUID.randomUUID().toString() }
        val db = AppDatabase.getAppDatabase(context)
        Utilities.doInBackground {
            val now = Date()
            val unscheduled = UnscheduledPrepping().apply {
                key = uniqueId.element!!
                type = settingsItem.name
                activity = settingsItem.activity
                time = settingsItem.time ?: SimpleDateFormat("h:mm a", Locale.US).format(now)
                dateString = SimpleDateFormat("MM.dd.yy", Locale.US).format(now)
                date = dateString
                quantity = settingsItem.productKeys.size
                epochDate = now.time.toDouble()
                revisionKey = storeNumber?.let { db.preppingRevisionDao().getLatestPreppingSettingsRevision(it)?.key } ?: ""
                this.storeNumber = storeNumber ?: ""
                createdDateLong = now.time
                updatedDateLong = now.time
                syncStatus = Utilities.getSyncStatus(context, 0)
            }
            db.unscheduledPreppingDao().saveUnscheduledInStorage(unscheduled)
            val action = CreateUnscheduledInputAndSaveAction(settingsItem, context, uniqueId, storeNumber, productsMap) { model ->
                uiScope.launch(handler) { callback?.invoke(model) }
            }
            action()
        }
    }

    /** Adds the items of an unscheduled prepping: one per product key, with its manual count when given. */
    fun addUpdatePreppingThawingItemForUnscheduled(
        context: Context,
        uniqueId: String?,
        preppingThawingItem: PreppingSettingsItem,
        inputCountManualHashMap: HashMap<String, Int>?,
        storeNumber: String,
        preppingItemData: ArrayList<PreppingItemData>,
        callback: () -> Unit
    ) {
        uniqueId ?: return callback()
        val dao = AppDatabase.getAppDatabase(context).preppingThawingItemDao()
        val items = ArrayList<PreppingThawingItem>()
        for (productKey in preppingThawingItem.productKeys) {
            val data = preppingItemData.find { it.inventoryItemKey == productKey }
            val printed = if (data?.printingLabel.isNullOrBlank()) -2.0 else 0.0
            val cambro = if (preppingThawingItem.activity == THAWING) data?.sourceMeasureName else data?.targetMeasureName
            items.add(createNewPreppingThawingItem(
                context, uniqueId, productKey, inputCountManualHashMap?.get(productKey)?.toDouble() ?: 1.0,
                printed, -1.0, true, cambro
            ).also { it.storeNumber = storeNumber })
        }
        InsertUnscheduledPreppingThawingItems(dao, items).invoke()
        callback()
    }

    /**
     * The item of [preppingItemData] in unscheduled prepping [uniqueId] when this call creates it, with
     * [userContainerValue]; null when one is stored (it takes [userContainerValue] unless -1).
     */
    fun createUnscheduledItemIfNeeded(
        context: Context,
        preppingItemData: PreppingItemData,
        uniqueId: String,
        userContainerValue: Double
    ): LiveData<PreppingThawingItem?> {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
        val db = AppDatabase.getAppDatabase(context)
        val inventoryKey = preppingItemData.inventoryItemKey ?: ""
        val itemRef = Ref.ObjectRef<PreppingThawingItem>()
        val observer = PreppingThawingManagerObserver(
            storeNumber, preppingItemData.itemName ?: "", Date(), db.unscheduledPreppingDao(), uniqueId,
            db.preppingThawingScheduleDao(), preppingItemData, userContainerValue, context, itemRef, db.preppingThawingItemDao()
        )
        val result = MediatorLiveData<PreppingThawingItem?>()
        val source = db.preppingThawingItemDao().getUnscheduledPreppingThawingItem(uniqueId, inventoryKey, storeNumber)
        result.addSource(source) { stored: PreppingThawingItem? ->
            result.removeSource(source)
            if (stored != null) {
                observer.onChanged(stored)
                result.value = null
            } else {
                val cambro = if (preppingItemData.activity.contains(THAWING)) preppingItemData.sourceMeasureName else preppingItemData.targetMeasureName
                itemRef.element = createNewPreppingThawingItem(context, uniqueId, inventoryKey, 1.0,
                    if (preppingItemData.printingLabel.isNullOrBlank()) -2.0 else 0.0, userContainerValue, true, cambro)
                Utilities.doInBackground {
                    InsertPreppingThawingItemAction(db.preppingThawingItemDao(), itemRef).invoke()
                    uiScope.launch(handler) { result.value = itemRef.element }
                }
            }
        }
        return result
    }

    /** A stored item of an unscheduled prepping: it takes the user's value and the prepping is made sure of. */
    fun onThawingItemChanged(
        storeNumber: String,
        itemName: String,
        date: Date,
        unscheduledDao: UnscheduledPreppingDao,
        itemKey: String,
        scheduleDao: PreppingThawingScheduleDao,
        itemData: PreppingItemData,
        quantity: Double,
        context: Context,
        thawingItemRef: Ref.ObjectRef<PreppingThawingItem>,
        itemDao: PreppingThawingItemDao,
        thawingItem: PreppingThawingItem
    ) {
        thawingItemRef.element = thawingItem
        if (quantity != -1.0) thawingItem.userContainersValue = quantity
        thawingItem.updatedDateLong = date.time
        thawingItem.syncStatus = Utilities.getSyncStatus(context, 0)
        Utilities.doInBackground {
            if (unscheduledDao.getUnscheduledPreppingByKeySync(itemKey, storeNumber) == null &&
                scheduleDao.getPreppingThawingSchedule(itemKey, storeNumber) == null
            ) {
                ZYLog.logLine("Unscheduled prepping $itemKey for $itemName (${itemData.activity}) is not stored", PreppingThawingManager::class.java.simpleName, "")
            }
            // read again and written in one transaction with only what changes here, so that a print stored since the
            // item was read (the print that asked for it runs meanwhile) is kept
            AppDatabase.getAppDatabase(context).runInTransaction {
                val stored: PreppingThawingItem? = itemDao.getUnscheduledPreppingThawingItemSync(itemKey, thawingItem.inventoryKey ?: "", storeNumber)
                val item = stored ?: thawingItem
                if (quantity != -1.0) item.userContainersValue = quantity
                item.updatedDateLong = date.time
                item.syncStatus = thawingItem.syncStatus
                itemDao.insertPreppingThawingItem(item)
            }
        }
    }

    // endregion
}
