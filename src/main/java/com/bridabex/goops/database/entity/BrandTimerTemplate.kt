/*
 * Describes a Room-stored timer template, kept per tenant, with base, FR and ES text variants for
 * names and messages, plus a duration, printing, locking, notification and pin settings, flags
 * such as removed, temporary and read-only, and creation and update timestamps.
 */
package com.bridabex.goops.database.entity

import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import java.util.Date
import java.util.UUID
import androidx.room.Entity

/**
 * The composite key of id and tenantId lets the same id exist once per tenant. Defaults are
 * evaluated only when a parameter is omitted at construction: each new instance gets a fresh
 * random UUID string and the current time for both dates. The data class copy function keeps
 * existing values, so updatedDate changes only if the caller passes a new one.
 */
@Entity(primaryKeys = ["id", "tenantId"])
data class BrandTimerTemplate(
        val id: String = UUID.randomUUID().toString(),
        val templateName: String,
        val templateNameFR: String? = null,
        val templateNameES: String? = null,
        val endActionMessage: String? = null,
        val endActionMessageFR: String? = null,
        val endActionMessageES: String? = null,
        val displayNameTemplate: String? = null,
        val displayNameTemplateFR: String? = null,
        val displayNameTemplateES: String? = null,
        val endActionMessageTemplate: String? = null,
        val endActionMessageTemplateFR: String? = null,
        val endActionMessageTemplateES: String? = null,
        val duration: Int = 0,
        val isRemoved: Boolean = false,
        val startActionMessage: String? = null,
        val notificationType: Int? = null,
        val locked: Boolean? = null,
        val readOnly: Boolean = false,
        val imageId: String? = null,
        val soundId: String? = null,
        val imageUrl: String? = null,
        val printLabelByDefault: Boolean = false,
        val printingBehavior: PrintingBehavior? = PrintingBehavior.AtStart,
        val lockingActionAllowed: LockingActionAllowed? = LockingActionAllowed.TimeDecrease,
        val isPinned: Boolean? = null,
        val notifyOnAllDevices: Boolean = false,
        val allowEditingNotifyOnAllDevices: Boolean? = null,
        val isTemp: Boolean = false,
        val menuItemName: String? = null,
        val labelTemplateId: String? = null,
        val isPortalTemplate: Boolean = false,
        // Defaults to the key of the currently selected tenant, or empty when there is none
        val tenantId: String = TenantManagerGoOps.currentTenant(SubWayApplication.getAppContext())?.key ?: "",
        val createdDate: Date = Date(),
        val updatedDate: Date = Date()
)
