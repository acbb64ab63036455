/*
 * Constant String keys for the files fragment and the media module, plus the media module base
 * URL; keys match case-sensitively as written.
 */
package com.bridabex.media.utilities

object Parameters {
    //FILES FRAGMENT
    const val DISK_THRESHOLD = "diskThreshold"
    const val MEDIA_LOCATION = "mediaLocation"
    const val RECYCLERVIEW_POSITION = "recyclerPosition"

    //MEDIA MODULE
    const val MEDIA_MODULE_BASE_URL = "http://www.mediahost.example"
    const val MEDIA_ITEM = "MEDIA_ITEM"
    const val MEDIA_MODULE_MEDIA_ITEMS = "MEDIA_ITEMS"
    const val MEDIA_MODULE_MEDIA_STARTING_POSITION = "MEDIA_STARTING_POSITION"
}
