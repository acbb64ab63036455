/*
 * Parses JSON text with Jackson into a map of lists of string maps. Failures are reported through
 * the caller's one-slot error array instead of being thrown. A second helper builds an org.json
 * object and prints any parse failure.
 */
package com.bridabex.goops.subventory.utilities

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONException
import org.json.JSONObject

object JSONSerialization {
    @JvmStatic
    fun JSONObjectWithData(
        data: String?,
        options: Int,
        errorAddr: Array<Error>
    ): Map<String, List<Map<String, String>>>? {
        var map = HashMap<String, List<Map<String, String>>>()
        val mapper = ObjectMapper()
        try {
            // The input must be an object whose values are arrays of objects, for example
            // {"items":[{"id":"1"}]}. Any other shape does not fit the type and lands in the
            // catch.
            map = mapper.readValue(
                data,
                object : TypeReference<HashMap<String, List<Map<String, String>>>>() {})
        } catch (e: Exception) {
            val error = Error(0, String.format("Exception occurred: %s", e.localizedMessage))
            // errorAddr needs at least one slot, because the error is written to index 0 before
            // null is returned.
            errorAddr[0] = error
            return null
        }
        return map as Map<String, List<Map<String, String>>>
    }

    @JvmStatic
    fun JSONObjectFromString(string: String?): JSONObject? {
        var obj: JSONObject? = null
        try {
            obj = JSONObject(string)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return obj
    }
}
