/*
 * Holds the checklist database for reports and declares no operations.
 */
package com.bridabex.checklist.persistence.database.repository

import com.bridabex.checklist.persistence.database.ChecklistDatabase

class ReportRepository(private var moduleDatabase: ChecklistDatabase) {
}
