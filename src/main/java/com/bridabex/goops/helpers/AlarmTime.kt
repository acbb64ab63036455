/*
 * Selects which action string getAlarmIntent sets, so a timer's start and end alarms stay
 * separate.
 */
package com.bridabex.goops.helpers

enum class AlarmTime {
    Start,
    End
}
