/*
 * Defines a closed set of schedule statuses, each a singleton whose display text is loaded from
 * string resources through the application context.
 */
package com.bridabex.goops.utilities

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication

/**
 * Each object reads its text once, when it is first accessed. The application context must already
 * be available by then, and the text stays in the language it was loaded in.
 */
sealed class PreppingScheduleStatus(
    val text: String
){
    object START : PreppingScheduleStatus(
        text = SubWayApplication.getAppContext()
            .getString(R.string.prepping_status_start)
    )
    object SKIPPED : PreppingScheduleStatus(
        text = SubWayApplication.getAppContext()
            .getString(R.string.prepping_status_skipped))
    object INCOMPLETE : PreppingScheduleStatus(
        text = SubWayApplication.getAppContext()
            .getString(R.string.prepping_status_incomplete))
    object COMPLETED : PreppingScheduleStatus(
        text = SubWayApplication.getAppContext()
            .getString(R.string.prepping_status_completed))
    object IN_PROGRESS : PreppingScheduleStatus(
        text = SubWayApplication.getAppContext()
            .getString(R.string.prepping_status_in_progress)
    )
}
