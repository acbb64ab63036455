/*
 * Shows attachment images full screen in a dialog, paging through them with a ViewPager and with
 * previous and next arrow buttons. The creating constructor packs the lists, the start index and
 * the disk threshold into the fragment arguments, and the getters read them back on each access.
 * onCreateDialog drops the title, onStart stretches the window, and onViewCreated wires up the
 * pager, the arrows and the close button. Swipes and arrows share the local index pos, and the
 * arrowClicked flag stops an arrow's own page change from being counted a second time as a swipe.
 */
package com.bridabex.goops.checklist.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.businesslogic.model.FileAttachment
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.ImageSectionPagerAdapter

class MediaImagesDialog():
        DialogFragment() {

    // The values live in the arguments, so the dialog recreated after a rotation or a process
    // restore (through this no-argument constructor) shows the same images.
    constructor(imageOnlyList: List<FileAttachment>, position: Int, diskThreshold: Float, filesList: ArrayList<FileAttachment>) : this() {
        arguments = Bundle().apply {
            putSerializable("imageOnlyList", ArrayList(imageOnlyList))
            putInt("position", position)
            putFloat("diskThreshold", diskThreshold)
            putSerializable("filesList", filesList)
        }
    }

    /**
     * Each getter reads the arguments anew, so requireArguments throws if the fragment was built
     * through the bare constructor and never given arguments.
     */
    @Suppress("UNCHECKED_CAST")
    val imageOnlyList: List<FileAttachment> get() = requireArguments().getSerializable("imageOnlyList") as List<FileAttachment>
    private val position: Int get() = requireArguments().getInt("position")
    private val diskThreshold: Float get() = requireArguments().getFloat("diskThreshold")
    @Suppress("UNCHECKED_CAST")
    private val filesList: ArrayList<FileAttachment> get() = requireArguments().getSerializable("filesList") as ArrayList<FileAttachment>


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.popup_window_images, container)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog gets its content view, which happens after
        // this method returns, so the title bar is removed here.
        dialogView.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialogView
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, once the dialog window exists, so the dialog fills the screen and
        // the transparent background lets only the layout show.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private var imageSectionPagerAdapter: ImageSectionPagerAdapter? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // pos is the index that arrows and swipes step through, and currentposition mirrors it
            // so that a newly selected page can be compared against it.
            var pos = position

        // Set when an arrow button moved the pager, so the page change it causes is skipped
        var arrowClicked = false
        var currentposition = position
        // The pager pages only over the entries in filesList whose type is "image", while the
        // arrow bounds below use the size of imageOnlyList.
        imageSectionPagerAdapter = ImageSectionPagerAdapter(childFragmentManager, filesList.filterTo(ArrayList()) { it.type == "image" }, diskThreshold)
        requireView().findViewById<ViewPager>(R.id.imagePage)?.adapter = imageSectionPagerAdapter
        // The pager jumps to the start page before the listener is added, so this move is not
        // treated as a swipe.
        requireView().findViewById<ViewPager>(R.id.imagePage).setCurrentItem(position, true)

        requireView().findViewById<ViewPager>(R.id.imagePage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                if(!arrowClicked){
                    // A swipe moves pos by exactly one step. With four images at page 2, swiping
                    // to 3 sets pos to 3, hides the next arrow because 3 >= 3, and shows the
                    // previous arrow.
                    if(position > currentposition){
                        pos++

                        if (pos >= imageOnlyList.size - 1) {
                            requireView().findViewById<ImageButton>(R.id.nextImage)?.visibility = View.GONE
                        }
                        currentposition = pos
                        requireView().findViewById<ImageButton>(R.id.previousImage)?.visibility = View.VISIBLE
                        requireView().findViewById<ViewPager>(R.id.imagePage)?.setCurrentItem(pos, true)

                    }else{
                        // Any selection that is not past currentposition counts as one step back.
                        pos--

                        if (pos == 0) {
                            requireView().findViewById<ImageButton>(R.id.previousImage)?.visibility = View.GONE
                        }
                        currentposition = pos
                        requireView().findViewById<ImageButton>(R.id.nextImage)?.visibility = View.VISIBLE
                        requireView().findViewById<ViewPager>(R.id.imagePage)?.setCurrentItem(pos, true)

                    }
                }else {
                    // The selection came from an arrow, which has already updated pos and the
                    // buttons, so the flag is only cleared here.
                    arrowClicked = false
                }
            }

        })

        // With a single image, no arrows are shown or wired. For example, three images starting at
        // index 0 show only the next arrow.
        if(imageOnlyList.size != 1) {
            if (pos != 0) {
                requireView().findViewById<ImageButton>(R.id.previousImage)?.visibility = View.VISIBLE
            }
            if (pos < imageOnlyList.size - 1) {
                requireView().findViewById<ImageButton>(R.id.nextImage)?.visibility = View.VISIBLE
            }
            requireView().findViewById<ImageButton>(R.id.previousImage).onClick {

                // The flag is set before setCurrentItem so that the onPageSelected call it
                // triggers skips its own step.
                arrowClicked = true
                pos--

                if (pos == 0) {
                    requireView().findViewById<ImageButton>(R.id.previousImage)?.visibility = View.GONE
                }
                currentposition = pos
                requireView().findViewById<ImageButton>(R.id.nextImage)?.visibility = View.VISIBLE

                requireView().findViewById<ViewPager>(R.id.imagePage)?.setCurrentItem(pos, true)
            }
            requireView().findViewById<ImageButton>(R.id.nextImage).onClick {

                arrowClicked = true
                // The next arrow hides once pos reaches the last index of imageOnlyList.
                pos++

                if (pos >= imageOnlyList.size - 1) {
                    requireView().findViewById<ImageButton>(R.id.nextImage)?.visibility = View.GONE
                }
                currentposition = pos
                requireView().findViewById<ImageButton>(R.id.previousImage)?.visibility = View.VISIBLE

                requireView().findViewById<ViewPager>(R.id.imagePage)?.setCurrentItem(pos, true)
            }
        }
        // Unlike the arrows, the close button is wired whatever the image count.
        requireView().findViewById<Button>(R.id.closeButton).onClick {
            dialog?.dismiss()
        }
    }

}
