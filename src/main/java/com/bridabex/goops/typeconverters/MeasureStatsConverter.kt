package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.entity.MeasureStatsWrapper
import java.lang.reflect.Type

/**
 * Converts a [MeasureStatsWrapper] to and from a JSON string that can be placed into an SQLite database.
 */
class MeasureStatsConverter {

    /**
     *
     * @param measureStats JSON string to parse
     * @return the parsed wrapper, or null if [measureStats] is null
     */
    @TypeConverter
    fun fromString(measureStats: String?): MeasureStatsWrapper? {
        return measureStats?.let {
            // The TypeToken carries the full generic type so Gson can rebuild the wrapper from the
            // string.
            val listType: Type = object : TypeToken<MeasureStatsWrapper?>() {}.type
            // Malformed JSON makes Gson throw rather than return null.
            Gson().fromJson(measureStats, listType)
        }
    }

    /**
     *
     * @param measureStats wrapper to serialize
     * @return the JSON string, or null if [measureStats] is null
     */
    @TypeConverter
    fun fromObject(measureStats: MeasureStatsWrapper?): String? {
        return measureStats?.let {
            // A fresh Gson is built on every call; output must stay readable by fromString.
            Gson().toJson(measureStats)
        }
    }
}
