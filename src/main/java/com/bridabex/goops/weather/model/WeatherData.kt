package com.bridabex.goops.weather.model

/**
 * The current weather and the forecast as cached together, with when, in which language and in
 * which unit system they were fetched.
 */
class WeatherData {
    var weatherResponse: WeatherResponse? = null
    var weatherForecastResponse: WeatherForecastResponse? = null
    var time: Long? = null
    var lang: String? = null
    var unit: String? = null
}
