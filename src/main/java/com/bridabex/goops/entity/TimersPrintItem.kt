/*
 * Pairs a timer info with a display name for printing, and defines the string keys for the entity
 * fields that a printed timer can fill.
 */
package com.bridabex.goops.entity

data class TimersPrintItem(var timerInfo: TimerInfo, var name: String) {
    /**
     * Keys with the Timers prefix are namespaced, while timer name, start date and end date use
     * bare field names.
     */
    companion object {
        const val ENTITY_FIELD_TYPE_EMPLOYEE_KEY = "Timers.employeeKey"
        const val ENTITY_FIELD_TYPE_EMPLOYEE_VALUE = "Timers.employeeValue"
        const val ENTITY_FIELD_TYPE_TIMER_NAME = "timerName"
        const val ENTITY_FIELD_TYPE_START_DATE = "startDate"
        const val ENTITY_FIELD_TYPE_END_DATE = "endDate"
        const val ENTITY_FIELD_TYPE_DAY_OF_WEEK = "Timers.dayOfWeek"
        const val ENTITY_FIELD_TYPE_FIRST_DATE_KEY = "Timers.firstDateKey"
        const val ENTITY_FIELD_TYPE_FIRST_DATE_VALUE = "Timers.firstDateValue"
        const val ENTITY_FIELD_TYPE_SECOND_DATE_KEY = "Timers.secondDateKey"
        const val ENTITY_FIELD_TYPE_SECOND_DATE_VALUE = "Timers.secondDateValue"
    }
}
