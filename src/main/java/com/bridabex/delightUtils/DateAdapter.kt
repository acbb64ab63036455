/*
 * Lets SQLDelight store kotlinx Instant values as epoch milliseconds in a Double column. Decoding
 * truncates any fractional part.
 */
package com.bridabex.delightUtils

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.datetime.Instant

val instantAdapter = object : ColumnAdapter<Instant, Double> {
    override fun decode(databaseValue: Double) = Instant.fromEpochMilliseconds(
        databaseValue.toLong()
    )

    override fun encode(value: Instant) = value.toEpochMilliseconds().toDouble()
}
