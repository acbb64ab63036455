package com.bridabex.goops.database.entity

/**
 * Defines overall flavor of the login page.
 */
class LoginSettings(
        val tenantLoginMethods: TenantLoginMethods
)
