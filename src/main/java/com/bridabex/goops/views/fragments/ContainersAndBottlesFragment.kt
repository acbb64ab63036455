/*
 * Provides the screen for viewing and editing container and bottle measures, and builds an HTML
 * report of them. The flow is loadData, then refreshContainersAndBottlesData, which fills
 * sortedProductGroups with ContainerSection objects of ContainerItem rows, then the adapter shows
 * them. Edit, save and report buttons come from the layout on phones and from the options menu on
 * tablets. All three first ask the adapter to verify that no value is zero. buildReport runs two
 * async tasks in a chain and then generateReport, which returns the report as Base64 text for
 * WebReportActivity.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.ContainersAndBottlesRecyclerViewAdapter
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.SettingsManagerGoOps
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.DynamicMeasureManager
import com.bridabex.goops.subventory.manager.ProductManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo
import com.bridabex.goops.subventory.realm.pojos.GoTempType
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.product.ProductArea
import com.bridabex.goops.subventory.services.HtmlUtils.htmlEscape
import com.bridabex.goops.subventory.services.HtmlUtils.htmlReportEnd
import com.bridabex.goops.subventory.services.HtmlUtils.htmlReportStart
import com.bridabex.goops.subventory.services.HtmlUtils.htmlTableData
import com.bridabex.goops.subventory.services.HtmlUtils.htmlTableDataWithStyle
import com.bridabex.goops.subventory.services.HtmlUtils.htmlTableHeader
import com.bridabex.goops.subventory.services.ZYServiceClient
import com.bridabex.goops.subventory.services.gotemp.GoTempProductWorkflows
import com.bridabex.goops.subventory.services.gotemp.GoTempValidRanges
import com.bridabex.goops.subventory.services.gotemp.TemperatureUnit
import com.bridabex.goops.subventory.services.gotemp.WorkflowTemperatureRanges
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.utilities.CollectionUtils
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.Utilities as SubventoryUtilities
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.WebReportActivity
import com.bridabex.goops.views.popover.DropdownListPopoverManager
import com.bridabex.inventoryapp.bottles.ProductWorkflowsStoreSettingsAsyncTask
import com.bridabex.inventoryapp.bottles.ValidRangesAsyncTask

import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Search results and adapter edits act on the same ContainerItem objects that sortedProductGroups
 * holds, so saving and resetting always work from sortedProductGroups.
 */
class ContainersAndBottlesFragment : Fragment() {
    /**
     * Report-only bucket that collects the container products sharing one category key, so
     * generateReport can print them under one category row.
     */
    private class ProductCategoryGroup(val category: Category) {
        val products: MutableList<Product> = ArrayList()
    }
    /**
     * Read once when the fragment is created; it picks between menu-based buttons on tablets and
     * layout buttons on phones.
     */
    private var isTablet = SubWayApplication.isTablet
    /**
     * Set only when the host context implements the listener interface; otherwise it stays null.
     */
    private var listener: OnContainersAndBottlesFragmentListener? = null
    /**
     * On phones these three views come from the layout in onViewCreated; on tablets they are the
     * action views of the options menu items.
     */
    private var reportButton: AppCompatImageButton? = null
    private var editButton: AppCompatImageButton? = null
    private var saveButton: TextView? = null

    // Optional popover views to present from the Settings view for measures list.
    private var measureFloatingView: DropdownListPopoverManager? = null
    /**
     * Both popovers are handed to the adapter and are closed by hidePopOverIfShowing on any touch
     * of the list or the parent layout.
     */
    private var containerFloatingView: DropdownListPopoverManager? = null

    /**
     * Created in onViewCreated, so setEditMode, the button handlers and the search listener must
     * not run before that.
     */
    private lateinit var listAdapter: ContainersAndBottlesRecyclerViewAdapter
    /**
     * Full, unfiltered sections built by refreshContainersAndBottlesData; null until data loads.
     * Save, reset, groupByName and the report all read this list rather than the filtered one.
     */
    private var sortedProductGroups : List<ContainerSection>? = null
    /**
     * Sections that match the current search. They are rebuilt on every query and wrap the same
     * item objects as sortedProductGroups.
     */
    private var filteredSortedProductGroups: MutableList<ContainerSection>? = null

    /**
     * Only set on tablets, by onCreateOptionsMenu; on phones it stays null and only editButton is
     * used.
     */
    private var editMenuItem: MenuItem? = null
    /**
     * Mirrored into listAdapter.editMode by setEditMode; change it only through that method so the
     * two never differ.
     */
    private var editMode: Boolean = false
    /**
     * Stores the flag even when there is no view, but leaves the button tint and the adapter alone
     * in that case.
     */
    private fun setEditMode(value: Boolean) {
        this.editMode = value
        val view = view ?: return

        // Edit mode always gets the activated tint. Outside edit mode, tablets use the toolbar
        // colour and phones use white.
        var colorID = R.color.white
        if (this.editMode) {
            colorID = R.color.toolbar_button_activated
        }
        else if (isTablet) {
            colorID = R.color.toolbar_buttons_and_text_color
        }
        // SRC_IN replaces the icon's own colours with the chosen tint while keeping its shape.
        this.editButton?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, colorID), PorterDuff.Mode.SRC_IN))
        this.listAdapter.editMode = value
    }


    /**
     * Options menu callbacks are enabled only on tablets, so onCreateOptionsMenu never runs on
     * phones.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        setHasOptionsMenu(isTablet)
        val view = inflater.inflate(R.layout.fragment_containers_and_bottles, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The measure popover is built with an extra true flag and the container popover is not;
        // both are anchored to this fragment's root view group.
        measureFloatingView = DropdownListPopoverManager(view.context, view as ViewGroup, true)
        containerFloatingView = DropdownListPopoverManager(view.context, view)
        // Width limits on the popovers are lifted on phones and kept on tablets.
        measureFloatingView?.removeWidthRestriction = !isTablet
        containerFloatingView?.removeWidthRestriction = !isTablet
        // The adapter starts with whatever sections exist, usually none, and loadData sets the
        // real list a few lines later. The fragment gives the adapter its own callbacks, so reset
        // and zero-value checks come back here.
        listAdapter = ContainersAndBottlesRecyclerViewAdapter(view.context, sortedProductGroups ?: ArrayList(),
            measureFloatingView, containerFloatingView, object :OnContainersAndBottlesFragmentListener{
                override fun onResetAllToDefaults() {
                    resetAllToDefaults()
                }

                override fun checkZeroOrEmptyValues() {
                    showEmptyOrZeroDialog()
                }
            })

        // Uses the id from the app R class, while most other ids here come from the debug R class.
        view.findViewById<RecyclerView>(com.bridabex.goops.R.id.list_containers_and_bottles)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }

        // Phones have no options menu, so the buttons are taken from the layout and wired here.
        if (!isTablet) {
            editButton = view.findViewById(R.id.action_containers_bottles_edit)
            reportButton = view.findViewById(R.id.action_containers_bottles_report)
            saveButton = view.findViewById(R.id.action_containers_bottles_save)

            // These setup methods are shared with onCreateOptionsMenu; they only act on whichever
            // button fields are non-null.
            setupEditMenuItem()
            setupReportMenuItem()
            setupSaveMenuItem()

            // Set initial Store Number
            view.findViewById<TextView>(R.id.storeNumberTextView)?.text = context?.let {
                StoreManagerGoOps.currentStoreNumberForDisplay(it)
            }
        }

        // Must run after the view exists because setupSearchView looks the SearchView up through
        // view.
        setupSearchView()

        // Must come after listAdapter is created, since loadData pushes the sections into it.
        loadData()

        // Returning false leaves the touch unconsumed, so normal handling goes on after the
        // popovers and keyboard are closed.
        view.findViewById<RelativeLayout>(R.id.bottlesContainersParentLayout).setOnTouchListener { v, event ->
            hidePopOverIfShowing()
            v.hideSoftKeyboard()
            false
        }

        // The RecyclerView gets the same handler because it sits on top of the parent layout and
        // would otherwise receive the touches.
        view.findViewById<RecyclerView>(com.bridabex.goops.R.id.list_containers_and_bottles).setOnTouchListener { v, event ->
            hidePopOverIfShowing()
            v.hideSoftKeyboard()
            false
        }

        // Set initial Store Number
        if (!SubWayApplication.isTablet) {
            // Uses the application-wide tablet flag rather than the isTablet field; the two start
            // out equal.
            view.findViewById<TextView>(R.id.storeNumberTextView)?.text = context?.let {
                StoreManagerGoOps.currentStoreNumberForDisplay(it)
            }
        }

    }

    /**
     * Any host activity that implements the listener interface is kept until onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that does not implement the interface leaves listener null and causes no
        // error.
        if (context is OnContainersAndBottlesFragmentListener) {
            listener = context
        }
    }

    /**
     * Dropping the host reference here stops the fragment from holding a detached activity.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Runs only on tablets because setHasOptionsMenu is given isTablet.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Abort if there is no context
        context ?: return

        // Inflating the menu creates the action views, which then replace the button fields used
        // on phones.
        inflater.inflate(R.menu.menu_containers_bottles, menu)

        this.editMenuItem = menu.findItem(R.id.action_containers_bottles_edit)
        // The safe cast leaves editButton null if the action view is not an AppCompatImageButton,
        // and the setup methods then do nothing with it.
        this.editButton = this.editMenuItem?.actionView as? AppCompatImageButton?
        this.setupEditMenuItem()

        // Same pattern for the report button: a missing item or an unexpected view type just
        // leaves it null.
        this.reportButton = menu.findItem(R.id.action_containers_bottles_report)?.actionView as? AppCompatImageButton?
        this.setupReportMenuItem()

        val saveMenuItem = menu.findItem(R.id.action_containers_bottles_save)
        // findItem for save is not null-checked, so the menu resource must contain the save item.
        saveButton = saveMenuItem.actionView as? TextView?
        saveButton?.text = getString(R.string.save)
        this.setupSaveMenuItem()

    }

    /**
     * Shows or hides the edit control based on the permission check and wires it to toggle edit
     * mode.
     */
    private fun setupEditMenuItem() {
        // Without permission to change store settings, both the phone button and the tablet menu
        // item are hidden, so edit mode can't be entered.
        if (!PermissionsManager.canChangeStoreSettings(true)) {
            this.editButton?.visibility = View.GONE
            this.editMenuItem?.isVisible = false
        }
        else {
            this.editMenuItem?.isVisible = true
            this.editButton?.visibility = View.VISIBLE
            this.editButton?.let {
                // The pencil icon is tinted for the tablet toolbar or white on phones, which
                // matches the colours setEditMode uses outside edit mode.
                var editButtonImage = ContextCompat.getDrawable(it.context, R.drawable.ic_edit_pencil)
                editButtonImage?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(it.context, if (isTablet)
                    R.color.toolbar_buttons_and_text_color else R.color.white), PorterDuff.Mode.SRC_IN)
                it.setBackgroundColor(Color.TRANSPARENT)
                it.setImageDrawable(editButtonImage)
                it.setOnClickListener {
                    // Edit mode only toggles when the adapter finds no zero values, so leaving
                    // edit mode with bad input is blocked.
                    if (listAdapter.verifyValuesAreNotZero()) {
                        toggleEditMode()
                    }
                }
            }
        }
    }

    /**
     * Wires the report button; only tablets get the tinted document icon, while phones keep the
     * icon from the layout.
     */
    private fun setupReportMenuItem() {
        this.reportButton?.let {
            // This check is already inside the tablet branch, so the inner isTablet choice of
            // colour always picks the toolbar colour.
            if(isTablet) {
                var emailButtonImage = ContextCompat.getDrawable(it.context, R.drawable.ic_document)
                emailButtonImage?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(it.context, if (isTablet)
                    R.color.toolbar_buttons_and_text_color else R.color.white), PorterDuff.Mode.SRC_IN)
                it.setBackgroundColor(Color.TRANSPARENT)
                it.setImageDrawable(emailButtonImage)
            }
            // A report is built only after the adapter's zero-value check passes.
            it.setOnClickListener {
                if (listAdapter.verifyValuesAreNotZero()) {
                    buildReport()
                }
            }
        }
    }

    /**
     * Saving runs two checks: the adapter's check, then a scan of every item in the unfiltered
     * sections.
     */
    private fun setupSaveMenuItem() {
        saveButton?.setOnClickListener {
            if (listAdapter.verifyValuesAreNotZero()) {
                // Flattens all sections so that items hidden by a search are validated and saved
                // too.
                val itemEntries = sortedProductGroups?.flatMap { it.items }
                // An item is rejected if either count is null, empty or parses to 0.0. For
                // example, "0", "0.0" and "" all show the dialog, while "2" passes.
                if (itemEntries?.firstOrNull{ (it.targetMeasureCount.isNullOrEmpty() || it.targetMeasureCount?.toDoubleOrNull() == 0.0) || (it.sourceMeasureCount.isNullOrEmpty() || it.sourceMeasureCount?.toDoubleOrNull() == 0.0)} != null) {
                    showEmptyOrZeroDialog()
                } else {
                    // Counts are rewritten in canonical Double form before saving, for example "5"
                    // becomes "5.0" and "2.50" becomes "2.5".
                    sortedProductGroups?.forEach { productGroup ->
                        productGroup.items.forEach { productItem ->
                            productItem.sourceMeasureCount = productItem.sourceMeasureCount?.toDoubleOrNull()?.toString()
                            productItem.targetMeasureCount = productItem.targetMeasureCount?.toDoubleOrNull()?.toString()
                        }
                    }
                    // Only reached when every source and target count is present and non-zero.
                    saveContainersAndBottles()
                }
            }
        }
    }

    /**
     * Runs after the invalid-amount dialog closes: it scrolls to the first bad row, lets the
     * adapter select its field and opens the keyboard.
     */
    private fun listZeroOrEmptyValuesSelection(){
        // The row index comes from the adapter, so it is a position in the list the adapter
        // currently shows.
        view?.findViewById<RecyclerView>(com.bridabex.goops.R.id.list_containers_and_bottles)?.scrollToPosition(listAdapter.getZeroIndex())
        listAdapter.checkZeroFieldSelection()
        // The keyboard is shown only when both the view and the context still exist.
        view?.let { v -> context?.let { ctx -> Utilities.showKeyboard(v, ctx) } }
    }

     /**
      * Public so the adapter callback and the save handler can share it; it does nothing once the
      * fragment has no context.
      */
     fun showEmptyOrZeroDialog() {
        val mContext = context ?: return

        val alert = AlertDialog.Builder(mContext)
        alert.setTitle(mContext.getString(R.string.containers_and_bottles_invalid_amount_title))
        alert.setMessage(mContext.getString(R.string.containers_and_bottles_invalid_amount_message))
        // The OK button has an empty handler; all follow-up work happens in the dismiss listener.
        alert.setPositiveButton(mContext.getString(R.string.ok)) { dialog, whichButton -> }

        // A dismiss listener also fires when the dialog is closed by back or an outside tap, so
        // the bad field is always focused again.
        alert.setOnDismissListener {
            listZeroOrEmptyValuesSelection()
        }
        alert.show()
    }


    /**
     * Filters sections by product name as the user types; does nothing if the SearchView is not in
     * the layout.
     */
    private fun setupSearchView() {
        val searchView = view?.findViewById<SearchView>(com.bridabex.goops.R.id.search_containers_and_bottles)
        searchView
            ?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Rebuilt from the full list on every query, so narrowing and widening the
                    // search both work without keeping earlier results.
                    filteredSortedProductGroups = ArrayList()

                    for (productGroup in sortedProductGroups.orEmpty()) {
                        // Matching ignores case and looks anywhere in the name; a null or empty
                        // query matches every item. For example, "cup" matches "Large Cup".
                        val filteredProductGroup = productGroup.items.filter {
                            it.productName.contains(query ?: "", true)
                        }

                        // Sections with no matching items are left out so no empty headers appear.
                        if (!filteredProductGroup.isEmpty()) {
                            filteredSortedProductGroups?.add(ContainerSection(productGroup.name, filteredProductGroup))
                        }
                    }

                    // Only the adapter gets the filtered list; sortedProductGroups stays complete.
                    listAdapter.setData(filteredSortedProductGroups ?: ArrayList())

                    return true
                }

                // Typing filters on every change by running the submit logic.
                override fun onQueryTextChange(newText: String?): Boolean {
                    return onQueryTextSubmit(newText)
                }
            })
        // Tapping the search field gives it focus directly.
        searchView
            ?.setOnClickListener() {
                searchView.requestFocus()
            }
    }

    /**
     * Loads the sections and hands them to the adapter; nothing happens without a context.
     */
    private fun loadData() {
        context?.let {
            var currentStore = StoreManager.currentStore(it);
            refreshContainersAndBottlesData()
            // An empty list is given to the adapter when no store or products could be loaded.
            listAdapter.setData(sortedProductGroups ?: ArrayList())
        }
    }

    /**
     * Builds the sections from the store's enabled products for the week-ending inventory area,
     * replacing combo products with their components.
     */
    private fun refreshContainersAndBottlesData() {
       // If there is no current store, products stays null and so does sortedProductGroups.
       StoreManager.currentStore(context).let {
            var products = it?.let { store -> ProductManager.enabledProductsForStore(store, ProductArea.weekEndingInventory) }
            // Combo products are those with at least one component product.
            var comboProducts = products
                ?.filter {
                    it.componentProducts != null && it.componentProducts.size > 0
                }

            // The set removes components shared by several combos. For example, combos A{B,C} and
            // D{C} give {B,C}, so C is added once.
            var componentProducts = comboProducts
                ?.flatMap { it.componentProducts }
                ?.toSet()

            // Combos are removed before their components are added, so only the parts appear as
            // editable rows.
            if(comboProducts != null && products != null) {
                products?.removeAll(comboProducts)
            }

            if (componentProducts != null && products != null) {
                products?.addAll(componentProducts)
            }
                Thread.sleep(1000)
            // Each product group becomes a ContainerSection with the same name. Items whose
            // ContainerItem can't be built because the context is gone are dropped.
            sortedProductGroups = products?.let { ProductManager.sortedOtherProductGroupsWithProducts(it) }?.map {
                ContainerSection(it.name).also {contSection ->
                    contSection.items = it.items.map {productItem ->
                        context?.let { ctx -> ContainerItem(ctx, productItem) }
                    }.filterNotNull()
                }
            }
        }

        // Starts the filtered list as a copy of all sections, which matches an empty search.
        filteredSortedProductGroups = sortedProductGroups?.toMutableList()
    }

    /**
     * Called from the adapter callback; sortedProductGroups must already be loaded, or the !!
     * throws.
     */
    private fun resetAllToDefaults() {
        this@ContainersAndBottlesFragment.sortedProductGroups!!
            .flatMap { it.items }
            .forEach {
                // Only custom measures are reset; default items are skipped
                if (it.isCustom == true) {
                    // Setting isReset runs the item's setter, which clears isCustom and reloads
                    // the default measure values.
                    it.isReset = true
                }
            }
        // A full refresh is needed because any number of rows may have changed.
        listAdapter.notifyDataSetChanged()
    }

    /**
     * The keyboard is hidden first so a half-typed field does not stay open across the mode
     * change.
     */
    private fun toggleEditMode() {
        context?.let {
            view?.let { v -> Utilities.hideKeyboardFrom(it, v) }
        }
        this.setEditMode(!this.editMode)
    }

    /**
     * Saves every item of the unfiltered sections to the store settings behind a progress dialog.
     */
    private fun saveContainersAndBottles() {

        val mContext = context ?: return
        // The shared progress dialog instance is dismissed again in the completion callback.
        var spinner = ProgressDialogManager.getInstance()
        spinner.show(this.activity?.supportFragmentManager, getString(R.string.containers_and_bottles_saving))

        // The store number comes from the app-wide current store, not from a store object loaded
        // here.
        SettingsManagerGoOps.saveContainersAndBottlesToStoreSettings(mContext, SubWayApplication.getCurrentStoreNumber(), sortedProductGroups?.flatMap { it.items } ?: emptyList(), object : RestServiceClient.CompletionHandlerDynamicParams() {
            // The callback does not look at its arguments, so the spinner closes and edit mode
            // ends whatever the outcome.
            override fun callback(vararg args: Any?) {
                ProgressDialogManager.getInstance().dismiss()
                setEditMode(false)
            }
        })
    }

    /**
     * Runs two tasks in sequence: valid temperature ranges first, then the product workflow
     * settings, and then shows the report.
     */
    private fun buildReport() {
        // Shared by both callbacks and the cancel handler; once set, no later callback shows the
        // report.
        var operationCancelled = false
        var validRanges: List<GoTempValidRanges> = emptyList()
        // Created first but only started from the valid-ranges callback, so validRanges is already
        // filled when it completes.
        var activeTypesTask = ProductWorkflowsStoreSettingsAsyncTask(SubWayApplication.getCurrentStoreNumber()) {
            if (!operationCancelled) {
                ProgressDialogManager.getInstance().dismiss()
                showReport(validRanges, it ?: emptyMap())
            }
        }
        // A null result counts as no ranges, which later gives empty temperature cells.
        val validRangesTask = ValidRangesAsyncTask(SubWayApplication.getCurrentStoreNumber()) {
            if (!operationCancelled) {
                validRanges = it ?: emptyList()
                activeTypesTask.execute()
            }
        }
        val spinner = ProgressDialogManager.getInstance()

        // Cancelling the spinner sets the flag and cancels the first task. If the second task is
        // already running, only the flag stops the report.
        spinner.show(this.activity?.supportFragmentManager, getString(R.string.containers_and_bottles_generating_report), true, true, null) {
            operationCancelled = true
            validRangesTask.cancel(true)
        }
        // Starts the chain; nothing else starts either task.
        validRangesTask.execute()
    }

    /**
     * Converts the ranges into a lookup by program and opens the report screen with Base64 HTML
     * for a non-PDF layout.
     */
    internal fun showReport(validRanges: List<GoTempValidRanges>, productWorkflowsLookup: Map<String, GoTempProductWorkflows>) {
        // For example, two ranges with programs "P1" and "P2" become a map with those two keys.
        val workflowTemperatureRangesLookup = getWorkflowTemperatureRangesLookup(validRanges)

        context?.let {
            // The last argument tells the report activity that the content string is Base64,
            // matching what generateReport returns.
            startActivity(
                WebReportActivity.getIntent(
                    it,
                    getString(R.string.containers_bottles_settings),
                    generateReport(
                        false,
                        workflowTemperatureRangesLookup,
                        productWorkflowsLookup
                    ),
                    null,
                    false,
                    getString(R.string.containers_and_bottles_sharing_report_name),
                    getString(R.string.containers_and_bottles_sharing_report_name),
                    "base64"
                )
            )
        }
    }

    /**
     * Keyed by each range's program. A later range with the same program replaces an earlier one,
     * and ranges that fail to initialize are skipped.
     */
    private fun getWorkflowTemperatureRangesLookup(validRanges: List<GoTempValidRanges>): MutableMap<String, WorkflowTemperatureRanges> {
        val temperatureRangesLookup = HashMap<String, WorkflowTemperatureRanges>()

        for (range in validRanges) {
            val temperatureRanges = WorkflowTemperatureRanges().initialize(range)

            if (temperatureRanges != null) {
                temperatureRangesLookup[temperatureRanges.program] = temperatureRanges
            }
        }
        return temperatureRangesLookup
    }

    /**
     * Finds a section by name, ignoring case, and returns the first match or null.
     * sortedProductGroups must be loaded.
     */
    private fun groupByName(sectionName: String): ContainerSection? {
        sortedProductGroups!!.forEach {
            if (it.name.equals(sectionName, true)) {
                return it
            }
        }

        return null
    }

    /**
     * Builds the report HTML: a header, a containers table grouped by category and then a bottles
     * table, and returns it Base64-encoded. In PDF mode page breaks are added by counting rows.
     */
    private fun generateReport(
        isPDF: Boolean,
        workflowTemperatureRangesLookup: Map<String, WorkflowTemperatureRanges>,
        productWorkflowsLookup: Map<String, GoTempProductWorkflows>
    ): String {
        // Matches the seven header cells written by containersTableHeader and the seven cells of
        // each product row.
        val reportContainersColumnCount = 7
        val pageRowsCount = 47 // Amount of rows before a page break
        val html = StringBuilder()
        html.append(
            htmlReportStart(requireActivity(), "ContainerAndBottlesStyle.css")
        )
        // Counts product rows and category rows together, used only for page-break decisions in
        // PDF mode.
        var nbRows = 0

        // Start container part
        val containersSection = groupByName("Container")

        // With no "Container" section the containers table is skipped, but the closing table tag
        // below is still written.
        if (containersSection != null) {
            val productCategoryGroupByCategoryKey = HashMap<String, ProductCategoryGroup>()

            for (containerItem in containersSection.items) {
                // Each item's productId must resolve to a Product; a missing record makes the cast
                // throw.
                val copyProduct = RealmService.getInstance().find("id", containerItem.productId, Product::class.java) as Product
                val category: Category = copyProduct.category
                val catGroup = productCategoryGroupByCategoryKey.get(category.key)

                if (catGroup != null) {
                    catGroup.products.add(copyProduct)
                }
                else {
                    val newCatGroup = ProductCategoryGroup(category)

                    productCategoryGroupByCategoryKey[category.key] = newCatGroup
                    newCatGroup.products.add(copyProduct)
                }
            }

            // Groups are sorted by category name ignoring case, so "bread" comes before "Cups".
            val sortedCatGroups = ArrayList(productCategoryGroupByCategoryKey.values)
            Collections.sort(sortedCatGroups) { firstGroup, secondGroup ->
                firstGroup.category.name.compareTo(secondGroup.category.name, true)
            }
            // Writes the page header and opens the main table, which stays open while the rows are
            // added.
            containersTableHeader(html, isPDF, "")
            // US-locale format with at most one decimal and no grouping, for example 40.0 prints
            // as "40" and 1234.56 as "1234.6".
            val tempNumberFormatter = (NumberFormat.getInstance(Locale.US) as DecimalFormat).apply {
                maximumFractionDigits = 1
                minimumFractionDigits = 0
                isGroupingUsed = false
            }
            // Read once so every temperature cell uses the same unit as the column header.
            val tempUnit = TemperatureUnit.current()

            for (groupIndex in sortedCatGroups.indices) {
                val catGroup = sortedCatGroups[groupIndex]

                // The category row puts the name in the first cell and fills the remaining six
                // columns with one spanning blank cell.
                html.append("<tr>")
                html.append(
                    htmlTableDataWithStyle(
                        catGroup.category.name,
                        "background-color: #DDD9C4"
                    )
                )
                html.append(htmlTableData("", reportContainersColumnCount-1, null, "background-color: #DDD9C4"))
                html.append("</tr>")

                // Sorts the group's own list in place, ignoring case, so later size checks see the
                // same list.
                val sortedProducts = catGroup.products
                Collections.sort(sortedProducts) { firstProduct, secondProduct ->
                    firstProduct.name.compareTo(secondProduct.name, true)
                }

                // Each row has, in order: name, source measure, target count, target name, shelf
                // life, minimum delivery shelf life and temperature.
                for (productIndex in sortedProducts.indices) {
                    val product = sortedProducts[productIndex]

                    html.append("<tr>")
                    html.append(htmlTableData(product.name))
                    // Setting Source Measure Info
                    val productMeasure = ProductManager.productMeasureForProduct(product, "other")
                    // The custom measure is used when present; otherwise the default dynamic
                    // measure is used.
                    val defaultMeasure = productMeasure?.customDynamicMeasureInfo == null
                    val measureInfo = if (defaultMeasure) productMeasure?.dynamicMeasureInfo else productMeasure?.customDynamicMeasureInfo
                    val sourceMeasureDesc = ProductManager.measureDescriptionForProduct(context, product, measureInfo?.sourceMeasureName, measureInfo?.sourceMeasureCount, true, true)
                    // Setting Target Measure Info
                    val targetAmount = SubventoryUtilities.getUtilities().formatNumber(measureInfo?.targetMeasureCount ?: 0.0, LocaleManager.getLocale(), true)

                    // Setting Product Shelf life and minimum delivery shelf life info
                    val shelfLife = SubventoryUtilities.getUtilities().stringForNumberValue(product.shelfLife, true)
                    // Both shelf-life values go through the same number-to-string helper.
                    val minDeliveryShelfLife = SubventoryUtilities.getUtilities().stringForNumberValue(product.minDeliveryShelfLife, true)

                    // In PDF mode the shelf-life cells are centred; in the on-screen report they
                    // use the default alignment.
                    html.append(htmlTableData(sourceMeasureDesc))
                    html.append(htmlTableData(targetAmount))
                    html.append(htmlTableData(measureInfo?.targetMeasureName))
                    html.append(htmlTableData(shelfLife, if (isPDF) " align=\"center\"" else null))
                    html.append(htmlTableData(minDeliveryShelfLife, if (isPDF) " align=\"center\"" else null))

                    // Product Temperature cells
                    val tempRanges = temperatureRanges(product, workflowTemperatureRangesLookup, productWorkflowsLookup)

                    // Products with no active temperature ranges get one blank cell so the row
                    // keeps its seven columns.
                    if (tempRanges.isEmpty()) {
                        html.append(htmlTableData(""))
                    }
                    else {
                        // Each range is converted to the current unit and HTML-escaped one by one,
                        // so the <br/> joins added next stay as markup.
                        val rangeText = convertRanges(tempRanges, tempUnit, tempNumberFormatter)
                        val escapedRangeText = TextUtils.join("<br/>", rangeText)
                        html.append(htmlTableData(escapedRangeText, false))
                    }
                    html.append("</tr>")

                    // In PDF mode, every 47th counted row closes the table and opens a new one on
                    // a new page with the headers and category row repeated, unless this was the
                    // group's last product.
                    nbRows++
                    if (nbRows % pageRowsCount == 0 && isPDF) {
                        if(productIndex < catGroup.products.size - 1) {
                            addHtmlTableHeader(html, catGroup.category, reportContainersColumnCount)
                        }
                    }
                }
                // The category row is counted after its products. For example, a group of 46
                // products ends with nbRows at 47, so in PDF mode a break is added before the next
                // group, if there is one.
                nbRows++
                if (nbRows % pageRowsCount == 0 && isPDF) {
                    if(groupIndex < sortedCatGroups.size - 1) {
                        addHtmlTableHeader(html, catGroup.category, reportContainersColumnCount)
                    }
                }
            }
        }

        // Closes the containers table whether it was opened by the first header or by a page-break
        // header.
        html.append("</table>")
        // End container part

        // Start sauces part
        val bottlesSection = groupByName("Bottle")

        // The bottles part uses its own two-column table and is skipped when there is no "Bottle"
        // section.
        if (bottlesSection != null) {
            // Two header rows plus one row per bottle.
            val sauceRows = 2 + bottlesSection.items.size
            // For example, nbRows 40 and 6 bottles give 40 % 48 + 8 = 48, which is at least 47, so
            // in PDF mode the bottles start on a new page.
            val isPageOverflow = (nbRows % (pageRowsCount + 1)) + sauceRows >= pageRowsCount

            // showReport passes isPDF false, so in that path this break is never written.
            if (isPageOverflow && isPDF) {
                pageHeader(html, true, "style=\"page-break-before: always;\"")
            }
            html.append("<br/>")
            html.append("<br/>")
            html.append("<table class=\"sauces\">")
            html.append("<tr>")
            html.append(htmlTableHeader(getString(R.string.sauces), 0, 2, "text-align: center; border-top-width: 0px; border-left-width: 0px; border-right-width: 0px;"))
            html.append("</tr>")
            html.append("<tr>")
            html.append(htmlTableHeader(getString(R.string.product), 0, 0, "background-color: #808080"))
            html.append(htmlTableHeader(getString(R.string._of_br_fifo_bottles), 0, 0, "background-color: #808080", false))
            html.append("</tr>")

            // Bottles are looked up the same way as containers, so each productId must resolve to
            // a Product.
            val sortedProducts = ArrayList<Product>()

            for (bottleItem in bottlesSection.items) {
                val copyProduct = RealmService.getInstance().find("id", bottleItem.productId, Product::class.java) as Product

                sortedProducts.add(copyProduct)
            }
            // Sorted by name ignoring case, like the container rows.
            sortedProducts.sortWith(Comparator { product, secondProduct -> product.name.compareTo(secondProduct.name, true) })

            // Each bottle row shows only the name and the target count from the custom or default
            // measure.
            for (product in sortedProducts) {
                html.append("<tr>")
                html.append(htmlTableData(product.name))
                val productMeasure = ProductManager.productMeasureForProduct(product, "other")
                val defaultMeasure = productMeasure?.customDynamicMeasureInfo == null
                val measureInfo = if (defaultMeasure) productMeasure?.dynamicMeasureInfo else productMeasure?.customDynamicMeasureInfo
                val targetAmount = SubventoryUtilities.getUtilities().formatNumber(measureInfo?.targetMeasureCount ?: 0.0, LocaleManager.getLocale(), true)
                html.append(htmlTableData(targetAmount, if (isPDF) " align=\"center\"" else null))
                html.append("</tr>")
            }

            html.append("</table>")
            // End sauces part
        }

        // Closes the document opened by htmlReportStart.
        html.append(htmlReportEnd())
        val unEncodedHtml = html.toString()
        // The HTML is encoded as UTF-16 bytes, which Java writes with a byte-order mark, and then
        // as Base64 with no trailing padding.
        val encodedHtml = Base64.encodeToString(unEncodedHtml.toByteArray(StandardCharsets.UTF_16), Base64.NO_PADDING)

        return encodedHtml
    }

    /**
     * Returns the temperature ranges that apply to a product, in the order of its active workflow
     * keys.
     */
    private fun temperatureRanges(
        product: Product,
        workflowTemperatureRangesLookup: Map<String, WorkflowTemperatureRanges>,
        productWorkflowsLookup: Map<String, GoTempProductWorkflows>
    ): List<WorkflowTemperatureRanges> {

        // Returns early when the product has no temperature types or no ranges were loaded, so
        // none of the lookups below run.
        if (product.goTempTypes.isEmpty() || workflowTemperatureRangesLookup.isEmpty()) {
            return ArrayList<WorkflowTemperatureRanges>()
        }
        // Active types give workflow keys, and keys with no matching range are dropped.
        val workflowKeys = workflowKeys(product, productWorkflowsLookup)
        val workflowTemperatureRanges = temperatureRangesWithWorkflowKeys(workflowKeys, workflowTemperatureRangesLookup)

        return workflowTemperatureRanges
    }

    /**
     * Maps each active type to its workflow key; duplicate keys are kept.
     */
    private fun workflowKeys(
        product: Product,
        productWorkflowsLookup: Map<String, GoTempProductWorkflows>
    ): List<String> {
        val goTypes = activeGoTempTypes(product, productWorkflowsLookup)

        return goTypes.map {
            it.workflowKey
        }.toList()
    }

    // Picks the active go temp types by checking the product workflows, or uses the default type if not found
    // in the product workflows.
    private fun activeGoTempTypes(
        product: Product,
        productWorkflowsLookup: Map<String, GoTempProductWorkflows>
    ): List<GoTempType> {
        // Types in an empty group are all active. In each named group, either the workflow-enabled
        // types or the group's default type is active.
        val activeTypes = ArrayList<GoTempType>()
        val goTempTypes = product.goTempTypes
        // Both null and empty group names end up under the "" key.
        val typesByGroup = typesByGroupDict(goTempTypes)
        // The workflows lookup uses the product key up to the first "@"; for example "123@abc"
        // gives "123". A key with no "@" is used whole.
        val invKey = product.key.split("@").firstOrNull() ?: ""
        // Null when the store has no workflow settings for this product, which sends every named
        // group to its default type.
        val productWorkflows = productWorkflowsLookup[invKey]

        // Groups come from a HashMap, so the order of groups, and of the ranges built from them,
        // is not fixed.
        typesByGroup.forEach { (group, types) ->
            if (group.isEmpty()) {
                // Ungrouped types are always active, whatever the store settings.
                activeTypes.addAll(types)
            }
            else {
                // A product entry whose enabledWorkflows is null is treated like a missing entry.
                val activeWorkflows = productWorkflows?.enabledWorkflows

                if (activeWorkflows != null) {
                    // Keeps every type in the group whose workflow key is enabled; this can be
                    // none or several.
                    val pickedTypes = CollectionUtils.filteredListUsingPredicate(types, object : CollectionUtils.PredicateBlock() {
                        override fun callback(type: Any?) = activeWorkflows.contains((type as GoTempType).workflowKey)
                    }) as Collection<GoTempType>
                    activeTypes.addAll(pickedTypes)
                }
                else {
                    // With no workflow settings, the group must have a type marked as default, or
                    // the cast throws.
                    val defaultType = CollectionUtils.findFirstWithPredicate(types, object : CollectionUtils.PredicateBlock() {
                        override fun callback(type: Any?) = (type as GoTempType).isDefaultInGroup
                    }) as GoTempType
                    activeTypes.add(defaultType)
                }
            }
        }

        return activeTypes
    }

    /**
     * Groups temperature types by group name while keeping each group's original type order.
     */
    private fun typesByGroupDict(goTempTypes: List<GoTempType>): Map<String, List<GoTempType>> {
        // A HashMap, so iterating the result gives the groups in no fixed order.
        val typesByGroup = HashMap<String, ArrayList<GoTempType>>()

        for (goTempType in goTempTypes) {
            // Types with no group share the "" bucket, which activeGoTempTypes treats as always
            // active.
            val type = goTempType.group ?: ""
            val foundTypes = typesByGroup[type]

            if (foundTypes != null) {
                foundTypes.add(goTempType)
            }
            else {
                val newTypes = ArrayList<GoTempType>()

                newTypes.add(goTempType)
                typesByGroup[type] = newTypes
            }
        }

        return typesByGroup
    }

    /**
     * Looks up a range for each key in order; keys with no range are skipped and repeated keys
     * give repeated ranges.
     */
    private fun temperatureRangesWithWorkflowKeys(
        workflowKeys: List<String>,
        workflowTemperatureRangesLookup: Map<String, WorkflowTemperatureRanges>
    ): List<WorkflowTemperatureRanges> {
        val temperatureRanges = ArrayList<WorkflowTemperatureRanges>()

        for (workflowKey in workflowKeys) {
            val range = workflowTemperatureRangesLookup[workflowKey]

            if (range != null) {
                temperatureRanges.add(range)
            }
        }

        return temperatureRanges
    }

    /**
     * Produces one HTML-escaped line per range, converted to the given unit and formatted with the
     * given formatter.
     */
    private fun convertRanges(
        tempRanges: List<WorkflowTemperatureRanges>,
        tempUnit: TemperatureUnit,
        tempNumberFormatter: DecimalFormat
    ): List<String> {
        val convertedRanges = ArrayList<String>()

        for (range in tempRanges) {
            // The application context is used for the localized text, so this works even after the
            // fragment is detached.
            val rangeText = range.converted(tempUnit).normalLocalizedDescription(
                SubWayApplication.getAppContext(),
                tempNumberFormatter)

            convertedRanges.add(htmlEscape(rangeText))
        }

        return convertedRanges
    }

    /**
     * Writes the title table: a logo, the report title, and a line with the store number and print
     * date.
     */
    private fun pageHeader(html: StringBuilder, isPDF: Boolean, styleString: String) {
        // One app flavor uses a fixed logo; the others get the logo image URL from the current
        // service client.
        val imagePath: String = if (Flavor.isBohaOps()) {
            "https://assets.example/report-logo.png" // Fixed logo for this flavor
        } else {
            val service = ZYServiceClient.currentService(context, CommonHeaderIdentifier.HeaderType.COMMON)

            service.imageUrlString(context, "ZYLogo_150w.png")
        }
        // The style string lets callers add a page-break-before rule for pages after the first.
        html.append("<table class=\"title\" " + styleString + ">")
        html.append("<tr>")
        // The logo cell content is raw img markup, built with the image path filled in.
        html.append(htmlTableData(String.format("<img src=\"%s\" width=\"150px\" />", imagePath), 0, 0, "text-align: center", false))
        html.append(htmlTableData(getString(R.string.containers_bottles), 3, null, if (isPDF) "font-size:20px" else null))
        html.append("</tr>")

        // An empty date is printed if no long date format is set up.
        val printDate = Utilities.longDateFormat?.format(Date()) ?: ""

        html.append("<tr>")
        // The store's stripped number is used when present, otherwise its full number. If there is
        // no valid store, the app-wide stripped number is used.
        val store = StoreManager.currentStore(context)
        val storeNumber = if (store != null && store.isValid) {
            if (store.numberStripped.isNullOrEmpty()) store.number else store.numberStripped
        } else {
            SubWayApplication.getCurrentStoreNumberStripped()
        }
        // The date line spans four columns and is right-aligned.
        html.append(htmlTableData(String.format(getString(R.string.printed_for_location), storeNumber, printDate), 4, null, "text-align: right;font-size: 15px"))
        html.append("</tr>")
        html.append("</table>")
    }

    /**
     * Writes a page header and opens the main table with its seven column headers; the caller must
     * close the table.
     */
    private fun containersTableHeader(html: StringBuilder, isPDF: Boolean, style: String) {
        pageHeader(html, isPDF, style)
        // The PDF variant puts margin-bottom:40px inside the tag rather than in a style attribute.
        html.append(if(isPDF) "<table class=\"main\" margin-bottom:40px>" else "<table class=\"main\">")

        // In PDF mode the column widths add up to 100 percent: 25, 15, 10, 10, 10, 15 and 15.
        html.append("<tr>")
        html.append(
            htmlTableHeader(
                getString(R.string.product),
                0,
                0,
                if (isPDF) "background-color: #808080; width:25%; align=center" else "background-color: #808080"
            )
        )
        html.append(
            htmlTableHeader(
                getString(R.string.item_bag_pack_br_per_container),
                0,
                0,
                if (isPDF) "background-color: #808080; width:15%; align=center" else "background-color: #808080",
                false
            )
        )
        html.append(
            htmlTableHeader(
                getString(R.string._of_br_containers),
                0,
                0,
                if (isPDF) "background-color: #808080; width:10%; align=center" else "background-color: #808080",
                false
            )
        )
        html.append(
            htmlTableHeader(
                getString(R.string.container_br_size),
                0,
                0,
                if (isPDF) "background-color: #808080; width:10%; align=center" else "background-color: #808080",
                false
            )
        )
        html.append(
            htmlTableHeader(
                getString(R.string._shelf_life),
                0,
                0,
                if (isPDF) "background-color: #808080; width:10%; align=center" else "background-color: #808080",
                false
            )
        )
        html.append(
            htmlTableHeader(
                getString(R.string._min_delivery_shelf_life),
                0,
                0,
                if (isPDF) "background-color: #808080; width:15%; align=center" else "background-color: #808080",
                false
            )
        )
        // The temperature header shows a degree sign and the current unit's symbol, for example
        // °F, matching the unit used for the cells.
        html.append(
            htmlTableHeader(
                String.format(getString(R.string.temperature_s), "\u00B0${TemperatureUnit.symbol(TemperatureUnit.current())}"),
                0,
                0,
                if (isPDF) "background-color: #808080; width:15%; align=center" else "background-color: #808080",
                false
            )
        )
        html.append("</tr>")
    }

    /**
     * Used only for PDF page breaks: it closes the current table, starts a new page with full
     * headers and repeats the current category row.
     */
    private fun addHtmlTableHeader(
        html: StringBuilder,
        category: Category,
        reportContainersColumnCount: Int
    ) {
        // Replicate the table headers from the beginning of the report to be printed on the next page
        html.append("</table>")
        // Always passes true for isPDF because this method is only called in PDF mode.
        containersTableHeader(html, true, "style=\"page-break-before: always;\"")
        html.append("<tr>")
        html.append(
            htmlTableDataWithStyle(
                category.name,
                "background-color: #DDD9C4"
            )
        )
        html.append(htmlTableData("", reportContainersColumnCount-1, null, "background-color: #DDD9C4"))
        html.append("</tr>")
    }

    /*
    Returns a boolean value indicating whether there is a popover presently presented.
    */
    fun hidePopOverIfShowing(): Boolean {
        // Computed before hiding so the result reflects whether a popover was open when the method
        // was called.
        val returnValue = (measureFloatingView  != null && measureFloatingView!!.isShowing) ||
            (containerFloatingView != null && containerFloatingView!!.isShowing)
        measureFloatingView?.apply {
            if (isShowing) {
                hideWithAnimation()
            }
        }

        containerFloatingView?.apply {
            if (isShowing) {
                hideWithAnimation()
            }
        }

        return returnValue
    }

    /**
     * Only calls the superclass; button and popover fields keep their old references until the
     * next onViewCreated replaces them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }

    /**
     * Implemented by the anonymous object handed to the adapter in onViewCreated, and optionally
     * by the host activity.
     */
    interface OnContainersAndBottlesFragmentListener {
        fun onResetAllToDefaults()
        fun checkZeroOrEmptyValues()
    }

    /**
     * Shared supertype of the section and item rows, so they can be treated as one row type.
     */
    open class ContainerRow

    /**
     * A named group of items; search creates new sections that share the original item objects.
     */
    class ContainerSection(val name: String, var items: List<ContainerItem> = arrayListOf()) : ContainerRow()

    /**
     * Editable state for one product row: the source and target measure names, the counts as
     * editable strings, and their descriptions, loaded from either the custom or the default
     * measure.
     */
    class ContainerItem(private val context: Context, private val productItem: ProductManager.OtherProductItem) : ContainerRow() {
        val product: Product = productItem.product
        val productName: String = product.name
        private val productKey: String = product.key
        val productImageName = product.imageName
        val productId = product.id
        private val otherMeasureId = productItem.otherMeasure.id
        /**
         * True when the item shows custom values, false after a reset back to the defaults.
         */
        var isCustom: Boolean = false
        /**
         * All lateinit fields are set by assignMeasureInfo, which runs in init, so they are always
         * set after construction.
         */
        lateinit var measureInfo: DynamicMeasureInfo
        lateinit var sourceMeasureName: String
        /**
         * Kept as text so the adapter can hold partial input; the save handler checks and
         * normalizes it.
         */
        var sourceMeasureCount: String? = null
        lateinit var sourceMeasureDesc: String
        lateinit var targetMeasureName: String
        var targetMeasureCount: String? = null
        lateinit var targetMeasureDesc: String
        /**
         * Setting true clears isCustom and reloads the default measure values; setting false marks
         * the item custom and reloads productItem's values.
         */
        var isReset: Boolean = false
            set(value) {
                field = value
                isCustom = !isReset
                assignMeasureInfo()
            }
        /**
         * Setting this while isReset is true clears isReset, and that setter marks the item custom
         * and reloads productItem's measure values.
         */
        var isModified: Boolean = false
            set(value) {
                field = value

                if (isReset) {
                    isReset = false
                }
            }

        /**
         * Runs after the property initializers above, so the product, otherMeasureId and the
         * default isReset of false are already set.
         */
        init {
            // This value is either defaulted to false, or assigned true only when first getting custom values from DB
            isCustom = productItem.otherMeasure.customDynamicMeasureInfo != null
            assignMeasureInfo()
        }

        /**
         * Fills every measure field from one DynamicMeasureInfo, so names, counts and descriptions
         * always match each other.
         */
        private fun assignMeasureInfo() {
            // A reset item reads the default measures for its otherMeasureId; otherwise
            // productItem's measure info is used.
            measureInfo = if (this.isReset) DynamicMeasureManager.getDynamicProductMeasures(otherMeasureId) else productItem.measureInfo
            sourceMeasureName = measureInfo.sourceMeasureName
            // Counts are turned into strings, for example 12.0 becomes "12.0", and parsed back to
            // numbers for the descriptions.
            sourceMeasureCount = measureInfo.sourceMeasureCount.toString()
            sourceMeasureDesc = ProductManager.measureDescriptionForProduct(context, product, measureInfo.sourceMeasureName, sourceMeasureCount?.toDoubleOrNull(), true, false)
            targetMeasureName = measureInfo.targetMeasureName
            targetMeasureCount = measureInfo.targetMeasureCount.toString()
            targetMeasureDesc = ProductManager.measureDescriptionForMeasureName(context, measureInfo.targetMeasureName, targetMeasureCount?.toDoubleOrNull(), false)
        }
    }
}
