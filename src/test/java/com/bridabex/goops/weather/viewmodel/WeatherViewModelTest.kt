/*
 * Checks WeatherViewModel and the prepping screen's weather dialog against the weather server the
 * test application starts. One test opens the dialog from a signed-in home screen and reads its
 * forecast adapter and drawn rows. The other loads once with force, stops the server, then loads
 * again without force. load() is the shared path: it asks for a fixed latitude and longitude,
 * waits until weather holds a non-empty value, then returns data.
 */
package com.bridabex.goops.weather.viewmodel

import com.bridabex.goops.signedInHomeScreen
import com.bridabex.goops.tap
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.TestSubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.waitFor
import com.bridabex.goops.weather.model.WeatherData
import com.bridabex.goops.weather.view.ui.WeatherDialogFragment
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The prepping screen's weather (job 27): current weather and forecast come from the OpenWeatherMap
 * stand-in, which the test application points the app's weather client at before it starts.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * data is read only after weather turns non-empty, so the !! relies on both LiveData values
     * being set by the same request.
     */
    private fun load(vm: WeatherViewModel, force: Boolean): WeatherData {
        vm.getWeather(40.73, -73.99, force)
        waitFor("the weather") { vm.weather.value?.isNotEmpty() }
        return vm.data.value!!
    }

    @Test
    fun thePrepScreensWeatherOpensTheForecastGroupedByDayWithTheCurrentReadingFirst() {
        StoreManager.setCurrentStore(app, StoreManager.createStore(null, "12345", "12345"))
        val home = signedInHomeScreen()
        home.goToPreppingFragment("Prepping", PreppingThawingScheduleModel().apply { type = "Lunch"; activity = "Prepping" },
            PreppingScheduleStatus.START, Calendar.getInstance())
        shadowOf(Looper.getMainLooper()).idle()

        tap(home.findViewById<View>(R.id.weatherLayout))
        // Found by the class's simple name used as its tag; the cast fails if the tap showed no
        // such dialog.
        val dialog = home.supportFragmentManager.findFragmentByTag(WeatherDialogFragment::class.java.simpleName) as WeatherDialogFragment
        val rows = waitFor("the forecast") { dialog.view?.findViewById<RecyclerView>(R.id.weatherList)?.adapter }
        assertEquals("New York, US", dialog.requireView().findViewById<TextView>(R.id.weatherAddress).text.toString())
        // two days in the forecast: each starts with a header row (type 0); the current reading leads day one
        assertEquals(listOf(0, 1, 1, 1, 0, 1, 1), (0 until rows.itemCount).map { rows.getItemViewType(it) })
        // drawn in the dialog's window
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.weatherList)
        // getGlobalVisibleRect returns true only when the first row has some area visible on
        // screen, so an attached but off-screen list keeps the wait going.
        assertTrue(waitFor("the forecast's rows drawn") { list.childCount > 0 && list.getChildAt(0).getGlobalVisibleRect(android.graphics.Rect()) })
    }

    @Test
    fun aFreshCacheIsServedWithoutTheServer() {
        load(WeatherViewModel(app, SubWayApplication.injectWeatherRepository()), force = true)
        // stop(0) shuts the server down with no delay, so the second load, made without force, can
        // only succeed from what the first load cached.
        TestSubWayApplication.weather!!.stop(0)
        val data = load(WeatherViewModel(app, SubWayApplication.injectWeatherRepository()), force = false)
        assertEquals("New York", data.weatherResponse!!.name)
    }
}
