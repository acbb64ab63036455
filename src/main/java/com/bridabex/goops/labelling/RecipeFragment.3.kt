package com.bridabex.goops.labelling

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.labelling.adapters.RecipeRollAdapter
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.ScalePrintStatus
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.scale.ScaleWithUom
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.EditTextBackEvent
import com.bridabex.goops.utilities.Variable
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.scale.ConnectionEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class RecipeFragment : DialogFragment(),
    View.OnLongClickListener, View.OnTouchListener, View.OnClickListener, ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback, RecipeRollFragment.RecipeRollListener, MostUsedMediaAdapter.OnMediaItemListener {

    companion object {
        private const val EXTRA_CATEGORY_ID = "nome_category_id"
        private const val EXTRA_ITEM = "nome_item"
        private const val EXTRA_MENU_ID = "nome_menu_id"
        private const val EXTRA_ITEM_LIST = "nome_item_list"
        private const val EXTRA_TENANT_ID = "tenant_id"
        private const val EXTRA_CONFIG_PRESET_ID = "config_preset_id"
        private const val EXTRA_SHOW_CONTENT = "show_dialog_content"
    }

    private var nomeItem: NomeItem? = null
    private var itemsList: ArrayList<ItemResult>? = null
    private var listener: PrintDialogListener? = null
    private var extrasAdapter: ExtrasImageAdapter? = null
    private var connectedScaleWithUom: ScaleWithUom? = null
    private var copies: Variable<Int> = Variable(1)
    private var maxSelectionAddOn: Int? = null
    private var tenantId: String? = null
    private var menuId: String? = null
    private var categoryId: String? = null
    private var configPresetId: String? = null
    private var isRecipe: Boolean = false
    private var isPresetLocked: Boolean = false
    private var labelTemplateModel: LabelTemplateModel? = null
    private var labelTemplate: NomeLabelTemplate? = null
    private var compositeDisposable = CompositeDisposable()
    private var primaryLanguageSelected: Boolean = true
    private var priceList: List<PriceResult> = emptyList()
    private var shouldPrintDirectly: Boolean = false
    private var shouldShowPrice: Boolean = false
    private var mediaAdapter: MostUsedMediaAdapter? = null
    private lateinit var mediaLayoutManager: LinearLayoutManager
    private lateinit var labellingViewModel: LabellingViewModel
    private var recipeRollAdapter: RecipeRollAdapter? = null
    private var showPrintDialog: Boolean = false



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get values from the bundle with null checks.
        nomeItem = arguments?.getParcelable(RecipeFragment.EXTRA_ITEM)
        menuId = arguments?.getString(RecipeFragment.EXTRA_MENU_ID)
        tenantId = arguments?.getString(RecipeFragment.EXTRA_TENANT_ID)
        categoryId = arguments?.getString(RecipeFragment.EXTRA_CATEGORY_ID)
        configPresetId = arguments?.getString(RecipeFragment.EXTRA_CONFIG_PRESET_ID)
        labellingViewModel.setSelectedMenuId(menuId)
        itemsList = arguments?.getParcelableArrayList(RecipeFragment.EXTRA_ITEM_LIST)
        maxSelectionAddOn =
            NomeSettingsManager.getSettingValue("maximumSelectionOnAddon")?.toIntOrNull() ?: 3
        view.findViewById<TextView>(R.id.useAddOn)?.text =
            "${getString(R.string.use_adds_on, maxSelectionAddOn)} ${getString(R.string.use_adds_on_serving)}"
        val extraList = labellingViewModel.getExtras(nomeItem?.variantParentId)
        labellingViewModel.getCustomPrices(nomeItem?.variantParentId)
        if (extraList.isNotEmpty()) {
            view.findViewById<LinearLayout>(R.id.extraHeaderLayout)?.visibility = View.VISIBLE
            setExtrasAdapter(extraList = ArrayList(extraList))
        } else {
            view.findViewById<LinearLayout>(R.id.extraHeaderLayout)?.visibility = View.GONE
        }
        // The comparison ignores case, so "TRUE" and "True" also enable price display; any other
        // value, including null, disables it.
        shouldShowPrice =
            NomeSettingsManager.getSettingValue("priceOptionsSelection")
                .equals("true", true)
        // A missing flag in the arguments defaults to showing the dialog content.
        val showDialogContent = arguments?.getBoolean(EXTRA_SHOW_CONTENT) ?: true
        val printPanelDialogStatus = UserDefaultManager
            .getSyncUserDefault("SETTINGS_ALLOW_PRINT_PANEL_TO_SHOW") as OptionSetFromPortalStatus
        // The print panel is hidden only when the portal setting is disabled and the caller also
        // asked to hide content; either one alone keeps the panel shown.
        if (!printPanelDialogStatus.isEnabled && !showDialogContent) {
            showPrintDialog = false
        } else {
            showPrintDialog = true
            showContentView()
        }

        if (UserDefaultManager.showIngredients) {
            view.findViewById<LinearLayoutCompat>(R.id.ingredientsLayout)?.visibility =
                View.VISIBLE
        } else
            view.findViewById<LinearLayoutCompat>(R.id.ingredientsLayout)?.visibility =
                View.GONE
        if (UserDefaultManager.showPresets && nomeItem?.isIngredient != true) {
            showSaveButton()
            // A preset opened by id is editable here only when this device's serial number matches
            // the preset's; otherwise it is marked locked and shows the locked button instead of
            // delete.
            if (configPresetId != null) {
                context?.let {
                    val configPreset = labellingViewModel.getConfigPreset(configPresetId)
                    view.findViewById<TextView>(R.id.itemName)?.text = configPreset?.name
                    if (NomeUtils.getDeviceSerialNumber(it) == configPreset?.serialNumber) {
                        showDeleteButton()
                    } else {
                        isPresetLocked = true
                        showLockedButton()
                    }
                }
            } else {
                view.findViewById<TextView>(R.id.itemName)?.text =
                    if (!primaryLanguageSelected) {
                        // In the secondary language the secondary parent name is used unless it is
                        // null or empty, in which case the primary name is shown instead.
                        if (nomeItem?.secVariantParentName.isNullOrEmpty()) nomeItem?.variantParentName else nomeItem?.secVariantParentName
                    } else {
                        nomeItem?.variantParentName
                    }
            }
        } else {
            view.findViewById<TextView>(R.id.itemName)?.text =
                if (!primaryLanguageSelected) {
                    if (nomeItem?.secVariantParentName.isNullOrEmpty()) nomeItem?.variantParentName else nomeItem?.secVariantParentName
                } else {
                    nomeItem?.variantParentName
                }
        }

        view.findViewById<EditTextBackEvent>(R.id.printCount)?.let { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int, count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int, before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?
                ) {
                    // The text is re-read from the fragment's view rather than from the editable
                    // argument, so the value comes from the printCount field found by id at the
                    // time of the change.
                    val value = getView()?.findViewById<EditText>(R.id.printCount)?.text?.toString() ?: ""
                    // Blank text and all-zero input such as "0" or "000" leave copies unchanged,
                    // so the count never drops below one from typing; any other digits are parsed
                    // with toInt, which throws for values beyond Int range.
                    if (value.isNotEmpty() && !value.matches(Regex("^0+$"))) {
                        copies.value = value.toInt()
                    }
                }
            })
        }
        nomeItem?.maxCombinations?.let { maxCombinations ->
            // Show the Add Roll button only if maxCombinations > 1.
            if (maxCombinations.toInt() > 1) {
                view.findViewById<ImageView>(R.id.fabButton)?.visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.tabsLinearLayout)?.visibility =
                    View.VISIBLE
                // The first child of the TabLayout is cast to LinearLayout without a null check;
                // this cast throws if the tab strip is missing, so this branch depends on the tabs
                // layout being present whenever maxCombinations is above one.
                val linearLayout: LinearLayout = this.view?.findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(
                    0
                ) as LinearLayout
                linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                val drawable = GradientDrawable()
                drawable.setColor(android.graphics.Color.BLACK)
                // A 3 by 2 pixel black drawable is used as the divider drawn between tabs, with
                // one pixel of divider padding.
                drawable.setSize(3, 2)
                linearLayout.dividerPadding = 1
                linearLayout.dividerDrawable = drawable
            }
        }

        view.findViewById<Button>(R.id.btnPrint)?.let {
            RxView.clicks(it)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .doOnError{
                    Log.e("NomeKiosk", "Error while printing: ", it)
                }
                .subscribe {
                    // Handle print logic
                    printCurrentItem(false)
                }
                .also {
                    // Subscriptions are collected in compositeDisposable so they can be released
                    // together with the fragment.
                    compositeDisposable.add(it)
                }
        }

        view.findViewById<LinearLayout>(R.id.btnPreview)?.let {
            RxView.clicks(it)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .doOnError{
                    Log.e("NomeKiosk", "Error while printing: ", it)
                }
                .subscribe {
                    // Handle print logic
                    printCurrentItem(true)
                }
                .also {
                    compositeDisposable.add(it)
                }
        }

        view.findViewById<Button>(R.id.btnStartTimer)?.let {
            RxView.clicks(it)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .doOnError{
                    Log.e("NomeKiosk", "Error while start timer: ", it)
                }
                .subscribe {
                    handleStartTimerClick()
                }.also {
                    compositeDisposable.add(it)
                }
        }

        view.findViewById<Button>(R.id.btnPrice)?.let {
            RxView.clicks(it)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .doOnError{
                    Log.e("NomeKiosk", "Error while opening price List fragment: ", it)
                }
                .subscribe {
                }.also {
                    compositeDisposable.add(it)
                }
        }

        view.findViewById<Button>(R.id.btnIngredients)?.let {
            RxView.clicks(it)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .doOnError{
                    Log.e("NomeKiosk", "Error while opening ingredients: ", it)
                }
                .subscribe {
                    if (labellingViewModel.selectedIngredients.isNullOrEmpty() &&
                        labellingViewModel.selectedAllergens.isNullOrEmpty()
                    ) {
                        showNoIngredientsAllergensDialog()
                    } else {
                        listener?.showIngredientFragment(labellingViewModel.selectedIngredients, labellingViewModel.selectedAllergens)
                    }
                }.also {
                    compositeDisposable.add(it)
                }
        }

        // Set click listeners for some views.
        view.findViewById<TextView>(R.id.itemName)?.setOnClickListener(this)
        // Print and Preview also get long-click handling in addition to the throttled click
        // streams set up above.
        view.findViewById<Button>(R.id.btnPrint)?.setOnLongClickListener(this)
        view.findViewById<LinearLayout>(R.id.btnPreview)?.setOnLongClickListener(this)
        view.findViewById<ImageButton>(R.id.btnPlus)?.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.btnPlus)?.setOnTouchListener(this)
        view.findViewById<ImageButton>(R.id.btnPlus)?.setOnLongClickListener(this)
        view.findViewById<ImageButton>(R.id.btnMinus)?.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.btnMinus)?.setOnTouchListener(this)
        view.findViewById<Button>(R.id.btnSaveShortcut)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.btnDeleteShortcut)?.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.btnMinus)?.setOnLongClickListener(this)
        view.findViewById<LinearLayout>(R.id.extraHeaderLayout)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.fabButton)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.fabAddRoll)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.fabDeleteRoll)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.fabClearRoll)?.setOnClickListener(this)
        // btnPrice also gets the plain click listener, since its Rx subscription does nothing.
        view.findViewById<Button>(R.id.btnPrice)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.howToButton)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.btnLockedShortcut)?.setOnClickListener(this)
        view.findViewById<Button>(R.id.btnUpdateShortcut)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btnEditPresetName)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.btnChangePrinter)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.btnChangeScale)?.setOnClickListener(this)

        // Set initial values.
        view.findViewById<EditTextBackEvent>(R.id.printCount)?.setText(copies.value.toString())
        // Set up the roll ViewPager adapter.
        setRollAdapter()
        activity?.let { mActivity ->
            // Observe LiveData for LabelTemplate.
            labellingViewModel.labelTemplateLiveData.observe(mActivity) { mLabelTemplateModel ->
                if (mLabelTemplateModel != null) {
                    labelTemplateModel = mLabelTemplateModel
                    labelTemplate = labellingViewModel.productLabelTemplate.labelTemplate
                    setDefaultPrinter()
                } else {
                    showNoLabelTemplateDialog()
                }
            }

            labellingViewModel.recipeRollAddLiveData.observe(mActivity) { recipes ->
                recipeRollAdapter?.notifyDataSetChanged()
                // Jumping to recipes.size without animation moves the pager to the index just past
                // the previous count, which is the newly appended roll.
                getView()?.findViewById<ViewPager2>(R.id.rollViewPager)?.setCurrentItem(recipes.size, false)
                nomeItem?.maxCombinations?.let {
                    // Add Roll stays enabled only while the number of rolls differs from
                    // maxCombinations, so it turns off once the list reaches that limit.
                    getView()?.findViewById<Button>(R.id.fabAddRoll)?.isEnabled =
                        it.toInt() != labellingViewModel.recipeRollList.size
                }
                // Item data is loaded only while no label template has arrived yet.
                if (labelTemplate == null) {
                    getItemData()
                }
                // When the print panel is suppressed, the first roll update decides whether to
                // print at once or fall back to showing the content view, so the dialog is never
                // left with neither.
                if (!showPrintDialog) {
                    if (labellingViewModel.shouldPrintDirectly()) {
                        setShouldPrintDirectly(true)
                        printCurrentItem(false)
                    } else {
                        showContentView()
                    }
                }
                checkItemPriceUI(recipes.firstOrNull())
            }

            labellingViewModel.recipeRollRemoveLiveData.observe(mActivity) { _ ->
                val currentRoll = getView()?.findViewById<ViewPager2>(R.id.rollViewPager)
                currentRoll?.let { currentRollItem ->
                    var currentPos = currentRollItem.currentItem
                    currentRollItem.adapter = recipeRollAdapter
                    // The position is read before the adapter is reset, then moved back one page
                    // so the pager lands on the roll before the removed one; at position zero this
                    // requests index -1.
                    getView()?.findViewById<ViewPager2>(R.id.rollViewPager)?.currentItem = currentPos - 1
                    nomeItem?.maxCombinations?.let {
                        getView()?.findViewById<Button>(R.id.fabAddRoll)?.isEnabled =
                            it.toInt() != labellingViewModel.recipeRollList.size
                    }
                }
            }

            // Observe changes in ingredients live data.
            labellingViewModel.recipeRollLiveData.observe(
                mActivity
            ) { recipeRoll ->
                getScaleViewModel().getScaleValues(nomeItem, labellingViewModel.selectedItemRecipeResult?.scaleValues)
                setScale(context, z = false)
                // Prices are refreshed from the roll only when the item is not sold by scale
                // weight.
                if(getScaleViewModel().enableForScale == false){
                    checkItemPriceUI(recipeRoll)
                }
                recipeRollAdapter?.notifyDataSetChanged()
            }



            // Observe loading state to show/hide layout.
            labellingViewModel.loadingState.observe(
                mActivity
            ) { mLoadingState ->
            when(mLoadingState){
                LabellingViewModel.PresetLoadingState.LOADING -> {
                    hideLayoutView()
                }
                LabellingViewModel.PresetLoadingState.LOADED -> {
                    showLayoutView()
                }
                LabellingViewModel.PresetLoadingState.ERROR -> {
                    showLayoutView()
                    Toast.makeText(context, getString(R.string.error_loading_shortcut), Toast.LENGTH_LONG).show()
                }
                else -> showLayoutView()
            }
                recipeRollAdapter?.notifyDataSetChanged()
            }

            // Observe shortcut getting loaded from the database.
            labellingViewModel.configPresetPriceLiveData.observe(
                mActivity
            ) { resultList ->
                setPrice(resultList)
                // Price button visibility is set from the setting only when no price list has been
                // loaded; a loaded list controls the button in its own observer.
                if(priceList.isEmpty()){
                    val shouldShowPrice = NomeSettingsManager.getSettingValue("priceOptionsSelection").equals("true", true)
                    if(shouldShowPrice){
                        priceButtonVisibility(true)
                    } else {
                        priceButtonVisibility(false)
                    }
                }
            }

            // Recipes build an ingredient tree, or restore a preset when one is given; other items
            // hide the roll tabs and load the variant's price and ingredients instead.
            isRecipe = labellingViewModel.checkRecipeType(nomeItem?.variantParentId)

            //create a tree structure of ingredients
            if (isRecipe) {
                if (configPresetId == null) {
                    labellingViewModel.buildTree(
                        nomeItem,
                        priceResults = null,
                        create = false,
                        extrasAdapter?.selectedExtras
                    )
                } else {
                    labellingViewModel.setConfigPreset(nomeItem, configPresetId, extrasAdapter?.selectedExtras)
                }
            } else {
                view.findViewById<RelativeLayout>(R.id.tabsLinearLayout)?.visibility = View.GONE
                view.findViewById<ImageView>(R.id.fabButton)?.visibility = View.GONE
                labellingViewModel.getVariants(nomeItem, extrasAdapter?.selectedExtras)
                labellingViewModel.getMenuItemPrice(
                    menuId,
                    labellingViewModel.selectedVariant?.id,
                    labellingViewModel.selectedVariant?.variantParentId
                )
                labellingViewModel.getIngredientsAndAllergens(
                    if (labellingViewModel.selectedVariant != null) labellingViewModel.selectedVariant?.nutritionalPanelId
                    else nomeItem?.nutritionalPanelId
                )
            }

            labellingViewModel.priceLiveData.observe(
                mActivity
            ) { price ->
                if (!shouldShowPrice) {
                    getView()?.findViewById<TextView>(R.id.itemPrice)?.visibility = View.GONE
                    getView()?.findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                } else {
                    // An empty or null price is shown as "-" so the field is never blank.
                    if (price.isNullOrEmpty()) {
                        getView()?.findViewById<TextView>(R.id.itemPrice)?.text = "-"
                    } else {
                        getView()?.findViewById<TextView>(R.id.itemPrice)?.text = price.toString()
                    }
                }
            }

            labellingViewModel.printButtonStatus.observe(
                mActivity
            ) { error ->
                if(error != null){
                    // A scale-related print status enables the print buttons only while the
                    // connected scale reports itself connected; any other error disables them and
                    // shows its message.
                    if(error is ScalePrintStatus) {
                        val isScaleConnected = connectedScaleWithUom?.scale?.isConnected == true
                        enableDisablePrintButtons(isScaleConnected)
                    }
                    else{
                        val errorMessage = error.message
                        enableDisablePrintButtons(false, errorMessage)
                    }
                }
                else {
                    enableDisablePrintButtons(true)
                }
            }

            labellingViewModel.mediaLiveData.observe(mActivity) { medias ->
                if(!medias.isNullOrEmpty()){
                    getView()?.findViewById<Button>(R.id.howToButton)?.visibility = View.VISIBLE
                    mediaAdapter = MostUsedMediaAdapter(context, medias, this)
                    mediaLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                else {
                    getView()?.findViewById<Button>(R.id.howToButton)?.visibility = View.GONE
                }
            }

            labellingViewModel.nomePricesLiveData.observe(mActivity){ priceItemList ->
                if(priceItemList != null){
                    priceList = priceItemList
                    if(priceItemList.isNotEmpty()){
                        getView()?.findViewById<TextView>(R.id.itemPrice)?.visibility = View.VISIBLE
                        // A single price is applied directly and the option picker is hidden; two
                        // or more enable the green price button so the user can choose one.
                        if(priceItemList.size == 1){
                            setPrice(priceList.first())
                            getView()?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)?.visibility = View.GONE
                            getView()?.findViewById<View>(R.id.separatorPrice)?.visibility = View.VISIBLE
                        } else {
                            getView()?.findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                            priceButtonVisibility(true)
                            getView()?.findViewById<Button>(R.id.btnPrice)?.isEnabled = true
                            context?.let { mContext ->
                                getView()?.findViewById<Button>(R.id.btnPrice)?.background = ContextCompat.getDrawable(mContext, R.drawable.button_style_green)
                            }
                            // applyDimension returns pixels while textSize expects scaled pixels,
                            // so the 14sp value is converted to pixels first.
                            getView()?.findViewById<Button>(R.id.btnPrice)?.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
                        }
                    }
                }
            }

            // Observe copies and update the 'Minus' button accordingly.
            compositeDisposable.add(
                copies.observable.subscribe { quantity ->
                    if (copies.value > 1) {
                        getView()?.findViewById<ImageButton>(R.id.btnMinus)
                            ?.setImageResource(R.drawable.button_timers_minus)
                    } else {
                        getView()?.findViewById<ImageButton>(R.id.btnMinus)
                            ?.setImageResource(R.drawable.button_recipe_minus_disabled)
                    }
                }
            )
        }

        getScaleViewModel().getScaleValues(nomeItem, labellingViewModel.selectedItemRecipeResult?.scaleValues)
        // Observe scale connection status
        getScaleViewModel().connectionStatus?.observe(this) { event ->
            if (connectedScaleWithUom == null) {
                setScale(context)
                context?.let { mContext ->
                    changeScaleLayout(mContext, event is ConnectionEvent.ConnectionSuccess)
                }
            }

            // Only events for the bound scale's address update its stored status, so events from
            // other scales are ignored.
            if (event.deviceAddress == connectedScaleWithUom?.scale?.deviceAddress) {
                val connectionStatus = if (event is ConnectionEvent.ConnectionSuccess) "CONNECTED" else "DISCONNECTED"
                connectedScaleWithUom?.scale?.connectionStatus = connectionStatus
                context?.let { mContext ->
                    changeScaleLayout(mContext, event is ConnectionEvent.ConnectionSuccess)
                }
            }
        }

        // Observe scale weight changes
        setScaleWeight()
        getScaleViewModel().weightValue?.observe(viewLifecycleOwner) { scaleEvent ->
            if (scaleEvent != null && connectedScaleWithUom?.scale?.isConnected == true) {
                getView()?.findViewById<TextView>(R.id.weightValue)?.text = ""
                getView()?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)?.apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                setScaleWeight(scaleEvent)
            } else {
                setScaleWeight()

            }
        }
        // setScale runs again after the observers are registered, so the initial scale state is
        // applied.
        setScale(context)
    }

    interface PrintDialogListener {
        fun dismissRecipeFragment()
        fun onReprintClicked(printableBox: PrintableBox)
        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode,
            printableBox: PrintableBox,
            itemName: String?,
            printAddonsOnASeparateLabel: Boolean?
        )
        fun showMediaFragment(nomeItem: NomeItem?, tenantId: String?, nomeMedia: NomeMedia?)
        fun showPriceFragment(
            priceCurrency: List<PriceResult>,
            priceId: String?,
            itemName: String?,
            selectedMenuId: String?
        )

        fun showIngredientFragment(
            ingredientsValue: String?,
            allergensValue: String?
        )
        fun goToMissingReport(
            storeConfig: StoreConfig,
            dailyProductionReport: DailyProductionReport
        )
    }
}
