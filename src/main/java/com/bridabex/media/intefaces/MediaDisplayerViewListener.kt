package com.bridabex.media.intefaces

/**
 * Receives the name of a media item once it has been fully shown.
 */
interface MediaDisplayerViewListener {
    // Will be called when media Item is completely displayed to user.
    fun onMediaItemDisplayed(mediaName: String?)
}
