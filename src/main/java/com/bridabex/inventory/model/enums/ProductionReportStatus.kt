/*
 * Maps integer codes 1 to 9 to production report states, which the Parcel helpers store and read
 * by value.
 */
package com.bridabex.inventory.model.enums

enum class ProductionReportStatus(val value: Int) {

    New(1),
    Started(2),
    Completed(3),
    PendingUpload(4),
    Submitted(5),
    Empty(6),
    Locked(7),
    Unknown(8),
    Modified(9),

    ;

    companion object {
        // Find ProductionReportStatus by its value
        fun withValue(value: Int): ProductionReportStatus {
            // Code 8 is not listed but still reaches Unknown through else, as do 0, negatives and
            // anything above 9; Unknown itself is written as 8.
            return when (value) {
                1 -> New
                2 -> Started
                3 -> Completed
                4 -> PendingUpload
                5 -> Submitted
                6 -> Empty
                7 -> Locked
                9 -> Modified
                else -> Unknown
            }
        }
    }
}
