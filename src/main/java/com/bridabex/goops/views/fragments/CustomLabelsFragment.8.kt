package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.utilities.DividerView
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.views.dialogs.LabelEntityEditDialog
import java.util.HashMap
import kotlin.jvm.internal.Ref

class CustomLabelsFragment : LoadingFragment(),
    LabelStylingAdapter.LabelStylingAdapterInterface,
    CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface,
    CustomLabelWidgetAdapter.CustomLabelWidgetInterface,
    BuiltInListAdapter.BuiltInListClickInterface,
    BuiltInListAdapter.BuiltInListAddRowInterface,
    BuiltInListAdapter.BuiltInListItemEditedRowInterface,
    BuiltInPickAdapter.BuiltInListClickInterface,
    CustomLabelCategoryAdapter.OnDeleteList,
    CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {


    /**
     * Count of views placed on the canvas, forwarded to the preview screen.
     */
    private var mNumberOfAddedViews = 0
    /**
     * Added canvas views keyed by Int, searched when checking edge alignment.
     */
    private var mAddedViewsList: HashMap<Int, View> = hashMapOf()
    /**
     * Margin streams for the selected view. They must be set before setupAlignmentListeners
     * subscribes, or lateinit access throws.
     */
    private lateinit var mSelectedViewLeftMargin: Variable<Int>
    private lateinit var mSelectedViewRightMargin: Variable<Int>
    private lateinit var mSelectedViewTopMargin: Variable<Int>
    private lateinit var mSelectedViewBottomMargin: Variable<Int>
    private lateinit var mSelectedViewCenterXMargin: Variable<Int>
    private lateinit var mSelectedViewCenterYMargin: Variable<Int>
    private var dialog: Dialog? = null
    private var mSelectedView: View? = null
    private var mSelectedCanvas: RelativeLayout? = null
    private var leftVerticalLine: DividerView? = null
    private var rightVerticalLine: DividerView? = null
    private var topHorizontalLine: DividerView? = null
    private var bottomHorizontalLine: DividerView? = null
    /**
     * Inner canvas padding in the same units as the margins, and it marks where the max lines
     * appear.
     */
    private var padding = 0f
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    /**
     * Bound to the main looper so delayed dialog work runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    var selectedTemplate: LabelTemplateModel? = null

    companion object {
        /**
         * Flips between the pick and edit layouts. The button text names the mode it will switch
         * to next, and the shared BooleanRef lets the caller keep the state across clicks.
         */
        private fun onPickModeToggled(
            hidePickMode: Ref.BooleanRef,
            pickLayout: LinearLayout,
            editLayout: LinearLayout,
            pickEdit: TextView,
            fragment: CustomLabelsFragment,
            it: View?
        ) {
            if (hidePickMode.element) {
                pickLayout.visibility = View.GONE
                editLayout.visibility = View.VISIBLE
                pickEdit.text = fragment.getString(com.bridabex.accuops.debug.R.string.pick_value)
            } else {
                editLayout.visibility = View.GONE
                pickLayout.visibility = View.VISIBLE
                pickEdit.text = fragment.getString(com.bridabex.accuops.debug.R.string.edit_action)
            }
            // Toggled last, so the branch above reflects the state before this click.
            hidePickMode.element = !hidePickMode.element
        }
    }

    /**
     * Does nothing if the fragment has no context. The dialog opens 100 ms later on the main
     * looper and is kept in dialog.
     */
    private fun showEntityDialog(labelEntityModel: LabelEntityModel) {
        context?.let { ctx ->
            handler.postDelayed({
                dialog =
                    LabelEntityEditDialog(ctx, labelEntityModel, EntityDialogCallback(this)).apply {
                        // Gravity is set on the window attributes before show() so the dialog
                        // opens centered.
                        window?.attributes?.gravity = Gravity.CENTER
                        show()
                    }
            },
                100
            )
        }
    }

    /**
     * Does nothing until a template is selected, and passes the current count of added views along
     * with it.
     */
    private fun showPreviewDialog() {
        selectedTemplate?.let {
            parentListener.goToPreviewCustomLabelFragment(it, mNumberOfAddedViews)
        }
    }

    @SuppressLint("CheckResult")
    private fun setupAlignmentListeners() {
        // Each margin stream drives two guides. The max line shows when the view reaches the
        // padded canvas edge, and the alignment line shows when another view's edge is within 3
        // px. A null or zero margin hides both.
        mSelectedViewLeftMargin.observable.subscribe { leftMargin: Int? ->
            if (leftMargin != null && leftMargin != 0) {
                // At or inside the padding, the max line is shown and the alignment line keeps its
                // last visibility.
                if (leftMargin > padding) {
                    if (hasAlignmentWithOtherViews(leftMargin, 0).first)
                        showLeftVerticalAlignment(leftMargin)
                    else {
                        (`_$_findCachedViewById`(R.id.maxLeftLine) as DividerView).visibility = View.GONE
                        leftVerticalLine?.visibility = View.GONE
                    }
                } else
                    (`_$_findCachedViewById`(R.id.maxLeftLine) as DividerView).visibility = View.VISIBLE
            } else {
                (`_$_findCachedViewById`(R.id.maxLeftLine) as DividerView).visibility = View.GONE
                leftVerticalLine?.visibility = View.GONE
            }
        }
        mSelectedViewTopMargin.observable.subscribe { topMargin: Int? ->
            if (topMargin != null && topMargin != 0) {
                if (topMargin > padding) {
                    if (hasAlignmentWithOtherViews(topMargin, 1).first)
                        showTopHorizontalAlignment(topMargin)
                    else {
                        (`_$_findCachedViewById`(R.id.maxTopLine) as DividerView).visibility = View.GONE
                        topHorizontalLine?.visibility = View.GONE
                    }
                } else
                    (`_$_findCachedViewById`(R.id.maxTopLine) as DividerView).visibility = View.VISIBLE
            } else {
                (`_$_findCachedViewById`(R.id.maxTopLine) as DividerView).visibility = View.GONE
                topHorizontalLine?.visibility = View.GONE
            }
        }
        mSelectedViewRightMargin.observable.subscribe { rightMargin: Int? ->
            if (rightMargin != null && rightMargin != 0) {
                // Right and bottom margins are tested against the far edge, so with canvas width
                // 400 and padding 10 any value from 390 up counts as at the edge. A canvas not yet
                // laid out counts as width 0.
                if (rightMargin < (mSelectedCanvas?.width ?: 0) - padding) {
                    if (hasAlignmentWithOtherViews(rightMargin, 2).first)
                        showRightVerticalAlignment(rightMargin)
                    else {
                        (`_$_findCachedViewById`(R.id.maxRightLine) as DividerView).visibility = View.GONE
                        rightVerticalLine?.visibility = View.GONE
                    }
                } else
                    (`_$_findCachedViewById`(R.id.maxRightLine) as DividerView).visibility = View.VISIBLE
            } else {
                (`_$_findCachedViewById`(R.id.maxRightLine) as DividerView).visibility = View.GONE
                rightVerticalLine?.visibility = View.GONE
            }
        }
        mSelectedViewBottomMargin.observable.subscribe { bottomMargin: Int? ->
            if (bottomMargin != null && bottomMargin != 0) {
                if (bottomMargin < (mSelectedCanvas?.height ?: 0) - padding) {
                    if (hasAlignmentWithOtherViews(bottomMargin, 3).first)
                        showBottomHorizontalAlignment(bottomMargin)
                    else {
                        (`_$_findCachedViewById`(R.id.maxBottomLine) as DividerView).visibility = View.GONE
                        bottomHorizontalLine?.visibility = View.GONE
                    }
                } else
                    (`_$_findCachedViewById`(R.id.maxBottomLine) as DividerView).visibility = View.VISIBLE
            } else {
                (`_$_findCachedViewById`(R.id.maxBottomLine) as DividerView).visibility = View.GONE
                bottomHorizontalLine?.visibility = View.GONE
            }
        }
        // A null or nonzero center value is checked, and zero leaves the line as it was. The line
        // shows when the value equals half the canvas width, or when the selected view's left or
        // right edge sits on that midpoint.
        mSelectedViewCenterXMargin.observable.subscribe { centerXMargin: Int? ->
            if (centerXMargin == null || centerXMargin != 0) {
                if (centerXMargin == null || centerXMargin != (mSelectedCanvas?.width ?: 0) / 2) {
                    if (mSelectedView?.left == (mSelectedCanvas?.width ?: 0) / 2 || mSelectedView?.right == (mSelectedCanvas?.width ?: 0) / 2)
                        (`_$_findCachedViewById`(R.id.alignedVerticallyLine) as DividerView).visibility = View.VISIBLE
                    else
                        (`_$_findCachedViewById`(R.id.alignedVerticallyLine) as DividerView).visibility = View.GONE
                } else
                    (`_$_findCachedViewById`(R.id.alignedVerticallyLine) as DividerView).visibility = View.VISIBLE
            }
        }

        // Same rule as the vertical center line, using canvas height and the view's top and bottom
        // edges.
        mSelectedViewCenterYMargin.observable.subscribe { centerYMargin: Int? ->
            if (centerYMargin == null || centerYMargin != 0) {
                if (centerYMargin == null || centerYMargin != (mSelectedCanvas?.height ?: 0) / 2) {
                    if (mSelectedView?.top == (mSelectedCanvas?.height ?: 0) / 2 || mSelectedView?.bottom == (mSelectedCanvas?.height ?: 0) / 2)
                        (`_$_findCachedViewById`(R.id.alignedHorizontallyLine) as DividerView).visibility = View.VISIBLE
                    else
                        (`_$_findCachedViewById`(R.id.alignedHorizontallyLine) as DividerView).visibility = View.GONE
                } else
                    (`_$_findCachedViewById`(R.id.alignedHorizontallyLine) as DividerView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Looks for another added view whose near edge sits within 3 px of margin, for example
     * leftMargin 100 and width 50 match any margin from 97 to 103 or 147 to 153. side 0 and 2
     * compare horizontal edges, 1 and 3 vertical ones, and any other side gives (false, null).
     */
    private fun hasAlignmentWithOtherViews(margin: Int, side: Int): Pair<Boolean, View?> {
        // With one added view there is nothing else to align against, so the search is skipped.
        if (mAddedViewsList.size == 1)
            return Pair(false, null)
        // Copies the values to a list, so the walk works on a snapshot and the first match ends
        // the search.
        mAddedViewsList.values.toList().forEach {
            // The cast assumes every added view was given RelativeLayout params, or this throws
            // ClassCastException.
            val lParams = it.layoutParams as RelativeLayout.LayoutParams
            when (side) {
                //left and right
                0, 2 -> {
                    // The selected view is skipped by id, so it never matches its own edges.
                    if (!(mSelectedView != null && mSelectedView!!.id == it.id))
                        if (margin in (lParams.leftMargin - 3)..(lParams.leftMargin + 3)
                            || margin in (lParams.leftMargin + it.width - 3)..(lParams.leftMargin + it.width + 3)
                        )
                            return Pair(true, it)
                }
                //top and bottom
                1, 3 -> {
                    if (!(mSelectedView != null && mSelectedView!!.id == it.id))
                        if (margin in (lParams.topMargin - 3)..(lParams.topMargin + 3)
                            || margin in (lParams.topMargin + it.height - 3)..(lParams.topMargin + it.height + 3)
                        )
                            return Pair(true, it)
                }
                else -> return Pair(false, null)
            }
        }
        return Pair(false, null)
    }

}
