package com.bridabex.media.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.media.R
import com.bridabex.media.adapter.ImageAdapter
import com.bridabex.media.model.MediaItem
import com.bridabex.media.model.MediaLocation
import com.bridabex.media.model.getMediaLocation
import java.io.File

/**
 * Shows one media item, with an optional local file copy, in a vertical RecyclerView built from
 * the values passed to newInstance.
 */
class ImageViewerFragment : Fragment() {
    private var mediaItem: MediaItem? = null
    private var localMediaItem: File? = null
    private var saveMediaSdCard: Boolean = false
    private var mediaLocation: MediaLocation? = null
    private var mediaDisplayedCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mediaItem = it.getParcelable(MEDIA_ITEM_KEY)
            // The safe cast yields null when the key is absent or holds something other than a
            // File.
            localMediaItem = it.getSerializable(LOCAL_MEDIA_ITEM_KEY) as? File
            saveMediaSdCard = it.getBoolean(MEDIA_LOCATION_KEY)
            mediaLocation = it.getString(MEDIA_LOCATION_SAVE_KEY)?.let { type -> type.getMediaLocation() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // This re-reads the same two keys as onCreate, so any key change must be made in both
        // places.
        arguments?.let {
            mediaItem = it.getParcelable(MEDIA_ITEM_KEY)
            localMediaItem = it.getSerializable(LOCAL_MEDIA_ITEM_KEY) as? File
        }
        val view =
            inflater.inflate(R.layout.media_module_android_fragment_image_viewer, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the single media item in a vertical list
        val imageAdapter =
            ImageAdapter(
                context,
                arrayListOf(mediaItem),
                ArrayList(listOfNotNull(localMediaItem)),
                mediaLocation = mediaLocation, saveMediaSdCard, mediaDisplayedCallback
            )
        // The adapter gets a list that may hold a single null item, while null local files are
        // dropped, leaving an empty list when there is no file.
        view.findViewById<RecyclerView>(R.id.imageRecyclerView)?.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.imageRecyclerView)?.adapter = imageAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val MEDIA_ITEM_KEY = "MEDIA_ITEM"
        /**
         * Despite its name, this key holds the SD-card boolean; the save location string goes
         * under MEDIA_LOCATION_SAVE_KEY.
         */
        private const val MEDIA_LOCATION_KEY = "mediaLocation"
        private const val MEDIA_LOCATION_SAVE_KEY = "MEDIA_LOCATION_SAVE"
        private const val LOCAL_MEDIA_ITEM_KEY = "LOCAL_MEDIA_ITEM"

        /**
         * Create a new instance of the ImageViewerFragment.
         *
         * @param mediaItem The MediaItem to display.
         * @param saveMediaSdCard Whether the media should be saved to the SD card.
         * @param diskThrehold Disk threshold stored in the fragment arguments.
         * @param local A local file of the media, if any.
         * @param mediaLocation means where the downloaded media should be saved
         * @param mediaDisplayedCallback A callback to invoke after the media has been displayed.
         * @return A new instance of ImageViewerFragment.
         */
        fun newInstance(
            mediaItem: MediaItem?,
            saveMediaSdCard: Boolean,
            diskThrehold: Float,
            local: File?,
            mediaLocation: MediaLocation?,
            mediaDisplayedCallback: () -> Unit,
        ): ImageViewerFragment =
            ImageViewerFragment().apply {
                arguments =
                    Bundle().apply {
                        putParcelable(MEDIA_ITEM_KEY, mediaItem)
                        putSerializable(LOCAL_MEDIA_ITEM_KEY, local)
                        putBoolean(MEDIA_LOCATION_KEY, saveMediaSdCard)
                        // The location is stored as the string from get() and turned back into a
                        // MediaLocation in onCreate through getMediaLocation; a null location
                        // stays null.
                        putString(MEDIA_LOCATION_SAVE_KEY, mediaLocation?.get())
                        putFloat("diskThreshold", diskThrehold)
                    }
                // A Bundle cannot hold a lambda, so the callback is kept on the instance itself;
                // only instances built through newInstance carry it.
                this.mediaDisplayedCallback = mediaDisplayedCallback
            }
    }
}
