package com.bridabex.goops.views.fragments

import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.customlabel.CanvasStylingModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.applyFontFromIOSIfNeeded
import com.bridabex.goops.entity.customlabel.labelFontToDp
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.RotatableKnifeText
import com.bridabex.goops.utilities.format
import com.bridabex.goops.utilities.toPx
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

    companion object

    private var padding = 5.toPx().toFloat()

    private var mNumberOfAddedViews = 0
    private var mSelectedView: View? = null
    private var mAddedViewsList: HashMap<Int, View> = HashMap()
    private var mEntityList: HashMap<Int, LabelItemModel> = HashMap()
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedCanvas: RelativeLayout? = null
    private val mainLayoutLocation = IntArray(2)
    private var widgetCollapsedPositions: ArrayList<Int>? = ArrayList();
    private var widgetList: ArrayList<CustomLabelWidgetGroupModel>? =
        ArrayList<CustomLabelWidgetGroupModel>();
    private var customLabelWidgetGroupAdapter: CustomLabelWidgetGroupAdapter? = null

    private val handler: Handler = Handler(Looper.getMainLooper())

    private var printableBox: PrintableBox? = null

    private fun setupWidgetRecyclerView(){
        context?.let { context ->
            //Setup Widgets
            val localWidgetList = JsonFileManager.getCustomLabelWidgetListLocal(context)
            localWidgetList?.let { _localWidgetList ->
                widgetList?.addAll(_localWidgetList)
            }

            // setup widget permission
            val licenses = LicensingInfo.getLicenses(context)
            if (licenses?.prepping?.enabled == false) {
                widgetList?.removeAll { it.type == "prepping" }
            }
            if (licenses?.labeling?.enabled == false) {
                widgetList?.removeAll { it.type == "labeling" }
            }

            getCustomLists()
            customLabelWidgetGroupAdapter = CustomLabelWidgetGroupAdapter(context, widgetList, widgetCollapsedPositions, this, this)
            requireView().findViewById<RecyclerView>(R.id.widgetsRecyclerView).adapter =
                customLabelWidgetGroupAdapter
            val llm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.widgetsRecyclerView).layoutManager = llm
        }
    }

    var selectedTemplate: LabelTemplateModel? = null

    private var labelSizeButtonModel: CanvasStylingModel? = null
    private var labelStylingAdapter: LabelStylingAdapter? = null

    private fun updateLabelSizeButton(labelTemplate: LabelTemplateModel?) {
        // Update size
        labelSizeButtonModel?.let { model ->
            model.name = labelTemplate?.size?.toString()
        }
        labelStylingAdapter?.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.textViewSizes)?.text = labelTemplate?.size?.format()
    }

    fun drawLabel(labelTemplate: LabelTemplateModel?) {
        // Clear the canvas first so redrawing a template never leaves the previous template's
        // views behind.
        clearCanvas()

        // Size
        val size = labelTemplate?.size ?: LabelSizeModel.defaultSmallLabelSize()
        updateLabelSizeButton(labelTemplate)
        view?.findViewById<RelativeLayout>(R.id.canvas)?.layoutParams?.width = size.dpWidth().toPx()
        view?.findViewById<RelativeLayout>(R.id.canvas)?.layoutParams?.height =
            size.dpHeight().toPx()

        // The element margins below are computed from the canvas width and height, which are only
        // known after the new layout params have been applied and laid out. Drawing happens in
        // this callback for that reason.
        view?.findViewById<RelativeLayout>(R.id.canvas)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Remove the listener at once so later layout passes don't redraw the template
                    // and add duplicate views.
                    view?.findViewById<RelativeLayout>(R.id.canvas)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                        this
                    )
                    // The canvas screen position and guide lines are read 200 ms later, after the
                    // views added below have had a chance to settle.
                    Handler().postDelayed({
                        mSelectedCanvas?.getLocationOnScreen(mainLayoutLocation)
                        setMainLayoutX(mainLayoutLocation[0])
                        setMainLayoutY(mainLayoutLocation[1])
                        mSelectedCanvas?.requestFocus()
                        createHorizontalLine();
                        createVerticalLine();
                    }, 200)

                    labelTemplate?.let { template ->
                        updateLabelSizeButton(template)

                        // Elements are drawn in ascending numeric id order, so later ids are added
                        // on top of earlier ones.
                        template.elements?.sortedBy { it.id?.toLong() }?.forEach { it ->
                            drawView(it)
                        }
                    }
                }
            })

        view?.findViewById<RelativeLayout>(R.id.canvas)?.requestLayout()
    }

    private fun drawView(labelItemContent: LabelItemModel) {
        val ctx = context ?: return
        var et = RotatableKnifeText(ctx)
        et.setOnTouchListener(DragTouchListener())

        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        et.layoutParams = lp

        mNumberOfAddedViews++
        et.setMinEms(2)
        // A stored item id overrides the running counter. The view id then matches the item's id,
        // and later views without an id keep counting up from the last one seen.
        labelItemContent?.let { item ->
            mNumberOfAddedViews = item.id?.toLong()?.toInt() ?: mNumberOfAddedViews
        }
        et.id = mNumberOfAddedViews
        et.setBackgroundResource(com.bridabex.accuops.debug.R.drawable.unboxed_bg)
        et.setHighlightColor(ContextCompat.getColor(ctx, android.R.color.transparent))
        et.isFocusableInTouchMode = true
        et.isCursorVisible = false
        et.showSoftInputOnFocus = false
        // Typing is disabled and the keyboard is never shown. The view is still focusable in touch
        // mode so a tap can select it.
        et.inputType = InputType.TYPE_NULL
        et.setOnFocusChangeListener() { v, hasFocus ->
            if (hasFocus) {
                if (v is KnifeText) {
                    mSelectedView = v
                    // Entity items are never made editable, even when selected.
                    setSelectedViewEditable(labelItemContent?.isEntityItem != true)

                    v.setBackgroundResource(com.bridabex.accuops.debug.R.drawable.boxed_bg)

                    mSelectedEntity = mEntityList.get(v.id)
                }
            } else {
                v.setBackgroundResource(com.bridabex.accuops.debug.R.drawable.unboxed_bg)

                // Selection is cleared only if it still points at this view. If focus has already
                // moved and set a new selection, that selection is left alone.
                if (mSelectedEntity == mEntityList.get(v.id)) {
                    mSelectedEntity = null
                }
                if (mSelectedView == v) {
                    mSelectedView = null
                    setSelectedViewEditable(false)
                }
            }
        }

        mSelectedCanvas?.addView(et)

        val itemContent = labelItemContent
        applyFontFromIOSIfNeeded(itemContent)

        itemContent.fontSize?.let {
            et.textSize = it.toFloat().labelFontToDp()
        }
        // These params are cast to RelativeLayout params because addView on the RelativeLayout
        // canvas replaces the LinearLayout params set above.
        val lParams = et.layoutParams as RelativeLayout.LayoutParams;

        mSelectedCanvas?.let { canvas ->
            // Bounds: Padding on each size, canvas width & height, widget width & height
            val rightLimit = canvas.width - et.width - padding
            val bottomLimit = canvas.height - et.height - padding

            // Positions are stored as a percentage of the canvas size
            itemContent.xPos?.let {
                val x = canvas.width * it.toInt() / 100
                lParams.leftMargin = if (x <= padding) padding.toInt() else if (x >= rightLimit) rightLimit.toInt() else x
            } ?: run {
                lParams.leftMargin = padding.toInt()
            }

            itemContent.yPos?.let {
                val y = canvas.height * it.toInt() / 100
                lParams.topMargin = if (y <= padding) padding.toInt() else if (y >= bottomLimit) bottomLimit.toInt() else y
            } ?: run {
                lParams.topMargin = padding.toInt()
            }
        }
        mSelectedEntity?.xPos = et.x.toInt()
        mSelectedEntity?.yPos = et.y.toInt()

        mAddedViewsList[et.id] = et

        // This count starts at 1 to include the item being drawn, then adds every entity already
        // on the canvas with the same type.
        var itemsWithAlikeType = 1

        mEntityList?.let { it ->
            for (entity in it.values) {
                entity.type?.let {
                    if (it == itemContent.type) {
                        itemsWithAlikeType++
                    }
                }
            }
        }

        // List items always start with no value and are marked to be asked for later, so any
        // stored value is dropped.
        if (labelItemContent.type.equals("list")) {
            labelItemContent.askLater = true
            labelItemContent.value = null
        }

        labelItemContent.type?.let { type ->
            when (type) {
                "date" -> {
                    // Date defaults apply to the currently selected entity, not to the item being
                    // drawn. This only happens when an entity is selected.
                    mSelectedEntity?.let {
                        it.option = it.option ?: "now"
                    }
                    mSelectedEntity?.let {
                        it.style = it.style ?: "date"
                    }
                    mSelectedEntity?.let {
                        it.format = CustomLabelsManager.dateFormatForDateStyle(it.style)
                    }
                }
                "checkbox" -> {
                    val drawable = ContextCompat.getDrawable(ctx, com.bridabex.accuops.debug.R.drawable.checkbox_unticked)
                    // The checkbox icon needs explicit bounds because setCompoundDrawables draws
                    // nothing for a drawable without bounds.
                    drawable?.setBounds(0, 0, 25, 20)
                    et.setCompoundDrawables(drawable, null, null, null)
                }
            }

            et.setText(labelItemContent.prePostTextValue(ctx, printableBox))

            // Remove, then add, so the item appears exactly once in the template and ends up at
            // the end of the element list.
            selectedTemplate?.elements?.remove(labelItemContent)
            selectedTemplate?.elements?.add(labelItemContent)

            // The item is registered under the view id. Focus handling looks the entity up by this
            // id.
            mEntityList[et.id] = labelItemContent

            labelItemContent.rotation?.let {
                et.setRotationValue(it.toInt())
                et.invalidate()
                et.requestLayout()
            }
        }

        // Formatting runs after the text is set, so it is applied to the final text.
        et.format(labelItemContent)
    }
}
