/*
 * Hosts the media module. When its view is created it puts a main list fragment in
 * media_main_frame, and each openHowTos call stacks a MediaViewerFragment over that list on the
 * child back stack. The hosting activity must implement MvvmFragmentListener. onAttach captures
 * it, and onCreateView, onResume and updateMediaToolbarName use it to drive the toolbar. The
 * isFromDialog argument decides whether the toolbar title is touched at all: titles are set only
 * when it is false, and media names are shown only on tablets.
 */
package com.bridabex.goops.nomeMediaModule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bridabex.accuops.debug.R
import com.bridabex.goops.MediaParentFragmentListener
import com.bridabex.goops.MediaViewerFragment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.views.fragments.MvvmFragment
import java.util.ArrayList

class MediaModuleParentFragment : MvvmFragment(), MediaModuleCallback, MediaParentFragmentListener {

    private lateinit var parentListener: MvvmFragmentListener
    private val mediaMainFragmentTag = "mediaMainFragmentTag"
    private val mediaViewerFragmentTag = "mediaViewerFragmentTag"
    /**
     * onCreate overwrites this default. With no arguments it becomes null, and with arguments that
     * lack the key it becomes false.
     */
    private var fromDialog: Boolean? = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromDialog = arguments?.getBoolean("isFromDialog")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_media_module_parent, container, false)

        val className: String = this.javaClass.simpleName
        ZYLog.logLine("Opened Media Module",className,"")

        // parentListener is already set here because onAttach runs before onCreateView.
        parentListener.onShowToolbar()

        val mediaModuleMainFragment = MediaModuleMainFragment.newInstance(null, false, "", this)
        // replace rather than add, so a recreated view leaves only one main fragment in the frame.
        childFragmentManager.beginTransaction()
            .replace(R.id.media_main_frame, mediaModuleMainFragment, mediaMainFragmentTag).commit()

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        parentListener.onShowToolbar()
        // The icon and title are reset only when no viewer is open; with a viewer showing, the
        // toolbar is left as it is.
        val mediaViewerFragment =
            childFragmentManager.fragments.any { it is MediaViewerFragment }
        if (!mediaViewerFragment) {
            context?.let { ctx ->
                parentListener.changeToolbarIcon(
                    ContextCompat.getDrawable(
                        ctx,
                        R.drawable.ic_forms_toolbar
                    )
                )
            }
            // Comparing with false also skips this block when fromDialog is null. Tablets show the
            // module name and phones get an empty title.
            if (fromDialog == false) {
                if (SubWayApplication.isTablet) {
                    val toolbarName = resources.getString(R.string.media_center_module)
                    parentListener.renameToolbar(toolbarName)
                } else {
                    val toolbarName = ""
                    parentListener.renameToolbar(toolbarName)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A failed cast is rethrown with a message naming the activity.
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun openHowTos(howTos: ArrayList<com.bridabex.media.model.MediaItem>) {
        // Pops any earlier viewer and everything above it first, so at most one viewer entry sits
        // on the back stack.
        val oldMediaViewer = childFragmentManager.findFragmentByTag(mediaViewerFragmentTag) as MediaViewerFragment?
        if (oldMediaViewer != null) {
            childFragmentManager.popBackStack(
                mediaViewerFragmentTag,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        val mediaViewer = MediaViewerFragment.newInstance(howTos)
        mediaViewer.setMediaParentFragmentListener(this)
        // add rather than replace keeps the main list underneath, and the named back stack entry
        // lets Back or the pop above remove the viewer.
        childFragmentManager.beginTransaction().add(R.id.media_main_frame, mediaViewer, mediaViewerFragmentTag).addToBackStack(mediaViewerFragmentTag).commit()
    }

    /**
     * Only on tablets outside a dialog. A null name always ends up as an empty title, and a
     * non-null name is shown as it is.
     */
    override fun updateMediaToolbarName(mediaName: String?) {
        if (SubWayApplication.isTablet) {
            if (fromDialog == false) {
                if (mediaName == null) {
                    if (childFragmentManager.fragments.any { it is MediaViewerFragment }) {
                        parentListener.updateMediaNameInToolbar("")
                        return
                    }
                }
                parentListener.updateMediaNameInToolbar(mediaName ?: "")
            }
        }
    }

}
