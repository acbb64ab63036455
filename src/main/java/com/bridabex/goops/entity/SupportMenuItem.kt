/*
 * Holds one support menu entry, which has an id, a title, an icon value and an unread count.
 */
package com.bridabex.goops.entity

class SupportMenuItem(
    val id: SupportMenuItemId,
    val title: String,
    val icon: Int,
    var unreadCount: Int = 0
)
