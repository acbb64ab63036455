package com.bridabex.goops.database.entity

fun Timer.getActualDuration() : Int {
    val durationInMillis = endDate.time - startDate.time
    // Integer division drops leftover milliseconds, so 2999 ms gives 2 seconds.
    val duration = durationInMillis / 1000 // TO SECONDS
    return duration.toInt()
    //return duration of timer
}
const val Started = 0;
const val Finished = 1;
const val Acknowledged = 2;
