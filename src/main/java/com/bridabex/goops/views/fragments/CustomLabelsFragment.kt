/*
 * Runs a label designer screen. The user picks a template from category lists or starts a blank
 * one, drops widgets (text, dates, shelf life, lists, checkboxes, product and menu item fields)
 * onto a canvas, drags them with snapping guides, styles them and saves the result through the
 * custom label view model. A template is either loaded or created, then handed to drawLabel.
 * drawLabel clears the canvas and, once the canvas has been laid out, turns each element into a
 * RotatableKnifeText. Each view's id keys two maps: mAddedViewsList for the views and mEntityList
 * for the label items. Focus changes, touches, styling taps and edit dialogs all act on the shared
 * mSelectedView/mSelectedEntity pair. Every edit marks the template dirty, which enables the save
 * entry and makes switching templates ask first.
 */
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
import android.content.Context
import android.widget.ListPopupWindow
import com.bridabex.goops.adapters.LabelSizePopupAdapter
import com.bridabex.goops.entity.customlabel.CustomLabelEntityWidgetModel
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateModel
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.views.dialogs.LabelTemplateSizeDialog
import io.github.mthli.knife.KnifeText
import java.util.HashMap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridabex.goops.entity.customlabel.fillFontForIOS
import com.bridabex.goops.manager.TextEditorManager
import com.bridabex.goops.utilities.RotatableKnifeText
import kotlinx.android.synthetic.main.fragment_custom_labels.*
import java.math.BigDecimal
import java.util.ArrayList
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.repository.PrinterConnectionStatusRepository.PrinterConnectionStatus
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.fromSubCategoriesToArray
import com.bridabex.goops.viewmodel.factories.CustomLabelViewModelFactory
import android.os.Looper
import android.text.InputType
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.customlabel.applyFontFromIOSIfNeeded
import com.bridabex.goops.entity.customlabel.labelFontToDp
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.utilities.format
import android.graphics.drawable.Drawable
import android.view.Gravity
import com.bridabex.goops.views.dialogs.DateTimeLabelItemEditDialog
import com.bridabex.goops.views.dialogs.ShelfLifeLabelItemEditDialog
import com.bridabex.goops.views.dialogs.TextLabelItemEditDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.utilities.usDefault
import java.util.Calendar
import java.util.Locale
import android.annotation.SuppressLint
import com.bridabex.goops.views.dialogs.LabelEntityEditDialog
import com.bridabex.goops.views.dialogs.EntityLabelItemListener
import kotlin.jvm.internal.Ref
import android.content.DialogInterface
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import android.view.MotionEvent
import android.widget.Toast
import com.google.gson.Gson
import com.bridabex.goops.subventory.services.EmailService
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.mcxiaoke.koi.ext.cancelAll


/**
 * Hands itself to each adapter as the callback for that adapter's interface, so taps in the
 * category, widget, styling and list views all come back to the overrides below. _xDelta is the
 * gap between the finger's raw X and the dragged view's canvas-relative X, taken on ACTION_DOWN.
 * While it is null, horizontal moves are ignored.
 */
class CustomLabelsFragment : LoadingFragment(), LabelStylingAdapter.LabelStylingAdapterInterface,
    CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface,
    CustomLabelWidgetAdapter.CustomLabelWidgetInterface,
    BuiltInListAdapter.BuiltInListClickInterface,
    BuiltInListAdapter.BuiltInListAddRowInterface,
    BuiltInListAdapter.BuiltInListItemEditedRowInterface,
    BuiltInPickAdapter.BuiltInListClickInterface,
    CustomLabelCategoryAdapter.OnDeleteList,
    CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {    private var _xDelta: Int? = null
    /**
     * The vertical counterpart of _xDelta. It is also set only on ACTION_DOWN while an item is
     * selected, and vertical moves are skipped until it has a value.
     */
    private var _yDelta: Int? = null
    /**
     * This guide line and the three like it are made again by
     * createHorizontalLine/createVerticalLine after every draw and added to the canvas hidden. The
     * alignment observers show them when an edge of the selected view lines up with another view.
     */
    private var bottomHorizontalLine: DividerView? = null
    private var builtInListAdapter: BuiltInListAdapter? = null
    private var builtInPickAdapter: BuiltInPickAdapter? = null
    private var customLabelCategoryAdapter: CustomLabelCategoryAdapter? = null
    private var customLabelWidgetGroupAdapter: CustomLabelWidgetGroupAdapter? = null
    /**
     * Holds the most recent item edit dialog (text, date, shelf life or entity). Each show call
     * replaces it.
     */
    private var dialog: Dialog? = null

    // Styling entry named "edit"; enabled while the selected view is editable.
    private var editViewButtonModel: LabelStylingModel? = null

    /**
     * Set by any row edit in the list dialog and by typing in its title field. The dialog's save
     * persists a list only while this is true and the title is not empty, then clears it.
     */
    internal var isCurrentListDirty = false

    // Is current template not saved.
    private var isCurrentTemplateDirty = false

    /**
     * Becomes true when the configuration supplies custom labels. loadLabelTemplate then reads
     * keyed templates from the configuration instead of the local template files.
     */
    private var isCustomLabelsFromConfiguration: Boolean = false

    private var labelSizeButtonModel: CanvasStylingModel? = null
    private var labelStylingAdapter: LabelStylingAdapter? = null
    private var leftVerticalLine: DividerView? = null
    private var listDialog: Dialog? = null
    private var listener: Listener? = null
    /**
     * Counter used as the id of each new item view. drawView moves it to each drawn element's id,
     * and the preview receives it as well.
     */
    private var mNumberOfAddedViews = 0
    /**
     * The RelativeLayout that holds the item views and the guide lines. Its width and height are
     * the reference for the percentage positions.
     */
    private var mSelectedCanvas: RelativeLayout? = null
    /**
     * The label item behind the focused view, looked up in mEntityList by view id. Styling taps,
     * dialogs and deletion act on it.
     */
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedView: View? = null
    /**
     * The canvas's on-screen position, refreshed on every touch. Raw touch coordinates are checked
     * against it.
     */
    var mainLayoutX = 0
    var mainLayoutY = 0
    /**
     * Inner margin read from the unit_15 dimension. Views are clamped to stay at least this far
     * inside each canvas edge, and the alignment observers treat margins within it as touching the
     * edge.
     */
    private var padding = 0f
    private var parentListener: MvvmFragment.MvvmFragmentListener? = null

    private var rightVerticalLine: DividerView? = null

    // Styling entry named "save"; enabled while the template has unsaved changes.
    private var saveLabelButtonModel: LabelStylingModel? = null

    /**
     * The template being edited. It lives on the fragment and not on the view, so it survives the
     * view being rebuilt after the preview, and onViewCreated draws it again.
     */
    internal var selectedTemplate: LabelTemplateModel? = null
    /**
     * The stored row this template came from or was last saved as. Its name and key decide whether
     * save updates that row or asks for a new name.
     */
    private var selectedTemplateParent: CustomLabelTemplate? = null
    private var selectedWidgetModel: CustomLabelWidgetModel? = null

    // Position of type/name from widget if clicked to edit.

    private var selectedWidgetPosition: Int = 0

    private var topHorizontalLine: DividerView? = null
    private var viewModel: CustomLabelViewModel? = null
    /**
     * True for a blank or built-in template. Saving a dirty template while this is true asks for a
     * new name instead of updating a stored row.
     */
    private var isNewCustomLabel = true

    /**
     * Sizes shown in the size popup: the store's saved sizes first, then any predefined size not
     * already in the list.
     */
    internal var customLabelTemplateSizes: MutableList<LabelSizeModel> = ArrayList()

    /**
     * View id mapped to the view on the canvas. Used for removal and for alignment checks against
     * the other views.
     */
    private var mAddedViewsList =  hashMapOf<Int, View>()

    /**
     * View id mapped to the label item shown by that view. Both drawView and addView use the item
     * id as the view id, so this key equals the item id.
     */
    private var mEntityList =  hashMapOf<Int, LabelItemModel>()

    /**
     * The setter copies the flag onto the styling entry named "edit" and refreshes the styling
     * row, so the edit button follows the selection.
     */
    private var isSelectedViewEditable: Boolean = true
        private set(value) {
            field = value

            editViewButtonModel?.enabled = value

            labelStylingAdapter?.notifyDataSetChanged()

        }

    /**
     * Describe the widget last clicked or edited. The list dialog fills its title from
     * selectedWidgetName.
     */
    private var selectedWidgetId: String? = "label"
    private var selectedWidgetType: String? = "label"
    private var selectedWidgetName: String? = ""

    /**
     * Observable values that the drag code publishes on each move. setupAlignmentListeners turns
     * them into guide-line visibility, and hideAllAlignments pushes 0 into four of them to hide
     * the guides.
     */
    private var mSelectedViewLeftMargin = Variable(0)
    private var mSelectedViewRightMargin = Variable(0)
    private var mSelectedViewTopMargin = Variable(0)
    private var mSelectedViewBottomMargin = Variable(0)
    private var mSelectedViewCenterXMargin = Variable(0)
    private var mSelectedViewCenterYMargin = Variable(0)

    /**
     * Reused buffer for getLocationOnScreen; index 0 holds x and index 1 holds y.
     */
    private val mainLayoutLocation = IntArray(2)

    private var mCustomLabelList = ArrayList<CustomLabelTemplate>()
    private var categoryList = ArrayList<CustomLabelTemplateCategoryModel>()
    /**
     * The same list instance is given to the category adapter, so collapsed state is shared
     * between the two.
     */
    private var categoryCollapsedPositions = arrayListOf<Int>()
    private var widgetCollapsedPositions = arrayListOf<Int>()
    private var widgetList = ArrayList<CustomLabelWidgetGroupModel>()
    private var mCustomLists = arrayListOf<CustomLabelList>()

    /**
     * Posts the item dialogs 100 ms later. onDestroy cancels whatever is still pending.
     */
    private val handler: Handler = Handler()

    /**
     * Row picked in the list dialog's pick view, or -1 for none. It is reset each time the dialog
     * opens.
     */
    private var selectedListPosition = -1

    /**
     * Sample box passed to prePostTextValue so items render their display text on the canvas.
     * Placeholders are left visible.
     */
    private var printableBox: PrintableBox =
        PrintableBox(UUID.randomUUID(), false, false, Date(), null, true, null, 1,  null, LabelCustomData().apply { hidePlaceholders = false }, printableModule = OpsPrinterDevice.PrintableModule.CustomLabels)

    /**
     * Shared with the host activity. Its connection status drives the one-time printer discovery
     * prompt.
     */
    private val printerSettingsViewModel: PrinterSettingsViewModel by activityViewModels()

    /**
     * The only path that changes the dirty flag. It keeps the "save" styling entry's enabled state
     * in step and redraws the styling row.
     */
    internal fun setCurrentTemplateDirty(value: Boolean) {
        isCurrentTemplateDirty = value

        saveLabelButtonModel?.enabled = value
        labelStylingAdapter?.notifyDataSetChanged()
    }

    /**
     * Cleared after the first discovery attempt or the first connected status, so the prompt
     * appears at most once for this fragment instance.
     */
    private var shouldShowPrinterDiscoveryDialog = true

    /**
     * Only "product" and "menuItem" groups add entities. The new id is the entity count plus one,
     * and the placeholder number is the group's widget count plus one. For example, with 2
     * entities and 1 product widget, the new product gets id 3 and placeholder number 2.
     */
    override fun addEntity(widgetGroupType: String?) {
        if (widgetGroupType == "product" || widgetGroupType == "menuItem") {
            val model = widgetList.firstOrNull { widgetGroup -> widgetGroup.type == widgetGroupType }
            val widgets =  model?.widgetGroupModels?: arrayListOf<CustomLabelWidgetGroupModel>()
            val entities = selectedTemplate?.entities?: ArrayList<LabelEntityModel>()

            if (context != null) {
                val entityModel = when (widgetGroupType) {
                    "product" -> {
                        LabelEntityModel(
                            id = entities.size + 1,
                            placeholder = String.format(
                                getString(com.bridabex.accuops.debug.R.string.printing_product_entity_placeholder),
                                widgets.size + 1
                            ),
                            type = "product"
                        )
                    }
                    "menuItem" -> {
                        LabelEntityModel(
                            id = entities.size + 1,
                            placeholder = String.format(
                                getString(com.bridabex.accuops.debug.R.string.printing_menu_item_entity_placeholder),
                                widgets.size + 1
                            ),
                            type = "menuItem"

                        )
                    }

                    else -> {
                        null
                    }
                }

                // The entity is added first, the right menu is rebuilt so its widget shows up, and
                // then the dialog opens to pick what the entity stands for.
                if (entityModel != null) {
                    entities.add(entityModel)

                    selectedTemplate?.entities = entities

                    updateEntitiesInRightMenu(selectedTemplate)

                    showEntityDialog(entityModel)
                }
            }
        }
    }

    /**
     * Opens the list dialog for an existing custom list widget. The widget's rows are copied onto
     * the selected item so the dialog's adapters show and edit them.
     */
    override fun edit(position: Int, widgetModel: CustomLabelWidgetModel?) {
         selectedWidgetId = widgetModel?.id
         selectedWidgetName = widgetModel?.name
         selectedWidgetType = widgetModel?.type
         selectedWidgetPosition = position
        selectedWidgetModel = widgetModel

        mSelectedEntity?.source = widgetModel?.source

        mSelectedEntity?.id = 0L


        // Opens as a custom list (save keeps the widget's id, and delete is possible), starting in
        // the edit layout, with delete enabled.
        showListDialog(true, true, true)
    }

    /**
     * Loads the styling entries from JSON and enables them all. It keeps the "edit" and "save"
     * entries; first with a predicate throws if either is missing. getLabelSizes starts the size
     * observer here, so the view model must already exist.
     */
    private fun setupTextStylingRecyclerView() {
        context?.let { context ->
            getLabelSizes()

            val textStylingList = JsonFileManager.getTextStylingList(context)
            textStylingList?.forEach {
                it.enabled = true
            }
            editViewButtonModel = textStylingList?.first{ it.name?.lowercase() == "edit" }
            saveLabelButtonModel = textStylingList?.first{ it.name?.lowercase() == "save" }

            labelStylingAdapter =
                LabelStylingAdapter(context, ArrayList(), textStylingList, this)

            // Called after the save model and adapter exist, so the save entry follows the dirty
            // state (clean on first load, as it was when the view is made again after the preview)
            // and the adapter is refreshed.
            setCurrentTemplateDirty(isCurrentTemplateDirty)

            requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView).adapter =
                labelStylingAdapter

            // A one-row horizontal grid, so the styling entries sit in a single scrolling strip.
            // Entry positions map to the cases in onTextStyleClick.
            val linearLayoutManager: GridLayoutManager =
                GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)

            requireView().findViewById<RecyclerView>(R.id.textStylingRecyclerView).layoutManager =
                linearLayoutManager
        }
    }

    /**
     * With unsaved changes it asks first. Continue clears the dirty flag and calls this method
     * again, which then takes the else branch. Cancel runs selectionAborted so the caller can undo
     * the selection.
     */
    override fun onInnerCategoryClicked(parentId: Int?, position: Int, name: String?, selectionAborted: () -> Unit) {
        if(isCurrentTemplateDirty) {
            showNotifyAboutSavingAlert(parentId, position, onContinue = {
                onInnerCategoryClicked(parentId, position, name, selectionAborted)
            }, onAbort = { selectionAborted() })
        } else {
            // Parent id -1 is the store's own category, and its row 0 is the "create new label"
            // entry.
            if (parentId == -1 && position == 0) {
                // New Custom Label.
                isNewCustomLabel = true
                loadNewLabelTemplate()
            } else {
                // first with a predicate throws if no category has this id. position indexes the
                // category's templates directly.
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

    /**
     * Writes an edited row into the selected item's source list and marks the list dirty. For
     * example, source [a, b] with position 1 and name c becomes [a, c]. An empty source gets the
     * name appended instead, since there is no row to replace.
     */
    override fun onItemEdited(position: Int?, name: String) {

        if (position != null) {
            val mPosition = position

            val source = mSelectedEntity?.source

            if (source != null) {
                val size = source.size

                isCurrentListDirty = true


                if ( size > 0) {
                    mSelectedEntity?.source?.set(mPosition, name ?: "")
                } else {
                    if (name != null) {
                        source.add(name)
                    }
                }
            }
        }
    }

    /**
     * Enter inserts an empty row at the given index, or at the end when position is null. For
     * example, a source of 3 rows with a null position gets a blank row at index 3. The list
     * adapter is then refreshed.
     */
    override fun onEnterClicked(position: Int?) {

        val source = mSelectedEntity?.source

        if (source != null) {
            source.add(position?:(mSelectedEntity?.source?.size?:0), "")
        }

        builtInListAdapter?.notifyDataSetChanged()

    }
    /**
     * Must be implemented by the host activity (onAttach enforces this). It is told about every
     * template load, including a null result.
     */
    interface Listener {
        fun onLabelSelected(label: LabelTemplateModel?)
    }

    /**
     * Records the clicked widget, since the list dialog later reads its source and id, and then
     * places a new item for it on the canvas.
     */
    override fun onWidgetClicked(widgetModel: CustomLabelWidgetModel, position: Int) {
        widgetModel?.let {
            selectedWidgetId = it.id
            selectedWidgetType = it.type
            selectedWidgetName = it.name
            selectedWidgetPosition = position
            selectedWidgetModel = it
            addView(it)
        }

    }

    /**
     * There are two sources. An empty key means a stored custom label: it is matched by name,
     * parsed from its JSON and can be updated in place. A key means a built-in template file,
     * which save stores under a new name. Built-in elements get ids 0, 1, 2… in file order, and
     * drawing and view ids follow those ids.
     */
    private fun loadLabelTemplate(labelTemplateDAO: CustomLabelTemplateModel) {
        setCurrentTemplateDirty(false)
        var template: LabelTemplateModel? = null
        var templateVersion = 1
        if (labelTemplateDAO.key.isNullOrEmpty()) {
            selectedTemplateParent = mCustomLabelList.firstOrNull { it.name == labelTemplateDAO.name }
            isNewCustomLabel = false

            template = Utilities.getLabelTemplateModel(selectedTemplateParent?.json)
            templateVersion = selectedTemplateParent?.version ?: 1
        } else {
            context?.let {
                isNewCustomLabel = true
                template = if (!isCustomLabelsFromConfiguration) {
                    JsonFileManager.getCustomLabelTemplate(labelTemplateDAO.key!!, it)
                } else {
                    JsonFileManager.getCustomLabelTemplateFromConfiguration(labelTemplateDAO.key!!, it)
                }
                template?.elements?.forEachIndexed { i, el -> el.id = i.toLong() }
            }
        }
        listener?.onLabelSelected(template)
        // Keeps the template's own version. Otherwise it uses the stored row's version, or 1.
        template?.version = template?.version ?: templateVersion
        template?.migrateTemplateIfNeeded()
        selectedTemplate = template
        // The item map is cleared before drawing, so lookups from the previous template cannot
        // match the new views.
        mEntityList.clear()
        template?.let { migrate1InchLabelSize(it) }
        // Saving the size adds it to the store's sizes, so it shows up in the size popup.
        template?.size?.let { saveLabelSize(it) }
        updateEntitiesInRightMenu(template)
        drawLabel(template)
        // With no template, an empty default template is loaded so the screen is not left blank.
        if (template == null) {
            // fallback
            loadNewLabelTemplate()
        }
    }

    override fun onListClick(position: Int?) {
        position?.let {
            selectedListPosition = it
            mSelectedEntity?.value = mSelectedEntity?.source?.getOrNull(it)
            mSelectedEntity?.askLater = false
            context?.let { context ->
                if (mSelectedView != null && mSelectedView is KnifeText) {
                    (mSelectedView as KnifeText).setText(mSelectedEntity?.prePostTextValue(context, printableBox))
                    mSelectedView?.requestFocus()
                }
            }
        }
    }

    /**
     * Shows a 250 dp popup of sizes with the current one marked, found by equality, or the default
     * small size when none matches. Choosing a size sets it on the template, marks it dirty and
     * redraws, which keeps the items' percentage positions on the new canvas.
     */
    private fun showSizesView(context: Context, view: View) {
        val labelSizePopupMenu = ListPopupWindow(context)
        labelSizePopupMenu.anchorView = view
        labelSizePopupMenu.width = 250.toPx()

        val selectedSize = selectedTemplate?.size
        val index = customLabelTemplateSizes.firstOrNull { it == selectedSize }
        val labelSizePopupAdapter = LabelSizePopupAdapter(context, customLabelTemplateSizes, index ?: LabelSizeModel.defaultSmallLabelSize(),
            object : LabelSizePopupAdapter.LabelSizeChangeListener{
                override fun labelDefaultSizeChanged(labelSize: LabelSizeModel) {
                    selectedTemplate?.size = labelSize
                    setCurrentTemplateDirty(true)
                    drawLabel(selectedTemplate)
                    labelSizePopupMenu.dismiss()
                }
            })
        labelSizePopupMenu.setAdapter(labelSizePopupAdapter)

        // Only the last row is handled here. It opens a dialog for a custom size, which is added
        // to the list, stored, applied and drawn. Other rows report through the adapter's own
        // listener.
        labelSizePopupMenu.setOnItemClickListener { parent, view1, position, id ->
            // The last row opens the dialog for a new custom size
            if (position == labelSizePopupAdapter.count - 1) {
                val newLabelSizeAlert = LabelTemplateSizeDialog.newInstance(view.context,
                    object : LabelTemplateSizeDialog.LabelTemplateSizeCreatedListener {
                        override fun onSave(labelSize: LabelSizeModel) {
                            customLabelTemplateSizes.add(labelSize)
                            selectedTemplate?.size = labelSize
                            setCurrentTemplateDirty(true)
                            saveLabelSize(labelSize)
                            drawLabel(selectedTemplate)
                        }
                    })
                newLabelSizeAlert.show()
                labelSizePopupMenu.dismiss()
            }
        }

        labelSizePopupMenu.show()
    }

    /**
     * Rebuilds the child widgets of the product and menu item groups from the template's entities.
     * It also links each entity item element to its entity through entityId. With a null template
     * or no context, both groups end up empty.
     */
    fun updateEntitiesInRightMenu(labelTemplate: LabelTemplateModel?) {
        val productCategory = widgetList?.firstOrNull { it.type == "product" }
        val menuItemCategory = widgetList?.firstOrNull { it.type == "menuItem" }
        val productChildWidgets = arrayListOf<CustomLabelWidgetGroupModel>()
        val menuItemChildWidgets = arrayListOf<CustomLabelWidgetGroupModel>()

        if (labelTemplate != null) {
            context?.let {
                labelTemplate.entities.forEach { entity ->
                    // Also associates each entity with its labelItems.

                    labelTemplate.elements?.filter { labelItem -> labelItem.isEntityItem == true && labelItem.entityId == entity.id }?.forEach { labelItem ->
                        labelItem.entity = entity
                    }

                    when (entity.type) {
                        "product" -> productChildWidgets.add(CustomLabelEntityWidgetModel(entity.id, entity.getDisplayName(), "product", it))
                        "menuItem" -> menuItemChildWidgets.add(CustomLabelEntityWidgetModel(entity.id, entity.getDisplayName(), "menuItem", it))
                    }
                }
            }
        }

        productCategory?.widgetGroupModels = productChildWidgets
        menuItemCategory?.widgetGroupModels = menuItemChildWidgets
        // Refresh UI of widgets
        customLabelWidgetGroupAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds a blank template with a random key, the default small size as its only supported
     * size, and no elements or entities. It then stores the size and draws the empty canvas.
     */
    private fun loadNewLabelTemplate() {
        setCurrentTemplateDirty(false)
        val newGUID = UUID.randomUUID().toString()
        val defaultLabelSize = LabelSizeModel.defaultSmallLabelSize()
        val labelSizes = ArrayList<LabelSizeModel>()
        labelSizes.add(defaultLabelSize)
        val elements = ArrayList<LabelItemModel>() // textviews, barcodes, images, etc.
        val entities = ArrayList<LabelEntityModel>() // menuItem, product
        val newLabelTemplate = LabelTemplateModel( null,
                                                               newGUID,
                                                               3,
                                                               null,
                                                               defaultLabelSize,
                                                               labelSizes,
                                                               elements,
                                                               entities = entities)
        selectedTemplate = newLabelTemplate
        mEntityList.clear()
        saveLabelSize(defaultLabelSize)
        updateEntitiesInRightMenu(newLabelTemplate)
        drawLabel(newLabelTemplate)
    }


    /**
     * Configuration labels are grouped by category in first-seen order, and labels with no
     * category go under the "uncategorized" string. Index becomes the category id, and labels
     * without a key are dropped. For example, A(X), B(none), C(X) gives X=[A, C] with id 0 and
     * Uncategorized=[B] with id 1.
     */
    private fun setupCategoryRecyclerView() {
        context?.let { context ->
            var labels = JsonFileManager.customLabelsFromConfiguration(context)
            if(labels.isNotEmpty()) { // if returned from configuration
                isCustomLabelsFromConfiguration = true
                val mList = ArrayList<CustomLabelTemplateCategoryModel>()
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
            // The store's category is inserted at index 0 with id -1. It starts with only the
            // "create new label" entry; getCustomLabelCategory replaces it once stored labels
            // arrive.
            val myCategory = CustomLabelTemplateCategoryModel(
                -1,
                getString(R.string.custom_labels),
                createEmptyCustomLabelCategory()
            )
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
     * Replaces a size of exactly 1 by 1 with the app's 1-inch size. BigDecimal equality also
     * compares scale, so a stored "1.0" does not match.
     */
    private fun migrate1InchLabelSize(labelTemplate: LabelTemplateModel) {
        if (labelTemplate.size?.width == BigDecimal("1") && labelTemplate.size?.height == BigDecimal("1")) {
            labelTemplate.size = Utilities.get1InchLabelSize()
        }
    }

    /**
     * Removes only the item views listed in mAddedViewsList, clears selection and counters, and
     * hides the guides. The isSelectedViewEditable setter also disables the edit entry.
     */
    private fun clearCanvas() {
        mEntityList.clear()
        mSelectedEntity = null
        mSelectedView = null
        isSelectedViewEditable = false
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
        // Resize mode makes the window shrink when the keyboard opens, so the list dialog's text
        // fields stay reachable.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        return inflater.inflate(R.layout.fragment_custom_labels, container, false)
    }

    /**
     * The host activity must implement both MvvmFragmentListener and Listener. Otherwise attaching
     * throws a ClassCastException that names the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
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
     * Only position 0, the size entry, is handled. It opens the size popup anchored on the tapped
     * view.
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

    /**
     * Positions follow the styling entries' order in the JSON list. Position 0 picks the edit
     * dialog by item type, and store fields have none. Built-in list ids open the plain list
     * dialog, while any other list id opens it as a custom list.
     */
    override fun onTextStyleClick(position: Int?) {
        when (position) {
            0 -> {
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
            // Cases 1 to 5 change the font of the selected text view through TextEditorManager and
            // store the result on the item. Size and bold also refresh the item's iOS font fields;
            // italic and underline do not.
            1 -> {
                (mSelectedView as? KnifeText)?.let {
                    mSelectedEntity?.fontSize = TextEditorManager.downSizeFont(it)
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
                    // Each tap adds 270 degrees modulo 360. For example, 0 goes to 270, then 180,
                    // then 90, then 0. The value is stored on the item as a whole number.
                    val rotation = (it.rotationValue + 270.0F) % 360.0F
                    it.rotationValue = if (rotation >= 360.0F) 0.0F else rotation
                    it.invalidate()
                    it.requestLayout()

                    mSelectedEntity?.rotation = it.rotationValue.toInt()
                    setCurrentTemplateDirty(true)
                }
            }
            7 -> {
                deleteView()
                setCurrentTemplateDirty(true)
            }
            // A dirty template that is new or built-in asks for a name. A dirty stored template is
            // updated under its stored name and key. A clean template saves nothing.
            8 -> {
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

    /**
     * Sets the toolbar for this screen. In debug mode it shows an "export" right button wired to
     * action 20, which leads to exportLabel.
     */
    override fun onResume() {
        super.onResume()
        context?.let {
            parentListener?.apply {
                changeToolbarIcon( ContextCompat.getDrawable(it, R.drawable.ic_custom_labels_toolbar))

                if (SubWayApplication.isDebugMode) {
                    this.showRightToolbarButton()
                    val buttonText = it.getString(R.string.export)
                    this.renameRightToolbarButton(buttonText)
                    this.changeToolbarRightButtonAction(20)
                    this.changeToolbarRightButtonTextColor(ContextCompat.getColor(
                        it, R.color.colorPrimary))
                }
            }
        }
        parentListener?.apply {
            this.hideLeftToolbarButton()
            this.onShowToolbar()
            this.hideChecklistHelpIcon()
            val toolbarText = resources.getString(R.string.custom_labels)
            this.renameToolbar(toolbarText)
        }
    }
    /**
     * Skipped entirely unless DeviceIdHelper reports a normal device. Otherwise it starts the
     * connect-to-printer flow at most once, because the flag is cleared right after.
     */
    private fun checkAndShowPrinterDiscoveryDialog() {

        if (DeviceIdHelper.isNormalDevice().not()) {
            return
        }

        if (shouldShowPrinterDiscoveryDialog) {
            val printRequest = PrintRequest(printFlowRequestType = PrintFlowRequestType.ConnectToPrinter)
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(), printRequest = printRequest, object : PrintCallback {}
            )
        }

        shouldShowPrinterDiscoveryDialog = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The printer listener is subscribed here and unsubscribed in onDestroy. A not-connected
        // status triggers the one-time discovery prompt, and any other status cancels it.
        printerSettingsViewModel.subscribePrinterListener()
        printerSettingsViewModel.printerConnectionStatus.observe(viewLifecycleOwner) {

            when (it) {
                PrinterConnectionStatus.NotConnected, PrinterConnectionStatus.NotConnectedNoError -> {
                    checkAndShowPrinterDiscoveryDialog()
                }

                else -> {
                    shouldShowPrinterDiscoveryDialog = false
                }
            }
        }

        this.padding = resources.getDimension(R.dimen.unit_15)
        mSelectedCanvas = requireView().findViewById<RelativeLayout>(R.id.canvas)
        setupAlignmentListeners()
        // A tap on empty canvas clears the selection and focus and hides every guide.
        mSelectedCanvas?.setOnClickListener {
            mSelectedView = null
            isSelectedViewEditable = false
            it?.clearFocus()
            hideAllAlignments()
        }
        val viewModelFactory = CustomLabelViewModelFactory(
            SubWayApplication.injectCustomLabelRepository()
        )
        // The view model must exist before the setup calls below, because each of them starts a
        // LiveData observer on it: categories, custom lists and sizes.
        viewModel = ViewModelProviders.of(this, viewModelFactory
        ).get(CustomLabelViewModel::class.java)
        setupCategoryRecyclerView()
        setupWidgetRecyclerView()
        setupTextStylingRecyclerView()
        inflateNutritionalFacts()
        // Back from the preview the view is made again: the template being worked on is drawn again.
        selectedTemplate?.let {
            updateEntitiesInRightMenu(it)
            drawLabel(it)
        } ?: loadNewLabelTemplate()

        // Runs the app rating prompt logic each time the view is created.
        context?.let { Utilities.rateAppLogic(it) }

        view.findViewById<TextView>(R.id.textViewSizes)?.apply {
            setOnClickListener { sizesView ->
                this@CustomLabelsFragment.context?.let {
                    showSizesView(it, sizesView)
                }
            }
        }
    }

    private fun inflateNutritionalFacts() {
        LayoutInflater.from(context)

    }

    /**
     * Observes the store's custom labels. On a non-empty result it rebuilds category 0 as "create
     * new label" followed by each named label, skipping null names, and keeps the full list for
     * name lookup and deletion. The adapter is refreshed even when the list is empty.
     */
    private fun getCustomLabelCategory() {
        val viewModel: CustomLabelViewModel? = viewModel
        val customLiveData: LiveData<List<CustomLabelTemplate>>? =
            viewModel?.getCustomLabels(
                UserDefaultsHelper.getInstance(context).storeNumber())
        customLiveData?.observe(viewLifecycleOwner, Observer { customLabelTemplates: List<CustomLabelTemplate>? ->
            if (customLabelTemplates != null) {
                if (customLabelTemplates.any()){
                    mCustomLabelList = ArrayList(customLabelTemplates)
                    val innerTitle = getString(R.string.custom_labels)
                    val subCategoriesString = customLabelTemplates.map {
                        it.name
                    }
                    val customCategorySubCats = ArrayList<CustomLabelTemplateModel>()
                    subCategoriesString.forEach {
                        it?.let {
                            val customSubCat = CustomLabelTemplateModel("", it)
                            customCategorySubCats.add(customSubCat)
                        }
                    }
                    customCategorySubCats.add(0, createNewLabelCategory())
                    val customLabelTemplateCategory = CustomLabelTemplateCategoryModel(-1, innerTitle, customCategorySubCats)
                    // The first category holds the store's custom labels; replace it with the fresh one
                    this.categoryList?.removeAt(0)
                    this.categoryList?.add(0, customLabelTemplateCategory)
                }
                customLabelCategoryAdapter?.notifyDataSetChanged()
            }
        })
    }
    /**
     * Observes the store's custom lists and turns each into a "list" widget whose id is the list
     * key and whose rows are parsed from its stored value. Widgets are added to the "customList"
     * group only.
     */
    private fun getCustomLists() {
        val viewModel: CustomLabelViewModel? = viewModel
        val customListsLiveData: LiveData<List<CustomLabelList>>? =
            viewModel?.getCustomLists(
                UserDefaultsHelper.getInstance(context).storeNumber())
        customListsLiveData?.observe(viewLifecycleOwner, Observer { customLists: List<CustomLabelList>? ->
            if (customLists != null) {
                if (customLists.any()){
                    val selectedItem = widgetList?.firstOrNull {
                        it.type == "customList"
                    }
                    val widgetModels = selectedItem?.widgetModels
                    // Only fill the custom list group once, while it is still empty
                    if (widgetModels == null || widgetModels.any()) return@Observer

                    mCustomLists = ArrayList(customLists)
                    mCustomLists?.forEach {list ->
                        var widgetList = CustomLabelWidgetModel()
                        widgetList.id = list.key ?: ""
                        widgetList.name = list.name
                        widgetList.type = "list"
                        list.value?.let { subcats ->
                            widgetList.source = fromSubCategoriesToArray(subcats)
                        }
                        selectedItem?.widgetModels?.add(widgetList)
                    }
                }
            }
        })
    }
    /**
     * Each emission rebuilds the size list. Missing width or height becomes "0" and a missing unit
     * becomes "in". Predefined sizes not already present are appended after the stored ones.
     */
    private fun getLabelSizes() {
        val viewModel: CustomLabelViewModel? = viewModel
        val labelSizeLiveData: LiveData<List<CustomLabelSize>>? =
            viewModel?.getCustomLabelSizes(UserDefaultsHelper.getInstance(context).storeNumber())
        labelSizeLiveData?.observe(viewLifecycleOwner) { labelSizes: List<CustomLabelSize>? ->
            val templateSizesModel = ArrayList<LabelSizeModel>(labelSizes?.size ?: 0)
            labelSizes?.forEach {
                templateSizesModel.add(
                    LabelSizeModel(
                        it.width ?: "0",
                        it.height ?: "0",
                        it.unit ?: "in",
                        null
                    )
                )
            }
            customLabelTemplateSizes = templateSizesModel
            UserDefaultManager.getPreDefinedLabelSizeModels().forEach { prMdl ->
                if (!customLabelTemplateSizes.contains(prMdl)) {
                    customLabelTemplateSizes.add(prMdl)
                }
            }
        }
    }

    private fun createEmptyCustomLabelCategory(): ArrayList<CustomLabelTemplateModel> {
        val customCategorySubCats = ArrayList<CustomLabelTemplateModel>()
        val addLabelItem = createNewLabelCategory()
        customCategorySubCats.add(0, addLabelItem)
        return customCategorySubCats
    }

    /**
     * The "create new label" entry has an empty key. loadLabelTemplate is never reached for it,
     * because row 0 of category -1 goes to loadNewLabelTemplate.
     */
    private fun createNewLabelCategory(): CustomLabelTemplateModel {
        return CustomLabelTemplateModel("", getString(R.string.create_new_label))
    }

    /**
     * Loads the widget groups from the local JSON list. Prepping or labeling groups are removed
     * only when the license explicitly says disabled, so a missing license keeps them. The custom
     * list observer is started before the adapter is built.
     */
    private fun setupWidgetRecyclerView(){
        context?.let { context ->
            //Setup Widgets
            val localWidgetList = JsonFileManager.getCustomLabelWidgetListLocal(context)
            localWidgetList?.let { _localWidgetList ->
                widgetList?.clear()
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

    /**
     * Refreshes the size text under the canvas and the styling row for the template's size.
     */
    private fun updateLabelSizeButton(labelTemplate: LabelTemplateModel?) {
        // Update size
        labelSizeButtonModel?.let { model ->
            model.name = labelTemplate?.size?.toString()
        }
        labelStylingAdapter?.notifyDataSetChanged()
        view?.findViewById<TextView>(R.id.textViewSizes)?.text = labelTemplate?.size?.format()
    }

    /**
     * Sizes the canvas from the template's dp size, then waits for layout, because drawView needs
     * the real canvas width and height to turn percentages into margins. The layout listener
     * removes itself, so each draw runs once. Elements are drawn in ascending id order.
     */
    fun drawLabel(labelTemplate: LabelTemplateModel?) {
        clearCanvas()

        // Size
        val size = labelTemplate?.size ?: LabelSizeModel.defaultSmallLabelSize()
        updateLabelSizeButton(labelTemplate)
        view?.findViewById<RelativeLayout>(R.id.canvas)?.layoutParams?.width = size.dpWidth().toPx()
        view?.findViewById<RelativeLayout>(R.id.canvas)?.layoutParams?.height =
            size.dpHeight().toPx()

        view?.findViewById<RelativeLayout>(R.id.canvas)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view?.findViewById<RelativeLayout>(R.id.canvas)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                        this
                    )
                    // After 200 ms it records the canvas's screen position and adds fresh guide
                    // lines. Because they are added after the items, the guides sit above them.
                    Handler().postDelayed({
                        mSelectedCanvas?.getLocationOnScreen(mainLayoutLocation)
                        mainLayoutX = mainLayoutLocation[0]
                        mainLayoutY = mainLayoutLocation[1]
                        mSelectedCanvas?.requestFocus()
                        createHorizontalLine();
                        createVerticalLine();
                    }, 200)

                    labelTemplate?.let { template ->
                        updateLabelSizeButton(template)

                        // sortedBy returns a new list, so drawView can reorder the template's own
                        // element list while this loop runs.
                        template.elements?.sortedBy { it.id?.toLong() }?.forEach { it ->
                            drawView(it)
                        }
                    }
                }
            })

        view?.findViewById<RelativeLayout>(R.id.canvas)?.requestLayout()
    }

    /**
     * Rebuilds the view for a stored item. Input is TYPE_NULL with no cursor and no soft keyboard,
     * so tapping only selects the view and text changes go through the dialogs. Entity items are
     * selected but not editable.
     */
    private fun drawView(labelItemContent: LabelItemModel) {
        val ctx = context ?: return
        var et = RotatableKnifeText(ctx)
        et.setOnTouchListener(DragTouchListener())

        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        et.layoutParams = lp

        // The counter is incremented and then replaced by the item's id when there is one. Ids
        // drawn in order 0, 1, 2 leave it at 2, so the next added widget gets view id 3.
        mNumberOfAddedViews++
        et.setMinEms(2)
        labelItemContent?.let { item ->
            mNumberOfAddedViews = item.id?.toLong()?.toInt() ?: mNumberOfAddedViews
        }
        et.id = mNumberOfAddedViews
        et.setBackgroundResource(com.bridabex.accuops.debug.R.drawable.unboxed_bg)
        et.setHighlightColor(ContextCompat.getColor(ctx, android.R.color.transparent))
        et.isFocusableInTouchMode = true
        et.isCursorVisible = false
        et.showSoftInputOnFocus = false
        et.inputType = InputType.TYPE_NULL
        et.setOnFocusChangeListener() { v, hasFocus ->
            if (hasFocus) {
                if (v is KnifeText) {
                    mSelectedView = v
                    isSelectedViewEditable = labelItemContent?.isEntityItem != true

                    v.setBackgroundResource(com.bridabex.accuops.debug.R.drawable.boxed_bg)

                    mSelectedEntity = mEntityList.get(v.id)
                }
            } else {
                v.setBackgroundResource(com.bridabex.accuops.debug.R.drawable.unboxed_bg)

                if (mSelectedEntity == mEntityList.get(v.id)) {
                    mSelectedEntity = null
                }
                if (mSelectedView == v) {
                    mSelectedView = null
                    isSelectedViewEditable = false
                }
            }
        }

        mSelectedCanvas?.addView(et)

        val itemContent = labelItemContent
        // iOS font data is converted before fontSize is read, so sizes saved on either platform
        // render alike.
        itemContent.applyFontFromIOSIfNeeded()

        itemContent.fontSize?.let {
            et.textSize = it.toFloat().labelFontToDp()
        }
        // addView on the RelativeLayout converts the LinearLayout params into RelativeLayout
        // params, so this cast is valid only after the view has been added.
        val lParams = et.layoutParams as RelativeLayout.LayoutParams;
        labelItemContent.type?.let { et.setText(labelItemContent.prePostTextValue(ctx, printableBox)) }
        // Measured with no limits so its natural size is known for clamping before layout.
        et.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        mSelectedCanvas?.let { canvas ->
            // Bounds: Padding on each size, canvas width & height, widget width & height
            val rightLimit = canvas.width - et.measuredWidth - padding
            val bottomLimit = canvas.height - et.measuredHeight - padding

            // Positions are stored as a percentage of the canvas size
            itemContent.xPos?.let {
                // For example, a 400 px canvas with xPos 90 gives x 360. With padding 15 and a 100
                // px wide view, rightLimit is 285, so the margin is clamped to 285. An xPos of 2
                // gives x 8, which becomes 15.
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

        // A list item's chosen value is dropped on every draw. The value is cleared and askLater
        // is set, so the item shows its unpicked text.
        if (labelItemContent.type.equals("list")) {
            labelItemContent.askLater = true
            labelItemContent.value = null
        }

        labelItemContent.type?.let { type ->
            when (type) {
                "date" -> {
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
                    // setCompoundDrawables draws using the drawable's own bounds, so bounds of 25
                    // by 20 must be set or the box would not show.
                    val drawable = ContextCompat.getDrawable(ctx, com.bridabex.accuops.debug.R.drawable.checkbox_unticked)
                    drawable?.setBounds(0, 0, 25, 20)
                    et.setCompoundDrawables(drawable, null, null, null)
                }
            }

            et.setText(labelItemContent.prePostTextValue(ctx, printableBox))

            // Removing and adding again moves the item to the end of the elements list, so the
            // list ends up in drawing order.
            selectedTemplate?.elements?.remove(labelItemContent)
            selectedTemplate?.elements?.add(labelItemContent)

            mEntityList[et.id] = labelItemContent

            // The stored rotation is applied to the view, and the view is invalidated and laid out
            // again so the turned text is drawn and sized.
            labelItemContent.rotation?.let {
                et.rotationValue = it.toFloat()
                et.invalidate()
                et.requestLayout()
            }
        }

        // The item's stored styling (font, bold and so on) is applied to the view last, after its
        // text is set.
        et.format(labelItemContent)
    }

    /**
     * Places a new item for a widget in the middle of the left edge, selected and focused. It
     * picks default values for the type and opens that type's edit dialog, except for entity
     * widgets, which open none. The template is always marked dirty.
     */
    private fun addView(widgetModel: CustomLabelWidgetModel) {
        val widgetType = widgetModel.type

        // Get the widget's list type: Built in or custom list.
        var listType: String? = null
        // For list widgets, the widget id is the list id, either a built-in list name or a custom
        // list key.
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

            // The new item takes the view id as its id, which keeps item id and view id in step
            // for mEntityList and deleteView.
            mSelectedEntity = CustomLabelsManager.createLabelItemEntity(
                    editText.id.toLong(),
                    et = editText,
                    type = widgetType,
                    listId = listType,
                    listName = builtInlistName,
                    count = position,
                    isEntityItem = widgetModel.isEntityType,
                    entityType = widgetModel.entityType,
                    entityField = widgetModel.entityField,
                    entityId = widgetModel.entityId
                )
            // Add listener for focus changes.
            editText.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                if (hasFocus) {
                    if (view is KnifeText) {
                        mSelectedView = view
                        isSelectedViewEditable = !widgetModel.isEntityType
                        view.setBackgroundResource(R.drawable.boxed_bg)
                        mSelectedEntity = mEntityList[view.getId()]
                    }
                } else {
                    view.setBackgroundResource(R.drawable.unboxed_bg)
                    if (mSelectedView == view) {
                        mSelectedView = null
                        // Disable bottom toolbar options.
                        isSelectedViewEditable = false
                    }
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
                lParams.topMargin = it.height / 2 - editText.height / 2
            }

            mAddedViewsList[editText.id] = editText

            mSelectedView = editText
            isSelectedViewEditable = !widgetModel.isEntityType // Allow bottom toolbar options.

            // The item is appended to the template and mapped by view id before any dialog opens.
            // The dialogs run 100 ms later and edit this same object.
            mSelectedEntity?.type = widgetType
            mSelectedEntity?.let {
                selectedTemplate?.elements?.add(it)
                // Add entity to list of current entities on label.
                mEntityList[editText.id] = it
            }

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
                        // New date items default to the "date" style showing now, with the format
                        // derived from that style.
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
                                // A generic list takes its rows from the clicked widget, or starts
                                // empty.
                                mSelectedEntity?.source = selectedWidgetModel?.source ?: ArrayList()
                                showListDialog(false, false, false)

                            }

                            "YES_NO", "Upsell_Msg_Offer", "Bread_Type", "Toppings", "Cookie_Flavor","Sandwich_Size",
                            "Upsell_Msg_On", "Meat_Type", "Veggies", "Cheese", "Extras" -> {

                                showListDialog(false, false, false)

                            }

                            else -> {

                                // A custom list keeps the widget's id and rows, and the dialog
                                // opens in custom mode.
                                mSelectedEntity?.customLabelListId = selectedWidgetModel?.id
                                mSelectedEntity?.source = selectedWidgetModel?.source ?: ArrayList()
                                showListDialog(true, false, false)
                            }
                        }
                    }
                    "checkbox" -> {
                        // Set checkbox image unticked by default.
                        val unticked: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.checkbox_unticked)
                        unticked?.setBounds(0, 0, 25, 20)

                        editText.setCompoundDrawables(unticked, null, null, null)
                        // Show text value dialog.
                        showTextDialog()
                    }
                }
            }

            mSelectedEntity?.let {
                // The item's rendered text is shown, or its placeholder when the text is empty.
                val txt = it.prePostTextValue(context!!, printableBox)
                editText.setText(if (txt.isEmpty()) it.placeHolder else txt)
            }

        }
        setCurrentTemplateDirty(true)

    }

    /**
     * Removes the selected item by id from the map and from the template, and removes the selected
     * view from the canvas. It relies on the item id and view id being the same.
     */
    private fun deleteView() {
        val selectedEntity = mSelectedEntity
        selectedEntity?.let {
            mEntityList.remove(it.id?.toInt())
            selectedTemplate?.elements?.run{
                remove(it)
            }
        }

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
            handler.postDelayed({
                dialog = TextLabelItemEditDialog(it, mSelectedEntity, mSelectedView)

                // Show dialog above selected view
                val wmlp = dialog?.window?.attributes
                wmlp?.gravity = Gravity.TOP or Gravity.START
                val location = intArrayOf(0, 0)
                mSelectedView?.getLocationOnScreen(location)
                // Centres the dialog horizontally over the view and places it above it. If
                // unit_300 resolved to 300 px and unit_16 to 16 px, a view at x 500 and 80 px wide
                // gives 500 − 158 + 40 = 382.
                wmlp?.x = location[0] - ((this.resources.getDimension(R.dimen.unit_300).toInt() + this.resources.getDimension(R.dimen.unit_16).toInt()) / 2) + (mSelectedView?.width?.div(2) ?: 0)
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


    //endregion

    //region Methods

    //region Lag ny Koble til liste dialog

    private fun showListDialog(isCustomList: Boolean = false, isPickMode: Boolean = false, isEditMode: Boolean = false) {
        val context = context ?: return

        handler.postDelayed({
            customLabelWidgetGroupAdapter?.notifyDataSetChanged()
            selectedListPosition = -1
            listDialog = Dialog(context)
            listDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            listDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            listDialog?.setContentView(R.layout.dialog_list_custom_label)
            listDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            var hidePickMode = isPickMode

            val recyclerView: RecyclerView = listDialog!!.findViewById(R.id.recyclerView)
            val recyclerViewPick: RecyclerView = listDialog!!.findViewById(R.id.recyclerViewPick)
            val saveButton: Button = listDialog!!.findViewById(R.id.saveButton)
            val cancelButton: Button = listDialog!!.findViewById(R.id.cancelButton)
            val deleteTextView: TextView = listDialog!!.findViewById(R.id.delete)
            val pickEdit: TextView = listDialog!!.findViewById(R.id.pickEdit)
            val editLayout: LinearLayout = listDialog!!.findViewById(R.id.editLayout)
            val pickLayout: LinearLayout = listDialog!!.findViewById(R.id.pickLayout)
            editLayout.visibility = View.GONE
            val labelValueTextView: EditText = listDialog!!.findViewById(R.id.labelValueTextView)
            val availableCheckBox: CheckBox = listDialog!!.findViewById(R.id.availableCheckBox)

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val layoutManagerPick = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = layoutManager

            if (hidePickMode) {
                pickEdit.visibility = View.INVISIBLE
                pickLayout.visibility = View.GONE
                editLayout.visibility = View.VISIBLE
            }

            // Both adapters get the same source list, so rows edited in edit mode appear when
            // switching back to pick.
            builtInListAdapter = BuiltInListAdapter(context, mSelectedEntity?.source, this, this, this)
            builtInPickAdapter = BuiltInPickAdapter(context, mSelectedEntity?.source, this, selectedListPosition)
            if (!isCustomList || !isEditMode) {
                deleteTextView.isEnabled = false
                deleteTextView.visibility = View.INVISIBLE
            }
            recyclerView.adapter = builtInListAdapter
            recyclerViewPick.adapter = builtInPickAdapter
            recyclerViewPick.layoutManager = layoutManagerPick

            // An existing but empty list opens directly in edit mode
            if (mSelectedEntity?.source?.isEmpty() == true) {
                pickLayout.visibility = View.GONE
                editLayout.visibility = View.VISIBLE
                pickEdit.text = getString(R.string.pick_value)
            }

            // The dialog is dismissed first. Nothing is stored unless the list was changed and the
            // title is not empty. All list changes go to the last widget group and use
            // selectedWidgetPosition for replace and delete.
            saveButton.setOnClickListener {
                listDialog?.dismiss()
                if (isCurrentListDirty && !TextUtils.isEmpty(labelValueTextView.text.toString())) {
                    mSelectedEntity?.source?.let {
                        val subCatList = ArrayList<String>()
                        for (value in it) {
                            subCatList.add(value)
                        }
                        val key = UUID.randomUUID().toString()
                        var theIdNew: String? = null

                        // An edited custom list keeps the id of the widget it replaces
                        if (isCustomList) {
                            val index = widgetList?.size?.minus(1)
                            theIdNew = widgetList?.get(index!!)?.widgetModels?.get(selectedWidgetPosition)?.id
                        }

                        val customTeamList = CustomLabelList().apply {
                            this.key = theIdNew ?: key
                            createdDateLong = Calendar.getInstance(usDefault(Locale.getDefault())).timeInMillis
                            name = labelValueTextView.text.toString()
                            storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(context) ?: ""
                            removed = false
                            updatedDateLong = Calendar.getInstance(usDefault(Locale.getDefault())).timeInMillis
                            // The stored value is the list's toString form, so a list of "a" and
                            // "b" is saved as "[a, b]".
                            value = subCatList.toString()
                        }

                        var subCategoryList = CustomLabelWidgetModel()
                        subCategoryList.name = customTeamList.name
                        subCategoryList.type = "list"
                        subCategoryList.source = subCatList

                        // A custom list replaces its widget in place; any other list is appended
                        // to the last group as a new widget.
                        if (isCustomList) {
                            widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.set(selectedWidgetPosition, subCategoryList)
                        } else {
                            widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.add(subCategoryList)
                        }

                        viewModel?.insertCustomList(customTeamList)

                        customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                        isCurrentListDirty = false
                    }
                }
            }
            cancelButton.setOnClickListener {
                listDialog?.dismiss()
                if (isCustomList) {
                    customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                }
            }
            // Deletes the stored list by the id of the widget at selectedWidgetPosition, for this
            // store, and removes that widget from the last group.
            deleteTextView.setOnClickListener {
                viewModel?.deleteCustomList(widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.get(selectedWidgetPosition)?.id,
                    context.let { it -> UserDefaultsHelper.getInstance(it).storeNumber()})
                widgetList?.get(widgetList?.size?.minus(1)!!)?.widgetModels?.removeAt(selectedWidgetPosition)
                customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                listDialog?.dismiss()
                if (isCustomList) {
                    customLabelWidgetGroupAdapter?.notifyDataSetChanged()
                }
            }
            // The title is filled before the watcher is attached, so the initial text does not
            // mark the list dirty.
            labelValueTextView.setText(selectedWidgetName)
            labelValueTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    isCurrentListDirty = true
                }
            })
            val listener = CompoundButton.OnCheckedChangeListener { _: CompoundButton?, _: Boolean ->
            }
            availableCheckBox.setOnCheckedChangeListener(listener)
            // Switches between picking from the list and editing it
            pickEdit.setOnClickListener {
                hidePickMode = !hidePickMode
                if (hidePickMode) {
                    pickLayout.visibility = View.GONE
                    editLayout.visibility = View.VISIBLE
                } else {
                    pickLayout.visibility = View.VISIBLE
                    editLayout.visibility = View.GONE
                }
            }

            // Place the dialog next to the selected view
            val wmlp = listDialog?.window?.attributes
            wmlp?.gravity = Gravity.TOP or Gravity.START
            val location = IntArray(2)
            mSelectedView?.getLocationOnScreen(location)
            wmlp?.x = location[0] - resources.getDimension(R.dimen.unit_415).toInt() - ((mSelectedView?.width ?: 0) / 2)
            wmlp?.y = location[1] - (resources.getDimension(R.dimen.unit_450).toInt() / 2) + ((mSelectedView?.height ?: 0) / 2)

            listDialog?.show()
        }, 100)
    }

    companion object {
        /**
         * Swaps between the pick and edit layouts, relabels the toggle for the other mode, and
         * then flips the shared flag. When the edit layout is showing, the label reads "pick
         * value".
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
            hidePickMode.element = !hidePickMode.element
        }
    }

    /**
     * Opens the entity dialog centred on screen. Choosing an entity marks the template dirty and
     * redraws, so its fields on the canvas show the new values.
     */
    private fun showEntityDialog(labelEntityModel: LabelEntityModel) {
        context?.let { ctx ->
            handler.postDelayed({
                dialog =
                    LabelEntityEditDialog(ctx, labelEntityModel, object : EntityLabelItemListener {
                        // The chosen entity fills the entity fields on the canvas.
                        override fun onEntitySelected() {
                            setCurrentTemplateDirty(true)
                            drawLabel(selectedTemplate)
                        }
                    }).apply {
                        window?.attributes?.gravity = Gravity.CENTER
                        show()
                    }
            },
                100
            )
        }
    }

    private fun showPreviewDialog() {
        selectedTemplate?.let {
            // The preview gets the template and the view counter. When the user comes back, the
            // view is rebuilt and onViewCreated draws the same template.
            parentListener?.goToPreviewCustomLabelFragment(it, mNumberOfAddedViews)
        }
    }

    /**
     * Export (debug builds): the label on the canvas, under the name and category the export dialog
     * saved, as the configuration's custom labels list holds it, e-mailed to the export address.
     */
    internal fun exportLabel() {
        val mActivity = activity ?: return
        val template = selectedTemplate ?: return
        val preferences = AppSharedPreferences.getInstance(mActivity)!!
        // The copy carries the name and category last saved in the export dialog. The template
        // being edited keeps its own name.
        val exported = template.copy(name = preferences.lastExportLabelName, category = preferences.lastExportLabelCategory)
        EmailService.emailFromViewController(mActivity, "", "${exported.name} (${exported.category})",
            Gson().toJson(exported), false, arrayOf(preferences.lastExportEmail), null)
    }

    /**
     * Each subscription turns a published edge position into guide visibility. A value of 0 hides
     * the guides. A value inside the padding shows the edge marker. Anything else shows a guide
     * only when another view's edge is within 3 px. The returned subscriptions are not kept.
     */
    @SuppressLint("CheckResult")
    private fun setupAlignmentListeners() {
        mSelectedViewLeftMargin.observable.subscribe { leftMargin: Int? ->
            if (leftMargin != null && leftMargin != 0) {
                if (leftMargin > padding) {
                    if (hasAlignmentWithOtherViews(leftMargin, 0).first)
                        showLeftVerticalAlignment(leftMargin)
                    else {
                        maxLeftLine.visibility = View.GONE
                        leftVerticalLine?.visibility = View.GONE
                    }
                } else
                    maxLeftLine.visibility = View.VISIBLE
            } else {
                maxLeftLine.visibility = View.GONE
                leftVerticalLine?.visibility = View.GONE
            }
        }
        mSelectedViewTopMargin.observable.subscribe { topMargin: Int? ->
            if (topMargin != null && topMargin != 0) {
                if (topMargin > padding) {
                    if (hasAlignmentWithOtherViews(topMargin, 1).first)
                        showTopHorizontalAlignment(topMargin)
                    else {
                        maxTopLine.visibility = View.GONE
                        topHorizontalLine?.visibility = View.GONE
                    }
                } else
                    maxTopLine.visibility = View.VISIBLE
            } else {
                maxTopLine.visibility = View.GONE
                topHorizontalLine?.visibility = View.GONE
            }
        }
        mSelectedViewRightMargin.observable.subscribe { rightMargin: Int? ->
            if (rightMargin != null && rightMargin != 0) {
                // For example, a 400 px canvas with padding 15 shows the right edge marker once
                // the right edge reaches 385 or more.
                if (rightMargin < (mSelectedCanvas?.width ?: 0) - padding) {
                    if (hasAlignmentWithOtherViews(rightMargin, 2).first)
                        showRightVerticalAlignment(rightMargin)
                    else {
                        maxRightLine.visibility = View.GONE
                        rightVerticalLine?.visibility = View.GONE
                    }
                } else
                    maxRightLine.visibility = View.VISIBLE
            } else {
                maxRightLine.visibility = View.GONE
                rightVerticalLine?.visibility = View.GONE
            }
        }
        mSelectedViewBottomMargin.observable.subscribe { bottomMargin: Int? ->
            if (bottomMargin != null && bottomMargin != 0) {
                if (bottomMargin < (mSelectedCanvas?.height ?: 0) - padding) {
                    if (hasAlignmentWithOtherViews(bottomMargin, 3).first)
                        showBottomHorizontalAlignment(bottomMargin)
                    else {
                        maxBottomLine.visibility = View.GONE
                        bottomHorizontalLine?.visibility = View.GONE
                    }
                } else
                    maxBottomLine.visibility = View.VISIBLE
            } else {
                maxBottomLine.visibility = View.GONE
                bottomHorizontalLine?.visibility = View.GONE
            }
        }
        // The centre line shows when the view's centre, left or right edge sits on half the canvas
        // width. A value of 0 changes nothing, which is why hideAllAlignments also hides these
        // lines directly.
        mSelectedViewCenterXMargin.observable.subscribe { centerXMargin: Int? ->
            if (centerXMargin == null || centerXMargin != 0) {
                if (centerXMargin == null || centerXMargin != (mSelectedCanvas?.width ?: 0) / 2) {
                    if (mSelectedView?.left == (mSelectedCanvas?.width ?: 0) / 2 || mSelectedView?.right == (mSelectedCanvas?.width ?: 0) / 2)
                        alignedVerticallyLine.visibility = View.VISIBLE
                    else
                        alignedVerticallyLine.visibility = View.GONE
                } else
                    alignedVerticallyLine.visibility = View.VISIBLE
            }
        }

        mSelectedViewCenterYMargin.observable.subscribe { centerYMargin: Int? ->
            if (centerYMargin == null || centerYMargin != 0) {
                if (centerYMargin == null || centerYMargin != (mSelectedCanvas?.height ?: 0) / 2) {
                    if (mSelectedView?.top == (mSelectedCanvas?.height ?: 0) / 2 || mSelectedView?.bottom == (mSelectedCanvas?.height ?: 0) / 2)
                        alignedHorizontallyLine.visibility = View.VISIBLE
                    else
                        alignedHorizontallyLine.visibility = View.GONE
                } else
                    alignedHorizontallyLine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Compares a margin with every other item view's near and far edges, using their layout
     * margins, within ±3 px, and returns the first match. For example, an other view at leftMargin
     * 100 and 50 px wide matches 148, because its right edge is 150. A lone view, or an unknown
     * side, never matches.
     */
    private fun hasAlignmentWithOtherViews(margin: Int, side: Int): Pair<Boolean, View?> {
        if (mAddedViewsList.size == 1)
            return Pair(false, null)
        mAddedViewsList.values.toList().forEach {
            val lParams = it.layoutParams as RelativeLayout.LayoutParams
            when (side) {
                //left and right
                0, 2 -> {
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


    /**
     * Makes 1 px wide, full-height guide lines, drawn with a software layer. They are added hidden
     * and placed later through their left margin.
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
     * Makes 1 px tall, full-width guide lines. They are added hidden and placed later through
     * their top margin.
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
        val lParams = leftVerticalLine?.layoutParams as RelativeLayout.LayoutParams
        lParams.leftMargin = leftMargin
        leftVerticalLine?.visibility = View.VISIBLE
    }

    /**
     * The right guide is positioned from the left, so the right edge's x becomes its left margin.
     */
    private fun showRightVerticalAlignment(rightMargin: Int) {
        val lParams = rightVerticalLine?.layoutParams as RelativeLayout.LayoutParams
        lParams.leftMargin = rightMargin
        rightVerticalLine?.visibility = View.VISIBLE
    }

    private fun showTopHorizontalAlignment(topMargin: Int) {
        val lParams = topHorizontalLine?.layoutParams as RelativeLayout.LayoutParams
        lParams.topMargin = topMargin
        topHorizontalLine?.visibility = View.VISIBLE
    }

    /**
     * The bottom guide is positioned from the top, so the bottom edge's y becomes its top margin.
     */
    private fun showBottomHorizontalAlignment(bottomMargin: Int) {
        val lParams = bottomHorizontalLine?.layoutParams as RelativeLayout.LayoutParams
        lParams.topMargin = bottomMargin
        bottomHorizontalLine?.visibility = View.VISIBLE
    }

    /**
     * Pushing 0 into the four edge values also makes their observers hide the edge markers. The
     * centre values are not reset, so the centre lines are hidden here directly.
     */
    private fun hideAllAlignments() {
        mSelectedViewLeftMargin.setValue(0)
        mSelectedViewRightMargin.setValue(0)
        mSelectedViewTopMargin.setValue(0)
        mSelectedViewBottomMargin.setValue(0)

        requireView().findViewById<DividerView>(R.id.alignedVerticallyLine).visibility = View.GONE
        requireView().findViewById<DividerView>(R.id.alignedHorizontallyLine).visibility = View.GONE

        leftVerticalLine?.visibility = View.GONE
        topHorizontalLine?.visibility = View.GONE
        rightVerticalLine?.visibility = View.GONE
        bottomHorizontalLine?.visibility = View.GONE
    }

    /**
     * Continue clears the dirty flag before running onContinue, so a caller that calls itself
     * again proceeds without asking twice. Cancel runs onAbort.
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
    /**
     * Row 0 of the store's category is "create new label", so row pos maps to stored label pos −
     * 1. For example, pos 2 deletes the key of the second stored label and removes row 2. A null
     * pos sends a null key.
     */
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
                        customLabelCategoryAdapter?.notifyDataSetChanged()
                    }.setNegativeButton(R.string.cancel) { _, _ ->
                        customLabelCategoryAdapter?.notifyDataSetChanged()
                    }.create()
            alert.show()
        }
    }

    /**
     * OK with a non-empty name checks whether the name is free; an empty name shows a notice that
     * reopens this dialog. isNewCustomLabel is cleared whether the name was free or not.
     * defaultName refills the field when the dialog reopens after a taken name.
     */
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
                        isNewCustomLabel = false

                    } else showEmptyTitleDialog()
                })
            alert.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which -> })
            alert.show()
        }
    }

    /**
     * A free name saves as a new label; the null id gives it a random key. A taken name shows a
     * notice that reopens the name prompt with that name filled in.
     */
    private fun checkCustomNameAvailability(name: String) {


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


    /**
     * Builds a fresh template from the edited one's size, elements and entities, stores its JSON
     * for the store, and keeps the stored row as the parent so the next save updates it. It also
     * stores the size and clears the dirty flag. The toast differs for new and updated labels.
     */
    private fun saveLabel(customLabelName: String?, customLabelId: String?) {
        viewModel?.let {
            val gson = Gson()
            val customLabelKey = customLabelId ?: UUID.randomUUID().toString()

            // For example, a built-in template keyed A saved under a new key B records A as its
            // source. A template whose own key is already B and is saved under B keeps its
            // existing sourceKey.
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
            val jsonModel = gson.toJson(labelTemplate)

            it.insertCustomLabel(CustomLabelTemplate().apply {
                key = customLabelKey
                createdDateLong = Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
                name = customLabelName
                updatedDateLong = Calendar.getInstance(Locale.getDefault().usDefault()).timeInMillis
                storeNumber = UserDefaultsHelper.getInstance(context).storeNumber()
                removed = false
                json = jsonModel
            }.also { saved -> selectedTemplateParent = saved })

            labelTemplate.size?.let { labelSize ->
                saveLabelSize(labelSize)
            }

            setCurrentTemplateDirty(false)

            if (customLabelId == null) {
                Toast.makeText(context, getString(R.string.saved_custom_label), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, getString(R.string.updated_custom_label), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Stores width and height as strings with their unit for the current store. This is how sizes
     * reach the store's size list that getLabelSizes observes.
     */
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
        // Cancels the handler's pending posts, such as the delayed dialogs, so none opens after
        // the fragment is gone. The printer listener from onViewCreated is released here.
        handler.cancelAll()
        printerSettingsViewModel.unSubscribePrinterListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A touch focuses and selects the view, and stops the parent from intercepting so the drag is
     * not taken over. Down records the offsets. Each move places the view, stores its position as
     * a percentage and marks the template dirty. Every event is consumed.
     */
    private inner class DragTouchListener : View.OnTouchListener {

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            if (view is KnifeText) {
                view.requestFocus()
                view.setBackgroundResource(R.drawable.boxed_bg)
                mSelectedView = view
            }

            view.parent.requestDisallowInterceptTouchEvent(true)

            mSelectedCanvas?.let { mainCanvas ->
                val x = motionEvent.rawX.toInt()
                val y = motionEvent.rawY.toInt()
                // where the canvas is on screen now: the label may have been scrolled since it was drawn
                mainCanvas.getLocationOnScreen(mainLayoutLocation)
                mainLayoutX = mainLayoutLocation[0]
                mainLayoutY = mainLayoutLocation[1]

                mainCanvas.run {
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            mSelectedEntity?.let {
                                isSelectedViewEditable = it.isEntityItem != true

                                // Offsets are set only while an item is selected. If there is
                                // none, moves keep the previous offsets or do nothing.
                                _xDelta = x - view.x.toInt()
                                _yDelta = y - view.y.toInt()
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val lParams = view.layoutParams as RelativeLayout.LayoutParams

                            _xDelta?.let {
                                moveXDirection(x, it, mainLayoutX, width, view.width, lParams)
                            }

                            _yDelta?.let {
                                moveYDirection(y, it, mainLayoutY, height, view.height, lParams)
                            }

                            // Only left and top margins position the view, so right and bottom are
                            // kept at 0.
                            lParams.rightMargin = 0
                            lParams.bottomMargin = 0

                            view.layoutParams = lParams

                            // Integer percentages of the canvas size. For example, a left margin
                            // of 200 on a 400 px canvas stores 50, and 199 stores 49.
                            mSelectedEntity?.xPos = lParams.leftMargin * 100 / width
                            mSelectedEntity?.yPos = lParams.topMargin * 100 / height

                            setCurrentTemplateDirty(true)
                        }
                    }

                    invalidate()
                }
            }

            return true
        }

        /**
         * Acts only while the finger is inside the padded canvas band. Raw x minus the offset
         * gives the view's new canvas-relative left. For example, touching at 600 on a view at 100
         * gives an offset of 500, and moving to 650 gives 150. The result is clamped, snapped to
         * the canvas centre, then snapped to other views, and published for the guides.
         */
        private fun moveXDirection(x: Int, _xDelta: Int, getMainLayoutX: Int, width: Int, viewWidth: Int, lParams: RelativeLayout.LayoutParams) {
            if (x >= getMainLayoutX + padding && x < getMainLayoutX + width - padding) {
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

                mSelectedViewLeftMargin.value = lParams.leftMargin
                mSelectedViewRightMargin.value = lParams.leftMargin + viewWidth
                mSelectedViewCenterXMargin.value = lParams.leftMargin + viewWidth/2
            }
        }

        /**
         * The vertical counterpart of moveXDirection. It clamps the raw y minus the offset inside
         * the padding, snaps the view's centre, top or bottom to the canvas middle within 3 px,
         * then snaps to other views' top or bottom, and publishes the top, bottom and centre
         * values for the guides.
         */
        private fun moveYDirection(y: Int, _yDelta: Int, getMainLayoutY: Int, height: Int, viewHeight: Int, lParams: RelativeLayout.LayoutParams) {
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

                mSelectedViewTopMargin.value = lParams.topMargin
                mSelectedViewBottomMargin.value = lParams.topMargin + viewHeight
                mSelectedViewCenterYMargin.value = lParams.topMargin + viewHeight/2
            }
        }
    }
}
