/*
 * Lists the template validation problems, each with a user-facing description loaded from string
 * resources through the application context when the enum is first used. `requireNonNull` throws
 * if a lookup gives null.
 */
package com.bridabex.goops.viewmodel

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication
import java.util.Objects

enum class TimerValidationIssue(val description: String) {

    NameEmpty(Objects.requireNonNull(SubWayApplication.getAppContext()
        .getString(R.string.timer_validate_name_issue))),
    EndMessageEmpty(Objects.requireNonNull(SubWayApplication.getAppContext()
        .getString(R.string.timer_validate_endmessage_issue))),
    TimeIssue1Template(Objects.requireNonNull(SubWayApplication.getAppContext()
        .getString(R.string.timer_validate_duration_issue))),
}
