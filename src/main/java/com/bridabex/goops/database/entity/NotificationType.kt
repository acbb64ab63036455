/*
 * Each flag is a distinct power of two, so several types can be OR-ed into one Int mask and tested
 * with AND.
 */
package com.bridabex.goops.database.entity

enum class NotificationType(val flag: Int) {
    Sound(0x01),
    InApplication(0x02),
    LocalNotification(0x04)
}
