package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalDateTime

data class ChecklistScheduleMetaExec(
    @Expose var key: String = "",
    @Expose
    var startDate: LocalDateTime,
    @Expose
    var checklistScheduleKey: String,
    @Expose
    var endDate: LocalDateTime?,
    @Expose
    var checklistMetaExecKey: String = "",
    @Expose
    var cronExpression: String,
) : SyncEntity()
