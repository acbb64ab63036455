package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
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
import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.entity.customlabel.CanvasStylingModel
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateCategoryModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelStylingModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.utilities.DividerView
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import java.util.Date
import java.util.UUID

class CustomLabelsFragment : LoadingFragment(), LabelStylingAdapter.LabelStylingAdapterInterface,
    CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface,
    CustomLabelWidgetAdapter.CustomLabelWidgetInterface,
    BuiltInListAdapter.BuiltInListClickInterface,
    BuiltInListAdapter.BuiltInListAddRowInterface,
    BuiltInListAdapter.BuiltInListItemEditedRowInterface,
    BuiltInPickAdapter.BuiltInListClickInterface,
    CustomLabelCategoryAdapter.OnDeleteList,
    CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {
    interface Listener {
        fun onLabelSelected(label: LabelTemplateModel)
    }
    private var _xDelta: Int? = null
    private var _yDelta: Int? = null
    private var bottomHorizontalLine: DividerView? = null
    private var builtInListAdapter: BuiltInListAdapter? = null
    private var builtInPickAdapter: BuiltInPickAdapter? = null
    private var customLabelCategoryAdapter: CustomLabelCategoryAdapter? = null
    private var customLabelWidgetGroupAdapter: CustomLabelWidgetGroupAdapter? = null
    private var dialog: Dialog? = null

    // Styling entry named "edit"; enabled while the selected view is editable.
    private var editViewButtonModel: LabelStylingModel? = null

    internal var isCurrentListDirty = false

    // Is current template not saved.
    private var isCurrentTemplateDirty = false

    private var isCustomLabelsFromConfiguration: Boolean = false

    private var labelSizeButtonModel: CanvasStylingModel? = null
    private var labelStylingAdapter: LabelStylingAdapter? = null
    private var leftVerticalLine: DividerView? = null
    private var listDialog: Dialog? = null
    private var listener: Listener? = null
    private var mNumberOfAddedViews = 0
    private var mSelectedCanvas: RelativeLayout? = null
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedView: View? = null
    var mainLayoutX = 0
    var mainLayoutY = 0
    private var padding = 0f
    private var parentListener: MvvmFragment.MvvmFragmentListener? = null

    private var rightVerticalLine: DividerView? = null

    // Styling entry named "save"; enabled while the template has unsaved changes.
    private var saveLabelButtonModel: LabelStylingModel? = null

    internal var selectedTemplate: LabelTemplateModel? = null
    private var selectedTemplateParent: CustomLabelTemplate? = null
    private var selectedWidgetModel: CustomLabelWidgetModel? = null

    // Position of type/name from widget if clicked to edit.

    private var selectedWidgetPosition: Int = 0

    private var topHorizontalLine: DividerView? = null
    private var viewModel: CustomLabelViewModel? = null
    private var isNewCustomLabel = true

    internal var customLabelTemplateSizes: List<LabelSizeModel> = ArrayList()

    /**
     * Views added to the canvas, keyed by integer id; mEntityList uses the same kind of key for
     * the matching items.
     */
    private var mAddedViewsList =  hashMapOf<Int, View>()

    private var mEntityList =  hashMapOf<Int, LabelItemModel>()

    private var isSelectedViewEditable: Boolean = true
        /**
         * Setting this also toggles the edit styling entry and refreshes the whole styling list,
         * so the button state follows the selected view.
         */
        private set(value) {
            field = value

            editViewButtonModel?.enabled = value

            labelStylingAdapter?.notifyDataSetChanged()

        }

    private var selectedWidgetId: String? = "label"
    private var selectedWidgetType: String? = "label"
    private var selectedWidgetName: String? = ""

    private var mSelectedViewLeftMargin = Variable(0)
    private var mSelectedViewRightMargin = Variable(0)
    private var mSelectedViewTopMargin = Variable(0)
    private var mSelectedViewBottomMargin = Variable(0)
    private var mSelectedViewCenterXMargin = Variable(0)
    private var mSelectedViewCenterYMargin = Variable(0)

    private val mainLayoutLocation = IntArray(2)

    private var mCustomLabelList = ArrayList<CustomLabelTemplate>()
    private var categoryList = ArrayList<CustomLabelTemplateCategoryModel>()
    private var categoryCollapsedPositions = arrayListOf<Int>()
    private var widgetCollapsedPositions = arrayListOf<Int>()
    private var widgetList = ArrayList<CustomLabelWidgetGroupModel>()
    private var mCustomLists = arrayListOf<CustomLabelList>()

    private val handler: Handler = Handler()

    /**
     * -1 means no list row is selected.
     */
    private var selectedListPosition = -1

    /**
     * The preview print box starts with placeholders shown and is tagged with the custom labels
     * module.
     */
    private var printableBox: PrintableBox =
        PrintableBox(UUID.randomUUID(), false, false, Date(), null, true, null, 1,  null, LabelCustomData().apply { hidePlaceholders = false }, module = OpsPrinterDevice.PrintableModule.CustomLabels)

    private val printerSettingsViewModel: PrinterSettingsViewModel by activityViewModels()

    /**
     * Keeps the save styling entry's enabled state in step with the dirty flag; both are set
     * together here.
     */
    internal fun setCurrentTemplateDirty(value: Boolean) {
        isCurrentTemplateDirty = value

        saveLabelButtonModel?.enabled = value
        labelStylingAdapter?.notifyDataSetChanged()
    }

    private var shouldShowPrinterDiscoveryDialog = true

    /**
     * Only product and menuItem groups create entities; any other type, or a detached fragment,
     * does nothing.
     */
    override fun addEntity(widgetGroupType: String?) {
        if (widgetGroupType == "product" || widgetGroupType == "menuItem") {
            val model = widgetList.firstOrNull { widgetGroup -> widgetGroup.type == widgetGroupType }
            val widgets =  model?.widgetGroupModels?: arrayListOf<CustomLabelWidgetGroupModel>()
            // When the template has no entity list, a new one is created and assigned back to the
            // template below, so the first entity is not lost.
            val entities = selectedTemplate?.entities?: ArrayList<LabelEntityModel>()

            if (context != null) {
                val entityModel = when (widgetGroupType) {
                    "product" -> {
                        LabelEntityModel(
                            id = entities.size + 1,
                            name = String.format(
                                getString(com.bridabex.accuops.debug.R.string.printing_product_entity_placeholder),
                                widgets.size + 1
                            ),
                            source = "product"
                        )
                    }
                    "menuItem" -> {
                        LabelEntityModel(
                            id = entities.size + 1,
                            name = String.format(
                                getString(com.bridabex.accuops.debug.R.string.printing_menu_item_entity_placeholder),
                                widgets.size + 1
                            ),
                            source = "menuItem"

                        )
                    }

                    else -> {
                        null
                    }
                }

                if (entityModel != null) {
                    entities.add(entityModel)

                    // Assigns the list back explicitly because it may be a newly made list that is
                    // not yet attached to the template.
                    selectedTemplate?.entities = entities

                    updateEntitiesInRightMenu(selectedTemplate)

                    showEntityDialog(entityModel)
                }
            }
        }
    }

    override fun edit(position: Int, widgetModel: CustomLabelWidgetModel?) {
         selectedWidgetId = widgetModel?.id
         selectedWidgetName = widgetModel?.name
         selectedWidgetType = widgetModel?.type
         selectedWidgetPosition = position
        selectedWidgetModel = widgetModel

        // The selected entity takes the widget's source list and id 0 before the list dialog opens
        // on it.
        mSelectedEntity?.source = widgetModel?.source

        mSelectedEntity?.id = 0L


        showListDialog(true, true, true)
    }

    private fun setupTextStylingRecyclerView() {
        context?.let { context ->
            getLabelSizes()

            val textStylingList = JsonFileManager.getTextStylingList(context)
            // Every styling entry starts enabled; edit and save are then driven by
            // isSelectedViewEditable and the dirty flag.
            textStylingList?.forEach {
                it.enabled = true
            }
            // first throws if the styling list has no entry named "edit" or "save", so the styling
            // file must contain both.
            editViewButtonModel = textStylingList?.first{ it.name?.lowercase() == "edit" }
            saveLabelButtonModel = textStylingList?.first{ it.name?.lowercase() == "save" }

            labelStylingAdapter =
                LabelStylingAdapter(context, ArrayList(), textStylingList, this)

            // Called after the save model and adapter exist, so the save entry is disabled on load
            // and the adapter is refreshed.
            setCurrentTemplateDirty(false)

            requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView).adapter =
                labelStylingAdapter

            val linearLayoutManager: GridLayoutManager =
                GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)

            requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView).layoutManager =
                linearLayoutManager
        }
    }

    override fun onInnerCategoryClicked(parentId: Int?, position: Int, name: String?, selectionAborted: () -> Unit) {
        // Unsaved changes block switching templates. On continue, the same click is replayed, and
        // it reaches the else branch only if the dirty flag was cleared by then; otherwise the
        // alert is shown again.
        if(isCurrentTemplateDirty) {
            showNotifyAboutSavingAlert(parentId, position, onContinue = {
                onInnerCategoryClicked(parentId, position, name, selectionAborted)
            }, onAbort = { selectionAborted() })
        } else {
            // Parent id -1 with position 0 is the "new custom label" entry, so it starts a blank
            // template instead of looking one up in the category list.
            if (parentId == -1 && position == 0) {
                // New Custom Label.
                isNewCustomLabel = true
                loadNewLabelTemplate()
            } else {
                // first throws when no category has this id, so parentId must match a loaded
                // category; position must also be within that category's template list.
                categoryList.first{
                    category -> category.id == parentId
                }?.templates?.let{ templates ->
                    val template = templates[position]

                    loadLabelTemplate(template)
                }
            }
        }
    }

    override fun onDelete(position: Int) {

        showNotifyAboutDeleteLabel(position)

    }

    override fun onItemEdited(position: Int?, name: String?) {

        if (position != null) {
            val mPosition = position

            val source = mSelectedEntity?.source

            if (source != null) {
                val size = source.size

                isCurrentListDirty = true


                if ( size > 0) {
                    // Overwrites the row at the edited position when the list already has rows; an
                    // empty list has no row to replace, so the name is appended instead. A
                    // position outside the list throws.
                    mSelectedEntity?.source?.set(mPosition, name ?: "")
                } else {
                    if (name != null) {
                        source.add(name)
                    }
                }
            }
        }
    }

    override fun onEnterClicked(position: Int?) {

        val source = mSelectedEntity?.source

        if (source != null) {
            // A null position appends the blank row at the end; otherwise it is inserted at that
            // index, shifting later rows down. Inserting past the current size throws.
            source.add(position?:(mSelectedEntity?.source?.size?:0), "")
        }

        builtInListAdapter?.notifyDataSetChanged()

    }

    companion object
}
