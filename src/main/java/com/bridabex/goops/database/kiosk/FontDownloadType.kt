/*
 * Lists the four font styles, the same four that AndroidFontSettings holds settings for.
 */
package com.bridabex.goops.database.kiosk

enum class FontDownloadType{ REGULAR, BOLD, ITALIC,BOLDITALIC }
