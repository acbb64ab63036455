/*
 * RecyclerView adapter that shows a flat list of WeatherResponse entries as day headers and
 * forecast rows, choosing each row's type from the entry's isHeader flag. Header rows show a
 * formatted day. Item rows show rounded temperature, a time range, precipitation and an icon. Unit
 * symbols are fixed once in init from the user's unit setting, so the rows only follow a later
 * setting change after a new adapter is built.
 */
package com.bridabex.goops.weather.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.convertToHHMMALocalized
import com.bridabex.goops.utilities.formatDateForPrepping
import com.bridabex.goops.weather.Utilities
import com.bridabex.goops.weather.model.WeatherResponse
import kotlin.math.roundToInt

class WeatherAdapter(private var weathers: List<WeatherResponse>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
	 */
	private var isHeader: Int = 0
	private val isItem: Int = 1
	private var temperatureUnit: String = ""
	/**
	 * Both init branches overwrite this default.
	 */
	private var precipitationUnit: String = "in"

	init {
		if ( UserDefaultManager.getUserUnitMeasure() == "metric" ) {
			temperatureUnit = "\u2103"
			precipitationUnit = "mm"
		} else {
			temperatureUnit = "\u2109"
			precipitationUnit = "in"
		}
	}

	/**
	 * Three hours in milliseconds (3 × 60 × 60 × 1000), added to dt to form the end of each row's
	 * time range.
	 */
	private val threeHours = 10800000

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		if (viewType == isHeader) {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.row_weather_header_view, parent, false)
			return HeaderViewHolder(v)
		} else if (viewType == isItem) {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.row_weather_item_view, parent, false)
			return ItemViewHolder(v)
		}
		// Any view type other than the two codes ends here.
		throw RuntimeException("Could not inflate layout")
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if(holder is WeatherAdapter.HeaderViewHolder){
			holder.bind(holder.itemView,weathers[position])
		}else if(holder is WeatherAdapter.ItemViewHolder){
			holder.bind(holder.itemView,weathers[position])
		}
	}

	override fun getItemViewType(position: Int): Int = if(weathers[position].isHeader) {
		isHeader
	} else {
		isItem
	}

	override fun getItemCount(): Int = weathers.size

	inner class HeaderViewHolder(view:View) : RecyclerView.ViewHolder(view){
		fun bind(view:View, weatherResponse: WeatherResponse){
			val time = formatDateForPrepping(weatherResponse.dayTimeStamp)
			view.findViewById<TextView>(R.id.day)?.text = time
		}
	}

	inner class ItemViewHolder(view:View) : RecyclerView.ViewHolder(view){
		fun bind(view:View, weatherResponse: WeatherResponse){
			// A temperature of 18.4 shows as "18 ℃", with a space before the symbol, unlike
			// WeatherView.
			view.findViewById<TextView>(R.id.temperature)?.text = weatherResponse.main?.temp?.roundToInt()?.let { "$it ${temperatureUnit}" } ?: ""
			weatherResponse.dt?.toLong()?.let {
				val startDate = convertToHHMMALocalized(it)
				val endDate = convertToHHMMALocalized(it.plus(threeHours))
				view.findViewById<TextView>(R.id.time)?.text = "${startDate} - ${endDate}"
			}
			// A null rain object or null precipitation both show "0" with the unit; 2.6 is rounded
			// to "3 mm" under metric.
			weatherResponse.rain?.let {
				if(it.precipitation != null) {
					view.findViewById<TextView>(R.id.precipitation)?.text = "${it.precipitation?.toFloat()?.roundToInt().toString()} ${precipitationUnit}"
				} else {
					view.findViewById<TextView>(R.id.precipitation)?.text = "0 $precipitationUnit"
				}
			}?:run{
				view.findViewById<TextView>(R.id.precipitation)?.text = "0 $precipitationUnit"
			}
			// Only the first weather entry's icon is used; an unmapped icon leaves the image as it
			// was, which matters for recycled rows.
			if (!weatherResponse.weather.isNullOrEmpty()) {
				weatherResponse.weather?.let{weather->
					weather[0]?.icon?.let{
						Utilities.getWeatherIcon(it)?.let { it1 ->
							view.findViewById<ImageView>(R.id.icon).setImageResource(it1.toInt())
						}
					}
				}
			}
		}
	}
}
