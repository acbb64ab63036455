/*
 * Log record marked @Expose for Gson; message and screenName are required, while the nullable
 * fields get non-null defaults.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

class ChecklistLog(
    @Expose
    var message: String,
    @Expose
    var screenName: String,
    @Expose
    var additionalInfo: String? = "",
    @Expose
    var logSingleLine: Boolean? = false,
)
