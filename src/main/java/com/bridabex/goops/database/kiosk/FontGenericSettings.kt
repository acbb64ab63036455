/*
 * Nullable font spacing, padding and offset values, Serializable; includeFontPadding alone
 * defaults to false, not null.
 */
package com.bridabex.goops.database.kiosk

data class FontGenericSettings(
    var letterSpacing: Float? = null,
    var lineSpacing: Float? = null,
    var includeFontPadding: Boolean? = false,
    var topPaddingValue: Float? = null,
    var translationVertical: Float? = null
) : java.io.Serializable
