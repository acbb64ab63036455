package com.bridabex.goops.database.kiosk

/**
 * The style flags are nullable but default to false; isRemoved alone can never be null.
 */
data class NomeMenuStyle(
    var id: String,
    var bgColor: String? = null,
    var txtColor: String? = null,
    var isBold: Boolean? = false,
    var isItalic: Boolean? = false,
    var isUnderline: Boolean? = false,
    var isRemoved: Boolean = false
)
