/*
 * Reports the result of an email send: it logs the title and the response, then passes the
 * optional callback a fixed Success("success") or Failure("fail").
 */
package com.bridabex.goops.utilities

import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.subventory.utilities.ZYLog

class EmailSendListener(private val title: String, private val callback: ((Callback<*>) -> Unit)?)
    : KioskDataManager.OnSendEmailListener {
    override fun onSuccess(message: String) {
        ZYLog.log("$title Sending foreign key email - response success:" + message)

        // Only the log line carries the server message. The callback always gets the constant
        // string.
        callback?.invoke(Callback.Success("success"))
    }

    override fun onFailure(t: Throwable) {
        ZYLog.log("$title Sending foreign key email - response failure:" + t.message)

        callback?.invoke(Callback.Failure("fail"))
    }
}
