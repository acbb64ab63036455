package com.bridabex.goops.database.entity

import androidx.room.Entity
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import java.util.Date
import java.util.UUID

/**
 * A Room row keeping a template's fields. Its primary key is the template's id with its tenant,
 * as the template's own is.
 */
@Entity(primaryKeys = ["id", "tenantId"])
data class BrandTimerTemplateHistory(
    val id: String = UUID.randomUUID().toString(),
    var templateName: String,
    var endActionMessage: String? = null,
    var printLabelByDefault: Boolean = false,
    var printingBehavior: PrintingBehavior? = PrintingBehavior.AtStart,
    // NOTE: default is this device
    var notifyOnAllDevices: Boolean = false,
    val tenantId: String = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key ?: "",
    val createdDate: Date = Date(),
    val updatedDate: Date = Date()
) {
    /**
     * Created and updated dates are not copied; both get the current time when this row is built.
     */
    constructor(brandTimerTemplate: BrandTimerTemplate) : this(
        brandTimerTemplate.id,
        brandTimerTemplate.templateName,
        brandTimerTemplate.endActionMessage,
        brandTimerTemplate.printLabelByDefault,
        brandTimerTemplate.printingBehavior,
        brandTimerTemplate.notifyOnAllDevices,
        brandTimerTemplate.tenantId
    )
}
