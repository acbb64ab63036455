/*
 * Fetches current weather and forecasts for a coordinate through WeatherServices, sending the
 * user's stored unit setting and the given language with each request. It also keeps a JSON copy
 * of WeatherData in AppSharedPreferences. The network methods suspend, so callers run them from a
 * coroutine. The cache methods resolve the preferences instance from the Context passed to each
 * call.
 */
package com.bridabex.goops.weather.repository

import android.content.Context
import com.google.gson.Gson
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.weather.model.WeatherData
import com.bridabex.goops.weather.model.WeatherForecastResponse
import com.bridabex.goops.weather.model.WeatherResponse
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class WeatherRepository(private var weatherServices: WeatherServices) {

	suspend fun getWeather(lang: String, lat: Double, lon: Double): WeatherResponse {
		val unit = UserDefaultManager.getUserUnitMeasure()
		return weatherServices.getCurrentWeatherByLatLong(unit, lang , lat, lon,"YOUR_OPENWEATHERMAP_API_KEY")
	}

	suspend fun getWeatherForecast(lang: String, lat: Double, lon: Double): WeatherForecastResponse {
		val unit = UserDefaultManager.getUserUnitMeasure()
		return weatherServices.getWeatherForecastByLatLong(unit, lang , lat, lon,"YOUR_OPENWEATHERMAP_API_KEY")
	}

	/**
	 * Returns the raw string last written by saveWeather or clearWeather, without parsing it back
	 * into WeatherData.
	 */
	fun getCachedWeather(context: Context): String? = AppSharedPreferences.getInstance(context).weatherResponse

	fun saveWeather(context: Context, weatherData: WeatherData) {
		// Gson serializes the whole WeatherData object, so fields added to that model change the
		// stored JSON too.
		AppSharedPreferences.getInstance(context).saveWeatherResponse(Gson().toJson(weatherData))
	}

	fun clearWeather(context: Context) {
		// Overwrites the cached JSON rather than removing the preference key.
		AppSharedPreferences.getInstance(context).saveWeatherResponse("")
	}
}
