/*
 * Four flags telling whether hours and minutes may each be raised or lowered.
 */
package com.bridabex.goops.viewmodel

data class RemainingTimeChangeState(
    val incrementHourAllowed: Boolean,
    val decrementHourAllowed: Boolean,
    val incrementMinuteAllowed: Boolean,
    val decrementMinuteAllowed: Boolean,
)
