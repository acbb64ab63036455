/*
 * Shows weather in a dialog whose look and placement depend on whether the app runs on a tablet.
 * onCreate builds the view model, onCreateDialog and onResume style and size the window, and
 * onViewCreated picks coordinates, requests weather and renders the results. Coordinates come from
 * the cached location, or from the current store when that location is missing or stale. Rendering
 * reads the observed list and also the view model's separate data value.
 */
package com.bridabex.goops.weather.view.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.weather.view.WeatherView
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.goops.weather.viewmodel.WeatherViewModelFactory
import com.bridabex.sharedcomponents.locationtracker.LocationTracker

/**
 * On phones dialogTopMarginMobile is added to rightMargin to form the content's top margin, so the
 * default of 0 gives 20 pixels.
 */
class WeatherDialogFragment(private val dialogTopMarginMobile: Int = 0) : DialogFragment() {
    /**
     * Raw pixel counts, applied without density conversion.
     */
    private val rightMargin = 20
    private val topMargin = 48
    private var weatherViewModel: WeatherViewModel? = null
    /**
     * Read once when the fragment is constructed and reused by every lifecycle method below.
     */
    private val isTablet: Boolean = SubWayApplication.isTablet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(!isTablet)
            // Only phones get the frameless custom style; tablets keep the default dialog frame.
            setStyle(STYLE_NO_FRAME, R.style.UsersDialogFragment)

        val weatherViewModelFactory = WeatherViewModelFactory(
            getApp(),
            SubWayApplication.injectWeatherRepository()
        )

        // Scoped to this fragment, so onViewCreated and the observer use the same instance.
        weatherViewModel = ViewModelProviders.of(this, weatherViewModelFactory).get(WeatherViewModel::class.java)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mDialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is added, which is why this runs
        // straight after the dialog is created.
        mDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val window = mDialog.window
        val params = window?.attributes
        if(!isTablet) {
            params?.windowAnimations = R.style.FadeDialogAnimation
            mDialog.window?.attributes = params
        }

        return mDialog
    }

    override fun onResume() {
        super.onResume()
        if (isTablet) {
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels
            // Example: a 1200-pixel-wide screen with a 400-pixel dialog gives x = 1200 - 400 - 20
            // = 780.
            val dialogWidth = resources.getDimensionPixelSize(R.dimen.weather_dialog_width)
            // The height is the screen height minus the 48-pixel top offset that is also used as
            // y.
            val dialogHeight = height - topMargin

            val params = dialog?.window?.attributes
            params?.x = (width - dialogWidth) - rightMargin
            params?.y = topMargin
            dialog?.window?.attributes = params

            dialog?.window?.setLayout(dialogWidth, dialogHeight)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.weather_dialog_fragment, container, false)

        // Define the dialog's background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(!isTablet)
            // On phones, tapping the parent view closes the dialog.
            requireView().findViewById<View>(R.id.weatherParentId)?.setOnClickListener{
                dismiss()
            }

        val location = LocationTracker.getInstance().getCachedLocation()
        var lat: Double? = location?.latitude
        var lon: Double? = location?.longitude
        // A stale fix is treated like a missing one. If the store is also null, lat and lon stay
        // null and no request is made.
        if (location == null || location.isStale()) {
            val currentStore = StoreManagerGoOps.currentStore(context)
            lat = currentStore?.latitude
            lon = currentStore?.longitude
        }

        if (!isTablet) {

            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels

            val params =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.apply {
                topMargin = dialogTopMarginMobile + rightMargin
                // The side margins scale with the screen: 1080 pixels wide gives 27 pixels each
                // side, and 1920 pixels high gives a bottom margin of 64.
                marginStart = width / 40
                marginEnd = width / 40
                bottomMargin = height / 30
            }

            val weatherLinearLayout = requireView().findViewById<LinearLayout>(R.id.weatherContentLayout)

            weatherLinearLayout.layoutParams = params

        }

        // Both coordinates must be known before weather is requested or observed.
        if (lat != null && lon != null) {

            weatherViewModel?.getWeather(lat, lon)

            // The observer is tied to this fragment's view lifecycle, not the activity's.
            activity.let { fragmentActivity ->
                fragmentActivity?.let { activity ->
                    weatherViewModel?.weather?.observe(viewLifecycleOwner, { weatherList ->

                        weatherList?.let {list ->
                            requireView().findViewById<WeatherView>(R.id.weatherView)?.apply {
                                // Read from data rather than from the observed list, so this is
                                // null whenever data has no value yet.
                                val forecastResponse =
                                    if (weatherViewModel != null && weatherViewModel?.data != null && weatherViewModel?.data?.value != null) {
                                        weatherViewModel?.data?.value?.weatherResponse
                                    } else null

                                val hourlyResponse =
                                    weatherViewModel?.data?.value?.weatherForecastResponse

                                // The forecast and hourly arguments may be null here while the
                                // list is not.
                                renderView(forecastResponse, hourlyResponse, list)
                            }
                        }



                    })
                }
            }
        }
    }
}
