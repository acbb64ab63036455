/*
 * Hosts a full-screen MediaDisplayerView, fills it from the launching intent's extras and
 * deinitializes it when the activity is destroyed.
 */
package com.bridabex.media

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.media.customViews.MediaDisplayerView
import com.bridabex.media.model.MediaItem
import com.bridabex.media.utilities.Parameters

/**
 * Shows the media items of the intent (MEDIA_ITEMS) in a MediaDisplayerView, starting at
 * MEDIA_STARTING_POSITION.
 */
class MediaModuleMainActivity : AppCompatActivity() {

    /**
     * Kept only so that onDestroy can call deinitialize on the same view.
     */
    private var mediaDisplayerView: MediaDisplayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val displayerView = MediaDisplayerView(this, null)
        mediaDisplayerView = displayerView
        setContentView(displayerView)

        // Null when the extra is absent, and that null goes to setMediaList as it is.
        val mediaItems: ArrayList<MediaItem>? =
            intent.getParcelableArrayListExtra(Parameters.MEDIA_MODULE_MEDIA_ITEMS)
        // Missing extras fall back to position 0 and to a disk threshold of 0.
        val startingPosition = intent.getIntExtra(Parameters.MEDIA_MODULE_MEDIA_STARTING_POSITION, 0)
        val diskThreshold = intent.getFloatExtra(Parameters.DISK_THRESHOLD, 0f)

        displayerView.setMediaList(this, supportFragmentManager, mediaItems, startingPosition, false, diskThreshold)
        displayerView.setListPosition(startingPosition)
    }

    override fun onDestroy() {
        mediaDisplayerView?.deinitialize()
        super.onDestroy()
    }
}
