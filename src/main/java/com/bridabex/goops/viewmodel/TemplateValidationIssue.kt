/*
 * Names the ways a timer template can fail validation. Each value reads its localized message from
 * the application context when the enum is first loaded, so that context must exist by then.
 */
package com.bridabex.goops.viewmodel

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication

enum class TemplateValidationIssue(val description: String) {
    NameEmpty(SubWayApplication.getAppContext().getString(R.string.timer_validate_name_issue)),
    EndMessageEmpty(SubWayApplication.getAppContext().getString(R.string.timer_validate_endmessage_issue)),
    TimeIssue1Template(SubWayApplication.getAppContext().getString(R.string.timer_template_validate_duration_issue1))
}
