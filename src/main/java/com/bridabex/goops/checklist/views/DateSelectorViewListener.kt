/*
 * Callback through which the date grid adapter reports a selected date.
 */
package com.bridabex.goops.checklist.views

import org.threeten.bp.LocalDate

interface DateSelectorViewListener {
	fun onDateSelected(dateSelected: LocalDate)
}
