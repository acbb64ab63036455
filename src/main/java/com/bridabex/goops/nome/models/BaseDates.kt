/*
 * Base class of audit fields exposed to Gson, whose timestamps default to the current UTC time
 * formatted with Parameters.TIME_FORMAT_FOR_SYNC.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.Expose
import com.bridabex.goops.parameters.Parameters
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

open class BaseDates(
    @Expose
    var createdBy: String? = null,
    @Expose
    var createdAt: String? = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC)).toString(),
    @Expose
    var lastUpdateBy: String? = null,
    @Expose
    var lastUpdatedAt: String? = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC)).toString(),
    @Expose
    var isRemoved: Boolean = false
)
