/*
 * Fetches a store's cloud settings, rewrites one part of them and saves them back. The two public
 * entry points work the same way. storeSettingsWithStore loads the store-scope settings JSON, and
 * the callback rewrites either the otherTemplates array or the products, metadata and timestamps.
 * postStoreSettingsForStore then uploads the result, and when a last-modified date comes back,
 * assignPendingStoreSettingsDataWithCurrentStore saves the JSON string on the local current store
 * and flags that store for update. Every step is asynchronous, so callers learn the outcome only
 * through their completion handler: a localized "no location settings" message ending with the
 * store number, the service error, or an empty success call.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.loadconfiguration.ConfigLoader
import com.bridabex.goops.subventory.loadconfiguration.EntityJSONSerializer
import com.bridabex.goops.subventory.manager.SettingsManager
import com.bridabex.goops.subventory.manager.SettingsResult
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.realm.pojos.StoreSettings
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.services.SharedServiceClient
import com.bridabex.goops.subventory.services.ZYServiceClient
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.views.fragments.ContainersAndBottlesFragment
import java.util.Date
import java.util.HashMap
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own; all state comes from the parameters, StoreManager's current store
 * and RealmService.
 */
object SettingsManagerGoOps {
    /**
     * Merges customTemplates into the stored otherTemplates array and posts the result. Templates
     * for disabled targets are kept but marked hidden. Stored templates for the current target are
     * replaced by the custom template with the same key, or hidden if none exists. Templates for
     * other targets pass through unchanged. Custom templates left over are appended after the
     * highest position seen. The caller's customTemplates object is modified, because matched keys
     * are removed from it.
     */
    fun addCustomTemplatesToStoreSettings(
        ctx: Context,
        storeNumber: String,
        customTemplates: JSONObject,
        completion: RestServiceClient.CompletionHandlerDynamicParams
    ) {
        // Collects the rebuilt template list; it fully replaces otherTemplates before posting.
        val inventoryTemplateJSONArray = JSONArray()
        storeSettingsWithStore(ctx, storeNumber, null, object :
            RestServiceClient.CompletionHandler() {
            override fun callback(dataObj: Any?, error: Any?) {
                if (error != null) {
                    // A fetch failure is reported as a message string, not as the SVError that
                    // storeSettingsWithStore produced.
                    completion.callback(
                        "".plus(ctx.getString(R.string.there_is_no_location_settings_available_for_location_)).plus(
                            storeNumber
                        )
                    )
                } else {
                    val settingsResult: SettingsResult? = dataObj as? SettingsResult
                    var settingsJSON = JSONObject()

                    // Unlike saveContainersAndBottlesToStoreSettings, this method stops if no
                    // settings JSON was returned, instead of starting from an empty object.
                    if (settingsResult != null && settingsResult.json != null)
                        settingsJSON = settingsResult.json
                    else {
                        completion.callback(
                            "".plus(ctx.getString(R.string.there_is_no_location_settings_available_for_location_)).plus(
                                storeNumber
                            )
                        )
                        return
                    }

                    // A missing otherTemplates key, or one that is not a JSONArray, leaves this
                    // null, so only the custom templates get written.
                    val tJSONArrayExisting =
                        if (settingsJSON.opt("otherTemplates") != null) settingsJSON.opt("otherTemplates") as? JSONArray else null
                    // Tracks the highest position seen among kept templates; appended custom
                    // templates are numbered from here.
                    var position = 0

                    if (tJSONArrayExisting != null) {
                        // Fetched once before the loop; every comparison below lowercases both
                        // sides, so target matching ignores case.
                        val currentTargetName = PreppingThawingManager.getTargetName()

                        (0 until tJSONArrayExisting.length()).forEach { i ->
                            if (tJSONArrayExisting.opt(i) != null) {
                                // Entries that are not JSONObjects become null here and are never
                                // added to the output.
                                var templateJSON: JSONObject? =
                                    tJSONArrayExisting.opt(i) as? JSONObject
                                val templateKeyJSON: Any? = templateJSON?.opt("key")
                                val template = templateJSON
                                // A key that is present but not a String yields null. Such a
                                // template cannot match a custom template or qualify for the
                                // prefix rule below.
                                val templateKey = if (templateKeyJSON != null) {
                                    templateJSON?.opt("key") as? String
                                } else {
                                    null
                                }
                                var targetJSON: Any? = templateJSON?.opt("target")
                                // Templates without a target whose key starts with this app's name belong to this app
                                if (targetJSON == null && templateKey != null && templateKey
                                        .startsWith(currentTargetName.lowercase())
                                ) {
                                    // Writes the inferred target into the template itself, so the
                                    // posted JSON carries an explicit target. If put throws,
                                    // whatever target value is already there is read back instead.
                                    targetJSON = try {
                                        templateJSON?.put("target", currentTargetName)
                                        templateJSON?.opt("target")
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                        templateJSON?.opt("target")
                                    }
                                }

                                // A template that still has no target at this point is not added
                                // to inventoryTemplateJSONArray, so it is dropped from the saved
                                // settings.
                                if (targetJSON != null && targetJSON.toString() != null) {
                                    // Disabled targets are checked first, so a disabled current
                                    // target is hidden even if a custom template exists for it.
                                    // That custom template then stays in customTemplates and is
                                    // appended at the end.
                                    if (PreppingThawingManager.getDisabledTargets()
                                            .contains(targetJSON.toString().lowercase())
                                    ) {
                                        if (template != null) {
                                            var error = false
                                            try {
                                                // hidden is only set if isDisabled was written, so a
                                                // template never ends up hidden without also being
                                                // disabled.
                                                template.put("isDisabled", true)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                                error = true
                                            }
                                            if (!error) {
                                                try {
                                                    template.put("hidden", true)
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                    error = true
                                                }
                                            }
                                        }
                                        // Disabled templates keep their place in the list, but
                                        // their position does not count toward the running
                                        // maximum.
                                        inventoryTemplateJSONArray.put(template)
                                    } else if (targetJSON.toString()
                                            .lowercase() == currentTargetName.lowercase()
                                    ) {
                                        // A custom template with the same key as a stored one
                                        // takes the stored template's slot and inherits its
                                        // position.
                                        if (customTemplates.opt(templateKey) != null) {
                                            try {
                                                val customTemplate =
                                                    customTemplates.opt(templateKey) as? JSONObject
                                                customTemplate?.put(
                                                    "position",
                                                    template?.opt("position")
                                                )
                                                // The stored position may parse as Int or Double.
                                                // Either way it is truncated to Int for the maximum,
                                                // so a stored 3.0 counts as 3.
                                                val templateNum = when (template?.opt("position")) {
                                                    is Int -> (template?.opt("position") as Int).toDouble()
                                                    is Double -> template?.opt("position") as Double
                                                    else -> null
                                                }
                                                if (templateNum != null && position < templateNum.toInt()) {
                                                    position = templateNum.toInt()
                                                }

                                                inventoryTemplateJSONArray.put(customTemplate)
                                                // Removing the key keeps the trailing loop from
                                                // appending this template a second time.
                                                customTemplates.remove(templateKey)
                                            } catch (e: JSONException) {
                                                e.printStackTrace()
                                            }
                                        } else {
                                            // A current-target template with no matching custom
                                            // template is kept but disabled and hidden; its
                                            // position is not counted.
                                            if (template != null) {
                                                var error = false
                                                try {
                                                    template.put("isDisabled", true)
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                    error = true
                                                }
                                                if (!error) {
                                                    try {
                                                        template.put("hidden", true)
                                                    } catch (e: JSONException) {
                                                        e.printStackTrace()
                                                    }
                                                }
                                            }
                                            inventoryTemplateJSONArray.put(template)
                                        }
                                    } else {
                                        // Templates for other targets only count toward the
                                        // maximum position when their position is stored as an
                                        // Int.
                                        if (template?.opt("position") != null) {
                                            val templateNum: Int? =
                                                template.opt("position") as? Int
                                            if (templateNum != null && position < templateNum) {
                                                position = templateNum
                                            }
                                        }
                                        inventoryTemplateJSONArray.put(template)
                                    }
                                }
                            }
                        }
                    }

                    // Remaining custom templates are appended after the highest known position
                    val customIterator: MutableIterator<String> = customTemplates.keys()
                    while (customIterator.hasNext()) {
                        // Example: other-target templates sit at positions 2 and 5, and two custom
                        // keys remain. The running maximum is 5, so the leftovers get positions 6
                        // and 7, in the order keys() returns them.
                        val templateKey: String = customIterator.next()
                        try {
                            val customTemplate =
                                customTemplates.get(templateKey) as? JSONObject
                            // Pre-increment means the first appended template lands one past the
                            // maximum; with no kept positions it starts at 1.
                            position++
                            customTemplate?.put("position", position)
                            inventoryTemplateJSONArray.put(customTemplate)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    try {
                        // Replaces otherTemplates entirely; templates dropped during the loop are
                        // therefore removed from the cloud copy.
                        settingsJSON.put("otherTemplates", inventoryTemplateJSONArray)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        completion.callback(
                            "".plus(ctx.getString(R.string.there_is_no_location_settings_available_for_location_)).plus(
                                storeNumber
                            )
                        )
                        return
                    }


                    postStoreSettingsForStore(
                        ctx,
                        storeNumber,
                        settingsJSON,
                        object : RestServiceClient.CompletionHandler() {
                            override fun callback(
                                lastModifiedStoreSettings: Any?,
                                error: Any?
                            ) {
                                // Success is signalled only by a non-null last-modified date from
                                // the save. Only then is the posted JSON saved locally and the
                                // store flagged.
                                if (lastModifiedStoreSettings != null) {
                                    assignPendingStoreSettingsDataWithCurrentStore(
                                        ctx,
                                        settingsJSON.toString(),
                                        "NeedsUpdateReason_SettingsFromCloudChanged"
                                    )
                                    // An argument-less callback means success to the caller; every
                                    // failure passes an argument.
                                    completion.callback()
                                } else if (error != null) {
                                    completion.callback(error)
                                }
                            }
                        })
                }
            }
        })
    }

    /**
     * Requests the "store" scope of settings and turns the response into a SettingsResult taken
     * from the storeSettings and lastModifiedDateStoreSettings fields. The lastModifiedDate
     * argument is forwarded to the service unchanged; both callers in this object pass null.
     */
    private fun storeSettingsWithStore(
        ctx: Context,
        storeNumber: String,
        lastModifiedDate: Date?,
        completion: RestServiceClient.CompletionHandler
    ) {
        val client: SharedServiceClient =
            ZYServiceClient.currentService(ctx, CommonHeaderIdentifier.HeaderType.GOVENTORY)
        client.settings(
            ctx,
            storeNumber,
            lastModifiedDate,
            null,
            "store",
            object : RestServiceClient.CompletionHandler() {
                public override fun callback(dataObj: Any?, error: Any?) {
                    if (error != null) {
                        // Transport errors are wrapped as SVError code -2000, with the error cast
                        // to a String message.
                        completion.callback(null, SVError(-2000, error as String?))
                    } else {
                        // This SVError is handed to settingsResponseJSONFromObject and becomes the
                        // reported error when that call returns null.
                        var serviceError = SVError()
                        val responseJSON: JSONObject? =
                            client.settingsResponseJSONFromObject(ctx, dataObj, 0, serviceError)
                        if (responseJSON != null) {
                            val settings: com.bridabex.goops.subventory.manager.SettingsResult? =
                                SettingsManager.settingsWithResponseJSON(
                                    responseJSON,
                                    "storeSettings",
                                    "lastModifiedDateStoreSettings"
                                )
                            completion.callback(settings, null)
                        } else {
                            completion.callback(null, serviceError)
                        }
                    }
                }
            })
    }

    /**
     * Uploads storeSettingsJSON for the given store and reports the last-modified date from the
     * response's saveStoreSettings and lastModifiedStoreSettings fields. A null date is reported
     * together with an SVError.
     */
    internal fun postStoreSettingsForStore(
        ctx: Context,
        storeNumber: String,
        storeSettingsJSON: JSONObject,
        completion: RestServiceClient.CompletionHandler
    ) {
        val client: SharedServiceClient =
            ZYServiceClient.currentService(ctx, CommonHeaderIdentifier.HeaderType.GOVENTORY)
        client.saveSettings(
            ctx,
            storeNumber,
            storeSettingsJSON,
            null,
            object : RestServiceClient.CompletionHandler() {
                public override fun callback(dataObj: Any?, error: Any?) {
                    if (error != null) {
                        completion.callback(null, SVError(-2000, error as String?))
                    } else {
                        var serviceError = SVError()
                        val responseJSON =
                            client.settingsResponseJSONFromObject(ctx, dataObj, 0, serviceError)
                        if (responseJSON != null) {
                            // A fresh SVError lets a failure while reading the date be reported
                            // separately from the earlier parsing step.
                            serviceError = SVError()
                            val lastModifiedDate =
                                SettingsManager.lastModifiedDateFromResponseJSON(
                                    ctx,
                                    responseJSON,
                                    "saveStoreSettings",
                                    "lastModifiedStoreSettings",
                                    serviceError
                                )
                            if (lastModifiedDate != null) {
                                completion.callback(lastModifiedDate, null)
                            } else {
                                completion.callback(null, serviceError)
                            }
                        } else {
                            completion.callback(null, serviceError)
                        }
                    }
                }
            })
    }

    /**
     * Saves storeSettingsData as the saved settings string on the current store's StoreSettings,
     * creating that record first if needed. It then flags the store with reasonMessage. Everything
     * runs inside one RealmService update block.
     */
    internal fun assignPendingStoreSettingsDataWithCurrentStore(
        context: Context,
        storeSettingsData: String,
        reasonMessage: String
    ) {
        RealmService.getInstance().update {
            var mStore: Store? = null
            try {
                // The store is read before the settings record is created. This lets the catch
                // block log its number even if a later step throws.
                mStore = StoreManager.currentStore(context)
                val storeSettings: StoreSettings? = assignDefaultStoreSettingsToCurrentStore(context)
                storeSettings?.setSavedSettingsData(storeSettingsData)
                if (mStore != null) {
                    // Called after the settings data is set, so the store is flagged only once the
                    // new data is in place.
                    setNeedsUpdateForStore(context, mStore, reasonMessage)
                }
            } catch (ex: IllegalStateException) {
                // IllegalStateException is logged and recorded to Crashlytics with the store
                // number, or "N/A" if no store was read, and is not rethrown. Callers therefore
                // still report success after the post.
                val fbc = FirebaseCrashlytics.getInstance()
                fbc.log(
                    "StoreNumber: ".plus(
                        mStore?.number ?: "N/A"
                    ).plus(" with Exception: ").plus(ex.toString())
                )
                fbc.recordException(ex)
                ex.printStackTrace()
            }
        }
    }

    /**
     * Marks the current store as needing an update, with the current time and the given reason.
     * This only happens if ConfigLoader does not already report it as needing one, so an earlier
     * reason and timestamp are not overwritten.
     */
    private fun setNeedsUpdateForStore(
        context: Context,
        mStore: Store,
        reason: String
    ) {
        if (!ConfigLoader.needsUpdateForStore(mStore)) {
            RealmService.getInstance().update {
                // The store is read again inside the update block instead of reusing mStore, so
                // the flags are written to the store fetched within this block.
                val store = StoreManager.currentStore(context)
                store?.setNeedsUpdate(true)
                store?.setNeedsUpdateOn(Date())
                store?.setNeedsUpdateReason(reason)
            }
        }
    }

    /**
     * Ensures the current store has a StoreSettings record and returns it, or null when there is
     * no current store.
     */
    private fun assignDefaultStoreSettingsToCurrentStore(context: Context): StoreSettings? {
        val mStore: Store? = StoreManager.currentStore(context)
        if (mStore?.getStoreSettings() == null) {
            RealmService.getInstance().update {
                var mStore: Store? = StoreManager.currentStore(context)
                // The primary key is the hash code of a random UUID string.
                val storeSettings =
                    RealmService.getInstance().createObject(
                        StoreSettings::class.java,
                        UUID.randomUUID().toString().hashCode()
                    )!!
                // A new settings record starts with an empty allowed-locations flag string.
                storeSettings.setLocationsAllowedFlags("")
                // Links back to the store directly if it is a managed Realm object; otherwise it
                // looks the store up by id, using 0 when no store was read.
                storeSettings.setStore(if (mStore != null && mStore.isManaged()) mStore else StoreManager.storeById((mStore?.getId() ?: 0)!!))
                mStore?.setStoreSettings(storeSettings)
            }
        }
        // Reads the settings through the store fetched before the update block.
        return mStore?.getStoreSettings()
    }

    /**
     * Rebuilds the products array of the store's cloud settings from the current store's products,
     * applying the measure edits from containerData. Stored products the store no longer lists are
     * kept. It then refreshes metadata and timestamps and posts the result. Unlike
     * addCustomTemplatesToStoreSettings, a missing settings result starts from an empty JSON
     * object instead of failing.
     */
    fun saveContainersAndBottlesToStoreSettings(
        ctx: Context,
        storeNumber: String,
        containerData: List<ContainersAndBottlesFragment.ContainerItem>,
        completion: RestServiceClient.CompletionHandlerDynamicParams
    ) {
        val productItemsFiltered = JSONArray()
        storeSettingsWithStore(ctx, storeNumber, null, object :
            RestServiceClient.CompletionHandler() {
            override fun callback(dataObj: Any?, error: Any?) {
                if (error != null) {
                    completion.callback(
                        "".plus(ctx.getString(R.string.there_is_no_location_settings_available_for_location_)).plus(
                            storeNumber
                        )
                    )
                } else {
                    // Maps each lowercased stored product key to its JSON, so store products can
                    // be matched to stored entries regardless of case.
                    val settingsMap = HashMap<String, JSONObject?>()
                    val storeProductKeys = hashSetOf<String>()
                    val settingsResult: SettingsResult? = dataObj as? SettingsResult
                    var settingsJSON = settingsResult?.json ?: JSONObject()
                    var productItems = JSONArray()
                    val productsJSONArray: JSONArray? = settingsJSON.optJSONArray("products")
                    if (productsJSONArray != null && productsJSONArray.length() != 0) {
                        productItems = productsJSONArray
                        // For an empty array the range is 0..-1 and the loop body never runs.
                        for (i in 0..productItems.length() - 1) {
                            var currentProduct = productItems.optJSONObject(i)
                            if (currentProduct == null) continue
                            val productKey =
                                currentProduct.optString(
                                    "key",
                                    ""
                                ).lowercase()
                            // Stored products without a key map under the empty string; with
                            // duplicate keys, the last one wins.
                            settingsMap.put(productKey, currentProduct)
                        }
                    }

                    // Times only the product loop; the elapsed milliseconds are printed to
                    // standard error below.
                    val timeStart = System.currentTimeMillis()
                    val store: Store? = StoreManager.currentStore(ctx)
                    var products: List<Product?>? = store?.getProducts()
                    if (store != null && products != null) {
                        for (element: Product? in products) {
                            val product = element!!
                            var productJSON = JSONObject()
                            var productKey =
                                (product.getKey() ?: "").lowercase()
                            // A product with no stored entry is serialized on top of a new empty
                            // JSON object.
                            var currentProduct = if (settingsMap.containsKey(productKey)) {
                                settingsMap.get(
                                    productKey
                                )
                            } else {
                                productJSON
                            }
                            // Serializes the product for settings group 1, starting from the
                            // stored entry so fields outside this group can carry over.
                            val serializedProductJSON =
                                EntityJSONSerializer().jsonObjectCustomConfigForProduct(
                                    ctx,
                                    product,
                                    SettingsGroup(1),
                                    currentProduct
                                )
                            // Only items flagged as modified or reset affect the output, and only
                            // the first one matching the product id is used.
                            var currentContainerItem: ContainersAndBottlesFragment.ContainerItem? =
                                containerData.firstOrNull { containerItem ->
                                    containerItem.productId == product.getId() && (containerItem.isModified ||
                                            containerItem.isReset)
                                }

                            if (currentContainerItem != null) {
                                val sourceMeasureName = currentContainerItem.sourceMeasureName
                                val targetMeasureName = currentContainerItem.targetMeasureName

                                // Reset takes precedence over modified: the stored otherMeasure is
                                // removed, whatever the item's measure fields hold.
                                if (currentContainerItem.isReset) {
                                    serializedProductJSON.remove("otherMeasure")
                                } else if (!TextUtils.isEmpty(sourceMeasureName) && !TextUtils.isEmpty(targetMeasureName)) {
                                    val otherMeasure = JSONObject()
                                    otherMeasure.put(
                                        "sourceMeasureName",
                                        currentContainerItem.sourceMeasureName
                                    )
                                    // Counts are stored as their string form, not as JSON numbers.
                                    otherMeasure.put(
                                        "sourceMeasureCount",
                                        currentContainerItem.sourceMeasureCount.toString()
                                    )
                                    otherMeasure.put(
                                        "targetMeasureName",
                                        currentContainerItem.targetMeasureName
                                    )
                                    otherMeasure.put(
                                        "targetMeasureCount",
                                        currentContainerItem.targetMeasureCount.toString()
                                    )
                                    serializedProductJSON.put("otherMeasure", otherMeasure)
                                }
                            }
                            // Recording the key marks this product as handled, so the leftover
                            // pass below does not add it a second time.
                            settingsMap[productKey] = serializedProductJSON
                            storeProductKeys.add(productKey)
                            productItemsFiltered.put(serializedProductJSON)
                        }
                    }
                    System.err.println("products loop: " + (System.currentTimeMillis() - timeStart))

                    // Keep stored products that the current store no longer lists
                    for (i in 0..productItems.length() - 1) {
                        val currentProduct = productItems.optJSONObject(i)
                        if (currentProduct == null) continue
                        val productKey =
                            currentProduct.optString(
                                "key",
                                ""
                            ).lowercase()
                        if (!storeProductKeys.contains(productKey)) productItemsFiltered.put(
                            currentProduct
                        )
                    }
                    // The rebuilt array replaces products entirely. Store products come first in
                    // store order, followed by the stored-only leftovers.
                    settingsJSON.put("products", productItemsFiltered)

                    val metadataJson = store?.let {
                        SettingsManager.metadataJsonObjectWithStore(ctx,
                            it
                        )
                    }
                    // With no current store metadataJson is null, and org.json's put with a null
                    // value removes the metadata key.
                    settingsJSON.put("metadata", metadataJson)

                    // The timestamps cover settings groups 0 and 1 and are computed from the
                    // settingsJSON that already holds the new products.
                    val timeStampJson = store?.let { currentStore ->
                        SettingsManager.settingsGroupsTimestampsJsonObjectWithStore(
                            currentStore,
                            SettingsGroup(hashSetOf(1, 0)),
                            settingsJSON,
                            true
                        )
                    }

                    settingsJSON.put("timestamps", timeStampJson)

                    // A JSONException while starting the post is reported with the same message as
                    // a failed fetch.
                    try {
                        postStoreSettingsForStore(
                            ctx,
                            storeNumber,
                            settingsJSON,
                            object : RestServiceClient.CompletionHandler() {
                                override fun callback(
                                    lastModifiedStoreSettings: Any?,
                                    error: Any?
                                ) {
                                    // As in the template path, only a returned last-modified date
                                    // triggers the local save and the update flag.
                                    if (lastModifiedStoreSettings != null) {
                                        assignPendingStoreSettingsDataWithCurrentStore(
                                            ctx,
                                            settingsJSON.toString(),
                                            "NeedsUpdateReason_SettingsFromCloudChanged"
                                        )
                                        completion.callback()
                                    } else if (error != null) {
                                        completion.callback(error)
                                    }
                                }
                            })
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        completion.callback(
                            "".plus(ctx.getString(R.string.there_is_no_location_settings_available_for_location_)).plus(
                                storeNumber
                            )
                        )
                        return
                    }
                }
            }
        })
    }
}
