/*
 * Tracks one font's name, URL, download flag and style, with the style defaulting to regular.
 */
package com.bridabex.goops.database.kiosk

data class FontDownload(
    var fontName: String? = null,
    var fontUrl: String? = null,
    var isDownloaded: Boolean? = false,
    var fontType: FontDownloadType? = FontDownloadType.REGULAR
)
