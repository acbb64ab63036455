/*
 * Logs one fixed sync line under the prepping fragment's class name, ignoring the success flag and
 * tag passed in.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.utilities.ZYLog

object PreppingSyncLogCallback: (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, tag: String): Unit {
        ZYLog.logLine("Sync callback", PreppingFragment::class.java.simpleName, "")
    }
}
