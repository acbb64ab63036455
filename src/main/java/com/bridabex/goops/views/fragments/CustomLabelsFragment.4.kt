package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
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
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateCategoryModel
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.repository.PrinterConnectionStatusRepository.PrinterConnectionStatus
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.fromSubCategoriesToArray
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import com.bridabex.goops.viewmodel.factories.CustomLabelViewModelFactory

/**
 * This screen edits custom labels. It acts as listener for each of its adapters and loads
 * templates, lists and sizes for the current store number.
 */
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

    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    private var customLabelCategoryAdapter: CustomLabelCategoryAdapter? = null

    private var mSelectedView: View? = null
    private var mSelectedCanvas: RelativeLayout? = null

    private var viewModel: CustomLabelViewModel? = null
    private var padding: Float = 0f
    var customLabelTemplateSizes = mutableListOf<LabelSizeModel>()
    private var mCustomLabelList: ArrayList<CustomLabelTemplate>? = null
    private var categoryList: ArrayList<CustomLabelTemplateCategoryModel>? = null
    private var widgetList: ArrayList<CustomLabelWidgetGroupModel>? = null
    private var mCustomLists: ArrayList<CustomLabelList>? = null

    override fun onResume() {
        super.onResume()
        context?.let {
            parentListener.apply {
                changeToolbarIcon( ContextCompat.getDrawable(it, R.drawable.ic_custom_labels_toolbar))

                // The export button is shown only in debug mode; 20 is the action code passed to
                // the parent for that button.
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
        // These toolbar changes run even when no context is attached.
        parentListener.apply {
            this.hideLeftToolbarButton()
            this.onShowToolbar()
            this.hideChecklistHelpIcon()
            val toolbarText = resources.getString(R.string.custom_labels)
            this.renameToolbar(toolbarText)
        }
    }
    private var shouldShowPrinterDiscoveryDialog = false
    /**
     * The dialog runs only on a normal device and only when the flag is set. The flag is always
     * cleared afterwards, so one request makes at most one dialog.
     */
    private fun checkAndShowPrinterDiscoveryDialog() {

        if (DeviceIdHelper.isNormalDevice().not()) {
            return
        }

        if (shouldShowPrinterDiscoveryDialog) {
            val printRequest = PrintRequest(requestType = PrintFlowRequestType.ConnectToPrinter)
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(), printRequest = printRequest, CheckAndShowPrinterDiscoveryDialog()
            )
        }

        shouldShowPrinterDiscoveryDialog = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The printer listener is subscribed before the status is observed, so the observer can
        // see connection changes.
        getPrinterSettingsViewModel().subscribePrinterListener()
        getPrinterSettingsViewModel().getPrinterConnectionStatus().observe(viewLifecycleOwner) {

            when (it) {
                // Both "not connected" states may lead to the discovery dialog; any other status
                // clears the pending flag so it cannot fire later.
                PrinterConnectionStatus.NotConnected, PrinterConnectionStatus.NotConnectedNoError -> {
                    checkAndShowPrinterDiscoveryDialog()
                }

                else -> {
                    shouldShowPrinterDiscoveryDialog = false
                }
            }
        }

        this.padding = resources.getDimension(R.dimen.unit_15)
        // The canvas is looked up after super.onViewCreated, because requireView() needs the view
        // to exist.
        mSelectedCanvas = requireView().findViewById<RelativeLayout>(R.id.canvas)
        setupAlignmentListeners()
        // Tapping empty canvas clears the selection, stops editing, drops focus and hides the
        // alignment controls.
        mSelectedCanvas?.setOnClickListener {
            mSelectedView = null
            setSelectedViewEditable(false)
            it?.clearFocus()
            hideAllAlignments()
        }
        val viewModelFactory = CustomLabelViewModelFactory(
            SubWayApplication.injectCustomLabelRepository()
        )
        // The view model must exist before the setup calls below, since the data loaders read it
        // and do nothing when it is null.
        viewModel = ViewModelProviders.of(this, viewModelFactory
        ).get(CustomLabelViewModel::class.java)
        setupCategoryRecyclerView()
        setupWidgetRecyclerView()
        setupTextStylingRecyclerView()
        inflateNutritionalFacts()
        loadNewLabelTemplate()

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

    private fun getCustomLabelCategory() {
        val viewModel: CustomLabelViewModel? = viewModel
        val customLiveData: LiveData<List<CustomLabelTemplate>>? =
            viewModel?.getCustomLabels(
                UserDefaultsHelper.getInstance(context).storeNumber())
        customLiveData?.observe(viewLifecycleOwner, Observer { customLabelTemplates: List<CustomLabelTemplate>? ->
            if (customLabelTemplates != null) {
                // An empty result leaves the current category untouched; the adapter is still
                // notified below.
                if (customLabelTemplates.any()){
                    mCustomLabelList = ArrayList(customLabelTemplates)
                    val innerTitle = getString(R.string.custom_labels)
                    val subCategoriesString = customLabelTemplates.map {
                        it.name
                    }
                    val customCategorySubCats = ArrayList<CustomLabelTemplateModel>()
                    subCategoriesString.forEach {
                        it?.let {
                            // Templates with a null name are skipped, so the list can be shorter
                            // than the query result.
                            val customSubCat = CustomLabelTemplateModel("", it)
                            customCategorySubCats.add(customSubCat)
                        }
                    }
                    // The "create new label" entry is always kept first, ahead of the store's
                    // templates.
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
                        // A list with a null key gets an empty id.
                        widgetList.id = list.key ?: ""
                        widgetList.name = list.name
                        widgetList.type = "list"
                        list.value?.let { subcats ->
                            widgetList.source = fromSubCategoriesToArray(subcats)
                        }
                        // Each store list becomes a widget of type "list", added to the existing
                        // group.
                        selectedItem?.widgetModels?.add(widgetList)
                    }
                }
            }
        })
    }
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
            // The list is replaced on each emission, not merged, so sizes removed from the store
            // disappear.
            customLabelTemplateSizes = templateSizesModel
            // Predefined sizes are appended after the store sizes, and only when no equal entry is
            // already present.
            UserDefaultManager.getPreDefinedLabelSizeModels().forEach { prMdl ->
                if (!customLabelTemplateSizes.contains(prMdl)) {
                    customLabelTemplateSizes.add(prMdl)
                }
            }
        }
    }

    /**
     * This returns a category list holding only the "create new label" entry.
     */
    private fun createEmptyCustomLabelCategory(): ArrayList<CustomLabelTemplateModel> {
        val customCategorySubCats = ArrayList<CustomLabelTemplateModel>()
        val addLabelItem = createNewLabelCategory()
        customCategorySubCats.add(0, addLabelItem)
        return customCategorySubCats
    }

    /**
     * The entry has an empty first argument, unlike real templates, which are also built with one.
     */
    private fun createNewLabelCategory(): CustomLabelTemplateModel {
        return CustomLabelTemplateModel("", getString(R.string.create_new_label))
    }
}
