package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.printer.OpsPrinterDevice
import java.lang.reflect.Type

class TrayConverter {
    @TypeConverter
    fun fromString(value: String?): ArrayList<OpsPrinterDevice.Tray> {
        // Declared with nullable elements so Gson accepts null entries in the JSON array.
        val listType: Type = object : TypeToken<ArrayList<OpsPrinterDevice.Tray?>?>() {}.type
        // Gson returns null for null or empty input, so an empty list is returned instead.
        val result: ArrayList<OpsPrinterDevice.Tray>? = Gson().fromJson(value, listType)
        return result ?: ArrayList()
    }

    @TypeConverter
    fun fromArrayList(list: ArrayList<OpsPrinterDevice.Tray>?): String {
        val gson = Gson()
        // A null list serializes to the text "null".
        return gson.toJson(list)
    }

}
