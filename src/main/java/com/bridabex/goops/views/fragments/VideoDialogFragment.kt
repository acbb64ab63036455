/*
 * Hosts a video player fragment inside a dialog that fills the screen. newInstance stores the
 * media item, the location flag and the disk threshold in the arguments bundle so they survive
 * recreation. onViewCreated reads them back and adds the player as a child fragment.
 */
package com.bridabex.goops.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bridabex.accuops.debug.R
import com.bridabex.media.fragments.VideoPlayerFragment
import com.bridabex.media.model.MediaItem

private const val MEDIA = "MEDIA"
private const val MEDIA_LOCATION = "MEDIA_LOCATION"
private const val DISK_THRESHOLD = "diskThreshold"

/**
 * Plays one how-to video in a dialog, through the media module's player.
 */
class VideoDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(media: MediaItem, mediaLocation: Boolean, diskThreshold: Float): VideoDialogFragment {
            val fragment = VideoDialogFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(MEDIA, media)
                putBoolean(MEDIA_LOCATION, mediaLocation)
                putFloat(DISK_THRESHOLD, diskThreshold)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs only on first creation. After recreation the child fragment manager restores
        // the existing player, and a second replace would swap it out.
        if (savedInstanceState == null) {
            val args = requireArguments()
            val player = VideoPlayerFragment.newInstance(
                args.getParcelable(MEDIA),
                args.getBoolean(MEDIA_LOCATION),
                args.getFloat(DISK_THRESHOLD)
            )
            childFragmentManager.beginTransaction().replace(R.id.videoContainer, player).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart, once the dialog's window exists, so MATCH_PARENT overrides
        // the default dialog width.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
