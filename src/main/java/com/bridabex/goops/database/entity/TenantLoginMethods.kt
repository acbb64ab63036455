/*
 * Three flags, one per login method, for a tenant.
 */
package com.bridabex.goops.database.entity

class TenantLoginMethods (
        var partnerId: Boolean,
        var accessCode: Boolean,
        val username: Boolean
)
