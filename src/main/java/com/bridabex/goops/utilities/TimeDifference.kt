package com.bridabex.goops.utilities

/**
 * A time span split into whole units: the refresh token's remaining validity is shown in days,
 * hours or minutes.
 */
data class TimeDifference(val days: Int, val hours: Int, val minutes: Int, val seconds: Int)
