package com.bridabex.goops.views.fragments

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.gson.Gson
import com.mcxiaoke.koi.ext.cancelAll
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import io.github.mthli.knife.KnifeText
import java.util.Calendar
import java.util.Locale
import java.util.UUID

class CustomLabelsFragment:
        LoadingFragment(),
        LabelStylingAdapter.LabelStylingAdapterInterface,
        CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface,
        CustomLabelWidgetAdapter.CustomLabelWidgetInterface,
        BuiltInListAdapter.BuiltInListClickInterface,
        BuiltInListAdapter.BuiltInListAddRowInterface,
        BuiltInListAdapter.BuiltInListItemEditedRowInterface,
        BuiltInPickAdapter.BuiltInListClickInterface,
        CustomLabelCategoryAdapter.OnDeleteList,
        CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {

    private var _xDelta: Int? = null
    private var _yDelta: Int? = null

    private var mSelectedCanvas: RelativeLayout? = null
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedView: View? = null
    private lateinit var mSelectedViewLeftMargin: Variable<Int>
    private lateinit var mSelectedViewRightMargin: Variable<Int>
    private lateinit var mSelectedViewTopMargin: Variable<Int>
    private lateinit var mSelectedViewBottomMargin: Variable<Int>
    private lateinit var mSelectedViewCenterXMargin: Variable<Int>
    private lateinit var mSelectedViewCenterYMargin: Variable<Int>

    var selectedTemplate: LabelTemplateModel? = null

    private val handler = Handler()
    private var padding = 0f
    private var viewModel: CustomLabelViewModel? = null

    private fun saveLabel(customLabelName: String?, customLabelId: String?) {
        // When viewModel is null, nothing is saved and no toast is shown.
        viewModel?.let {
            val gson = Gson()
            // A null id means a new label, so a fresh key is made. The toast below uses the same
            // null check to choose between saved and updated.
            val customLabelKey = customLabelId ?: UUID.randomUUID().toString()

            val labelTemplate = LabelTemplateModel(
                customLabelName,
                customLabelKey,
                3,
                // Re-saving the same template keeps its original source key
                if (selectedTemplate?.key != customLabelKey) selectedTemplate?.key else selectedTemplate?.sourceKey,
                selectedTemplate?.size,
                selectedTemplate?.supportedSizes,
                selectedTemplate?.elements ?: ArrayList(),
                entities = selectedTemplate?.entities ?: ArrayList()
            )
            // The full template, including its elements and entities, is stored as JSON in the
            // json column.
            val jsonModel = gson.toJson(labelTemplate)

            it.insertCustomLabel(CustomLabelTemplate().apply {
                key = customLabelKey
                // Both timestamps are set to the current time on every save.
                createdDateLong = Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
                name = customLabelName
                updatedDateLong = Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
                storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
                isRemoved = false
                json = jsonModel
            })

            // The label size is stored separately, and only when the template has one.
            labelTemplate.size?.let { labelSize ->
                saveLabelSize(labelSize)
            }

            // Cleared only after the insert calls have been made, so the template stays dirty if
            // viewModel is null and nothing is saved.
            setCurrentTemplateDirty(false)

            if (customLabelId == null) {
                Toast.makeText(context, getString(R.string.saved_custom_label), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, getString(R.string.updated_custom_label), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun saveLabelSize(labelSize: LabelSizeModel) {
        viewModel?.let {
            it.insertCustomLabelSize(CustomLabelSize().apply {
                width = labelSize.widthString()
                height = labelSize.heightString()
                unit = labelSize.unit
                storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending handler callbacks so they cannot run after the fragment is destroyed.
        handler.cancelAll()
        getPrinterSettingsViewModel().unSubscribePrinterListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

    private inner class DragTouchListener : View.OnTouchListener {

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (view is KnifeText) {
                view.requestFocus()
                view.setBackgroundResource(R.drawable.boxed_bg)
                mSelectedView = view
            }

            // Stops the parent, such as a scroll container, from taking over the gesture mid-drag.
            view.parent.requestDisallowInterceptTouchEvent(true)

            mSelectedCanvas?.let { mainCanvas ->
                val x = motionEvent.rawX.toInt()
                val y = motionEvent.rawY.toInt()

                mainCanvas.run {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            mSelectedEntity?.let {
                                setSelectedViewEditable(it.isEntityItem != true)

                                // Records how far the finger is from the view's origin, so the
                                // view keeps that offset during ACTION_MOVE instead of jumping to
                                // the finger. It is only set when an entity is selected, so a move
                                // that arrives without a prior selection leaves the deltas null
                                // and does not move the view.
                                _xDelta = x - view.x.toInt()
                                _yDelta = y - view.y.toInt()
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val lParams = view.layoutParams as RelativeLayout.LayoutParams

                            // Skipped when no ACTION_DOWN with a selected entity has set the delta
                            // yet.
                            _xDelta?.let {
                                moveXDirection(x, it, getMainLayoutX(), width, view.width, lParams)
                            }

                            _yDelta?.let {
                                moveYDirection(y, it, getMainLayoutY(), height, view.height, lParams)
                            }

                            // Only the left and top margins position the view. Zeroing the
                            // opposite margins keeps stale values from stretching or shifting it
                            // inside the RelativeLayout.
                            lParams.rightMargin = 0
                            lParams.bottomMargin = 0

                            view.layoutParams = lParams

                            // Stores the position as a whole-number percentage of the canvas size,
                            // so it does not depend on screen pixels. For example, a leftMargin of
                            // 150 on a 600 px wide canvas gives an xPos of 25. Integer division
                            // drops any fraction.
                            mSelectedEntity?.xPos = lParams.leftMargin * 100 / width
                            // Same percentage scheme as xPos, measured against the canvas height.
                            mSelectedEntity?.yPos = lParams.topMargin * 100 / height

                            // Marks the template as changed so it can be saved again.
                            setCurrentTemplateDirty(true)
                        }
                    }

                    invalidate()
                }
            }

            // Always consumes the event. Otherwise later MOVE events would not reach this
            // listener.
            return true
        }

        private fun moveXDirection(x: Int, _xDelta: Int, getMainLayoutX: Int, width: Int, viewWidth: Int, lParams: RelativeLayout.LayoutParams) {
            // Moves are applied only while the raw touch point lies inside the canvas, inset by
            // padding. Outside that band the margins keep their last values and the view stays
            // put.
            if (x >= getMainLayoutX + padding && x < getMainLayoutX + width - padding) {
                // Clamps the view so it stays at least padding away from both edges. For example,
                // with width 600, viewWidth 100 and padding 10, the margin is held between 10 and
                // 490.
                val changeV = if (x - _xDelta <= padding) {
                    padding.toInt()
                } else if (x - _xDelta >= width - viewWidth - padding) {
                    width - viewWidth - padding.toInt()
                } else {
                    x - _xDelta
                }

                lParams.leftMargin = changeV

                // Center X Alignment to canvas
                if (viewWidth/2 + changeV >= width/2 - 3
                    && viewWidth/2 + changeV <= width/2 + 3) {
                    lParams.leftMargin = width/2 - viewWidth/2
                } else if (changeV >= width/2 - 3 && changeV <= width/2 + 3) {
                    lParams.leftMargin = width/2
                } else if (changeV + viewWidth >= width/2 - 3 && changeV + viewWidth <= width/2 + 3) {
                    lParams.leftMargin = width/2 - viewWidth
                }

                // Left and right alignment to other views
                val resultLeft = hasAlignmentWithOtherViews(lParams.leftMargin, 0)
                val resultRight = hasAlignmentWithOtherViews(lParams.leftMargin + viewWidth, 2)
                if (resultLeft.first) {
                    resultLeft.second?.let { otherView ->
                        if (lParams.leftMargin >= otherView.left - 3 &&
                            lParams.leftMargin <= otherView.left + 3) {
                            lParams.leftMargin = otherView.left
                        } else if (lParams.leftMargin >= otherView.right - 3 &&
                            lParams.leftMargin <= otherView.right + 3) {
                            lParams.leftMargin = otherView.right
                        }
                    }
                } else if (resultRight.first) {
                    resultRight.second?.let { otherView ->
                        if (lParams.leftMargin + viewWidth >= otherView.left - 3 &&
                            lParams.leftMargin + viewWidth <= otherView.left + 3) {
                            lParams.leftMargin = otherView.left - viewWidth
                        } else if (lParams.leftMargin + viewWidth >= otherView.right - 3 &&
                            lParams.leftMargin + viewWidth <= otherView.right + 3) {
                            lParams.leftMargin = otherView.right - viewWidth
                        }
                    }
                }

                // Publishes the final edges and centre after every snap, so observers see the
                // snapped position rather than the raw drag.
                mSelectedViewLeftMargin.value = lParams.leftMargin
                mSelectedViewRightMargin.value = lParams.leftMargin + viewWidth
                mSelectedViewCenterXMargin.value = lParams.leftMargin + viewWidth/2
            }
        }

        private fun moveYDirection(y: Int, _yDelta: Int, getMainLayoutY: Int, height: Int, viewHeight: Int, lParams: RelativeLayout.LayoutParams) {
            // Mirrors moveXDirection on the vertical axis, with the same padding band, clamping
            // and 3 px snap tolerance.
            if (y >= getMainLayoutY + padding && y < getMainLayoutY + height - padding) {
                val changeV = if (y - _yDelta <= padding) {
                    padding.toInt()
                } else if (y - _yDelta >= height - viewHeight - padding) {
                    height - viewHeight - padding.toInt()
                } else {
                    y - _yDelta
                }

                lParams.topMargin = changeV

                // Center Y Alignment to canvas
                if (viewHeight/2 + changeV >= height/2 - 3
                    && viewHeight/2 + changeV <= height/2 + 3) {
                    lParams.topMargin = height/2 - viewHeight/2
                } else if (changeV >= height/2 - 3 && changeV <= height/2 + 3) {
                    lParams.topMargin = height/2
                } else if (changeV + viewHeight >= height/2 - 3 && changeV + viewHeight <= height/2 + 3) {
                    lParams.topMargin = height/2 - viewHeight
                }


                // Top and bottom alignment to other views
                val resultTop = hasAlignmentWithOtherViews(lParams.topMargin, 1)
                val resultBottom = hasAlignmentWithOtherViews(lParams.topMargin + viewHeight, 3)
                if (resultTop.first) {
                    resultTop.second?.let { otherView ->
                        if (lParams.topMargin >= otherView.top - 3 &&
                            lParams.topMargin <= otherView.top + 3) {
                            lParams.topMargin = otherView.top
                        } else if (lParams.topMargin >= otherView.bottom - 3 &&
                            lParams.topMargin <= otherView.bottom + 3) {
                            lParams.topMargin = otherView.bottom
                        }
                    }
                } else if (resultBottom.first) {
                    resultBottom.second?.let { otherView ->
                        if (lParams.topMargin + viewHeight >= otherView.top - 3 &&
                            lParams.topMargin + viewHeight <= otherView.top + 3) {
                            lParams.topMargin = otherView.top - viewHeight
                        } else if (lParams.topMargin + viewHeight >= otherView.bottom - 3 &&
                            lParams.topMargin + viewHeight <= otherView.bottom + 3) {
                            lParams.topMargin = otherView.bottom - viewHeight
                        }
                    }
                }

                // Publishes the final vertical edges and centre after snapping.
                mSelectedViewTopMargin.value = lParams.topMargin
                mSelectedViewBottomMargin.value = lParams.topMargin + viewHeight
                mSelectedViewCenterYMargin.value = lParams.topMargin + viewHeight/2
            }
        }
    }

    interface Listener {
        fun onLabelSelected(label: LabelTemplateModel)
    }
}
