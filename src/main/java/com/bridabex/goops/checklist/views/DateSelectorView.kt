/*
 * Shows a seven-column grid of 28 dates under a weekday header and tracks which dates the user
 * toggles. setCurrentSelectedDate builds both grids starting from the given date. The grid adapter
 * calls back into onDateSelected, which adds or removes that date, and selectedDateList returns
 * the picks in ascending order. enableTodaysDate only reaches the adapter if it is called before
 * setCurrentSelectedDate.
 */
package com.bridabex.goops.checklist.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.bridabex.accuops.debug.R
import com.bridabex.checklist.utilities.toDate
import com.bridabex.goops.checklist.adapter.DateSelectorAdapter
import com.bridabex.goops.checklist.adapter.DayOfWeekAdapter
import com.bridabex.goops.utilities.usDefault

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.date_selector_layout.view.*

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset

class DateSelectorView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    DateSelectorViewListener {

	companion object

	/**
	 * Defaults to today's date in UTC until setCurrentSelectedDate replaces it.
	 */
	var selectedDate: LocalDate = LocalDate.now(ZoneOffset.UTC)
	private var enableTodaysDate = false
	/**
	 * Dates picked so far, held in tap order; callers read them sorted through selectedDateList.
	 */
	private val selectedDatesList = ArrayList<LocalDate>()

	init {
		init(context)
	}

	private fun init(context: Context) {
		inflate(context, R.layout.date_selector_layout, this)
	}

	fun setCurrentSelectedDate(selectedDate: LocalDate, enabledDays: List<LocalDate>? = null) {
		this.selectedDate = selectedDate
		setupDaysRecyclerView(enabledDays)
	}

	fun enableTodaysDate() {
		enableTodaysDate = true
	}

	private fun setupDaysRecyclerView(enabledDays: List<LocalDate>?) {
		val tempListOfDays = arrayListOf<LocalDate>()
		val listOfDays = arrayListOf<LocalDate>()
		tempListOfDays.add(selectedDate)
		var tempDate = selectedDate
		for (i in 1 until 28) {
			tempDate = tempDate.plusDays(1)
			tempListOfDays.add(tempDate)
		}
		// listOfDays is still empty here and is only filled near the end of this method.
		val dateSelectorAdapter =
			DateSelectorAdapter(context, listOfDays, enableTodaysDate, enabledDays, selectedDate)
		dateSelectorRecyclerView.layoutManager = GridLayoutManager(context, 7)
		dateSelectorRecyclerView.adapter = dateSelectorAdapter
		dateSelectorAdapter.dateSelectorViewListener = this
		if (tempListOfDays.isEmpty() || tempListOfDays.size <= 7) {
			dayOfWeekRecyclerView.visibility = GONE
			return
		}
		val firstDayOfWeek = DayOfWeek.SUNDAY
		// This is the index of the first Sunday among the 28 days, from 0 to 6; for example, a
		// Wednesday start gives 4, so the header covers entries 4 to 10.
		val startOfWeekDayIndex = tempListOfDays.indexOf(tempListOfDays.firstOrNull { it.dayOfWeek == firstDayOfWeek })
		// map copies the labels out of the sublist view now, before the padding below inserts at
		// index 0, which would leave the view unusable.
		val dayOfWeekList = tempListOfDays.subList(startOfWeekDayIndex, startOfWeekDayIndex + 7)
			.map { SimpleDateFormat("EEE", Locale.getDefault().usDefault()).format(it.toDate()) }
		// Pad back to the preceding Sunday so the grid starts on a week boundary
		if (tempListOfDays.first().dayOfWeek != firstDayOfWeek) {
			do {
				tempListOfDays.add(0, tempListOfDays.first().minusDays(1))
			} while (tempListOfDays.first().dayOfWeek != firstDayOfWeek)
		}
		// Padding can push the list past 28 entries, so the tail is cut. A Wednesday start adds
		// three days (31 entries) and drops the last three, so the grid ends 24 days after
		// selectedDate.
		listOfDays.addAll(if(tempListOfDays.size > 28)tempListOfDays.subList(0, 28) else tempListOfDays)

		val dayOfWeekAdapter = DayOfWeekAdapter(dayOfWeekList)
		dayOfWeekRecyclerView.layoutManager = GridLayoutManager(context, 7)
		dayOfWeekRecyclerView.adapter = dayOfWeekAdapter
	}

	override fun onDateSelected(dateSelected: LocalDate) {
		// A second selection of the same date removes it again.
		if (selectedDatesList.contains(dateSelected)) selectedDatesList.remove(dateSelected)
		else selectedDatesList.add(dateSelected)
	}

	val selectedDateList get() = selectedDatesList.sorted()
}
