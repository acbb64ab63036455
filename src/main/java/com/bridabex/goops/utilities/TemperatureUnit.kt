/*
 * Pairs a temperature unit key with its display symbol. fromUnitKey returns metric only for
 * exactly "metric" and imperial for any other key. Each property access builds a new instance.
 */
package com.bridabex.goops.utilities

class TemperatureUnit constructor(
    val unit: String,
    val symbol: String,
) {
    companion object {
        fun fromUnitKey(key: String): TemperatureUnit {
            return if (key == "metric") {
                TemperatureUnit.metric
            } else {
                TemperatureUnit.imperial
            }
        }

        val metric: TemperatureUnit
            get() = TemperatureUnit("metric", "℃")

        val imperial: TemperatureUnit
            get() = TemperatureUnit("imperial", "℉")
    }
}
