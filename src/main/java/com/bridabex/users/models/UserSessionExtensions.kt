/*
 * Works out how long a user session has left and formats that time for display. Sessions that have
 * already expired report zero.
 */
package com.bridabex.users.models

import com.bridabex.users.data.UserSession
import kotlinx.datetime.Clock
import kotlin.time.Duration

val UserSession.remainingTime: Duration
    get() {
        // Clock.System.now() is read separately for the check and for the subtraction, so the two
        // readings can differ slightly.
        return if (expiryDate > Clock.System.now()) {
            expiryDate.minus(Clock.System.now())
        } else {
            Duration.ZERO
        }
    }

val UserSession.remainingTimeString: String
    get() {
        return remainingTime.toSessionTimeString()
    }

fun Duration.toSessionTimeString(): String {
    val hours = this.inWholeHours
    val minutes = (this.inWholeMinutes % 60).toInt()
    val seconds = (this.inWholeSeconds % 60).toInt()

    // Under a minute shows only seconds, so 45s gives "00:45". Otherwise seconds are dropped, so
    // 1h 5m 30s gives "01:05".
    return if (hours == 0L && minutes == 0) {
        "00:${seconds.toString().padStart(2, '0')}"
    } else {
        "${hours.toString().padStart(2, '0')}:${
            minutes.toString().padStart(2, '0')
        }"
    }
}
