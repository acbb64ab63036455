package com.bridabex.checklist.persistence.database

import androidx.room.TypeConverter
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Stores the checklist dates and times as text in the layout SQLite's own date functions print
 * (2021-03-10 08:30:00, 2021-03-10, 08:30:00). The DAO queries compare these columns with
 * DateTime(:date) and date(:date) as plain strings, which only orders correctly when both sides
 * share this layout. The checked-in DAO implementations call them as static methods.
 */
object Converters {
    private val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

    @TypeConverter
    @JvmStatic
    fun fromDateTime(dateTime: LocalDateTime?): String? = dateTime?.format(dateTimeFormatter)

    @TypeConverter
    @JvmStatic
    fun toDateTime(value: String?): LocalDateTime? = value?.let { LocalDateTime.parse(it, dateTimeFormatter) }

    @TypeConverter
    @JvmStatic
    fun fromDate(date: LocalDate?): String? = date?.format(dateFormatter)

    @TypeConverter
    @JvmStatic
    fun toLocalDate(value: String?): LocalDate? = value?.let { LocalDate.parse(it, dateFormatter) }

    @TypeConverter
    @JvmStatic
    fun fromLocalTime(time: LocalTime?): String? = time?.format(timeFormatter)

    @TypeConverter
    @JvmStatic
    fun toLocalTime(value: String?): LocalTime? = value?.let { LocalTime.parse(it, timeFormatter) }
}
