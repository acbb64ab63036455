package com.bridabex.goops.weather.viewmodel

import android.app.Application
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.weather.WeatherNetworkClient
import com.bridabex.goops.weather.repository.WeatherRepository
import com.bridabex.goops.weather.repository.WeatherServices
import com.bridabex.goops.weather.model.WeatherData
import com.bridabex.goops.weather.model.WeatherResponse
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.backend.WeatherRoutes

/**
 * The prepping screen's weather (jobs 4.3): current weather and forecast come from the
 * OpenWeatherMap stand-in, which the app reaches through WeatherNetworkClient's shared client.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherViewModelTest {
    @get:Rule val liveData = InstantTaskExecutorRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = WeatherRoutes.start()

    @Before
    fun pointAtStandIn() {
        WeatherNetworkClient.retrofit = Retrofit.Builder()
            .baseUrl(WeatherRoutes.baseUrl(server))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @After
    fun stop() {
        server.stop(0)
        WeatherNetworkClient.retrofit = null
    }

    /** The repository as SubWayApplication.onCreate makes it, on the client pointed at the stand-in. */
    private fun repository() = WeatherRepository(WeatherNetworkClient.getRetrofitClient()!!.create(WeatherServices::class.java))

    private fun load(vm: WeatherViewModel, force: Boolean): Pair<WeatherData, List<WeatherResponse>> {
        val latch = CountDownLatch(1)
        vm.weather.observeForever { if (it.isNotEmpty()) latch.countDown() }
        vm.getWeather(40.73, -73.99, force)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return vm.data.value!! to vm.weather.value!!
    }

    @Test
    fun forecastGroupedByDayWithTheCurrentReadingFirst() {
        val vm = WeatherViewModel(app, repository())
        val (data, rows) = load(vm, force = true)
        assertEquals("light rain", data.weatherResponse!!.weather!![0].description)
        // two days in the forecast: each starts with a header row; the current reading leads day one
        assertEquals(listOf(true, false, false, false, true, false, false), rows.map { it.isHeader })
        assertEquals(data.weatherResponse!!.dt, rows[1].dt)
    }

    @Test
    fun aFreshCacheIsServedWithoutTheServer() {
        load(WeatherViewModel(app, repository()), force = true)
        server.stop(0)
        val (data, _) = load(WeatherViewModel(app, repository()), force = false)
        assertEquals("New York", data.weatherResponse!!.name)
    }
}
