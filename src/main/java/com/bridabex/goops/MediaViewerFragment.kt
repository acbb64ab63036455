package com.bridabex.goops

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.MvvmFragment.MvvmFragmentListener
import com.bridabex.media.customViews.MediaDisplayerView
import com.bridabex.media.intefaces.MediaDisplayerViewListener
import com.bridabex.media.model.MediaItem

class MediaViewerFragment : Fragment(), MediaDisplayerViewListener {
    /**
     * Set through newInstance, which keeps the items in the arguments; onCreate reads them back,
     * so the fragment recreated by the system shows the same media.
     */
    private var howToMediaItemsToShow: ArrayList<MediaItem> = ArrayList()
    private var parentListener: MvvmFragmentListener? = null
    private var howToDisplayerViewMediaModule: MediaDisplayerView? = null
    private var howToLayoutMediaModule: RelativeLayout? = null
    private var mediaParentFragmentListener: MediaParentFragmentListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        howToMediaItemsToShow = arguments?.getParcelableArrayList<MediaItem>("howToMediaItemsToShow") ?: ArrayList()
        // The parent's listener does not survive recreation; the parent showing this viewer is
        // taken again.
        mediaParentFragmentListener = mediaParentFragmentListener ?: parentFragment as? MediaParentFragmentListener
    }

    fun setMediaParentFragmentListener(listener: MediaParentFragmentListener) {
        mediaParentFragmentListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host activity that is not an MvvmFragmentListener fails here at attach, before any
            // view is created.
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_media_viewer, container, false)
        howToDisplayerViewMediaModule = mView.findViewById<View>(R.id.howToDisplayerViewMediaModule) as MediaDisplayerView?
        if (howToDisplayerViewMediaModule != null) {
            howToDisplayerViewMediaModule!!.setMediaDisplayerViewListener(this)
        }
        howToLayoutMediaModule = mView.findViewById<View>(R.id.howToLayoutMediaModule) as RelativeLayout?
        Utilities.hideKeyboard(activity)
        if (howToDisplayerViewMediaModule != null) {
            howToDisplayerViewMediaModule!!.visibility = View.VISIBLE
        }
        if (howToLayoutMediaModule != null) {
            howToLayoutMediaModule!!.visibility = View.VISIBLE
        }
        // A mediaFilesLocation of 1 selects the SD card path and threshold; any other value uses
        // internal storage.
        val saveMediaSdCard = UserDefaultManager.mediaFilesLocation == 1
        val diskThreshold =
            if (saveMediaSdCard) UserDefaultManager.sdCardThreshold else UserDefaultManager.internalStorageThreshold
        // The list is passed starting at index 0; with no context the displayer gets no list at
        // all.
        context?.let {
            howToDisplayerViewMediaModule?.setMediaList(
                it,
                childFragmentManager,
                howToMediaItemsToShow,
                0,
                saveMediaSdCard,
                diskThreshold
            )
        }
        howToDisplayerViewMediaModule?.notifyDataSetChanged()
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment root's height is copied onto the displayer while the width wraps content,
        // which needs the root to have layout params once attached.
        val params = view.layoutParams
        howToDisplayerViewMediaModule?.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            params.height
        )
        howToDisplayerViewMediaModule?.requestLayout()
    }

    /**
     * Clearing the toolbar name here means the parent stops showing this fragment's media after it
     * is destroyed.
     */
    override fun onDestroy() {
        if (howToLayoutMediaModule != null) {
            howToLayoutMediaModule!!.removeAllViews()
        }
        if (howToDisplayerViewMediaModule != null) {
            howToDisplayerViewMediaModule!!.destroyDrawingCache()
            howToDisplayerViewMediaModule!!.deinitialize()
        }
        if (mediaParentFragmentListener != null) {
            mediaParentFragmentListener!!.updateMediaToolbarName(null)
        }
        super.onDestroy()
    }

    override fun onMediaItemDisplayed(mediaName: String?) {
        if (mediaParentFragmentListener != null) {
            // Update the parent's toolbar name according to the MediaItem that is/was displayed in this Fragment
            mediaParentFragmentListener!!.updateMediaToolbarName(mediaName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Create a new instance of this Fragment, which is responsible of showing the given media files
         *
         * @param mediaItemList Media files to be shown if any
         * @return A new instance of this Fragment
         */
        fun newInstance(mediaItemList: ArrayList<MediaItem>?): MediaViewerFragment {
            val fragment = MediaViewerFragment()
            if (mediaItemList != null) {
                // The caller's list is kept in the arguments by reference until the fragment is
                // recreated; a null list leaves the fragment with an empty list.
                fragment.arguments = Bundle().apply { putParcelableArrayList("howToMediaItemsToShow", mediaItemList) }
            }
            return fragment
        }
    }
}
