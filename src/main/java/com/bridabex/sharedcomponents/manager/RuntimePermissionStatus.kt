/*
 * Outcome of a runtime permission: granted, denied, or never requested.
 */
package com.bridabex.sharedcomponents.manager

enum class RuntimePermissionStatus {
    GRANTED, DENIED, NOT_REQUESTED
}
