/*
 * Notifications settings hold only the license, enabled and order values, with no json payload.
 */
package com.bridabex.goops.configuration

class NotificationsConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0
)
