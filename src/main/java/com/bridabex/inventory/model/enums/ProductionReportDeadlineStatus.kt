/*
 * Lists deadline states for a production report; the constants carry no numeric code.
 */
package com.bridabex.inventory.model.enums

enum class ProductionReportDeadlineStatus {
    Early,
    Due,
    Overdue,
    Unknown,
    ;
}
