/*
 * Room entity keyed by a string id, storing optional colour strings, bold, italic and underline
 * flags, and a removal flag.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NomeMenuStyle(
    @PrimaryKey var id: String,
    var bgColor: String? = null,
    var txtColor: String? = null,
    var isBold: Boolean? = false,
    var isItalic: Boolean? = false,
    var isUnderline: Boolean? = false,
    var isRemoved: Boolean = false
)
