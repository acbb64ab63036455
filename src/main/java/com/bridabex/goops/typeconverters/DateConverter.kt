/*
 * Room type converters that store java.util.Date as epoch milliseconds and threeten LocalDate and
 * LocalDateTime as text formatted with patterns from Parameters. Each to/from pair shares one
 * formatter so a stored string parses back to the same value, and null passes through as null in
 * every direction.
 */
package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.bridabex.goops.parameters.Parameters
import java.util.Date
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * This class helps with converting different date-like objects to and from a version that can be placed into an SQLite database.
 */
object DateConverter {
    /**
     * DateTimeFormatter is immutable, so one instance built here serves every conversion.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_DATABASE)
    private val dateTimeFormatterIso = DateTimeFormatter.ofPattern(Parameters.DATE_FORMAT_YYYY_MM_DD)

    @JvmStatic
    @TypeConverter
    fun dateToLong(value: Date?): Long? {
        return value?.time
    }

    @JvmStatic
    @TypeConverter
    fun longToDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    // LocalDate / LocalDateTime converters
    @JvmStatic
    @TypeConverter
    fun fromDate(localDate: LocalDate?) = localDate?.format(dateTimeFormatterIso)
    @JvmStatic
    @TypeConverter
    fun toLocalDate(value: String?): LocalDate? {
        // Parsing throws DateTimeParseException when a stored string does not match the pattern,
        // for example text written with another format.
        return value?.let {
            LocalDate.parse(it, dateTimeFormatterIso)
        }
    }

    @JvmStatic
    @TypeConverter
    fun fromDateTime(dateTime: LocalDateTime?) = dateTime?.format(dateTimeFormatter)
    @JvmStatic
    @TypeConverter
    fun toDateTime(value: String?): LocalDateTime? {
        return value?.let {
            LocalDateTime.parse(it, dateTimeFormatter)
        }
    }
}
