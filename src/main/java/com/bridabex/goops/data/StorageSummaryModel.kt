package com.bridabex.goops.data

/**
 * Basic storage statistics.
 *
 * @param totalSpace Total space of the volume
 * @param usedSpace Used space of the volume
 * @param mediaSize Total size of all media files
 * @param logsSize Total size of all logs files
 * @param configuredRequiredSpacePercentage Configured percentage of space that is required
 */
class StorageSummaryModel(
    val totalSpace: Long,
    val usedSpace: Long,
    val mediaSize: Long,
    val logsSize: Long,
    val configuredRequiredSpacePercentage: Float
)
