/*
 * Wraps org.json parsing so that malformed input yields null and a log line instead of an
 * exception. It also copies every top-level key from one object into another.
 */
package com.bridabex.goops.subventory.utilities

import org.json.JSONException
import org.json.JSONObject

object JSONHelper {
    @JvmStatic
    fun objectFromJSONString(data: String?): JSONObject? {
        var jsonObject: JSONObject? = null

        try {
            jsonObject = JSONObject(data)
        } catch (e: JSONException) {
            ZYLog.log("JSONHelper", "JSONHelper.objectFromJSONString Cannot parse provided data")
        }

        return jsonObject
    }

    @JvmStatic
    fun addEntriesFromDictionary(fromDictionary: JSONObject, toDictionary: JSONObject) {
        val iterator = fromDictionary.keys()
        while(iterator.hasNext()) {
            val key = iterator.next()
            try {
                // Keys that already exist in toDictionary are overwritten by the source value.
                toDictionary.put(key, fromDictionary.opt(key))
            } catch (e: JSONException) {
                SubwayLog.e("JSONHelper.addEntriesFromDictionary unable to insert object")
            }
        }
    }


}
