/*
 * Lets Room store Date columns as epoch milliseconds and read them back, passing null through both
 * ways.
 */
package com.bridabex.inventory.persistence.database.converter

import androidx.room.TypeConverter
import java.util.Date

object DateConverter {
    @TypeConverter
    @JvmStatic
    fun dateToLong(value: Date?): Long? {
        return value?.time
    }

    @TypeConverter
    @JvmStatic
    fun longToDate(value: Long?): Date? {
        return value?.let {
            Date(value)
        }
    }
}
