/*
 * Callback a host implements to show unscheduled items for a given date.
 */
package com.bridabex.goops.views.fragments

import java.util.Date

interface UnscheduledListener {
    fun showUnscheduled(scheduleDate: Date)
}
