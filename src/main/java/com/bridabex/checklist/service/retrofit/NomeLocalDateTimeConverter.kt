/*
 * A Gson adapter for LocalDateTime. It writes the ISO form without an offset. It reads either
 * form, trying the plain one first and falling back to the offset form.
 */
package com.bridabex.checklist.service.retrofit

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.lang.reflect.Type

/**
 * Reads and writes the portal's date-times (ISO 8601, "2021-03-10T08:30:00"; a value with an
 * offset is taken in UTC, the zone the checklist tables keep their times in).
 */
class NomeLocalDateTimeConverter : JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
    /**
     * 2021-03-10 08:30 is written as "2021-03-10T08:30:00".
     */
    override fun serialize(src: LocalDateTime?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? =
        src?.let { JsonPrimitive(it.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)) }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LocalDateTime? {
        // JSON null reads as null. A space between date and time is accepted: "2021-03-10
        // 08:30:00" becomes "2021-03-10T08:30:00" before parsing.
        val text = json?.takeIf { !it.isJsonNull }?.asString?.trim()?.replace(' ', 'T') ?: return null
        if (text.isEmpty()) return null
        return try {
            // A text carrying an offset fails here and drops to the offset form below.
            LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        } catch (e: Exception) {
            // "2021-03-10T10:30:00+02:00" is moved to UTC and becomes 2021-03-10T08:30. Text that
            // fits neither form throws from here.
            OffsetDateTime.parse(text, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                .withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime()
        }
    }
}
