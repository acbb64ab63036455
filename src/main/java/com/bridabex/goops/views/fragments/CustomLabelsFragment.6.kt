package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.RotatableKnifeText
import com.bridabex.goops.views.dialogs.DateTimeLabelItemEditDialog
import com.bridabex.goops.views.dialogs.ShelfLifeLabelItemEditDialog
import com.bridabex.goops.views.dialogs.TextLabelItemEditDialog
import io.github.mthli.knife.KnifeText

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

    private var dialog: Dialog? = null
    private var mNumberOfAddedViews = 0
    private var mSelectedCanvas: RelativeLayout? = null
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedView: View? = null
    private var padding = 0f
    internal var selectedTemplate: LabelTemplateModel? = null
    private var selectedWidgetModel: CustomLabelWidgetModel? = null
    private var mAddedViewsList = HashMap<Int, View>()
    private var mEntityList = HashMap<Int, LabelItemModel>()
    private val handler = Handler(Looper.getMainLooper())
    private var printableBox: PrintableBox? = null

    private fun addView(widgetModel: CustomLabelWidgetModel) {
        val widgetType = widgetModel.type

        // Get the widget's list type: Built in or custom list.
        var listType: String? = null
        if (widgetModel.type == "list") {
            listType = widgetModel.id
        }
        val builtInlistName = widgetModel.name

        if (context != null) {
            // Create the view.
            val editText = RotatableKnifeText(context!!)
            editText.setOnTouchListener(DragTouchListener())

            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            editText.layoutParams = params

            // Create unique id for the text view.
            mNumberOfAddedViews++
            editText.minEms = 2
            // The view id comes from a counter that only grows, so ids stay unique after deletions
            // and also serve as the key into mAddedViewsList and mEntityList.
            editText.id = mNumberOfAddedViews
            editText.setBackgroundResource(R.drawable.boxed_bg)
            editText.highlightColor =
                ContextCompat.getColor(context!!, android.R.color.transparent)
            editText.isFocusableInTouchMode = true
            editText.isCursorVisible = false
            editText.showSoftInputOnFocus = false
            editText.inputType = InputType.TYPE_NULL
            editText.requestFocus()
            editText.includeFontPadding = false
            editText.setLineSpacing(0f, 0f)

            editText.setPadding(0, 0, 0, 0)

            // Get entity position.
            var position = 1
            // Position starts at 1 and counts entities already on the label with the same widget
            // type; for lists only those with the same list id count. With two "date" items
            // already placed, a new date gets position 3.
            for ((_, value) in mEntityList) {
                if (value.type != null && value.type == widgetType) {
                    // Figure out unique position index.
                    if (listType != null) {
                        if (value.customLabelListId != null && value.customLabelListId == listType) {
                            position++
                        }
                    } else {
                        position++
                    }
                }
            }

            // Built before the focus listener is attached, so requestFocus above cannot find this
            // entity in mEntityList yet; mSelectedEntity is set directly here instead.
            mSelectedEntity = CustomLabelsManager.createLabelItemEntity(
                    editText.id.toLong(),
                    editTableKnifeText = editText,
                    type = widgetType,
                    customLabelListId = listType,
                    customLabelListName = builtInlistName,
                    position = position,
                    isEntityType = widgetModel.isEntityType,
                    entityType = widgetModel.entityType,
                    entityField = widgetModel.entityField,
                    entityId = widgetModel.entityId
                )
            // Add listener for focus changes.
            editText.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                if (hasFocus) {
                    if (view is KnifeText) {
                        mSelectedView = view
                        setSelectedViewEditable(!widgetModel.isEntityType)
                        view.setBackgroundResource(R.drawable.boxed_bg)
                        // Focus moving between views re-points the selection to the entity stored
                        // under the focused view's id.
                        mSelectedEntity = mEntityList[view.getId()]
                    }
                } else {
                    view.setBackgroundResource(R.drawable.unboxed_bg)
                    if (mSelectedView == view) {
                        mSelectedView = null
                        // Disable bottom toolbar options.
                        setSelectedViewEditable(false)
                    }
                    // Clear the selection only if it still belongs to this view, so a focus gain
                    // on another view that already ran is not undone.
                    if (mSelectedEntity == mEntityList[view.getId()]) {
                        mSelectedEntity = null
                    }
                }
            }

            // Add view to canvas.
            mSelectedCanvas?.addView(editText)

            // Position view.
            val lParams = editText.layoutParams as RelativeLayout.LayoutParams
            lParams.leftMargin = padding.toInt()
            mSelectedCanvas?.let {
                // Centres the view vertically. The new view has not been measured yet, so its
                // height is usually 0 and the top edge lands at the canvas middle.
                lParams.topMargin = it.height / 2 - editText.height / 2
            }

            mAddedViewsList[editText.id] = editText

            mSelectedView = editText
            setSelectedViewEditable(!widgetModel.isEntityType) // Allow bottom toolbar options.

            mSelectedEntity?.type = widgetType
            mSelectedEntity?.let {
                // The entity goes into both the template's elements and mEntityList; deleteView
                // removes it from both.
                selectedTemplate?.elements?.add(it)
                // Add entity to list of current entities on label.
                mEntityList[editText.id] = it
            }

            // Entity-bound widgets take their value from the entity fields, so no value dialog is
            // shown and the toolbar stays non-editable.
            if (!widgetModel.isEntityType) {

                // Handle dialogs.
                when (widgetType) {
                    "label" -> {
                        // Show text value dialog.
                        showTextDialog()
                    }
                    "date" -> {
                        // Show date value dialog.
                        mSelectedEntity?.style = "date"
                        mSelectedEntity?.option = "now"
                        mSelectedEntity?.format = CustomLabelsManager.dateFormatForDateStyle(
                            mSelectedEntity?.style)
                        showDateDialog()
                    }
                    "shelfLife" -> {
                        // Show shelf life dialog.
                        mSelectedEntity?.shelfLife = 24
                        showShelfLifeDialog()
                    }
                    "list" -> {
                        // Show list dialog.
                        when (listType) {
                            "list" -> {
                                // A plain "list" widget copies its source from the selected widget
                                // model, or an empty list if there is none.
                                mSelectedEntity?.source = selectedWidgetModel?.source ?: ArrayList()
                                showListDialog(false, false, false)

                            }

                            "YES_NO", "Upsell_Msg_Offer", "Bread_Type", "Toppings", "Cookie_Flavor","Sandwich_Size",
                            "Upsell_Msg_On", "Meat_Type", "Veggies", "Cheese", "Extras" -> {

                                // These named lists keep the source already set on the entity;
                                // only the dialog is shown.
                                showListDialog(false, false, false)

                            }

                            else -> {

                                // Custom lists take the id and source of the selected widget
                                // model, overriding the id taken from widgetModel.
                                mSelectedEntity?.customLabelListId = selectedWidgetModel?.id
                                mSelectedEntity?.source = selectedWidgetModel?.source ?: ArrayList()
                                showListDialog(true, false, false)
                            }
                        }
                    }
                    "checkbox" -> {
                        // Set checkbox image unticked by default.
                        val unticked: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.checkbox_unticked)
                        // Fixed bounds are needed because setCompoundDrawables, unlike the
                        // intrinsic-bounds variant, draws nothing without them.
                        unticked?.setBounds(0, 0, 25, 20)

                        editText.setCompoundDrawables(unticked, null, null, null)
                        // Show text value dialog.
                        showTextDialog()
                    }
                }
            }

            mSelectedEntity?.let {
                val txt = prePostTextValue(it, context!!, printableBox)
                // An empty formatted value falls back to the placeholder so the view never shows
                // up blank on the canvas.
                editText.setText(if (txt.isEmpty()) it.placeHolder else txt)
            }

        }
        // Runs even when there is no context and nothing was added.
        setCurrentTemplateDirty(true)

    }

    private fun deleteView() {
        val selectedEntity = mSelectedEntity
        selectedEntity?.let {
            // The entity id was set from the view id, so it matches the key used in mEntityList.
            mEntityList.remove(it.id?.toInt())
            selectedTemplate?.elements?.run{
                remove(it)
            }
        }

        // The view is removed separately from the entity; each removal only happens if the
        // matching selection is set.
        mSelectedView?.let {
            mAddedViewsList.remove(it.id)
            mSelectedCanvas?.removeView(it)
        }
    }

    /**
     * Shows dialog to edit text value for selected entity.
     */
    private fun showTextDialog() {
        context?.let {
            // Posting with a 100 ms delay lets the new view be laid out first, so its size and
            // screen location are known when the dialog is placed.
            handler.postDelayed({
                dialog = TextLabelItemEditDialog(it, mSelectedEntity, mSelectedView)

                // Show dialog above selected view
                val wmlp = dialog?.window?.attributes
                wmlp?.gravity = Gravity.TOP or Gravity.START
                val location = intArrayOf(0, 0)
                mSelectedView?.getLocationOnScreen(location)
                // Centres the dialog horizontally over the selected view: view left + half its
                // width − half of (unit_300 + unit_16). For example, a view at x=500 with width
                // 100 and a dialog total of 316 gives 500 + 50 − 158 = 392.
                wmlp?.x = location[0] - ((this.resources.getDimension(R.dimen.unit_300).toInt() + this.resources.getDimension(R.dimen.unit_16).toInt()) / 2) + (mSelectedView?.width?.div(2) ?: 0)
                // Lifts the dialog above the view by unit_120 + unit_16, so it does not cover the
                // view being edited.
                wmlp?.y = location[1] - (this.resources.getDimension(R.dimen.unit_120).toInt() + this.resources.getDimension(R.dimen.unit_16).toInt())

                dialog?.show()
            }, 100)
        }
    }

    /**
     * Shows dialog to edit date value for selected entity.
     */
    private fun showDateDialog() {
        context?.let {
            handler.postDelayed({
                dialog = DateTimeLabelItemEditDialog(it, mSelectedEntity, mSelectedView, printableBox)
                dialog?.show()
            }, 100)
        }
    }

    /**
     * Shows dialog to edit shelf life value for selected entity.
     */
    private fun showShelfLifeDialog() {
        context?.let {
            handler.postDelayed({
                dialog = ShelfLifeLabelItemEditDialog(it, mSelectedEntity, mSelectedView)
                dialog?.show()
            }, 100)
        }
    }

}
