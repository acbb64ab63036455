/*
 * Enumerates the two log kinds, EMPLOYEE_HEALTH and TEMP_LOGS.
 */
package com.bridabex.checklist.businesslogic.model

enum class LogsType {
    EMPLOYEE_HEALTH,
    TEMP_LOGS
}
