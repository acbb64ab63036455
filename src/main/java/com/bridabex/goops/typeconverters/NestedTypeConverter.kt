package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.database.kiosk.AndroidFontSettings
import java.lang.reflect.Type

/**
 * Converts [AndroidFontSettings] to and from a JSON string that can be placed into an SQLite database.
 */
class NestedTypeConverter {

    /**
     *
     * @param measureStats JSON string to parse
     * @return the parsed settings, or null if [measureStats] is null
     */
    @TypeConverter
    fun fromString(measureStats: String?): AndroidFontSettings? {
        return measureStats?.let {
            // The TypeToken carries the full generic type so Gson can rebuild the nested settings
            // object.
            val listType: Type = object : TypeToken<AndroidFontSettings?>() {}.type
            // Malformed JSON makes Gson throw rather than return null.
            Gson().fromJson(measureStats, listType)
        }
    }

    /**
     *
     * @param measureStats settings to serialize
     * @return the JSON string, or null if [measureStats] is null
     */
    @TypeConverter
    fun fromObject(measureStats: AndroidFontSettings?): String? {
        return measureStats?.let {
            Gson().toJson(measureStats)
        }
    }
}
