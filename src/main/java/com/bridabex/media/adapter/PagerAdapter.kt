/*
 * Supplies one pager fragment per media item through FragmentStatePagerAdapter, choosing the
 * fragment class from the item's type string. The storage flag, disk threshold and display
 * callback are passed through unchanged to whichever fragment is built.
 */
package com.bridabex.media.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bridabex.media.fragments.ImageViewerFragment
import com.bridabex.media.fragments.PDFReaderFragment
import com.bridabex.media.fragments.VideoPlayerFragment
import com.bridabex.media.model.MediaItem
import com.bridabex.media.model.MediaLocation
import java.io.File
import org.apache.commons.io.FilenameUtils

class PagerAdapter (
    fm: FragmentManager,
    private var mediaItems: ArrayList<MediaItem>?,
    private var saveMediaSdCard: Boolean,
    private var diskThreshold: Float,
    private val downloadedFiles: ArrayList<File>,
    private val mediaLocation: MediaLocation?,
    private val mediaDisplayedCallback: () -> Unit
) : FragmentStatePagerAdapter(fm)
{
    /**
     * Video and audio share VideoPlayerFragment; any type other than VIDEO, AUDIO or IMAGE,
     * including null, goes to PDFReaderFragment.
     */
    override fun getItem(position: Int): Fragment
    {
        when(mediaItems?.get(position)?.type){
            "VIDEO", "AUDIO" -> {
                return VideoPlayerFragment.newInstance(mediaItems?.get(position), saveMediaSdCard, diskThreshold, mediaDisplayedCallback)
            }

            "IMAGE" -> {
                // The image gets the first downloaded file whose name equals the last path segment
                // of its url, so ".../photos/cat.jpg" matches a file named "cat.jpg"; when nothing
                // matches, null is passed.
                return ImageViewerFragment.newInstance(
                    mediaItems?.get(position),
                    saveMediaSdCard,
                    diskThreshold,
                    downloadedFiles.firstOrNull { file -> file.name == FilenameUtils.getName(mediaItems?.get(position)?.url) },
                    mediaLocation,
                    mediaDisplayedCallback
                )
            }

            else -> {
                return PDFReaderFragment.newInstance(mediaItems?.get(position), saveMediaSdCard, diskThreshold, mediaDisplayedCallback)
            }
        }
    }

    /**
     * Returns zero pages when the list is null.
     */
    override fun getCount(): Int
    {
        return mediaItems?.size ?: 0
    }
}
