/*
 * Holds a nullable list of RemotePrintingLog records and an optional Throwable, which defaults to
 * null.
 */
package com.bridabex.goops.viewmodel.data

import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog

data class RemotePrintingLogList constructor(
        var remotePrintingLogList: List<RemotePrintingLog>?,
        val error: Throwable? = null
)
