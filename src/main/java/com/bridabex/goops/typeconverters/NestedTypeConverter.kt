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
     * @param json JSON string to parse
     * @return the parsed settings, or null if [json] is null
     */
    @TypeConverter
    fun fromString(json: String?): AndroidFontSettings? {
        return json?.let {
            // The TypeToken carries the full generic type so Gson can rebuild the nested settings
            // object.
            val listType: Type = object : TypeToken<AndroidFontSettings?>() {}.type
            // Malformed JSON makes Gson throw rather than return null.
            Gson().fromJson(json, listType)
        }
    }

    /**
     *
     * @param fontSettings settings to serialize
     * @return the JSON string, or null if [fontSettings] is null
     */
    @TypeConverter
    fun fromObject(fontSettings: AndroidFontSettings?): String? {
        return fontSettings?.let {
            Gson().toJson(fontSettings)
        }
    }
}
