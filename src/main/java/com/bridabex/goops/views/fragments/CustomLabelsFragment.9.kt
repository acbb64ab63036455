package com.bridabex.goops.views.fragments

import android.content.DialogInterface
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateCategoryModel
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.DividerView
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.viewmodel.CustomLabelViewModel

class CustomLabelsFragment : LoadingFragment(),
    LabelStylingAdapter.LabelStylingAdapterInterface,
    CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface,
    CustomLabelWidgetAdapter.CustomLabelWidgetInterface, BuiltInListAdapter.BuiltInListClickInterface,
    BuiltInListAdapter.BuiltInListAddRowInterface, BuiltInListAdapter.BuiltInListItemEditedRowInterface,
    BuiltInPickAdapter.BuiltInListClickInterface,
    CustomLabelCategoryAdapter.OnDeleteList,
    CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {
    private var viewModel: CustomLabelViewModel? = null

    private var mSelectedCanvas: RelativeLayout? = null

    /** Allign lines*/
    private var leftVerticalLine: DividerView? = null
    private var rightVerticalLine: DividerView? = null
    private var topHorizontalLine: DividerView? = null
    private var bottomHorizontalLine: DividerView? = null
    private lateinit var mSelectedViewLeftMargin: Variable<Int>
    private lateinit var mSelectedViewRightMargin: Variable<Int>
    private lateinit var mSelectedViewTopMargin: Variable<Int>
    private lateinit var mSelectedViewBottomMargin: Variable<Int>

    /**
     * Builds the left and right alignment guides as 1px-wide, full-height children of
     * mSelectedCanvas, hidden until a drag aligns with them. Does nothing without a context; if
     * mSelectedCanvas is null the lines exist but are never attached.
     */
    private fun createVerticalLine() {
        if (context == null) {
            return;
        }
        leftVerticalLine = DividerView (requireContext(), DividerView.ORIENTATION_VERTICAL)
        run {
            val lp : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
            leftVerticalLine?.setLayoutParams(lp)
        }
        // Software layer so the DividerView is drawn by the software renderer rather than
        // hardware-accelerated.
        leftVerticalLine?.setLayerType( View.LAYER_TYPE_SOFTWARE, null)


        mSelectedCanvas?.addView(leftVerticalLine)
        leftVerticalLine?.visibility = View.GONE

        rightVerticalLine = DividerView (requireContext(), DividerView.ORIENTATION_VERTICAL)
        run {
            val lp : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
            rightVerticalLine?.setLayoutParams(lp)
        }
        rightVerticalLine?.setLayerType( View.LAYER_TYPE_SOFTWARE, null)

        mSelectedCanvas?.addView(rightVerticalLine)
        rightVerticalLine?.visibility = View.GONE
    }

    /**
     * Builds the top and bottom guides as full-width, 1px-high children of mSelectedCanvas, hidden
     * by default.
     */
    private fun createHorizontalLine() {
        if (context == null) {
            return;
        }
        topHorizontalLine = DividerView (requireContext(), DividerView.ORIENTATION_HORIZONTAL)
        run {
            val lp : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            topHorizontalLine?.setLayoutParams(lp)
        }
        topHorizontalLine?.setLayerType( View.LAYER_TYPE_SOFTWARE, null)
        mSelectedCanvas?.addView(topHorizontalLine)
        topHorizontalLine?.visibility = View.GONE


        bottomHorizontalLine = DividerView (requireContext(), DividerView.ORIENTATION_HORIZONTAL)
        run {
            val lp : RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            bottomHorizontalLine?.layoutParams = lp
        }

        bottomHorizontalLine?.setLayerType( View.LAYER_TYPE_SOFTWARE, null)
        mSelectedCanvas?.addView(bottomHorizontalLine)
        bottomHorizontalLine?.visibility = View.GONE
    }

    private fun showLeftVerticalAlignment(leftMargin: Int) {
        // The cast fails if the line was never created (null) or was not added with RelativeLayout
        // params, so createVerticalLine must run first. The margin is changed in place without a
        // requestLayout call.
        val lParams = leftVerticalLine?.layoutParams as RelativeLayout.LayoutParams
        lParams.leftMargin = leftMargin
        leftVerticalLine?.visibility = View.VISIBLE
    }

    private fun showRightVerticalAlignment(rightMargin: Int) {
        val lParams = rightVerticalLine?.layoutParams as RelativeLayout.LayoutParams
        // The right guide is positioned with leftMargin, so rightMargin is an x offset from the
        // canvas's left edge, not a distance from its right edge.
        lParams.leftMargin = rightMargin
        rightVerticalLine?.visibility = View.VISIBLE
    }

    private fun showTopHorizontalAlignment(topMargin: Int) {
        // Same precondition as the vertical guides: createHorizontalLine must have run while a
        // context was attached.
        val lParams = topHorizontalLine?.layoutParams as RelativeLayout.LayoutParams
        lParams.topMargin = topMargin
        topHorizontalLine?.visibility = View.VISIBLE
    }

    private fun showBottomHorizontalAlignment(bottomMargin: Int) {
        val lParams = bottomHorizontalLine?.layoutParams as RelativeLayout.LayoutParams
        // Likewise the bottom guide takes its offset as topMargin, measured from the canvas top.
        lParams.topMargin = bottomMargin
        bottomHorizontalLine?.visibility = View.VISIBLE
    }

    private fun hideAllAlignments() {
        // Resetting the tracked margins to 0 before hiding means the next drag starts with no
        // remembered alignment.
        mSelectedViewLeftMargin.setValue(0)
        mSelectedViewRightMargin.setValue(0)
        mSelectedViewTopMargin.setValue(0)
        mSelectedViewBottomMargin.setValue(0)

        // The two centre guides are looked up from the layout on each call; requireView() throws
        // if the fragment has no view yet or any longer.
        requireView().findViewById<DividerView>(R.id.alignedVerticallyLine).visibility = View.GONE
        requireView().findViewById<DividerView>(R.id.alignedHorizontallyLine).visibility = View.GONE

        leftVerticalLine?.visibility = View.GONE
        topHorizontalLine?.visibility = View.GONE
        rightVerticalLine?.visibility = View.GONE
        bottomHorizontalLine?.visibility = View.GONE
    }

    private var customLabelCategoryAdapter: CustomLabelCategoryAdapter? = null
    private var mCustomLabelList : ArrayList<CustomLabelTemplate> = ArrayList()
    private var categoryList: ArrayList<CustomLabelTemplateCategoryModel>? = null

    // Confirmation dialog
    private var isNewCustomLabel: Boolean = true
    /**
     * parentId and position are not used; only the two callbacks decide what happens next.
     */
    private fun showNotifyAboutSavingAlert(parentId: Int?, position: Int?, onContinue: () -> Unit, onAbort: () -> Unit) {
        context?.let { context ->
            val alert =
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.unsaved_changes_message))
                    .setPositiveButton(
                        R.string.Continue
                    ) { dialog, which ->
                        setCurrentTemplateDirty(false)
                        onContinue()
                    }.setNegativeButton(R.string.cancel) { _, _ ->
                        onAbort()
                    }.create()
            alert.show()
        }
    }
    private fun showNotifyAboutDeleteLabel(pos: Int?) {
        context?.let { context ->
            val alert =
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.are_you_sure_you_want_to_delete_label))
                    .setPositiveButton(
                        R.string.Continue
                    ) { dialog, which ->
                        viewModel?.deleteCustomLabel(pos?.let {mCustomLabelList[it-1].key}, UserDefaultsHelper.getInstance(
                            context
                        ).storeNumber())
                        if (pos != null) {
                            categoryList?.get(0)?.templates?.removeAt(pos)
                        }
                        // Cancel also refreshes the adapter so a row that was swiped or hidden for
                        // deletion is redrawn.
                        customLabelCategoryAdapter?.notifyDataSetChanged()
                    }.setNegativeButton(R.string.cancel) { _, _ ->
                        customLabelCategoryAdapter?.notifyDataSetChanged()
                    }.create()
            alert.show()
        }
    }

    private fun showAskForCustomLabelNameAlert(defaultName : String? = null) {
        context?.let { context ->
            val alert = AlertDialog.Builder(context)
            alert.setTitle(getString(R.string.new_custom_label))
            alert.setMessage(getString(R.string.modifying_saving_a_built_in_label))

            // Set an EditText view to get user input
            val input = EditText(context)
            input.hint = "Title"
            input.setSingleLine()
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            // The EditText is wrapped in a FrameLayout so the 16-unit side margins apply inside
            // the dialog.
            val container = FrameLayout(context)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            params.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            input.layoutParams = params
            container.addView(input)
            alert.setView(container)
            if (defaultName != null) {
                input.setText(defaultName)
            }
            alert.setPositiveButton(
                R.string.ok,
                DialogInterface.OnClickListener { dialog, whichButton ->
                    val customLabelName = input.text.toString()
                    if (!TextUtils.isEmpty(customLabelName)) {
                        checkCustomNameAvailability(customLabelName)
                        // Set after the availability check, so saveLabel runs while
                        // isNewCustomLabel still has its old value.
                        isNewCustomLabel = false

                    } else showEmptyTitleDialog()
                })
            alert.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which -> })
            alert.show()
        }
    }

    private fun checkCustomNameAvailability(name: String) {


        // A null viewModel counts as "not available", so the user is shown the name-taken alert
        // rather than a silent save.
        val available = viewModel?.checkCustomNameAvailability(name, UserDefaultsHelper.getInstance(context).storeNumber()) == true
        if (available) {
            saveLabel(name, null)
        }  else {
            showCustomNameNotAvailableAlert(name)
        }

    }

    private fun showCustomNameNotAvailableAlert(name:String) {
        context?.let { context ->
            val alert = AlertDialog.Builder(context)
                .setTitle(getString(R.string.name_not_available))
                .setMessage(getString(R.string.custom_label_name_already_taken_message))
                .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    showAskForCustomLabelNameAlert(name)
                }
            alert.show()
        }
    }

    private fun showEmptyTitleDialog() {
        context?.let { context ->
            val alert = AlertDialog.Builder(context)
                .setTitle(getString(R.string.title_missing))
                .setMessage(getString(R.string.custom_label_title_missing_msg))
                .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    showAskForCustomLabelNameAlert()
                }
            alert.show()
        }
    }

}
