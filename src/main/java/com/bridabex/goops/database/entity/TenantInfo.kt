/*
 * Holds a tenant's identity, login settings, login type and notification flag.
 */
package com.bridabex.goops.database.entity

class TenantInfo  (
        val loginSettings: LoginSettings,
        val tenantId: String,
        val name: String,
        val agentNotificationsEnabled: Boolean,
        val loginType: Int
)
