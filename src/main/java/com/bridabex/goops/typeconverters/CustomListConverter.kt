/*
 * Room type converter that stores a list of CustomLabelWidgetModel as JSON array text via Gson and
 * reads it back with the same reflected list type.
 */
package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel

class CustomListConverter {

    @TypeConverter
    fun toCustomList(value: String?): ArrayList<CustomLabelWidgetModel>? {
        value?.let {
            val gson = Gson()
            // The TypeToken keeps the generic element type, so Gson builds CustomLabelWidgetModel
            // objects rather than generic maps.
            val listType = object : TypeToken<ArrayList<CustomLabelWidgetModel>>() {}.type
            return gson.fromJson(it, listType)
        } ?: return null
    }

    @TypeConverter
    fun fromCustomList(value: ArrayList<CustomLabelWidgetModel>?): String {
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<CustomLabelWidgetModel>>() {}.type
        return gson.toJson(value, listType)
    }

}
