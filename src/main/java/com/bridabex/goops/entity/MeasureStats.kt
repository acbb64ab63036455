package com.bridabex.goops.entity

/**
 * @param measureTitle Provides a specific label of what type of measurement it is.
 * @param measuredItems Measured items with IDs.
 * @param startedDate The datetime of when the measurement task was started by the user.
 * @param measureDate The datetime when the measurement task entities were submitted for upload.
 * @param items Items with measurements.
 * @param inRangeItems Total count of items that did not have issues.
 * @param user Name of the user who performed the measurement.
 * @param requiredTasks The number of key steps needed to complete this measurement.
 * @param completedTasks The number times a user finished the required steps to perform this measurement.
 */

class MeasureStats(
    val measureTitle: String? = null,
    val measuredItems: String? = null,
    val startedDate: String? = null,
    val measureDate: String? = null,
    val items: String? = null,
    val inRangeItems: String? = null,
    val user: String? = null,
    val measureOrder: String? = null,
    val requiredTasks: Int? = null,
    val completedTasks: Int? = null
)
