/*
 * Room type converter that stores a list of strings as JSON array text through Gson and reads it
 * back with the same list type.
 */
package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CustomLabelSourceConverter {

    @TypeConverter
    fun toCustomLabelSource(value: String?): ArrayList<String>? {
        value?.let {
            val gson = Gson()
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            return gson.fromJson(it, listType)
        } ?: return null
    }

    @TypeConverter
    fun fromCustomLabelSource(value: ArrayList<String>?): String {
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        return gson.toJson(value, listType)
    }

}
