/*
 * Provides weather for a location, reusing the repository's cached WeatherData when it is under
 * thirty minutes old and matches the current language and unit setting, and otherwise fetching
 * current weather and forecast on a background coroutine. Fresh results are saved back to the
 * cache and posted. Three LiveData carry the output: the raw data, a flat list with a header entry
 * before each day, and error messages. A failure posts a message and clears the cache. The
 * coroutine scope is cancelled in onCleared.
 */
package com.bridabex.goops.weather.viewmodel

import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.toStartOfDayTimestamp
import com.bridabex.goops.utilities.toStartOfHourTimestamp
import com.bridabex.goops.weather.model.WeatherData
import com.bridabex.goops.weather.model.WeatherResponse
import com.bridabex.goops.weather.repository.WeatherRepository
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeatherViewModel(
    app: Application, 
    val weatherRepository: WeatherRepository,
) : AndroidViewModel(app) {
    
    /**
     * Milliseconds, matching the units of System.currentTimeMillis used in the cache age check.
     */
    private val thirtyMinutes = 1000 * 60 * 30
    /**
     * Seconds, since the dt values it is subtracted from are compared as seconds-based timestamps.
     */
    private val threeHoursInSeconds = 10800 // 3 * 60 * 60
    /**
     * Under a SupervisorJob a failed fetch does not cancel the scope, so later getWeather calls
     * can still launch.
     */
    private val completableJob = SupervisorJob()
    private val coroutineContext: CoroutineScope = CoroutineScope(Dispatchers.IO + completableJob)
    val data: MutableLiveData<WeatherData> = MutableLiveData<WeatherData>()
    val weather: MutableLiveData<List<WeatherResponse>> = MutableLiveData<List<WeatherResponse>>()
    val errors: MutableLiveData<String> = MutableLiveData<String>()

    companion object {
        val shouldShowWeather = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
    }

    fun getWeather(lat: Double, lon: Double, forceReload: Boolean = false) {
        val weatherJSon = weatherRepository.getCachedWeather(getApplication())
        if (!weatherJSon.isNullOrEmpty()) {
            val w: WeatherData = Gson().fromJson(
                weatherJSon,
                object : TypeToken<WeatherData>() {}.type
            )
            // Any one condition forces a fetch; for example, a cache saved 20 minutes ago in the
            // same language and unit is reused, while one saved 30 minutes ago is refetched.
            if (forceReload || System.currentTimeMillis() - w.time!! >= thirtyMinutes
                || w.lang != Locale.getDefault().language
                || w.unit != UserDefaultManager.userUnitMeasure
            ) {
                getWeatherFromApi(lat, lon)
            } else {
                data.postValue(w)
                weather.postValue(groupWeatherDataByDay(w) ?: arrayListOf())
            }
        } else {
            getWeatherFromApi(lat, lon)
        }
    }

    private fun onError(error: String? = null) {
        // Without an argument the generic message is posted.
        errors.postValue(error ?:"Error getting weather data")
        // Clearing the cache makes the next getWeather call go to the API.
        weatherRepository.clearWeather(getApplication())
    }

    private fun getWeatherFromApi(lat: Double, lon: Double) {
        // Weather is not fetched on Lollipop and below
        if (!shouldShowWeather) {
            println("Weather error Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP")
            onError()
            return
        }

        // Create exception handler
        val handler = CoroutineExceptionHandler { _, exception ->
            println("Caught $exception with suppressed ${exception.suppressed.contentToString()}")
            onError(exception.toString())
        }

        // The handler receives the exception rethrown in the catch block below, so errors reach
        // onError.
        coroutineContext.launch(handler) {
            try {
                val weatherData = WeatherData()

                // current weather
                weatherData.weatherResponse = withContext(Dispatchers.Default) {
                    weatherRepository.getWeather(Locale.getDefault().language, lat, lon)
                }
                // forecast
                weatherData.weatherForecastResponse = withContext(Dispatchers.Default) {
                    weatherRepository.getWeatherForecast(Locale.getDefault().language, lat, lon)
                }

                // These three values are what getWeather later checks to decide whether the cache
                // is still usable.
                weatherData.time = System.currentTimeMillis()
                weatherData.lang = Locale.getDefault().language
                weatherData.unit = UserDefaultManager.userUnitMeasure

                weatherRepository.saveWeather(getApplication(), weatherData)
                data.postValue(weatherData)
                weather.postValue(groupWeatherDataByDay(weatherData) ?: arrayListOf())
            } catch (e: Exception) {
                e.printStackTrace()
                throw e // we will catch it in the parent
            }
        }
    }

    /**
     * mutableMapOf keeps insertion order, so days stay in sorted order; for example, [a1, a2, b1]
     * over two days becomes [headerA, a1, a2, headerB, b1]. Returns null when there is no current
     * weather or no forecast list.
     */
    private fun groupWeatherDataByDay(weatherData: WeatherData): MutableList<WeatherResponse>? {
        val sortedData = sortWeatherData(weatherData)
        val groupedByDay = sortedData?.groupByTo(mutableMapOf()) { it.dayTimeStamp }
        // Prepend a header entry to each day's group
        groupedByDay?.keys?.toMutableList()?.forEach { key ->
            val header = WeatherResponse().apply {
                dayTimeStamp = key
                this.isHeader = true
            }
            groupedByDay[key]?.add(0, header)
        }
        return groupedByDay?.values?.flatten()?.toMutableList()
    }

    private fun sortWeatherData(weatherData: WeatherData): MutableList<WeatherResponse>? {
        val currentWeather = weatherData.weatherResponse
        val forecasts = weatherData.weatherForecastResponse?.days

        if (currentWeather == null) return null

        if (!forecasts.isNullOrEmpty()) {
            // The current entry is placed three hours before the first forecast; for example, a
            // first forecast dt of 21600 gives the current entry 10800.
            forecasts[0].dt?.let { currentWeather.dt = it - threeHoursInSeconds }
        }

        // This inserts into the forecast list held by weatherData; if that list is null, the
        // result is null and the current weather is dropped.
        forecasts?.add(0, currentWeather)

        forecasts?.forEach {
            it.dt?.let { ts ->
                it.dt = ts.toStartOfHourTimestamp()
                // The day stamp comes from the original timestamp, not the rounded dt.
                it.dayTimeStamp = ts.toStartOfDayTimestamp()
            }
        }
        if ((forecasts?.size ?: 0) > 1) {
            forecasts?.sortBy { it.dt }
        }
        return forecasts
    }

    override fun onCleared() {
        super.onCleared()
        completableJob.cancel()
    }
}
