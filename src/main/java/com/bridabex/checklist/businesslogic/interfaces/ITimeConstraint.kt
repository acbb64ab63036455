/*
 * Contract describing a Long time limit plus start and end dates.
 */
package com.bridabex.checklist.businesslogic.interfaces

import java.util.Date

interface ITimeConstraint {
    val timeLimit: Long
    val startDate: Date
    val endDate: Date
}
