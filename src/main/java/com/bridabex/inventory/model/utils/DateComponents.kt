/*
 * Serializable holder of an optional hour, minute and second; second is read-only.
 */
package com.bridabex.inventory.model.utils

import java.io.Serializable

class DateComponents(
    var hourOfDay: Int? = null,
    var minute: Int? = null,
    val second: Int? = null) : Serializable {
    companion object
}
