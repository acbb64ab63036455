/*
 * Shows a horizontal, swipeable list of videos read through JsonFileManager and passes video
 * clicks on to the host activity. onAttach must run first, because it binds the activity as the
 * toolbar controller that onResume and onViewCreated call. onViewCreated loads the list and wires
 * up the adapter, with this fragment as its click listener. Clicks reach onVideoClicked and are
 * forwarded to the activity only if it implements VideosFragmentListener.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.VideoDetailsAdapter
import com.bridabex.goops.adapters.VideosAdapter
import com.bridabex.goops.entity.VideoModel
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.SpanningLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_videos.*

class VideosFragment : LoadingFragment(), VideoDetailsAdapter.VideoDetailsAdapterListener {

    companion object

    private var videoAdapter: VideosAdapter? = null
    private var videoDetailsList = ArrayList<VideoModel>()

    // Null when the host activity does not implement VideosFragmentListener, in which case video
    // clicks are silently dropped.
    private var listener: VideosFragmentListener? = null
    // Assigned in onAttach; touching it before attach throws UninitializedPropertyAccessException.
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    interface VideosFragmentListener {
        fun onVideoClicked(url: String, title: String)
    }

    override fun onResume() {
        super.onResume()
        // The icon is set only while a context is available; the remaining toolbar calls run
        // regardless.
        context?.let { parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_forms)) }
        parentListener.showToolbarHomeButton()
        parentListener.hideLeftToolbarButton()
        parentListener.hideRightToolbarButton()
        parentListener.hideToolbarHomeButton()
        val str = resources.getString(R.string.instructional_videos)
        parentListener.renameToolbar(str)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A failed cast is rethrown with the activity named in the message, so a host without the
        // interface fails at attach rather than at the first toolbar call.
        parentListener =
            try {
                activity as MvvmFragment.MvvmFragmentListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$activity must implement MvvmFragmentListener")
            }
        // Safe cast: yields null instead of throwing when the activity lacks the interface.
        listener = activity as? VideosFragmentListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentListener.onShowToolbar()
        imgViewTopImage.visibility = View.VISIBLE
        context?.let {
            // A null result from the JSON reader becomes an empty list, so the adapter always gets
            // a non-null list and simply shows no items.
            videoDetailsList = JsonFileManager.getVideoFromJson(it) ?: ArrayList()
            videoAdapter = VideosAdapter(it, videoDetailsList, this)
            // Safe calls skip setup if the synthetic view is not present in the inflated layout.
            recyclerViewVideoSections?.layoutManager = SpanningLinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            recyclerViewVideoSections?.adapter = videoAdapter
        }
    }

    override fun onVideoClicked(url: String, title: String) {
        print("Video Clicked")
        listener?.onVideoClicked(url, title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
