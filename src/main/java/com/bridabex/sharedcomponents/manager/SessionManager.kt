/*
 * Keeps an operator session in AppSharedPreferences: starting a session saves the operator details
 * and the current time in milliseconds, and ending one zeroes that time and blanks the details.
 * Expiry and remaining time compare elapsed time against a length in seconds, taken from the
 * optional callback or a default of 3600. Every read goes back to preferences, so separate
 * instances on the same context see the same session.
 */
package com.bridabex.sharedcomponents.manager

import android.content.Context
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * This class will manage user sessions, can be initialized by any app
 * with varying session callbacks.
 **/
class SessionManager (private val context: Context, private val sessionCallback: SessionManagerCallback? = null) {

    /**
     * A null return falls back to the default length; the value is taken as seconds.
     */
    interface SessionManagerCallback {
        fun getOperatorSessionLength(): Int?
    }

    /**
     * In seconds; multiplied by 1000 wherever it is compared with millisecond times.
     */
    private val USER_SESSION_TIMEOUT = 3600 // 1 hour

    /**
     * This method will set the operator name and start time for an operator session.
     * */
    fun startSession(name: String) {
        // Only name and start time are written; public ID, ID and role keep whatever values they
        // had.
        AppSharedPreferences.getInstance(context).saveOperatorName(name)
        AppSharedPreferences.getInstance(context).saveOperatorStartTime(System.currentTimeMillis())
    }

    /**
     * This method will set the operator name and start time for an operator session.
     * */
    fun startSession(name: String, userPublicID: String, userRole: String?, employeeId: String?) {
        AppSharedPreferences.getInstance(context).saveOperatorName(name)
        AppSharedPreferences.getInstance(context).saveOperatorPublicID(userPublicID)
        AppSharedPreferences.getInstance(context).saveOperatorID(employeeId)
        AppSharedPreferences.getInstance(context).saveOperatorStartTime(System.currentTimeMillis())
        AppSharedPreferences.getInstance(context).saveOperatorRole(userRole)
    }

    /**
     * This method will return operator name.
     * */
    fun getSessionOperatorName(): String {
        return AppSharedPreferences.getInstance(context).operatorName
    }

    /**
     * This method will return operator ID.
     * */
    fun getSessionOperatorID(): String {
        return AppSharedPreferences.getInstance(context).operatorID
    }

    /**
     * This method will return the user public ID.
     * */
    fun getSessionUserPublicID(): String {
        return AppSharedPreferences.getInstance(context).operatorPublicID
    }


    fun isExpiredSession(): Boolean {
        val sessionStartTime = AppSharedPreferences.getInstance(context).operatorStartTime
        // Zero is the value endSession writes, so an ended session counts as expired.
        if (sessionStartTime == 0L)
            return true
        val currentTime = System.currentTimeMillis()

        // Example: with a null callback length, 3600 s becomes 3,600,000 ms; exactly 3,600,000 ms
        // elapsed is still valid, while 3,600,001 ms is expired.
        val sessionLength = (sessionCallback?.getOperatorSessionLength() ?: USER_SESSION_TIMEOUT).toLong() * 1000
        return currentTime - sessionStartTime > sessionLength
    }

    fun getSessionLength(): Long {
        // Seconds, whereas getSessionRemainingTime returns milliseconds.
        return (sessionCallback?.getOperatorSessionLength() ?: USER_SESSION_TIMEOUT).toLong()
    }

    fun getOperatorRole(): String {
        return AppSharedPreferences.getInstance(context).operatorRole
    }

    fun getSessionRemainingTime(): Long {
        val sessionStartTime = AppSharedPreferences.getInstance(context).operatorStartTime
        val sessionLength = (sessionCallback?.getOperatorSessionLength() ?: USER_SESSION_TIMEOUT).toLong() * 1000
        val currentTime = System.currentTimeMillis()

        // Example: a 600 s length started 150,000 ms ago leaves 450,000 ms; a zero start time
        // gives a negative value, which is clamped to 0.
        val remainingTime = sessionLength - (currentTime - sessionStartTime)
        return if (remainingTime > 0) remainingTime else 0
    }

    fun endSession() {
        // Zeroing the start time is what makes isExpiredSession report true.
        AppSharedPreferences.getInstance(context).saveOperatorStartTime(0L)
        resetOperatorInfo()
    }

    /**
     * Blank strings, not nulls, are stored.
     */
    private fun resetOperatorInfo() {
        AppSharedPreferences.getInstance(context).saveOperatorName("")
        AppSharedPreferences.getInstance(context).saveOperatorPublicID("")
        AppSharedPreferences.getInstance(context).saveOperatorID("")
        AppSharedPreferences.getInstance(context).saveOperatorRole("")
    }

    // Property forms of the getters above, as most callers read them.
    val sessionOperatorName: String @JvmName("sessionOperatorNameProp") get() = getSessionOperatorName()
    val sessionOperatorID: String @JvmName("sessionOperatorIDProp") get() = getSessionOperatorID()
    val sessionUserPublicID: String @JvmName("sessionUserPublicIDProp") get() = getSessionUserPublicID()
    val isExpiredSession: Boolean @JvmName("isExpiredSessionProp") get() = isExpiredSession()
    val sessionLength: Long @JvmName("sessionLengthProp") get() = getSessionLength()
    val operatorRole: String @JvmName("operatorRoleProp") get() = getOperatorRole()
    val sessionRemainingTime: Long @JvmName("sessionRemainingTimeProp") get() = getSessionRemainingTime()
}
