/*
 * Groups optional font settings for regular, bold, italic and bold-italic styles; any may be null.
 */
package com.bridabex.goops.database.kiosk

/**
 * Serializable, so an instance can be written and read with Java object serialization.
 */
data class AndroidFontSettings(
    var regular : FontGenericSettings? = null,
    var bold : FontGenericSettings? = null,
    var italic : FontGenericSettings? = null,
    var boldItalic: FontGenericSettings? = null
) : java.io.Serializable
