/*
 * A Gson adapter for LocalTime in the ISO form, both ways. Unlike the date-time adapter it has a
 * single form, so a time with an offset fails to parse.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.lang.reflect.Type

/**
 * Reads and writes the portal's times of day (ISO 8601, "08:30:00").
 */
class NomeLocalTimeConverter : JsonSerializer<LocalTime>, JsonDeserializer<LocalTime> {
    override fun serialize(src: LocalTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? =
        src?.let { JsonPrimitive(it.format(DateTimeFormatter.ISO_LOCAL_TIME)) }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalTime? {
        // JSON null reads as null. The text is trimmed before the emptiness check, so a blank
        // string also reads as null.
        val text = json?.takeIf { !it.isJsonNull }?.asString?.trim() ?: return null
        // Seconds are optional, so "08:30" reads as 08:30. Text that does not parse throws out of
        // the Gson read.
        return if (text.isEmpty()) null else LocalTime.parse(text, DateTimeFormatter.ISO_LOCAL_TIME)
    }
}
