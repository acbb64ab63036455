/*
 * Builds WeatherViewModel from the application and repository it is given; asking for a class that
 * WeatherViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.bridabex.goops.weather.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridabex.goops.weather.repository.WeatherRepository

class WeatherViewModelFactory(
    private val app: Application,
    private val weatherRepository: WeatherRepository
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WeatherViewModel::class.java))
            return WeatherViewModel(app, weatherRepository) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
