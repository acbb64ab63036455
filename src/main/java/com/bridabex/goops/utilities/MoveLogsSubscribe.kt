package com.bridabex.goops.utilities

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.settings.ZYLogDao
import com.bridabex.goops.subventory.utilities.ZYLog

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class MoveLogsSubscribe(private val context: Context) : ObservableOnSubscribe<Void?> {
    override fun subscribe(emitter: ObservableEmitter<Void?>) {
        val zyLogDao = AppDatabase.getAppDatabase(context).ZYLogDao()
        var offset = 0
        var logs = ""
        var listOfZYLogs : List<String>? = null
        do {
            // Pages by row count: offset advances by the size of each page until an empty or null
            // page ends the loop.
            listOfZYLogs = zyLogDao.getItems(offset)
            // Each non-empty page after the first is preceded by a newline, so a page's last line
            // stays apart from the next page's first line.
            if (offset > 0 && !listOfZYLogs.isNullOrEmpty()) logs += "\n"
            logs += listOfZYLogs?.joinToString("\n")
            offset += listOfZYLogs?.size ?: 0
        } while (listOfZYLogs != null && listOfZYLogs.isNotEmpty())

        ZYLog.logNoFormat(logs)
        // The table is emptied only after the whole text is logged, so a throw above keeps the
        // rows.
        zyLogDao.nukeTable()
        emitter.onComplete()
    }
}
