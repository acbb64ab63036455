/*
 * Retrofit interface for two weather endpoints that are queried by latitude and longitude. Units,
 * language and API key travel as query parameters, and the body is converted into the response
 * model.
 */
package com.bridabex.goops.weather.repository

import com.bridabex.goops.weather.model.WeatherForecastResponse
import com.bridabex.goops.weather.model.WeatherResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface WeatherServices {

	/**
	 * With Retrofit, the leading slash resolves this path against the base URL's host root.
	 */
	@GET("/data/2.5/weather")
	suspend fun getCurrentWeatherByLatLong(
		@Query("units") unit: String,
		@Query("lang") lang: String,
		@Query("lat") lat: Double,
		@Query("lon") lon: Double,
		@Query("appid") apiKey: String
	): WeatherResponse

	@GET("/data/2.5/forecast")
	suspend fun getWeatherForecastByLatLong(
		@Query("units") unit: String,
		@Query("lang") lang: String,
		@Query("lat") lat: Double,
		@Query("lon") lon: Double,
		@Query("appid") apiKey: String
	): WeatherForecastResponse
}
