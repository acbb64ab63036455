/*
 * Custom LinearLayout that inflates weather_view into itself and fills it from a current-weather
 * response, an optional forecast and a prepared row list. renderView shows the weather block and
 * builds a place label. It then formats the temperature with the user's unit symbol and sets the
 * description and icon from the first weather entry. Finally it hands the list to WeatherAdapter
 * inside a vertical RecyclerView. Lookups use safe calls, so a view id missing from the layout is
 * skipped.
 */
package com.bridabex.goops.weather.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.weather.Utilities
import com.bridabex.goops.weather.model.Weather
import com.bridabex.goops.weather.model.WeatherForecastResponse
import com.bridabex.goops.weather.model.WeatherResponse
import com.bridabex.goops.weather.view.adapter.WeatherAdapter
import kotlin.math.roundToInt

class WeatherView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
	var inflater: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
	/**
	 * With attachToRoot true, inflate returns this view itself, so parentView searches the
	 * inflated children.
	 */
	var parentView: View = inflater.inflate(R.layout.weather_view, this, true)

	fun renderView(currentWeather: WeatherResponse?, weatherForecast: WeatherForecastResponse?, list: List<WeatherResponse>) {

		parentView.findViewById<LinearLayout>(R.id.weatherLayout)?.visibility = View.VISIBLE
		var displayCountry = currentWeather?.name
		// The current response gives "name,country" with no space after the comma.
		if(currentWeather?.weatherSys?.country != null) {
			displayCountry += "," + currentWeather.weatherSys.country
		}
		// The forecast city replaces that label only when both its name and country are non-empty;
		// for example, name Paris and country FR give "Paris, FR".
		if(!weatherForecast?.city?.name.isNullOrEmpty() && !weatherForecast?.city?.country.isNullOrEmpty() ) {
			displayCountry = (weatherForecast?.city?.name ?: "") + ", " + (weatherForecast?.city?.country ?: "")
		}
		parentView.findViewById<TextView>(R.id.weatherAddress)?.text = displayCountry

		// Only the exact value "metric" selects Celsius; any other stored unit shows Fahrenheit.
		if ( UserDefaultManager.getUserUnitMeasure() == "metric" ) {
			// roundToInt rounds half up, so 21.6 becomes "22℃"; a missing temperature clears the
			// field to an empty string.
			parentView.findViewById<TextView>(R.id.weatherTemperature)?.text = currentWeather?.main?.temp?.roundToInt()?.let { "$it".plus("\u2103") } ?: ""
		} else {
			parentView.findViewById<TextView>(R.id.weatherTemperature)?.text = currentWeather?.main?.temp?.roundToInt()?.let { "$it".plus("\u2109") } ?: ""
		}
		currentWeather?.weather?.let { weatherList: List<Weather> ->
			if (weatherList.isNotEmpty()) {
				// capitalize upper-cases only the first character, so "light rain" becomes "Light
				// rain".
				parentView.findViewById<TextView>(R.id.weatherDescription)?.text = weatherList[0].description?.capitalize()
				weatherList[0].icon?.let {
					// The mapped icon value is used as a drawable resource id; a null mapping
					// leaves the image unchanged.
					Utilities.getWeatherIcon(it)?.let { it1 ->
						parentView.findViewById<ImageView>(R.id.weatherIcon)?.setImageResource(it1.toInt())
					}
				}
			}
		}

		// Each render builds a new adapter and layout manager, replacing whatever the RecyclerView
		// held before.
		val weatherAdapter = WeatherAdapter(list)
		parentView.findViewById<RecyclerView>(R.id.weatherList)?.adapter = weatherAdapter
		parentView.findViewById<RecyclerView>(R.id.weatherList)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
	}
}
