package com.bridabex.goops

/**
 * Implemented by the host that owns the Toolbar; a null name means no media is shown.
 */
interface MediaParentFragmentListener {
    /**
     * This method is called to update the media's name on the Toolbar
     *
     * @param mediaName The name of the current media to be shown on Toolbar
     */
    fun updateMediaToolbarName(mediaName: String?)
}
