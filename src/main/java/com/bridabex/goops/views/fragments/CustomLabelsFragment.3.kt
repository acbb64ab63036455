package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateCategoryModel
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.fillFontForIOS
import com.bridabex.goops.manager.TextEditorManager
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.RotatableKnifeText
import com.bridabex.goops.utilities.Utilities
import io.github.mthli.knife.KnifeText
import kotlinx.android.synthetic.main.fragment_custom_labels.*
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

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

    private var parentListener: MvvmFragment.MvvmFragmentListener? = null
    private var listener: Listener? = null

    private var categoryList: java.util.ArrayList<CustomLabelTemplateCategoryModel>? = null
    private var categoryCollapsedPositions: java.util.ArrayList<Int>? = null
    private lateinit var customLabelCategoryAdapter: CustomLabelCategoryAdapter

    private var selectedTemplateParent: CustomLabelTemplate? = null
    private var isNewCustomLabel = true
    private var isCurrentTemplateDirty = false
    private var isCustomLabelsFromConfiguration = false

    private var mNumberOfAddedViews = 0
    private var mSelectedCanvas: RelativeLayout? = null
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedView: View? = null
    private var mAddedViewsList = HashMap<Int, View>()
    private var mEntityList = HashMap<Int, LabelItemModel>()

    private val printerSettingsViewModel: PrinterSettingsViewModel by activityViewModels()

    interface Listener {
        fun onLabelSelected(label: LabelTemplateModel?)
    }

    private fun setupCategoryRecyclerView() {
        context?.let { context ->
            var labels = JsonFileManager.customLabelsFromConfiguration(context)
            // A non-empty configuration list takes priority and sets
            // isCustomLabelsFromConfiguration. Otherwise the locally stored category list is used.
            if(labels.isNotEmpty()) { // if returned from configuration
                isCustomLabelsFromConfiguration = true
                val mList = ArrayList<CustomLabelTemplateCategoryModel>()
                // Labels with no category are grouped under the "uncategorized" string. The
                // group's position in iteration order becomes its id. Labels with a null key are
                // dropped from their group, so a group can end up empty.
                labels
                    .groupBy { it.category ?: getString(R.string.uncategorized) }
                    .entries
                    .forEachIndexed { index, list ->
                        mList.add(
                            CustomLabelTemplateCategoryModel(
                                index,
                                list.key,
                                ArrayList(
                                    list.value
                                        .map { it.key?.let { key -> CustomLabelTemplateModel(key, it.name) } }
                                        .filterNotNull()
                                )
                            )
                        )
                    }
                categoryList = mList
            } else {
                categoryList = JsonFileManager.getCustomLabelCategoryListLocal(context)
            }
            val myCategory = CustomLabelTemplateCategoryModel(
                -1,
                getString(R.string.custom_labels),
                createEmptyCustomLabelCategory()
            )
            // The custom labels category is inserted at index 0 after the list is built, so the
            // configuration indexes and the local list both start at 1 in the adapter.
            categoryList?.add(0, myCategory)
            getCustomLabelCategory()
            // every category after the custom one starts collapsed
            categoryCollapsedPositions?.addAll(1 until (categoryList?.size ?: 1))

            customLabelCategoryAdapter = CustomLabelCategoryAdapter(
                context,
                categoryList,
                categoryCollapsedPositions,
                this,
                this,
            )
            categoryRecyclerView.adapter = customLabelCategoryAdapter
            val categoryRecyclerViewLayoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false,
            )
            categoryRecyclerView.layoutManager = categoryRecyclerViewLayoutManager
        }
    }

    /**
     * Only an exact 1 x 1 size is replaced. BigDecimal equality is scale-sensitive, so a value
     * stored as "1.0" does not match.
     */
    private fun migrate1InchLabelSize(labelTemplate: LabelTemplateModel) {
        if (labelTemplate.size?.width == BigDecimal("1") && labelTemplate.size?.height == BigDecimal("1")) {
            labelTemplate.size = Utilities.get1InchLabelSize()
        }
    }

    /**
     * The entity map and selection are cleared before the views are removed from the canvas. Views
     * that are not children of mSelectedCanvas, or any views left when that canvas is null, stay
     * attached. The map is still emptied either way.
     */
    private fun clearCanvas() {
        mEntityList.clear()
        mSelectedEntity = null
        mSelectedView = null
        setSelectedViewEditable(false)
        // The counter is reset to 0, so view ids restart for the next label.
        mNumberOfAddedViews = 0
        for (view in mAddedViewsList.values) {
            mSelectedCanvas?.removeView(view)
        }
        mAddedViewsList.clear()

        hideAllAlignments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ADJUST_RESIZE lets the window shrink when the keyboard opens, so the editing controls
        // stay visible.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        return inflater.inflate(R.layout.fragment_custom_labels, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement both interfaces. If it does not, attach fails straight
        // away with a message naming the activity.
        parentListener = try {
            activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
        listener = try {
            activity as Listener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement Listener")
        }
    }

    /**
     * Only canvas style position 0, the size picker, is handled. Other positions do nothing.
     */
    override fun onCanvasStyleClick(view: View, position: Int?) {
        when (position) {
            0 -> {
                context?.let {
                    showSizesView(it, view)
                }
            }
        }
    }

    override fun onTextStyleClick(position: Int?) {
        when (position) {
            0 -> {
                // A null type does nothing. The store* types return without opening any editor.
                when (mSelectedEntity?.type) {
                    null -> {}
                    "label" -> showTextDialog()
                    "storeAddress" -> return
                    "storeName" -> return
                    "storeNumber" -> return
                    "storePhone" -> return
                    "storeEmail" -> return
                    "shelfLife" -> showShelfLifeDialog()
                    "list" -> when (mSelectedEntity?.customLabelListId) {
                        "YES_NO" -> showListDialog()
                        "list" -> showListDialog()
                        "Toppings" -> showListDialog()
                        "Sandwich_Size" -> showListDialog()
                        "Bread_Type" -> showListDialog()
                        "Meat_Type" -> showListDialog()
                        "Cheese" -> showListDialog()
                        "Veggies" -> showListDialog()
                        "Extras" -> showListDialog()
                        "Cookie_Flavor" -> showListDialog()
                        "Upsell_Msg_On" -> showListDialog()
                        "Upsell_Msg_Offer" -> showListDialog()
                        else -> showListDialog(true)
                    }
                    "date" -> showDateDialog()
                    "checkbox" -> showTextDialog()
                    else -> showTextDialog()
                }
            }
            // Options 1 to 5 act only when the selected view is a KnifeText. They write the new
            // style back to the entity and mark the template dirty.
            1 -> {
                (mSelectedView as? KnifeText)?.let {
                    mSelectedEntity?.fontSize = TextEditorManager.downSizeFont(it)
                    // Size and bold changes also refresh the iOS font fields through
                    // fillFontForIOS. Italic and underline do not.
                    mSelectedEntity?.fillFontForIOS()
                    setCurrentTemplateDirty(true)
                }
            }
            2 -> {
                (mSelectedView as? KnifeText)?.let {
                    mSelectedEntity?.fontSize = TextEditorManager.upSizeFont(it)
                    mSelectedEntity?.fillFontForIOS()
                    setCurrentTemplateDirty(true)
                }
            }
            3 -> {
                (mSelectedView as? KnifeText)?.let {
                    mSelectedEntity?.bold = TextEditorManager.makeBold(it)
                    mSelectedEntity?.fillFontForIOS()
                    setCurrentTemplateDirty(true)
                }
            }
            4 -> {
                (mSelectedView as? KnifeText)?.let {
                    mSelectedEntity?.italic = TextEditorManager.makeItalic(it)
                    setCurrentTemplateDirty(true)
                }
            }
            5 -> {
                (mSelectedView as? KnifeText)?.let {
                    mSelectedEntity?.underline = TextEditorManager.makeUnderline(it)
                    setCurrentTemplateDirty(true)
                }
            }
            6 -> {
                (mSelectedView as? RotatableKnifeText)?.let {
                    // Quarter turn counter-clockwise each tap, mod 360: 0 -> 270 -> 180 -> 90 ->
                    // 0. The mod already keeps the result below 360, so the 360 check only guards
                    // the float result.
                    val rotation = (it.rotationValue + 270.0F) % 360.0F
                    it.rotationValue = if (rotation >= 360.0F) 0.0F else rotation
                    it.invalidate()
                    it.requestLayout()

                    // The entity keeps the rotation as a whole number of degrees, truncated from
                    // the view's float value, so the saved template matches what the canvas shows.
                    mSelectedEntity?.rotation = it.rotationValue.toInt()
                    setCurrentTemplateDirty(true)
                }
            }
            // The template is marked dirty even when no view is selected, because deleteView runs
            // unconditionally.
            7 -> {
                deleteView()
                setCurrentTemplateDirty(true)
            }
            8 -> {
                // New labels need a name before saving, so the name prompt is shown first.
                // Existing templates are saved under their current name and key. A clean template,
                // or one whose parent has no name, is not saved.
                if (isCurrentTemplateDirty && isNewCustomLabel) {
                    showAskForCustomLabelNameAlert()
                } else if (isCurrentTemplateDirty && selectedTemplateParent?.name != null) {
                    saveLabel(
                        customLabelName = selectedTemplateParent?.name ?: "",
                        customLabelId = selectedTemplateParent?.key
                    )
                }
            }
            9 -> {
                showPreviewDialog()
            }
        }
    }
}
