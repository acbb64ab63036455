package com.bridabex.goops.weather

import com.bridabex.accuops.debug.R

/**
 * Weather helpers for the forecast views.
 */
object Utilities {

    /**
     * The drawable for a forecast icon code ("01d", "10n" ...: the condition's two digits and the
     * day or night letter), or null for a code it does not know.
     */
    fun getWeatherIcon(icon: String): Int? = when (icon.take(2)) {
        "01" -> R.drawable.ic_weather_clear
        "02", "03", "04" -> R.drawable.ic_weather_clouds
        "09", "10" -> R.drawable.ic_weather_rain
        "11" -> R.drawable.ic_weather_thunderstorm
        "13" -> R.drawable.ic_weather_snow
        "50" -> R.drawable.ic_weather_mist
        else -> null
    }
}
