/*
 * Carries a nullable TempLogFileModel list plus an optional Throwable that defaults to null.
 */
package com.bridabex.goops.viewmodel.data

import com.bridabex.goops.database.entity.TempLogFileModel

data class TempLogList constructor(
        var tempLogList: List<TempLogFileModel>?,
        val error: Throwable? = null
)
