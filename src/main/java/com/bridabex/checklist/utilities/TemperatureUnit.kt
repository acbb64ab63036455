/*
 * Maps a stored unit number to its display symbol by matching enum ordinals: 0 gives °C, 1 gives
 * °F, and any other number gives an empty string.
 */
package com.bridabex.checklist.utilities

enum class TemperatureUnit(value: Int) {
    C(0), F(1);

    companion object {
        fun getUnit(unitValue: Int) : String {
            return when (unitValue) {
                C.ordinal -> "°C"
                F.ordinal -> "°F"
                else -> ""
            }
        }
    }
}
