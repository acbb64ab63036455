/*
 * Stores and reads per-store prepping product configurations, and interprets their rawJson, a JSON
 * array of objects matched to items by their "key" field, to derive label times, print counts and
 * whether partial quantities are allowed. getProductConfigDataForPreppingItem is the central
 * lookup: it finds the item's entry, calls allowPartial and printCount on the same configuration,
 * and keeps a label string only when it differs from the item's defaults. shelfLife then turns
 * that kept label into a name-to-number map. Each lookup parses rawJson again on every call, and a
 * parse failure is logged and treated as no entry.
 */
package com.bridabex.goops.manager

import android.content.Context

import androidx.lifecycle.LiveData

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.entity.PreppingProductsConfiguration.ProductConfigData
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities

import java.util.Date
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PreppingProductsConfigurationManager {
    /**
     * Returns null when there is no current store number; otherwise it returns the DAO's LiveData
     * for that store's latest configuration.
     */
    fun getLatestConfig(context: Context): LiveData<PreppingProductsConfiguration>? {
        val db = AppDatabase.getAppDatabase(context).preppingProductsConfigurationDao()

        return StoreManagerGoOps.currentStoreNumber(context)?.let { storeNumber ->
            db.fetchLatestProductsConfiguration(storeNumber)
        }
    }

    /**
     * The lookup is by key only, so configurations from any store number can be returned.
     */
    fun getProductConfigurations(context: Context, keys: List<String>): LiveData<List<PreppingProductsConfiguration>> {
        val db = AppDatabase.getAppDatabase(context).preppingProductsConfigurationDao()
        return db.fetchPreppingProductsConfigurationByKeys(keys)
    }

    /** The stored configurations with these keys, read on the calling thread. */
    fun getProductConfigurationsSync(context: Context, keys: List<String>): MutableList<PreppingProductsConfiguration?> =
        ArrayList<PreppingProductsConfiguration?>(AppDatabase.getAppDatabase(context).preppingProductsConfigurationDao().fetchPreppingProductsConfigurationByKeysSync(keys))

    /**
     * The JSON is stored as given, without parsing, so a malformed string is only noticed later
     * when the lookups log their parse errors.
     */
    fun createConfiguration(context: Context, json: String) {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context)
        val mainDao = AppDatabase.getAppDatabase(context).preppingProductsConfigurationDao()

        val productConfig = PreppingProductsConfiguration().apply {
            key = UUID.randomUUID().toString()
            val now = Date()
            createdDateLong = now.time
            updatedDateLong = now.time
            rawJson = json
            // With no current store the row is saved with an empty store number rather than being
            // skipped.
            this.storeNumber = storeNumber ?: ""
            syncStatus = Utilities.getSyncStatus(context, 0)
        }

        // The insert is queued in the background, so this function returns before the row exists;
        // LiveData observers see it only once the insert has run.
        Utilities.doInBackground {
            mainDao.insertPreppingProductsConfiguration(productConfig)
        }
    }

    /**
     * Returns true when the value times any integer from 2 to 10 has no fractional part, so
     * halves, thirds and so on up to tenths also pass. For example, 2.5 times 2 gives 5.0, so the
     * result is true. Whole numbers pass at the first step, when they are multiplied by 2. The
     * comparison with 0.0 is exact, with no tolerance.
     */
    private fun isWholeNumber(decimal: Double?): Boolean {
        if (decimal == null) return false

        for (i in 2..10) {
            val multiple = decimal * i
            if (multiple - multiple.toInt() == 0.0) {
                return true
            }
        }
        return false
    }

    /**
     * Rebuilds the item's label with the user's chosen shelf lives and returns the JSON field name
     * together with the new label. It returns null when the item has no entry in the map, its
     * entry is empty, the item has no default times, or printingLabel is null.
     */
    fun getModifiedPrintingLabel(
        context: Context,
        item: PreppingItemData,
        selectedShelfLifeChangesMap: Map<PreppingItemData, Map<String, Int>>
    ): Pair<String, String>? {
        var printLabel = ""
        val activity: String
        val timesArray: ArrayList<Pair<String, Double>>?
        if (item.activity == context.getString(R.string.type_thawing)) {
            activity = "printLabelThawing"
            timesArray = item.defaultThawingTimeData
        } else {
            activity = "printLabelPrepping"
            timesArray = item.defaultPreppingTimeData
        }
        if (selectedShelfLifeChangesMap.containsKey(item)) {
            val changeItem = selectedShelfLifeChangesMap[item]
            if (!changeItem.isNullOrEmpty() && !timesArray.isNullOrEmpty()) {
                val originalTimes = item.printingLabel?.split(",")

                if (!originalTimes.isNullOrEmpty()) {
                    // Only the first comma-separated token of the existing label is kept as a
                    // prefix, and the rest is rebuilt from the defaults.
                    printLabel += originalTimes[0]

                    printLabel += ","

                    // The names and their order come from the default times, so chosen values for
                    // names that are not among the defaults are dropped. Example: printingLabel
                    // "X,a,1", defaults [(a, 4.0), (b, 2.7)] and changes {a: 6} produce
                    // "X,a,6,b,2", because 2.7 is truncated by toInt.
                    for (date in timesArray) {
                        val shelfLife = changeItem[date.first]
                        if (shelfLife != null) {
                            printLabel += date.first + "," + shelfLife + ","

                        } else {
                            printLabel += date.first + ","
                            printLabel += date.second.toInt().toString() + ","
                        }
                    }
                    // Removes the trailing comma that the loop leaves after its last value.
                    printLabel = printLabel.removeSuffix(",")
                }
            }
        }
        return if (printLabel.isNotEmpty()) Pair(activity, printLabel) else null
    }

    /**
     * Returns the configuration details for the first entry whose key matches the item's
     * inventoryItemKey. It returns null when that key or rawJson is null, when the JSON does not
     * parse, or when no entry matches.
     */
    fun getProductConfigDataForPreppingItem(
        preppingItemData: PreppingItemData?,
        preppingProductsConfiguration: PreppingProductsConfiguration): ProductConfigData? {
        val inventoryItemKey = preppingItemData?.inventoryItemKey

        if (inventoryItemKey != null && preppingProductsConfiguration.rawJson != null) {
            val json = try {
                preppingProductsConfiguration.rawJson?.let {
                    JSONArray(it)
                }
            } catch (ex: JSONException) {
                ZYLog.logLine(ex.message ?: JSONException::class.java.simpleName, PreppingProductsConfigurationManager::class.java.simpleName, "getProductConfigDataForPreppingItem function with json: ${preppingProductsConfiguration.rawJson}")
                null
            }

            if (json != null) {
                for (i in 0 until json.length()) {
                    // Array elements that are not objects are skipped here, unlike printCount and
                    // allowPartial, which abort the whole scan on such an element.
                    val innerJson = json.get(i) as? JSONObject
                    val key = innerJson?.optString("key")
                    val printLabelPrepping = innerJson?.optString("printLabelPrepping")
                    val printLabelThawing = innerJson?.optString("printLabelThawing")

                    if (key == inventoryItemKey) {
                        var productConfigData: ProductConfigData? =  ProductConfigData()

                        // The activity is always passed as "Prepping", so the thawing early return
                        // in allowPartial never applies here, whatever the item's activity.
                        val allowPartial = allowPartial("Prepping", preppingItemData, preppingProductsConfiguration)
                        val printCountData = printCount(preppingItemData, preppingProductsConfiguration)

                        productConfigData?.allowPartial = allowPartial

                        if (printCountData != null) {
                            productConfigData?.modifyFromPrintCountData(printCountData)
                        }

                        val defaultThawingTimeData = preppingItemData?.defaultThawingTimeData

                        if (defaultThawingTimeData != null && printLabelThawing != null) {
                            // showData stays true when the configured label matches the defaults,
                            // and the label is stored only when it differs. A null label field
                            // therefore means the defaults apply. If getTimeMap returns null, the
                            // label is also left unset.
                            var showData = true
                            val printLabelArray = PreppingItemData.getTimeMap(printLabelThawing)

                            if (printLabelArray != null) {
                                if (printLabelArray.size != defaultThawingTimeData.size) {
                                    showData = false
                                } else {
                                    for (printItem in defaultThawingTimeData) {
                                        // The values are compared after truncation to Int. A name
                                        // that is missing from the label gives null, which counts
                                        // as a difference. Example: defaults [(a, 4.0)] against a
                                        // label map of {a: 4} match, so nothing is stored, while
                                        // {a: 5} is stored.
                                        if (printLabelArray[printItem.first]?.toInt() != printItem.second.toInt()) {
                                            showData = false
                                            break
                                        }
                                    }
                                }
                            }
                            if (!showData) {
                                productConfigData?.printLabelThawing = printLabelThawing
                            }
                        }

                        val defaultPreppingTimeData = preppingItemData?.defaultPreppingTimeData

                        // This applies the same rule to the prepping label: it is kept only when
                        // its size or any truncated time differs from the defaults.
                        if (defaultPreppingTimeData != null && printLabelPrepping != null) {
                            var showData = true
                            val printLabelArray = PreppingItemData.getTimeMap(printLabelPrepping)
                            if (printLabelArray != null) {
                                if (printLabelArray.size != defaultPreppingTimeData.size) {
                                    showData = false
                                } else {
                                    for (printItem in defaultPreppingTimeData) {
                                        if (printLabelArray[printItem.first]?.toInt() != printItem.second.toInt()) {
                                            showData = false
                                            break
                                        }
                                    }
                                }
                            }
                            if (!showData) {
                                productConfigData?.printLabelPrepping = printLabelPrepping
                            }
                        }

                        return productConfigData
                    }
                }
            }
        }
        return null
    }

    fun shelfLife(
        preppingItemData: PreppingItemData?,
        preppingProductsConfiguration: PreppingProductsConfiguration,
        productConfigData: ProductConfigData? = null
    ): Map<String, Int>? {
        // A caller that already holds the ProductConfigData can pass it in to skip parsing the
        // JSON again.
        val productConfigData = productConfigData ?: getProductConfigDataForPreppingItem(preppingItemData, preppingProductsConfiguration)

        if (productConfigData != null) {
                    var times: Map<String, Int>? = null

                    var printLabel: String? = null

                    // The label is chosen only for the exact activity strings "Prepping" and
                    // "Thawing". Any other activity, or a missing label, makes the result null.
                    if (productConfigData.printLabelPrepping != null && preppingItemData?.activity == "Prepping") {
                        printLabel = productConfigData.printLabelPrepping
                    } else if (productConfigData.printLabelThawing != null && preppingItemData?.activity == "Thawing") {
                        printLabel = productConfigData.printLabelThawing
                    }

                    if (printLabel != null) {
                        // If a label was chosen but getTimeArray yields no dates, the result is an
                        // empty map rather than null.
                        times = mutableMapOf()
                        val timesArray = PreppingItemData.getTimeArray(printLabel)?.dates

                        if (timesArray != null) {
                            for (date in timesArray) {
                                // Values are truncated, so (a, 4.9) becomes a: 4, and a repeated
                                // name keeps its last value.
                                times[date.first] = date.second.toInt()
                            }
                        }
                    }

        return times
        }

        return null
    }

    fun printCount(
        preppingItemData: PreppingItemData?,
        preppingProductsConfiguration: PreppingProductsConfiguration?
    ): PrintCountData? {
        val inventoryItemKey = preppingItemData?.inventoryItemKey
        val storedJson = preppingProductsConfiguration?.rawJson

        // A null item key or null rawJson skips parsing and returns null.
        if (inventoryItemKey != null && storedJson != null) {
            try {
                val json = JSONArray(storedJson)

                for (i in 0 until json.length()) {
                    // getJSONObject throws on an element that is not an object. The catch below
                    // then ends the scan, and the function returns null.
                    val jsonItem = json.getJSONObject(i)
                    val keyItem = jsonItem.optString("key")
                    
                    if (keyItem == inventoryItemKey) {
                        val printCountData = PrintCountData()
                        // Only values that parse as Int are kept, and they are stored back as
                        // normalized strings: "05" becomes "5", while "2.5" or a missing field
                        // leaves that property unset.
                        jsonItem.optString("tq").toIntOrNull()?.let {
                            printCountData.printCountThawingQuantityPerLabel = it.toString()
                        }
                        jsonItem.optString("tc").toIntOrNull()?.let {
                            printCountData.printCountThawingContainersPerLabel = it.toString()
                        }
                        jsonItem.optString("c").toIntOrNull()?.let {
                            printCountData.printCountPerLabel = it.toString()
                        }

                        return printCountData
                    }
                }
            } catch (ex: JSONException) {
                ZYLog.logLine(ex.message ?: JSONException::class.java.simpleName, PreppingProductsConfigurationManager::class.java.simpleName, "printCount function with json: $storedJson")
            }
        }

        return null
    }

    /**
     * The checks are ordered: licensing or disabled suggestions come first, then missing measure
     * counts, then the measure ratio, then thawing, then the item's configuration entry, and
     * finally the preference or defaultAllowPartial.
     */
    fun allowPartial(activity: String, preppingItemData: PreppingItemData?, preppingProductsConfiguration: PreppingProductsConfiguration? = null, defaultAllowPartial: Boolean? = null): Boolean {
        // If we only have prep licensing or suggestions are disabled, we should allow fractions.
        if (LicensingInfo.prepOnlyLicense || UserDefaultManager.disableSuggestions) {
            return true
        }

        // Did the user explicitly allow or deny prep?
        val allowPartialPreferenceEnabled = defaultAllowPartial ?: UserDefaultManager.shouldAllowFractionsInPrepping
        val sourceMeasureCount = preppingItemData?.sourceMeasureCount
        val targetMeasureCount = preppingItemData?.targetMeasureCount

        // Missing measure counts return false before the preference or the configuration is
        // consulted.
        if (sourceMeasureCount == null || targetMeasureCount == null) {
            return false
        }

        // Are the units available to set a parent and child and do they make sense as parent/child from their use?
        // If not, we should use fractions.
        if (sourceMeasureCount > targetMeasureCount) {
            // The larger count is divided by the smaller one, and fractions with denominators from
            // 2 to 10 count as whole. Example: source 3 and target 2 give 1.5, and 1.5 times 2 is
            // 3.0, so the ratio counts as whole and the function continues. Equal counts skip both
            // branches.
            if (!isWholeNumber(sourceMeasureCount / targetMeasureCount)) {
                // We have more source than target and fractional (not whole division)
                return true
            }
        } else if (sourceMeasureCount < targetMeasureCount) {
            if (!isWholeNumber(targetMeasureCount / sourceMeasureCount)) {
                // We have more target than source and fractional (not whole division)
                return true
            }
        }

        // We know it's safe to suggest whole. (thawing only suggests whole)
        if (activity.lowercase() == "Thawing".lowercase()) {
            return false
        }

        val inventoryItemKey = preppingItemData?.inventoryItemKey
        val stringJson = preppingProductsConfiguration?.rawJson

        if (inventoryItemKey != null && stringJson != null) {
            try {
                val json = JSONArray(stringJson)
                val length = json.length()

                for (i in 0 until length) {
                    val jsonItem = json.getJSONObject(i)
                    val key = jsonItem.optString("key")

                    if (key == inventoryItemKey) {
                        // A matching entry overrides the preference. optBoolean gives false when
                        // the field is absent or not a boolean.
                        return jsonItem.optBoolean("allowPartial")
                    }
                }
            } catch (ex: JSONException) {
                // After a parse error, the function falls back to the preference value.
                ZYLog.logLine(ex.message ?: JSONException::class.java.simpleName, PreppingProductsConfigurationManager::class.java.simpleName, "allowPartial function with json: $stringJson")
            }
        }
        // This line is reached when there is no configuration, no matching entry, or a parse
        // error.
        return allowPartialPreferenceEnabled
    }
}
