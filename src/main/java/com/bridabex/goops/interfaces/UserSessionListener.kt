/*
 * Session contract: a per-module requirement check, an expiry check, a session start, and a dialog
 * that takes an optional callback.
 */
package com.bridabex.goops.interfaces

interface UserSessionListener {
    fun isUserSessionRequired(module: String): Boolean

    fun isExpiredSession(): Boolean

    fun startSession()

    fun showSessionDialog(func: (() -> Unit)? = null)
}
