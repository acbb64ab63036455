/*
 * Models whether a prep or thaw schedule is running: either nothing has started, or one schedule
 * is in progress with its remaining time and status.
 */
package com.bridabex.goops.utilities

import com.bridabex.goops.database.entity.PreppingThawingScheduleModel

sealed class PreppingRunningStatus {
    class NothingStarted: PreppingRunningStatus()
    /**
     * timeLeft is the only mutable field, and as a data-class property it takes part in equals and
     * hashCode.
     */
    data class InProgress(var timeLeft: Long,
                          val preppingThawingScheduleModel: PreppingThawingScheduleModel,
                          val preppingScheduleStatus: PreppingScheduleStatus
        ): PreppingRunningStatus()
}
