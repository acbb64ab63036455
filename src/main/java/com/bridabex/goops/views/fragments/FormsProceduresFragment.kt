/*
 * Lists forms and procedures in a horizontal RecyclerView and sends each tapped entry to the
 * hosting activity. onAttach requires the activity to implement both
 * FormsProceduresFragmentListener and MvvmFragment.MvvmFragmentListener, and keeps the second as
 * parentListener, which onResume uses to set up the shared toolbar. onViewCreated reads the
 * entries with JsonFileManager and passes them to FormsProceduresAdapter, with this fragment as
 * the detail listener. Taps come back through onDetailClicked, which casts the activity to
 * SubOpsMainActivity to open either a video player or a PDF form.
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
import com.bridabex.goops.adapters.FormsProceduresAdapter
import com.bridabex.goops.adapters.FormsProceduresDetailsAdapter
import com.bridabex.goops.entity.VideoModel
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.SpanningLinearLayoutManager
import com.bridabex.goops.views.activities.SubOpsMainActivity

class FormsProceduresFragment : LoadingFragment(),
    FormsProceduresDetailsAdapter.FormsProceduresDetailsListener {

    private var listener: FormsProceduresFragmentListener? = null
    /**
     * Set in onAttach. onResume and onViewCreated call it, and both run after attach, so it is
     * initialized by then.
     */
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    private var mRecyclerView: RecyclerView? = null
    private var videoAdapter: FormsProceduresAdapter? = null
    /**
     * Replaced in onViewCreated by the parsed forms, or by an empty list when parsing yields null,
     * so the adapter never gets null.
     */
    private var videoDetailsList: ArrayList<VideoModel> = ArrayList()


    companion object {
    }


    override fun onResume() {
        super.onResume()
        // The toolbar icon changes only when a context is present, while the other toolbar calls
        // below run regardless.
        context?.let { ctx ->
            parentListener.changeToolbarIcon(
                ContextCompat.getDrawable(
                        ctx,
                        R.drawable.ic_forms_toolbar
                    )
            )
        }
        parentListener.hideLeftToolbarButton()
        parentListener.hideRightToolbarButton()
        parentListener.hideChecklistHelpIcon()
        parentListener.hideToolbarHomeButton()
        parentListener.changeToolbarRightButtonAction(12)
        parentListener.onShowToolbar()
        var string = resources.getString(R.string.forms_and_proc_no_newline)
        parentListener.renameToolbar(string)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = (activity as FormsProceduresFragmentListener)
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement FormsProceduresFragmentListener"
            )
        }

        try {
            parentListener = (activity as MvvmFragment.MvvmFragmentListener)
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement MvvmFragmentListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentListener.onShowToolbar()
        mRecyclerView = view.findViewById(R.id.recyclerViewVideoSections)
        // Without a context this whole block is skipped, so the list stays empty and no adapter is
        // attached.
        context?.let { ctx ->
            videoDetailsList = JsonFileManager.getFormsFromJson(ctx) ?: ArrayList()
            videoAdapter = FormsProceduresAdapter(ctx, videoDetailsList, this)
            mRecyclerView?.layoutManager = SpanningLinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            mRecyclerView?.adapter = videoAdapter
        }
    }

    // .mp4 links open in the video player, anything else as a PDF form
    override fun onDetailClicked(url: String, parentId: Int, name: String) {
        // Taps with an empty url or a parentId other than 1 do nothing. The suffix check is
        // case-sensitive: with parentId 1, "a.mp4" opens the player, while "a.MP4" or "a.pdf"
        // opens the PDF view.
        if (url.isNotEmpty() && parentId == 1) {
            if (url.endsWith(".mp4")) {
                // This cast throws if the host is not SubOpsMainActivity, even though onAttach
                // only checked the listener interfaces.
                val activity = activity as SubOpsMainActivity
                activity.openVideoPlayer(url, name)
            } else {
                val activity = activity as SubOpsMainActivity
                activity.goToPdfViewForm(url, name)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface FormsProceduresFragmentListener
}
