/*
 * Callback through which a log list reports the file the user selected.
 */
package com.bridabex.goops.views.fragments.settings

import com.bridabex.goops.viewmodel.LocalLogsViewModel

interface LocalLogsListener {
    fun didSelectLocalLogFile(localLogFile: LocalLogsViewModel.LogFile)
}
