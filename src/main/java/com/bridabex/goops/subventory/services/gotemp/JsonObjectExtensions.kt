/*
 * Provides JSON readers that return null instead of a default when a value is absent or, for
 * doubles, not numeric.
 */
package com.bridabex.goops.subventory.services.gotemp

import org.json.JSONObject

fun JSONObject.stringOrNull(key: String): String? = optString(key, null)
fun JSONObject.doubleOrNull(key: String): Double?
{
    val value = optDouble(key)
    return if (value.isNaN()) null else value
}
