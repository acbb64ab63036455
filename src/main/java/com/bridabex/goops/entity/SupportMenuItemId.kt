/*
 * Names the two actions that identify a SupportMenuItem.
 */
package com.bridabex.goops.entity

enum class SupportMenuItemId {
    SEND_EMAIL_TO_SUPPORT, CHAT_WITH_SUPPORT
}
