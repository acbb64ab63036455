package com.bridabex.goops.database.entity.sync

import com.google.gson.annotations.Expose
import java.util.UUID
import org.threeten.bp.LocalDate

data class EmployeeOffDuty(
    @Expose
    val key: String = UUID.randomUUID().toString(),

    @Expose
    var employeeKey: String = "",

    @Expose
    val offDutyDate: LocalDate = LocalDate.now(),

    ) : BaseSyncModel()
