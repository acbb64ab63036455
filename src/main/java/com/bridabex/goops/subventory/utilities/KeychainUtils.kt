/*
 * Keeps per-service account records in one JSON object that is cached in memory and persisted
 * through UserDefaultsHelper. Each public call first loads the cache if it is still null, then
 * reads or edits the entry under the service key. Deletes and saves write the whole object back,
 * while reads change only memory. The cache is held by a process-wide object, so all callers share
 * it.
 */
package com.bridabex.goops.subventory.utilities

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

object KeychainUtils {

    /**
     * Null until the first call loads it; after that it is reused, and it is reloaded only while
     * it is still null.
     */
    private var keyChain: JSONObject? = null

    @JvmStatic
    fun getKeychainAttributesForService(ctx: Context, serviceKey: String?): Map<String, String> {
        if (null == keyChain)
            loadKeyChain(ctx)
        // A missing entry gets an empty object, which is also put into the cache but is not
        // persisted until a later save or delete.
        var keys = keyChain?.optJSONObject(serviceKey)
        if (null == keys)
            keys = JSONObject()
        try {
            keyChain?.put(serviceKey, keys)
        } catch (e: JSONException) {
            SubwayLog.e("Unable to hold keys on getKeychainAttributesForService")
        }

        return toMap(keys!!)
    }

    private fun toMap(obj: JSONObject): Map<String, String> {
        val map = HashMap<String, String>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = obj.optString(key)
            map[key] = value
        }
        return map
    }

    @JvmStatic
    fun deleteKeychainItemsForService(ctx: Context, serviceKey: String?) {
        if (null == keyChain)
            loadKeyChain(ctx)
        val keys = keyChain?.optJSONObject(serviceKey)
        if (null != keys) {
            keyChain?.remove(serviceKey)
        }
        storeMapOntoLocalDevice(ctx)
    }

    @JvmStatic
    fun saveAccount(ctx: Context, account: String?, pass: String?, serviceKey: String?) {
        if (null == keyChain)
            loadKeyChain(ctx)

        try {
            var keys = keyChain?.optJSONObject(serviceKey)
            if (null == keys) {
                keys = JSONObject()
                keyChain?.put(serviceKey, keys)
            }

            // A second save for the same service overwrites both "account" and "valueData" in the
            // existing entry.
            keys?.put("account", account)
            keys?.put("valueData", pass)
        } catch (e: JSONException) {
            SubwayLog.e("Unable to saveAccount")
        }
        storeMapOntoLocalDevice(ctx)
    }

    private fun loadKeyChain(ctx: Context) {
        keyChain = (UserDefaultsHelper.getInstance(ctx).keyChain())
    }

    private fun storeMapOntoLocalDevice(ctx: Context) {
        UserDefaultsHelper.getInstance(ctx).setKeyChain(keyChain)
    }

}
