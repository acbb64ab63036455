/*
 * Runs a full-screen dialog where a kiosk item, or a recipe made of rolls of choices, is set up
 * and printed as labels, with copies, extras, prices, scale weight, shortcuts and reprints.
 * LabellingViewModel loads the data, and its LiveData, observed with the activity as owner,
 * redraws the screen and gates the print buttons. A print builds a PrintableBox, queues its extra
 * labels in a PrintableJob, checks the session and the manager on duty, then passes each box to
 * PrintActivity, whose callback starts the next one or closes the dialog. The host activity must
 * implement PrintDialogListener, UserSessionListener and ScaleChangeListener.
 */
package com.bridabex.goops.labelling

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.mcxiaoke.koi.ext.app
import com.bridabex.goops.R
import com.bridabex.goops.adapters.ExtrasImageAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.PrintableItem
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.inventory.InventoryModuleManager
import com.bridabex.goops.labelling.adapters.RecipeRollAdapter
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.factory.LabellingViewModelFactory
import com.bridabex.goops.labelling.viewmodels.repositories.SharedLabelingViewModel
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter
import com.bridabex.goops.nome.mostUsedMedia.MostUsedMediaAdapter.OnMediaItemListener
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.scale.ScaleViewModel
import com.bridabex.goops.scale.ScaleViewModelFactory
import com.bridabex.goops.scale.ScaleWithUom
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Variable
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel
import com.bridabex.sharedcomponents.manager.SessionManager
import io.reactivex.disposables.CompositeDisposable
import com.bridabex.goops.scale.UoMConversionUtil
import java.util.ArrayList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.labelling.viewmodels.ScalePrintStatus
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.utilities.EditTextBackEvent
import com.bridabex.scale.ConnectionEvent
import java.util.concurrent.TimeUnit
import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayoutMediator
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.launch
import android.widget.ProgressBar
import com.bridabex.goops.database.kiosk.result.LabelSizeResult
import com.bridabex.goops.scale.WeightPrice
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.utilities.roundWithPrecision
import java.util.Currency
import com.bridabex.goops.adapters.ReprintAdapter
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.exception.GoToMissingDPRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import android.content.res.Resources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.usersession.UpdateKiosk
import com.bridabex.goops.views.dialogs.SaveShortcutDialog
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import android.view.MotionEvent
import java.util.Date
import android.content.DialogInterface
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult
import com.bridabex.goops.database.kiosk.result.RecipeItem
import com.bridabex.goops.database.kiosk.result.RecipeNode
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult


/**
 * Acts as the click, long-click and touch listener for the buttons wired in onViewCreated. It is
 * also the callback handed to the extras adapter, the user-switch dialog, the roll pages and the
 * media list, so those parts call back into this one instance and share its fields.
 */
class RecipeFragment : DialogFragment(), OnLongClickListener, OnTouchListener, OnClickListener,
    ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback,
    RecipeRollFragment.RecipeRollListener, OnMediaItemListener {
    private var tenantId: String? = null
    private var listener: PrintDialogListener? = null
    private var printableBox: PrintableBox? = null
    /**
     * Set in onViewCreated from the print panel setting and the show-content argument. When false,
     * the first roll-added event decides between printing at once and showing the content.
     */
    private var showPrintDialog = false
    /**
     * True while the dialog prints without showing its content. showContentView clears it.
     * onCancelPrintClicked and removeWhenPrintDirectly close the dialog only while it is set, and
     * printLabelV2 asks for light-theme print dialogs only while it is false.
     */
    private var shouldPrintDirectly = false
    private var itemsList: ArrayList<ItemResult>? = null
    private var labelTemplate: NomeLabelTemplate? = null
    private var labelTemplateModel: LabelTemplateModel? = null
    private val repeatUpdateHandler = Handler(Looper.getMainLooper())
    private var rqtUpdater: RptUpdater? = null
    /**
     * Auto-repeat flags. A long press on plus or minus sets one of them, onTouch clears it when
     * the finger lifts or the gesture is cancelled, and RptUpdater stops posting new steps once
     * its flag is false.
     */
    private var mAutoIncrement = false
    private var mAutoDecrement = false
    /**
     * Delay in milliseconds between repeated steps, so a held button changes the count about 20
     * times a second (1000 / 50).
     */
    private val repDelay: Long = 50
    /**
     * Copies to print, starting at 1. The print-count text watcher and the plus and minus buttons
     * write it, and its observable switches the minus button icon.
     */
    private var copies = Variable(1)
    private var nomeItem: NomeItem? = null
    private var categoryId: String? = null
    private var isPreview = false
    private var menuId: String? = null
    private var switchUsersDialog: SwitchUsersDialog? = null
    private var compositeDisposable = CompositeDisposable()
    private var configPresetId: String? = null
    private var reprintDialog: ReprintDialogFragment? = null
    /**
     * Print reports found by the last long press on print, used to build the reprint list dialog.
     * It stays null until a long press finds an item with a shelf life.
     */
    private var reprintList: List<PrintReportEntity>? = null
    private var appDatabase: AppDatabase? = null
    /**
     * Tells onUserSelected whether the picked manager approves a reprint or a new print. A long
     * press and handleReprintDialog set it. It is cleared when a reprint is refused and before a
     * manager pick for a new print.
     */
    private var reprint = false
    /**
     * True when the opened shortcut was saved on another device. Such a shortcut shows the locked
     * button, and the update and rename paths are skipped for it.
     */
    private var isPresetLocked = false
    private lateinit var labellingViewModel: LabellingViewModel
    private var selectedExtrasWithUserInput: ArrayList<PrintableItem>? = null
    private var extrasAdapter: ExtrasImageAdapter? = null
    /**
     * Labels still to print after the current box. For a new print these are the box's multiple
     * labels and its separate extras; for a reprint, the extras rebuilt from the print reports.
     * The print callbacks mark each finished box and take nextJob from it.
     */
    private var extrasPrintableJob: PrintableJob? = null
    private var maxSelectionAddOn: Int? = null
    private var recipeRollAdapter: RecipeRollAdapter? = null
    private var isRecipe = false
    private var priceList: MutableList<PriceResult> = ArrayList()
    /**
     * Read from the priceOptionsSelection setting in onViewCreated. While false, the price text
     * and its separator are hidden by the price observers.
     */
    private var shouldShowPrice = true

    private var mediaLayoutManager: LinearLayoutManager? = null
    private var mediaAdapter: MostUsedMediaAdapter? = null
    private var connectedScaleWithUom: ScaleWithUom? = null
    private var scaleChangeListener: ScaleChangeListener? = null
    private var userSessionListener: UserSessionListener? = null
    private var nomeSessionManager: SessionManager? = null
    /**
     * Scoped to the activity, so the scale connection, weight and price it holds are shared with
     * the host and outlive this dialog. LabellingViewModel, created in onCreate, belongs to this
     * fragment instead.
     */
    private val scaleViewModel by activityViewModels<ScaleViewModel> {
        ScaleViewModelFactory(app)
    }
    private val sharedLabellingViewModel by activityViewModels<SharedLabelingViewModel>()
    /**
     * When false, names use the secondary-language fields where they are filled. Read from
     * terminal preferences in onCreate, with true as the default.
     */
    private var primaryLanguageSelected = true
    /**
     * Stays null when no inventory module is available; printLabelV2 then attaches no
     * print-blocking check to its requests.
     */
    private var dailyProductionPrintBlockingViewModel: DailyProductionPrintBlockingViewModel? = null

    // Keeps changing the copy count while auto increment or decrement is active
    inner class RptUpdater : Runnable {
        /**
         * Each run does one step and, while its flag is still set, posts a new RptUpdater after
         * repDelay. Holding plus for one second therefore adds about 20 copies. Once onTouch
         * clears the flag, the next run does nothing and the chain ends.
         */
        override fun run() {
            if (mAutoIncrement) {
                incrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoDecrement) {
                decrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            }
        }
    }

    /**
     * Creates the fragment-scoped LabellingViewModel before onViewCreated uses it, reads the
     * language preference and the session, and binds the daily production view model only when the
     * inventory module exists. The viewModels delegate is lazy, so reading it for the assignment
     * is what creates that view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which happens later in onCreateDialog.
        setStyle(STYLE_NO_TITLE, com.bridabex.accuops.debug.R.style.UsersDialogFragment)
        appDatabase = AppDatabase.getAppDatabase(requireContext())

        val viewModelFactoryLabelling = LabellingViewModelFactory(
            app
        )
        labellingViewModel = ViewModelProvider(
            this,
            viewModelFactoryLabelling
        )[LabellingViewModel::class.java]

        primaryLanguageSelected = TerminalSharedPreferences
            .getInstance(requireContext())
            .getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        nomeSessionManager = context?.let { SessionManager(it) }

        val inventoryModule = InventoryModuleManager.getOrCreateInventoryModuleIfAvailable()
        inventoryModule?.let {
            val model: DailyProductionPrintBlockingViewModel by viewModels {
                InventoryFactoryProvider(inventoryModule)()
            }
            dailyProductionPrintBlockingViewModel = model
        }
    }

    fun setShouldPrintDirectly(shouldPrintDirectly: Boolean) {
        this.shouldPrintDirectly = shouldPrintDirectly
    }

    /**
     * Fails at once with ClassCastException when the host activity lacks any of the three listener
     * interfaces, so later calls can use them without type checks. onDestroy sets these references
     * back to null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            activity as PrintDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement KioskFragmentListener")
        }
        userSessionListener = try {
            activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UserSessionListener")
        }
        scaleChangeListener = try {
            activity as ScaleChangeListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ScaleChangeListener")
        }
    }

    /**
     * A transparent window background lets the layout draw its own frame. Adjust-pan moves the
     * window so the focused field, such as the print count, stays visible above the keyboard
     * instead of the layout being resized.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    /**
     * Runs after the dialog exists, which is why the full-screen size is set here rather than in
     * onCreateDialog.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val licenses = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
        // Timers need the license enabled and not marked coming soon. A missing comingSoon counts
        // as not coming soon, so enabled true with comingSoon null turns timers on, while a
        // missing license or timers entry turns them off.
        val shouldEnableTimers = licenses?.timers?.enabled == true && licenses.timers?.comingSoon != true
        if (shouldEnableTimers) {
            val itemTimerDetailsLiveData = labellingViewModel.getItemTimerDetails()
            // The start timer button is only shown when the item has timer details
            itemTimerDetailsLiveData.observe(viewLifecycleOwner, Observer {
                view!!.findViewById<Button>(R.id.btnStartTimer).setVisibility(if(it != null) View.VISIBLE else View.GONE)
            })
            // Asks the view model to publish the timer details that the observer above waits for.
            // setVariant calls it again when the variant changes.
            labellingViewModel.updateTimerDetails()
        }
    }

    /**
     * Starts the loads whose results arrive through labelTemplateLiveData and mediaLiveData: the
     * label template, picked by item, parent, net weight to print and the racc values, then the
     * extras and the media. Called from the roll-added observer only while no template has
     * arrived.
     */
    private fun getItemData() {
        labellingViewModel.getLabelTemplateAsync(
            nomeItem?.id,
            nomeItem?.variantParentId,
            labellingViewModel?.getTotalNetWeightToPrint()?.toFloatOrNull(),
            nomeItem?.racc,
            nomeItem?.minRaccPercentage,
            nomeItem?.maxRaccPercentage
        )
        labellingViewModel.getExtras(nomeItem?.variantParentId)
        labellingViewModel.getMedias(nomeItem?.id, nomeItem?.variantParentId);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_recipe, container, false)
    }

    /**
     * Opens the label preview for the items chosen in the kill/discard date dialog (host activity).
     */
    interface OpenPreviewListener {
        fun openPreview(
            nomeItems: ArrayList<NomeItem>?,
            extras: ArrayList<NomeExtra>?,
            selectedVariant: NomeItem?,
            labelTemplateCollection: ArrayList<NomeLabelTemplate>?,
            copies: Variable<Int>?,
            primaryLanguageSelected: Boolean,
            selectedMenuId: String?,
            date: Date,
            itemCustomPrice: LabellingViewModel.PriceValue?,
            itemIngredients: String?,
            itemAllergens: String?,
            itemRecipeResult: ItemRecipeResult?,
            itemCustomNetWeight: String?,
            calculatedNF: NutritionalFacts?,
            printableIngredients: String?,
            groupTags: ArrayList<String>?,
            extraGroupTags: HashMap<String, List<NomeGroupTag>>?,
            recipeSizeResult: RecipeSizeResult?,
            priceResult: PriceResult?,
            numberOfRecipeSizes: Int?
        )
    }

    /**
     * The change-scale button forwards to the host through onScaleChange. setScale is public and
     * takes the scale to use.
     */
    interface ScaleChangeListener {
        fun onScaleChange()
    }
    /**
     * Builds the box from the current selections and copies. For a scale item it replaces the
     * price with the scale's calculated price, and the net weight with the weighed amount in
     * grams, before the common print path. The override needs weight, price and currency all
     * present; otherwise the view model's price stays.
     */
    private fun printCurrentItem(isPreview: Boolean) {
        printableBox =
            labellingViewModel.getLabelCustomData(false, isPreview, copies.value, extrasAdapter?.selectedExtras)

        val weight = scaleViewModel.scaleWeight
        val price = scaleViewModel.scaleCalculatedPrice
        val nomeCurrency = scaleViewModel.nomeItemScaleCurrency

        if (price != null && nomeCurrency != null && weight != null) {
            val recordedUnits = scaleViewModel.scaleRecordedUoM
            val weightUnits = scaleViewModel.scaleWeightUom

            // Converts the recorded weight to the scale unit, then to grams
            var convertedWeight = if(recordedUnits != null) {
                if(weightUnits != null) {
                    val firstConversionToWeightUom = UoMConversionUtil.calculateNewAmount(weight, recordedUnits, weightUnits)
                    UoMConversionUtil.calculateNewAmount(firstConversionToWeightUom, weightUnits, UoMConversionUtil.getG())
                } else {
                    null
                }

            } else {
                null
            }
            // The price is stored even when a unit is missing; in that case scaledNetWeight is set
            // to null.
            this.printableBox?.labelCustomData?.itemCustomPrice =
                LabellingViewModel.PriceValue(price.toFloat(), nomeCurrency)

             this.printableBox?.labelCustomData?.scaledNetWeight = convertedWeight

        }
        handlePrintClick(this.printableBox)
    }

    /**
     * Queues the labels that follow the main box, then runs the click through the session check
     * when an employee name will be printed. A template whose printAddonsOnASeparateLabel is null
     * counts as printing add-ons separately, so its extras are queued too.
     */
    private fun handlePrintClick(printableBox: PrintableBox?) {
        isPreview = printableBox?.isPreview == true
        val printableJobs = ArrayList<PrintableBox>()
        printableBox?.multipleLabels?.let { printableJobs.addAll(it) }
        val isExtrasOnSeparateLabel =
            printableBox?.labelTemplate?.printAddonsOnASeparateLabel != false
        if (isExtrasOnSeparateLabel) {
            printableBox?.extras?.let { printableJobs.addAll(it) }
        }
        if (printableJobs.isNotEmpty()) {
            extrasPrintableJob = PrintableJob(printableJobs)
        }
        val containsEmployeeName =
            checkIfContainsEmployeeName(printableBox, extrasAdapter?.mData)
        // Only labels that print an employee name need a live session. If the "2" session is
        // required and expired, printing waits for the session dialog's callback. Without a
        // userSessionListener, nothing prints.
        if (containsEmployeeName) {
            val listener = userSessionListener
            if (listener != null) {
                if (listener.isUserSessionRequired("2") && listener.isExpiredSession()) {
                    listener.showSessionDialog {
                        handleItemClick(isPreview, printableBox)
                    }
                } else {
                    handleItemClick(isPreview, printableBox)
                }
            }
        } else {
            handleItemClick(isPreview, printableBox)
        }
    }

    /**
     * Starts the item's timer for the session operator, passing empty strings when there is no
     * session manager, then closes the dialog through the host and itself. When the "12" session
     * is required and expired, the same steps run from the session dialog's callback instead.
     * Nothing happens without a userSessionListener.
     */
    private fun handleStartTimerClick() {
        val listener = userSessionListener
        if (listener != null) {
            if (listener.isUserSessionRequired("12")  && listener.isExpiredSession()) {
                listener.showSessionDialog {
                    labellingViewModel.triggerTimerIfNeeded(
                        nomeSessionManager?.sessionOperatorName ?: "",
                        nomeSessionManager?.sessionOperatorID ?: ""
                    )
                    this.listener?.dismissRecipeFragment()
                    this.dismiss()
                }
            } else {
                labellingViewModel.triggerTimerIfNeeded(
                    nomeSessionManager?.sessionOperatorName ?: "",
                    nomeSessionManager?.sessionOperatorID ?: ""
                )
                this.listener?.dismissRecipeFragment()
                dismiss()
            }
        }
    }





    /**
     * Argument keys read in onViewCreated. Bundle.getBoolean reads a missing EXTRA_SHOW_CONTENT as
     * false; only missing arguments fall back to true.
     */
    companion object {
        private const val EXTRA_CATEGORY_ID = "nome_category_id"
        private const val EXTRA_ITEM = "nome_item"
        private const val EXTRA_MENU_ID = "nome_menu_id"
        private const val EXTRA_ITEM_LIST = "nome_item_list"
        private const val EXTRA_TENANT_ID = "tenant_id"
        private const val EXTRA_CONFIG_PRESET_ID = "config_preset_id"
        private const val EXTRA_SHOW_CONTENT = "show_dialog_content"
    }

    /**
     * Reads the arguments, sets up the header, counter and buttons, attaches the observers, then
     * starts loading either the recipe tree or the variants. The observers are registered before
     * the loads that feed them are started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get values from the bundle with null checks.
        nomeItem = arguments?.getParcelable(RecipeFragment.EXTRA_ITEM)
        menuId = arguments?.getString(RecipeFragment.EXTRA_MENU_ID)
        tenantId = arguments?.getString(RecipeFragment.EXTRA_TENANT_ID)
        categoryId = arguments?.getString(RecipeFragment.EXTRA_CATEGORY_ID)
        configPresetId = arguments?.getString(RecipeFragment.EXTRA_CONFIG_PRESET_ID)
        // The menu id is stored in the view model because later steps read selectedMenuId from it,
        // such as the price list opened by btnPrice.
        labellingViewModel.setSelectedMenuId(menuId)
        itemsList = arguments?.getParcelableArrayList(RecipeFragment.EXTRA_ITEM_LIST)
        // A missing or non-numeric setting gives 3. For example "5" gives 5, while "abc" gives 3.
        maxSelectionAddOn =
            NomeSettingsManager.getSettingValue("maximumSelectionOnAddon")?.toIntOrNull() ?: 3
        view.findViewById<TextView>(R.id.useAddOn)?.text =
            "${getString(R.string.use_adds_on, maxSelectionAddOn)} ${getString(R.string.use_adds_on_serving)}"
        // getExtras returns the extras at once. Only a non-empty list creates extrasAdapter, so
        // with no extras the adapter stays null and later extrasAdapter?.selectedExtras calls pass
        // null.
        val extraList = labellingViewModel.getExtras(nomeItem?.variantParentId)
        labellingViewModel.getCustomPrices(nomeItem?.variantParentId)
        if (extraList.isNotEmpty()) {
            view.findViewById<LinearLayout>(R.id.extraHeaderLayout)?.visibility = View.VISIBLE
            setExtrasAdapter(extrasList = ArrayList(extraList))
        } else {
            view.findViewById<LinearLayout>(R.id.extraHeaderLayout)?.visibility = View.GONE
        }
        // Only a value equal to "true", ignoring case, shows prices; "TRUE" counts, while a
        // missing setting does not.
        shouldShowPrice =
            NomeSettingsManager.getSettingValue("priceOptionsSelection")
                .equals("true", true)
        val showDialogContent = arguments?.getBoolean(EXTRA_SHOW_CONTENT) ?: true
        // The cast throws if the stored value is missing or of another type, so the setting has to
        // exist before this dialog opens.
        val printPanelDialogStatus = UserDefaultManager
            .getSyncUserDefault("SETTINGS_ALLOW_PRINT_PANEL_TO_SHOW") as OptionSetFromPortalStatus
        // Content stays hidden only when the portal disables the print panel and the show-content
        // value reads as false. In that case the roll-added observer later prints directly or
        // shows the content.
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
        // Shortcut buttons appear only when presets are enabled and the item is not an ingredient;
        // a null isIngredient counts as not an ingredient.
        if (UserDefaultManager.showPresets && nomeItem?.isIngredient != true) {
            showSaveButton()
            if (configPresetId != null) {
                context?.let {
                    val configPreset = labellingViewModel.getConfigPreset(configPresetId)
                    view.findViewById<TextView>(R.id.itemName)?.text = configPreset?.name
                    // Only the device whose serial number matches the one stored with the shortcut
                    // gets the delete button. Any other device gets the locked state and cannot
                    // update or rename it.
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
                        // With the secondary language, an empty or null secondary name falls back
                        // to variantParentName. For example, secVariantParentName "" shows
                        // variantParentName.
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

        // Typed counts update copies. An empty field, or one made only of zeros such as "00",
        // leaves copies unchanged until setDefaultCount resets the field to 1 on print. "007"
        // becomes 7. setText from the plus and minus buttons also passes through here and writes
        // the same value again.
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
                    val value = getView()?.findViewById<EditText>(R.id.printCount)?.text?.toString() ?: ""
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
                // The first child of a TabLayout is the strip holding the tabs, so setting its
                // divider draws a 3 by 2 pixel black line between the roll tabs.
                val linearLayout: LinearLayout = this.view?.findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(
                    0
                ) as LinearLayout
                linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
                val drawable = GradientDrawable()
                drawable.setColor(android.graphics.Color.BLACK)
                drawable.setSize(3, 2)
                linearLayout.dividerPadding = 1
                linearLayout.dividerDrawable = drawable
            }
        }

        // throttleFirst keeps the first tap in each one-second window. For example, taps at 0 ms
        // and 600 ms print once, and a tap at 1200 ms prints again. doOnError only logs. The
        // subscription is disposed with compositeDisposable in onDestroy.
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
                    compositeDisposable.add(it)
                }
        }

        // Preview takes the same path as print with the preview flag set, so the print callback
        // opens the preview instead of closing the dialog.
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

        // This subscription does nothing. setOnClickListener(this) further down replaces the click
        // listener that RxView installed, so price taps reach onClick.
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

        // When both ingredients and allergens are null or empty, a notice is shown; otherwise the
        // host shows them.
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
        // Print and preview get only long-click listeners here, and their taps come from the
        // RxView subscriptions above. The long press opens the reprint flow.
        view.findViewById<Button>(R.id.btnPrint)?.setOnLongClickListener(this)
        view.findViewById<LinearLayout>(R.id.btnPreview)?.setOnLongClickListener(this)
        view.findViewById<ImageButton>(R.id.btnPlus)?.setOnClickListener(this)
        // Plus and minus each take a click, a touch and a long-click listener: a tap changes the
        // count by one, a long press starts auto-repeat, and lifting the finger stops it.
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
        // These observers use the activity as lifecycle owner, so they outlive the fragment's
        // view; onDestroy removes them. Without an activity none are attached.
        activity?.let { mActivity ->
            // Observe LiveData for LabelTemplate.
            labellingViewModel.labelTemplateLiveData.observe(mActivity) { mLabelTemplateModel ->
                if (mLabelTemplateModel != null) {
                    // The template itself is read from productLabelTemplate once the model
                    // arrives, and the default printer is chosen from both. A null model shows a
                    // dialog whose only button closes this screen.
                    labelTemplateModel = mLabelTemplateModel
                    labelTemplate = labellingViewModel.productLabelTemplate.getLabelTemplate()
                    setDefaultPrinter()
                } else {
                    showNoLabelTemplateDialog()
                }
            }

            // After a roll is added, the pager jumps to index recipes.size; ViewPager2 clamps an
            // index past the end to the last page, so the new roll comes into view. The first
            // event also loads the template, runs the direct-print path when content is hidden,
            // and sets the price UI from the first roll.
            labellingViewModel.recipeRollAddLiveData.observe(mActivity) { recipes ->
                recipeRollAdapter?.notifyDataSetChanged()
                getView()?.findViewById<ViewPager2>(R.id.rollViewPager)?.setCurrentItem(recipes.size, false)
                nomeItem?.maxCombinations?.let {
                    // Adding rolls is disabled once their number reaches maxCombinations. For
                    // example, with a maximum of 3, two rolls keep the button on and three turn it
                    // off.
                    getView()?.findViewById<Button>(R.id.fabAddRoll)?.isEnabled =
                        it.toInt() != labellingViewModel.recipeRollList.size
                }
                if (labelTemplate == null) {
                    getItemData()
                }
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
                scaleViewModel.getScaleValues(nomeItem, labellingViewModel.selectedItemRecipeResult?.scaleValues)
                setScale(context, changePrintButtons = false)
                if(scaleViewModel.enableForScale == false){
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
                if(priceList.isEmpty()){
                    val shouldShowPrice = NomeSettingsManager.getSettingValue("priceOptionsSelection").equals("true", true)
                    if(shouldShowPrice){
                        priceButtonVisibility(true)
                    } else {
                        priceButtonVisibility(false)
                    }
                }
            }

            // Recipes build a tree of rolls; other items load variants, a menu price and an
            // ingredient panel directly.
            isRecipe = labellingViewModel.checkRecipeType(nomeItem?.variantParentId)

            //create a tree structure of ingredients
            if (isRecipe) {
                // Without a shortcut, the tree is built fresh. With one, setConfigPreset rebuilds
                // the rolls from the saved shortcut.
                if (configPresetId == null) {
                    labellingViewModel.buildTree(
                        nomeItem,
                        rollId = null,
                        fromPreset = false,
                        extrasAdapter?.selectedExtras
                    )
                } else {
                    labellingViewModel.setConfigPreset(nomeItem, configPresetId, extrasAdapter?.selectedExtras)
                }
            } else {
                // Non-recipe items have no rolls, so the tabs and roll button are hidden.
                // Ingredients come from the selected variant's nutritional panel when there is a
                // variant, otherwise from the item's panel.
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

            // When prices are hidden, the text and separator stay gone whatever arrives. Otherwise
            // a null or empty price shows "-".
            labellingViewModel.priceLiveData.observe(
                mActivity
            ) { price ->
                if (!shouldShowPrice) {
                    getView()?.findViewById<TextView>(R.id.itemPrice)?.visibility = View.GONE
                    getView()?.findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                } else {
                    if (price.isNullOrEmpty()) {
                        getView()?.findViewById<TextView>(R.id.itemPrice)?.text = "-"
                    } else {
                        getView()?.findViewById<TextView>(R.id.itemPrice)?.text = price.toString()
                    }
                }
            }

            // A null status enables printing. A ScalePrintStatus enables it only while the
            // connected scale reports connected. Any other status disables printing and shows its
            // message.
            labellingViewModel.printButtonStatus.observe(
                mActivity
            ) { error ->
                if(error != null){
                    if(error is ScalePrintStatus) {
                        val isScaleConnected = connectedScaleWithUom?.scale?.isConnected() == true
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

            // The how-to button appears only when the item has media. The adapter and layout
            // manager are created here.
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

            // A null list is ignored, and an empty list only clears priceList. A single price is
            // selected directly and the option layout hidden. Two or more show the green price
            // button so the user can choose.
            labellingViewModel.nomePricesLiveData.observe(mActivity){ priceItemList ->
                if(priceItemList != null){
                    priceList = priceItemList.toMutableList()
                    if(priceItemList.isNotEmpty()){
                        getView()?.findViewById<TextView>(R.id.itemPrice)?.visibility = View.VISIBLE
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

        // Scale values are loaded before the connection and weight observers start, so the first
        // events compare against this item's scale settings.
        scaleViewModel.getScaleValues(nomeItem, labellingViewModel.selectedItemRecipeResult?.scaleValues)
        // Observe scale connection status
        scaleViewModel.getConnectionStatus()?.observe(this) { event ->
            if (connectedScaleWithUom == null) {
                setScale(context)
                context?.let { mContext ->
                    changeScaleLayout(mContext, event is ConnectionEvent.ConnectionSuccess)
                }
            }

            if (event.deviceAddress == connectedScaleWithUom?.scale?.deviceAddress) {
                // The scale object keeps its status as the text "CONNECTED" or "DISCONNECTED",
                // which isConnected later reads.
                val connectionStatus = if (event is ConnectionEvent.ConnectionSuccess) "CONNECTED" else "DISCONNECTED"
                connectedScaleWithUom?.scale?.connectionStatus = connectionStatus
                context?.let { mContext ->
                    changeScaleLayout(mContext, event is ConnectionEvent.ConnectionSuccess)
                }
            }
        }

        // Observe scale weight changes
        setScaleWeight()
        // Weights are shown only while the chosen scale is connected; any other event clears the
        // weight display.
        scaleViewModel.getWeightValue()?.observe(viewLifecycleOwner) { scaleEvent ->
            if (scaleEvent != null && connectedScaleWithUom?.scale?.isConnected() == true) {
                getView()?.findViewById<TextView>(R.id.weightValue)?.text = ""
                getView()?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)?.apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                setScaleWeight(scaleEvent)
            } else {
                setScaleWeight()

            }
        }
        setScale(context)
    }

    /**
     * Changes visibility only when the roll has a size or menu price; otherwise the price views
     * keep their current state. requireView needs the view to exist when this runs.
     */
    private fun checkItemPriceUI(recipeRoll: RecipeRoll?) {
        recipeRoll?.let {
            if (labellingViewModel.hasSizeOrMenuPrice(it)) {
                if (shouldShowPrice) {
                    requireView().findViewById<TextView>(R.id.itemPrice)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.separatorPrice)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.itemPrice)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The notice cannot be cancelled by tapping outside; its only button closes it.
     */
    private fun showNoIngredientsAllergensDialog() {
        context?.let {
            val builder : AlertDialog.Builder = AlertDialog.Builder(it)
            builder.setMessage(getString(R.string.no_ingredients_allergens))
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            builder.show()
        }
    }

    /**
     * The adapter reads its pages from the view model's roll list. Swiping is turned off, so pages
     * change only through code and the tab strip. Delete is disabled on the first page, and tab
     * titles come from getRollName.
     */
    private fun setRollAdapter() {
        activity?.let {
            recipeRollAdapter = RecipeRollAdapter(it, childFragmentManager, labellingViewModel.getRecipeRollList(),this)
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.adapter = recipeRollAdapter

            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.setPageTransformer { page, _ ->
                page.alpha = 0F
                page.visibility = View.VISIBLE
                page.animate().alpha(1F).duration = 2L
            }
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.isUserInputEnabled = false
            requireView().findViewById<ViewPager2>(R.id.rollViewPager)?.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    requireView().findViewById<Button>(R.id.fabDeleteRoll)?.isEnabled = position != 0
                    recipeRollAdapter?.notifyDataSetChanged()
                }
            })
            TabLayoutMediator(requireView().findViewById(R.id.tabLayout), requireView().findViewById<ViewPager2>(R.id.rollViewPager)!!) { tab, position ->
                tab.text = labellingViewModel.getRollName(position)
            }.attach()
        }
    }

    /**
     * The display name is used only for the log line. An already selected extra whose nbCopies
     * dropped to 0 is removed, with its user-input entries. An already selected extra with copies
     * left is added again, and a new one is added. The coroutine clears the view model's values
     * before applying the new selection.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onExtraClick(extra: NomeExtra) {
        val extrasName: String? = if (!primaryLanguageSelected) {
            // Check for secDisplayName before using it
            if (!extra.secDisplayName.isNullOrEmpty()) {
                extra.secDisplayName!!
            } else {
                // Use the display name as a fallback
                extra.displayName
            }
        } else {
            extra.displayName
        }
        ZYLog.logLine("Extras selected = $extrasName | Quantity = ${extra.nbCopies}", RecipeFragment::class.java.simpleName, "")
        // An already selected extra with no copies left is deselected
        if (extrasAdapter?.selectedExtras?.contains(extra) == true) {
            if (extra.nbCopies == 0) {
                extrasAdapter?.selectedExtras?.removeAll(setOf(extra))
                // Remove from selectedExtrasWithUserInput if exists
                val extrasToRemove = selectedExtrasWithUserInput?.filter { it.entityId == extra.id }
                // User-input entries are matched by entityId against the extra's id. Once the list
                // is emptied it becomes null, so later reads see no user input at all.
                extrasToRemove?.let { selectedExtrasWithUserInput?.removeAll(it.toSet()) }
                if (selectedExtrasWithUserInput?.isEmpty() == true) {
                    selectedExtrasWithUserInput = null
                }
            } else {
                extrasAdapter?.selectedExtras?.add(extra)
            }
        } else {
            extrasAdapter?.selectedExtras?.add(extra)
        }

        hideReprintDialog()
        extrasAdapter?.notifyDataSetChanged()
        viewLifecycleOwner.lifecycleScope.launch {
            labellingViewModel.clearValuesOnSelection()
            labellingViewModel.setSelection(extrasAdapter?.selectedExtras)
        }
    }

    /**
     * Used only for a single-label box: the box takes the printer and its first tray, and the
     * label size text comes from that tray. A manual change is also stored in the view model. A
     * box with multiple labels, or none at all, shows the summary from setPrinters instead.
     */
    private fun setPrinter(opsPrinterDevice: OpsPrinterDevice, isManualChange: Boolean = false) {
        if (printableBox?.multipleLabels?.isEmpty() == true) {
            val tray = opsPrinterDevice.trays.firstOrNull()

            requireView().findViewById<TextView?>(R.id.printerName)?.text = opsPrinterDevice.friendlyName
            printableBox?.printerDevice = opsPrinterDevice
            printableBox?.tray = tray
            requireView().findViewById<TextView?>(R.id.labelSize)?.text = tray?.assignedLabelSize?.toStringByTray(tray, true, false)
            requireView().findViewById<TextView?>(R.id.labelSize)?.visibility = View.VISIBLE
            if (isManualChange) {
                labellingViewModel.selectedPrinterDevice = opsPrinterDevice
                labellingViewModel.selectedTray = tray
            }
        } else {
            setPrinters()
        }
    }

    /**
     * Summarises printers for the main box and its multiple labels, one entry per label size.
     */
    private fun setPrinters() {
        val items = mutableListOf<PrintableBox>()
        printableBox?.let { items.add(it) }
        printableBox?.multipleLabels?.let { items.addAll(it) }
        // Boxes with a printer are sorted first, so distinctBy keeps them for their size. For
        // example, main box size A with printer P1, label 1 size A without a printer and label 2
        // size B without one keep the main box for A and label 2 for B.
        val printersWithUniqueLabels = items.sortedByDescending { it.printerDevice != null }.distinctBy { it.labelSizeResult?.id }
        val sortedData: List<PrintableBox> = printersWithUniqueLabels
            .sortedWith(compareBy<PrintableBox> { it.printerDevice?.friendlyName }.thenBy { it.labelSizeResult?.id })
        var statusText: String
        var informedCount = 0
        // Boxes without a printer are resolved as printing would do it, but the result is only
        // counted, not stored in the box.
        sortedData.forEach { item ->
            var printer: OpsPrinterDevice? = item.printerDevice
            if (printer == null) {
                printer = OpsPrinterDevice.getPrinterToPrintOn(OpsPrinterDevice.PrintableModule.Labeling, item.labelTemplate, item.labelSizeResult)
            }
            if (printer != null) {
                informedCount++
            }
        }
        // With no printers found, the text depends on whether there is one size or more.
        // Otherwise, two of three sizes found shows the "%d sizes" text for 2 followed by " - 1"
        // and the missing word.
        if (informedCount == 0) {
            statusText = if (sortedData.size == 1) {
                getString(R.string.no_printer_configured)
            } else {
                getString(R.string.no_printers_configured)
            }
        } else {
            statusText = if (informedCount == 1) {
                getString(R.string.label_size_configured)
            } else {
                String.format(getString(R.string.num_label_sizes_configured), informedCount)
            }
            if (informedCount != sortedData.size) {
                statusText += " - ${sortedData.size - informedCount} ${getString(R.string.missing)}"
            }
        }
        requireView().findViewById<TextView?>(R.id.printerName)?.text = statusText
        val spannable = SpannableStringBuilder()

        // Sizes of continuous templates use the continuous form. Entries are joined by a dark grey
        // " | " that is not added after the last one.
        sortedData.forEachIndexed { index, item ->
            if (item.labelTemplate?.isContinuous == true) {
                spannable.append(item.labelSizeResult?.toStringContinuous())
            } else {
                spannable.append(item.labelSizeResult?.toString())
            }
            if (index < sortedData.size - 1) {
                val separator = SpannableString(" | ")
                separator.setSpan(ForegroundColorSpan(Color.DKGRAY), 0, separator.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(separator)
            }
        }
        requireView().findViewById<TextView>(R.id.labelSize).text = spannable
    }


    /**
     * Picks the scale by address, or the default scale when none is given, and reloads the item's
     * scale values. For a scale item it hides the normal price and shows the price per unit.
     * changePrintButtons false keeps the print buttons as they are.
     */
    fun setScale(context: Context?, scale: Scale? = null, changePrintButtons: Boolean = true) {
        connectedScaleWithUom = if (scale != null) {
            scaleViewModel.getScaleWithUom(scale.deviceAddress)
        } else {
            scaleViewModel.defaultScaleWithUom
        }

        context?.let {
            scaleViewModel.getScaleValues(nomeItem, labellingViewModel.selectedItemRecipeResult?.scaleValues)
            if (changePrintButtons) changeScaleLayout(it, connectedScaleWithUom?.scale?.isConnected() == true)

            if (scaleViewModel.enableForScale == true) {

                view?.findViewById<TextView>(R.id.itemPrice)?.visibility = View.GONE
                view?.findViewById<View>(R.id.separatorPrice)?.visibility = View.GONE
                view?.findViewById<LinearLayoutCompat>(R.id.scaleLayout)?.visibility = View.VISIBLE

                // Currency.getInstance needs a valid ISO 4217 code and throws for a missing or
                // unknown one. The symbol shown is the one for the device's default locale.
                val pricePerUnit =
                    Currency.getInstance(scaleViewModel.nomeItemScaleCurrency).symbol + scaleViewModel.nomeItemScalePricePerUoM

                view?.findViewById<TextView>(R.id.scalePricePerWeight)?.text = pricePerUnit
                // A unit weight of exactly 1.0 is left out. For example, 1.0 kg shows "/ kg",
                // while 0.25 lb puts the rounded 0.25 between the slash and lb, with no space.
                val weightOfUnit = if (scaleViewModel.nomeItemScaleWeight == 1.0) "" else
                    roundWithPrecision(scaleViewModel.nomeItemScaleWeight.toString(), 4)

                view?.findViewById<TextView>(R.id.scaleItemUom)?.text = "/ " + weightOfUnit + scaleViewModel.nomeItemScaleUoM
                priceButtonVisibility(false)
            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.scaleLayout)?.visibility = View.GONE
            }
        }
    }

    /**
     * Draws the weight area. The prompt text defaults to the place-product message. For a scale
     * item, printing is enabled only while a positive weight is shown.
     */
    private fun setScaleWeight(value: WeightPrice? = null, message: String? = null) {
        view?.findViewById<TextView>(R.id.connectToScale)?.let { tvConnectToScaleMessage ->
            tvConnectToScaleMessage.text = message ?: getString(R.string.place_product_scale)
        }
        value?.let {
            // A zero or negative reading, such as an empty scale, shows the prompt and hides the
            // weight.
            if (it.weight <= 0) {

                view?.findViewById<TextView>(R.id.connectToScale)?.let { tvConnectToScaleMessage ->
                    tvConnectToScaleMessage.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.scaleWeight)?.let { tvScaleWeight ->
                    tvScaleWeight.visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom ->
                    tvScaleUom.visibility = View.GONE
                }

                if (scaleViewModel.enableForScale == true) enableDisablePrintButtons(false)
            } else {

                view?.findViewById<TextView>(R.id.connectToScale)?.let { tvConnectToScaleMessage ->
                    tvConnectToScaleMessage.visibility = View.GONE
                }
                view?.findViewById<TextView>(R.id.scaleWeight)?.let { tvScaleWeight ->
                    tvScaleWeight.visibility = View.VISIBLE
                }
                view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom ->
                    tvScaleUom.visibility = View.VISIBLE
                }

                view?.findViewById<TextView>(R.id.scaleWeight)?.let { tvScaleWeight ->
                    tvScaleWeight.text =
                        roundWithPrecision(it.weight.toString(), it.numberOfDecimalPlaces ?: 4)
                }
                view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom ->
                    tvScaleUom.text = it.unit.toString()
                }

                if (scaleViewModel.enableForScale == true) enableDisablePrintButtons(true)
            }
        } ?: run {
            // Without a reading, the prompt stays visible only when a message was passed, for
            // example from changeScaleLayout.
            view?.findViewById<TextView>(R.id.connectToScale)
                ?.let { tvConnectToScaleMessage -> tvConnectToScaleMessage.visibility = if (message != null) View.VISIBLE else View.GONE }
            view?.findViewById<TextView>(R.id.scaleUom)
                ?.let { tvScaleUom -> tvScaleUom.visibility = View.GONE }
            view?.findViewById<TextView>(R.id.scaleWeight)
                ?.let { tvScaleWeight -> tvScaleWeight.visibility = View.GONE }
            view?.findViewById<TextView>(R.id.scaleWeight)
                ?.let { tvScaleWeight -> tvScaleWeight.text = "" }
            view?.findViewById<TextView>(R.id.scaleUom)?.let { tvScaleUom -> tvScaleUom.text = "" }

            if (scaleViewModel.enableForScale == true) enableDisablePrintButtons(false)
        }
    }

    /**
     * A connected scale turns the weight text white and enables printing. When disconnected, a
     * configured default scale gives the no-scale-connected message. With no default scale, the
     * text asks for a scale and the button offers to add one. Both disconnected cases disable
     * printing.
     */
    private fun changeScaleLayout(context: Context, scaleConnected: Boolean) {

        if (scaleConnected) {
            view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                tvWeightValue.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            }
            view?.findViewById<TextView>(R.id.btnChangeScale)?.let { btnChangeScale ->
                btnChangeScale.text = getString(R.string.change_scale)
            }
            view?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)
                ?.let { layoutChangeScale ->
                    layoutChangeScale.gravity = Gravity.END
                }

            enableDisablePrintButtons(true)
        } else {
            var message: String? = null

            if (scaleViewModel.defaultScale != null) {

                message = getString(R.string.no_scale_connected)

                view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                    tvWeightValue.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
                }
                view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                    tvWeightValue.text = ""
                }
                view?.findViewById<TextView>(R.id.btnChangeScale)?.let { btnChangeScale ->
                    btnChangeScale.text = getString(R.string.change_scale)
                }
                view?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)
                    ?.let { layoutChangeScale ->
                        layoutChangeScale.gravity = Gravity.END
                    }

                enableDisablePrintButtons(false)
            } else {

                view?.findViewById<TextView>(R.id.weightValue)?.let { tvWeightValue ->
                    tvWeightValue.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
                }
                view?.findViewById<TextView>(R.id.weightValue)
                    ?.let { tvWeightValue -> tvWeightValue.text = getString(R.string.scale_required) + " - " }
                view?.findViewById<TextView>(R.id.btnChangeScale)
                    ?.let { btnChangeScale -> btnChangeScale.text = getString(R.string.add_new_scale) }
                view?.findViewById<LinearLayoutCompat>(R.id.layoutChangeScale)
                    ?.let { layoutChangeScale -> layoutChangeScale.gravity = Gravity.CENTER }

                enableDisablePrintButtons(false)
            }

            setScaleWeight(message = message)
        }
    }

    /**
     * Print, preview and the save and update shortcut buttons are switched together. The error
     * text is cleared on enable and set to the message, or blank, on disable.
     */
    private fun enableDisablePrintButtons(mustEnable: Boolean, message: String? = null) {
        if (mustEnable) {
            view?.findViewById<Button>(R.id.btnPrint)?.let { btnPrint -> btnPrint.isEnabled = true }
            view?.findViewById<TextView>(R.id.printErrorMessage)
                ?.let { tvPrintErrorMessage -> tvPrintErrorMessage.text = "" }

            view?.findViewById<Button>(R.id.btnSaveShortcut)
                ?.let { btnSaveShortcut -> btnSaveShortcut.isEnabled = true }
            view?.findViewById<Button>(R.id.btnUpdateShortcut)
                ?.let { btnUpdateShortcut -> btnUpdateShortcut.isEnabled = true }

            view?.findViewById<LinearLayout>(R.id.btnPreview)
                ?.let { btnPreview -> btnPreview.isEnabled = true }
        } else {
            view?.findViewById<Button>(R.id.btnPrint)?.let { btnPrint -> btnPrint.isEnabled = false }
            view?.findViewById<Button>(R.id.btnSaveShortcut)
                ?.let { btnSaveShortcut -> btnSaveShortcut.isEnabled = false }
            view?.findViewById<Button>(R.id.btnUpdateShortcut)
                ?.let { btnUpdateShortcut -> btnUpdateShortcut.isEnabled = false }

            view?.findViewById<TextView>(R.id.printErrorMessage)
                ?.let { tvPrintErrorMessage -> tvPrintErrorMessage.text = message ?: "" }

            view?.findViewById<LinearLayout>(R.id.btnPreview)
                ?.let { btnPreview -> btnPreview.isEnabled = false }
        }
    }

    /**
     * Scale items never show the price options, since the price comes from the scale.
     */
    private fun priceButtonVisibility(visibility: Boolean) {
        if (visibility) {
            if (scaleViewModel.enableForScale == true) {
                view?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)
                    ?.let { tlPriceOptionTabLayout -> tlPriceOptionTabLayout.visibility = View.GONE }

            } else {
                view?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)
                    ?.let { tlPriceOptionTabLayout -> tlPriceOptionTabLayout.visibility = View.VISIBLE }
            }
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.priceOptionLayout)
                ?.let { tlPriceOptionTabLayout -> tlPriceOptionTabLayout.visibility = View.GONE }
        }

    }

    /**
     * Uses the first label size linked to the template to find the printer, and rebuilds the box
     * without extras to know whether it has multiple labels. An empty list uses that printer or
     * reports none for the size. A null box or a non-empty or null multipleLabels uses the
     * summary.
     */
    private fun setDefaultPrinter() {
        context?.let {
            var labelSize : LabelSizeResult? = AppDatabase
                .getAppDatabase(it)
                .nomeLabelSizesAssoc()
                .getLabelSizes(labelTemplate?.id)
                .firstOrNull()

            var primaryPrinter : OpsPrinterDevice? = OpsPrinterDevice.getPrinterToPrintOn(OpsPrinterDevice.PrintableModule.Labeling, labelTemplateModel, labelSize)

            printableBox = labellingViewModel.getLabelCustomData(
                false,
                isPreview, copies.value)
            if (printableBox != null) {
                if (printableBox!!.multipleLabels?.isEmpty() != true) {
                    setPrinters()
                } else {
                    if (primaryPrinter == null) {
                        view?.findViewById<TextView>(R.id.printerName)?.text = getString(R.string.no_printer_for_size)
                        view?.findViewById<TextView>(R.id.labelSize)?.visibility = View.GONE
                    } else setPrinter(primaryPrinter)
                }
            } else setPrinters()
        }
    }

    /**
     * Runs before printing and before a reprint. An empty or all-zero count is reset to 1 with the
     * cursor at the end, so copies is never 0 when a box is sent.
     */
    private fun setDefaultCount() {
        if (view?.findViewById<EditTextBackEvent>(R.id.printCount)?.text?.isEmpty() == true || view?.findViewById<EditTextBackEvent>(R.id.printCount)?.text?.matches(("^0+$").toRegex()) == true) { // Set the count to 1
            view?.findViewById<EditTextBackEvent>(R.id.printCount)?.setText("1")
            view?.findViewById<EditTextBackEvent>(R.id.printCount)?.setSelection(view!!.findViewById<EditTextBackEvent>(R.id.printCount).text!!.length)
            view?.findViewById<EditTextBackEvent>(R.id.printCount)?.clearFocus()

            copies.value = 1
        }
    }

    /**
     * Clearing shouldPrintDirectly means a cancelled print re-enables the button instead of
     * closing the dialog.
     */
    private fun showContentView() {
        shouldPrintDirectly = false
        hideProgressBar()
        view?.findViewById<RelativeLayout>(R.id.recipeParentLayout)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.loader)?.visibility = View.GONE
    }

    /**
     * hideLayoutView and showLayoutView swap the loader and the main layout while a shortcut
     * loads.
     */
    private fun hideLayoutView() {
        view?.findViewById<ProgressBar>(R.id.loader)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.recipeMainLayout)?.visibility = View.GONE
    }

    private fun hideProgressBar() {
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    private fun showLayoutView() {
        view?.findViewById<ProgressBar>(R.id.loader)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.recipeMainLayout)?.visibility = View.VISIBLE
    }

    /**
     * Print stays disabled after a real print until the callback finishes or the print is
     * cancelled; previews leave it enabled. The count is normalised, then the manager-on-duty rule
     * decides whether the box prints at once or waits for a manager pick.
     */
    private fun handleItemClick(isPreview: Boolean, printableBox: PrintableBox?) {
        if (!isPreview) {
            requireView().findViewById<Button>(R.id.btnPrint)?.isEnabled = false
        }
        setDefaultCount()

        // skip manager on duty logic for specific templates
        val templateName = printableBox?.labelTemplate?.name
        // Templates named exactly "Qr" or "Qr2.2" print without the manager-on-duty check.
        if (templateName == "Qr" || templateName == "Qr2.2") {
            printItem(printableBox)
            return
        }

        val hasManagerOnDutyFields = CustomLabelsManager.containsManagerOnDutyLabel(labelTemplateModel)
        if (!hasManagerOnDutyFields) {
            printItem(printableBox)
            return
        }
        // Only a query that returns an empty list counts as having no managers. With no context or
        // no database, the manager path is taken.
        val isManagersEmpty =
            context?.let {
                val managers = appDatabase?.nomeUsersDao()?.getManagers(UserDefaultManager.storeNumber)
                managers?.isEmpty() == true
            } ?: false

        if (isManagersEmpty) {
            printItem(printableBox)
        } else {
            // A manager prints under their own name, stored as the manager name for the label.
            val isManager = nomeSessionManager?.operatorRole == "Manager"
            if (isManager) {
                context?.let {
                    AppSharedPreferences.getInstance(it).saveManagerName(nomeSessionManager?.sessionOperatorName ?: "")
                }
                printItem(printableBox)
            } else {
                // Non-managers must pick a manager; printing resumes in onUserSelected, and
                // onCancelClicked does nothing, so the print button stays disabled after a cancel.
                // A reprint flag left by an earlier long press is cleared, so the pick prints.
                reprint = false
                switchUsersDialog = SwitchUsersDialog.newInstance(
                    SwitchUsersDialog.MODE.NORMAL, true, this@RecipeFragment
                )
                switchUsersDialog?.show(childFragmentManager, SwitchUsersDialog::class.java.simpleName)
            }
        }
    }

    /**
     * The picked user's first and last name are saved as the manager name before the dialog
     * closes, whether the pick was for a reprint or a new print.
     */
    override fun onUserSelected(pin: String?, nomeUser: NomeUser?, serialNumber: String?, showManagersOnly: Boolean) {
        context?.let { AppSharedPreferences.getInstance(it).saveManagerName("${nomeUser?.firstName} ${nomeUser?.lastName}") }
        switchUsersDialog?.dismiss()
        if (reprint) {
            handleReprintDialog()
        } else {
            // The box of the click that asked for a manager prints, as a manager's own click
            // prints it; building it again would ask for a manager again.
            printItem(printableBox)
        }
    }

    override fun onCancelClicked() {}

    /**
     * Checks the reprint setting. "Yes" and "Manager" open the list; "No" refuses with a message.
     * Any other value, including none, reports that the item was not printed. The reprint flag
     * stays set only when the list opens.
     */
    fun handleReprintDialog() {
        reprint = true
        context?.let { context ->
            val reprintSetting = NomeSettingsManager.getSettingValue("reprint")
            when (reprintSetting) {
                "No" -> {
                    reprint = false
                    Toast.makeText(context, getString(com.bridabex.accuops.debug.R.string.enable_reprint), Toast.LENGTH_SHORT).show()
                    ZYLog.logLine("Reprint is disabled on the account", RecipeFragment::class.java.simpleName, "")
                }
                "Yes" -> showReprintDialog()
                "Manager" -> showReprintDialog()
                else -> {
                    Toast.makeText(context, getString(com.bridabex.accuops.debug.R.string.this_item_has_not_been_printed), Toast.LENGTH_SHORT).show()
                    reprint = false
                    ZYLog.logLine("No print history", RecipeFragment::class.java.simpleName, "")
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Its only button closes both it and this
     * screen, since nothing can print without a template.
     */
    private fun showNoLabelTemplateDialog(){
        context?.let { mContext ->
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage(getString(com.bridabex.accuops.debug.R.string.no_label_template))
            builder.setCancelable(false)
            builder.setPositiveButton(
                getString(com.bridabex.accuops.debug.R.string.cancel)
            ) { dialog, i ->
                ZYLog.log("No Label Template", "User Clicked on cancel")
                listener?.dismissRecipeFragment()
                this.dismiss()
                dialog.dismiss()
            }
            builder.show()
        }
    }

    /**
     * Does nothing until a long press has loaded reprintList. The fragment's box is rebuilt
     * through reprintBox before it is handed to the list dialog.
     */
    private fun showReprintDialog() {
        reprintList?.let { reprintList ->
            printableBox = reprintBox()
            reprintDialog = ReprintDialogFragment.newInstance(printableBox, ArrayList(reprintList)).apply {
                show(this@RecipeFragment.childFragmentManager, PriceDialogFragment::class.java.simpleName)
            }
        }
    }

    /** The box a reprint from the reprint list starts from, as the screen shows the item. */
    fun reprintBox() = labellingViewModel.getLabelCustomData(true, false, copies.value, extrasAdapter?.selectedExtras)

    /**
     * Called from the reprint list with the chosen report's box.
     */
    fun onReprintClick(printableBox: PrintableBox?) {
        ZYLog.logLine("Reprint item clicked with date ${printableBox}?.dateTime | id = ${printableBox?.printReport?.id}", ReprintAdapter::class.java.simpleName, "")
        rePrintItem(printableBox)
    }

    private fun hideReprintDialog() {
        reprintDialog?.dismiss()
    }

    /**
     * Both a box and its template are required; otherwise the no-template dialog closes the
     * screen.
     */
    private fun printItem(printableBox: PrintableBox?){
        val labelTemplate = printableBox?.labelTemplate
        if (printableBox != null && labelTemplate != null) {
            printLabelV2(printableBox)
        }else{
            context?.let {
                showNoLabelTemplateDialog()
            }
        }
    }

    /**
     * Sends one box to PrintActivity with the operator's name and id and, when the inventory
     * module exists, a daily production blocking check. The callback then prints the next queued
     * box or ends the flow.
     */
    private fun printLabelV2(printableBox: PrintableBox?){
        printableBox?.let { mPrintableBox ->

            val printRequest = PrintRequest(printableBox, PrintRequest.RequestOrigin.Labeling)
            printRequest.employeeName = SubWayApplication.adPrinterManager.getEmployeeName()
            printRequest.employeeId = SubWayApplication.adPrinterManager.getEmployeeId()
            printRequest.useLightThemeDialogs = !shouldPrintDirectly
            this.dailyProductionPrintBlockingViewModel?.let {
                val dprBlockProvider = PrintBlockingCheck(it)
                printRequest.printBlockingProvider = dprBlockProvider
            }

            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(),
                printRequest,
                object : PrintCallback {
                    // Each finished box is marked in the queue. Queued boxes take the main box's
                    // report id as parentReportId, so extras point to the label they belong to.
                    override fun onSuccess(printResult: PrintResult) {
                        extrasPrintableJob?.setPrinted(mPrintableBox)

                        // Reprint extras print one after another straight through printLabelV2.
                        // The last one closes the dialog with a sent-to-printer message.
                        if (mPrintableBox.isReprint) {
                            if (this@RecipeFragment.extrasPrintableJob?.hasNext() == true) {
                                val extraToPrint = this@RecipeFragment.extrasPrintableJob?.nextJob
                                extraToPrint?.parentReportId = this@RecipeFragment.printableBox?.printReport?.id

                                extraToPrint?.let { this@RecipeFragment.printLabelV2(it) }
                            } else {
                                if (context != null) {
                                    sharedLabellingViewModel.clearSearchKioskFragment("")
                                    showToastMessage()
                                }

                                listener?.dismissRecipeFragment()
                                dismiss()
                            }
                        } else {
                            // Extras of a new print go through handleItemClick again, so each one
                            // is counted and checked for a manager like the main box.
                            if (extrasPrintableJob?.hasNext() == true) {
                                val extraToPrint = extrasPrintableJob?.nextJob
                                extraToPrint?.parentReportId = this@RecipeFragment.printableBox?.printReport?.id

                                extraToPrint?.let {
                                    handleItemClick(
                                        isPreview,
                                        it
                                    )
                                }
                            } else {
                                // The preview listener is given the fragment's printableBox, not
                                // the box just printed, so after a chain of extras the preview
                                // shows the main label with the labels of the box's extras.
                                if (mPrintableBox.isPreview) {
                                    listener?.showLabelPreviewFragment(
                                        PreviewLabelDialogFragment.Mode.PRINT_DIALOG,
                                        this@RecipeFragment.printableBox,
                                        requireView().findViewById<TextView>(R.id.itemName).text?.toString() ?: "",
                                        labelTemplateModel?.printAddonsOnASeparateLabel
                                    )
                                } else {
                                    if (context != null) {
                                        sharedLabellingViewModel.clearSearchKioskFragment("")
                                        showToastMessage()
                                    }

                                    listener?.dismissRecipeFragment()
                                    dialog?.dismiss()
                                }
                            }
                        }
                    }

                    // Any print error closes the dialog. A missing daily production report also
                    // sends the host to that report when the store config and report are known.
                    override fun onError(coRException: CoRException?) {
                        if (context != null) {
                            sharedLabellingViewModel.clearSearchKioskFragment("")
                        }
                        listener?.dismissRecipeFragment()
                        dialog?.dismiss()

                        if (coRException is GoToMissingDPRException) {
                            dailyProductionPrintBlockingViewModel?.let {
                                val storeConfig = it.blockingStoreConfig
                                val dailyProductionReport = it.blockingDailyProductionReport

                                if (storeConfig != null && dailyProductionReport != null) {
                                    listener?.goToMissingReport(storeConfig, dailyProductionReport)
                                }
                            }
                        }
                    }

                    // A cancel still marks the box and goes on with the queue; only after the last
                    // box does onCancelPrintClicked close the dialog or re-enable print.
                    override fun onCancel() {
                        extrasPrintableJob?.setPrinted(printableBox)

                        if (extrasPrintableJob?.hasNext() == true) {
                            val extraToPrint = extrasPrintableJob?.nextJob
                            extraToPrint?.parentReportId = this@RecipeFragment.printableBox?.printReport?.id

                            extraToPrint?.let { printLabelV2(it) }
                        } else {
                            onCancelPrintClicked()
                        }
                    }
                }
            )
        }
    }

    /**
     * The fragment's template model is tested before the box's template. Extras are tested only
     * when add-ons print on separate labels, a null setting included. Each extra's template is
     * loaded from the database and parsed from its JSON.
     */
    private fun checkIfContainsEmployeeName(
        printableBox: PrintableBox?,
        extras: ArrayList<NomeExtra>?,
    ): Boolean {
        //Test entire Box first
        if (CustomLabelsManager.containsEmployeeInfo(labelTemplateModel ?: printableBox?.labelTemplate)) {
            return true
        } else {
            //If not on a box found, test on the extras
            if (labelTemplateModel?.printAddonsOnASeparateLabel != false) {
                extras?.let{
                    for (extraSelected in it){
                        val extraLabelTemplate = appDatabase?.nomeLabelTemplateDao()?.getExtraLabelTemplate(extraSelected.id)
                        val labelTemplate = Utilities.getLabelTemplateModel(extraLabelTemplate?.json)
                        if (CustomLabelsManager.containsEmployeeInfo(labelTemplate)) return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Opens the shortcut name dialog with the data needed to save the current item; submitting
     * saves it under the entered name.
     */
    private fun showSaveShortcutDialog(name: String?) {
        val saveShortcutDialog = SaveShortcutDialog()
        val bundle = Bundle()
        saveShortcutDialog.setListener(object : SaveShortcutDialog.OnSaveShortcutListener {
            override fun onSubmitClicked(name: String) {
                saveShortcut(name)
                saveShortcutDialog.dismiss()
            }
        })
        bundle.putString("id", configPresetId)
        bundle.putString("name", name)
        bundle.putString("menuId", menuId)
        bundle.putString("categoryId", categoryId)
        bundle.putParcelableArrayList(
            "itemsList",
            itemsList
        )
        saveShortcutDialog.arguments = bundle
        saveShortcutDialog.show(childFragmentManager, SaveShortcutDialog::class.java.simpleName)
    }

    /**
     * Opens the same dialog prefilled with the current title; submitting only renames the shortcut
     * and updates its price.
     */
    private fun showSaveShortcutNameDialog() {
        val saveShortcutDialog = SaveShortcutDialog()
        val bundle = Bundle()
        saveShortcutDialog.setListener(object : SaveShortcutDialog.OnSaveShortcutListener {
            override fun onSubmitClicked(name: String) {
                updateShortcutName(name)
                saveShortcutDialog.dismiss()
            }
        })
        bundle.putString("id", configPresetId)
        val name = requireView().findViewById<TextView>(R.id.itemName)
        bundle.putString("name", name?.text?.toString() ?: "")
        bundle.putString("menuId", menuId)
        bundle.putString("categoryId", categoryId)
        bundle.putParcelableArrayList(
            "itemsList",
            itemsList
        )
        saveShortcutDialog.arguments = bundle
        saveShortcutDialog.show(childFragmentManager, SaveShortcutDialog::class.java.simpleName)
    }

    /**
     * After saving, the title shows the new name and an UpdateKiosk event is sent on MainBus.
     */
    private fun updateShortcutName(shortcutName: String) {
        labellingViewModel.updatePresetNameAndPrice(shortcutName, configPresetId)
        val name = requireView().findViewById<TextView>(R.id.itemName)
        name?.let {
            it.text = shortcutName
        }
        MainBus.getInstance()?.send(UpdateKiosk())
    }

    /**
     * An existing shortcut is updated in place. A new one takes the item's menu positions and
     * stores the returned id, so later saves update it. Either way the title shows the name, the
     * delete button appears and UpdateKiosk is sent.
     */
    private fun saveShortcut(shortcutName: String) {
        if (configPresetId != null) {
            labellingViewModel.updatePreset(shortcutName, configPresetId, "")
        } else {
            val nomeItemOrder = appDatabase?.nomeMenuItemAssocDao()?.getNomeItemOrder(
                menuId,
                nomeItem?.id,
                nomeItem?.variantParentId
            )
            val position = nomeItemOrder?.position
            val positionSecondary = nomeItemOrder?.positionSecondary
            configPresetId = labellingViewModel.savePreset(shortcutName, nomeItem, position, positionSecondary, tenantId,
                nomeItem?.imageUrl, menuId, categoryId)
        }

        val titlePrint = requireView().findViewById<TextView>(R.id.itemName)
        titlePrint?.let {
            it.text = shortcutName
        }
        showDeleteButton()
        MainBus.getInstance()?.send(UpdateKiosk())
    }

    /**
     * Builds the extras grid. The number of columns is how many item widths fit in the screen
     * width left after the extras layout and two margins.
     */
    private fun setExtrasAdapter(extrasList: ArrayList<NomeExtra>) {
        extrasAdapter = ExtrasImageAdapter(
            requireContext(),
            extrasList, null,
            ArrayList(),
            primaryLanguageSelected, maxSelectionAddOn ?: 3, this
        )
        // One column is 140
        val windowSize = Resources.getSystem().displayMetrics.widthPixels
        val extraSectionSize = windowSize - (context?.resources?.getDimension(com.bridabex.accuops.debug.R.dimen.extraLayout_width) ?: 0f) - 2 * (context?.resources?.getDimension(com.bridabex.accuops.debug.R.dimen.unit_15) ?: 0f)
        val itemWidth = context?.resources?.getDimension(com.bridabex.accuops.debug.R.dimen.unit_140) ?: 0f
        // If the dimensions resolve to 400 px and 15 px on a 1280 px screen, 1280 - 400 - 30 = 850
        // px fits 6 items of 140 px. Up to 6 extras then sit in one horizontal row, and 7 or more
        // use a 6-column grid.
        val maxColumns = (extraSectionSize / itemWidth).toInt()
        if (maxColumns > 0) {
            if (extrasList.size <= maxColumns) {
                requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).layoutManager = GridLayoutManager(context, maxColumns)
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView)?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView).adapter = extrasAdapter
        // The collapsed state comes from a stored user default; the header tap toggles it for this
        // screen only.
        if (UserDefaultManager.kioskExtrasCollapsed) {
            requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.VISIBLE
        }
    }

    private fun setVariant(variant: NomeItem?) {
        // The print state is checked before the variant changes; its menu price and timer details
        // are read again after it.
        labellingViewModel.checkPrint()
        labellingViewModel.setSelectedVariant(variant)
        labellingViewModel.getMenuItemPrice(menuId, variant?.id, variant?.variantParentId)
        labellingViewModel.updateTimerDetails()
    }


    /**
     * Routes taps from the views wired in onViewCreated. Several branches show the update button
     * afterwards, but only for a shortcut that is not locked.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        when(id){
            // The keyboard is hidden so a typed count does not stay open while the buttons change
            // it.
            R.id.btnPlus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                incrementCopies()
            }
            R.id.btnMinus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                decrementCopies()
            }
            // The host is told before the dialog closes, as in every other closing path here.
            R.id.btnCancel->{
                listener?.dismissRecipeFragment()
                dismiss()
            }
            R.id.howToButton -> {
                nomeItem?.let {
                     listener?.showMediaFragment(it,tenantId,null)
                }

            }
            R.id.fabButton->{
                showRollOptions()
            }
            // A new roll is built from the item with the current extras; the roll-added observer
            // then shows it.
            R.id.fabAddRoll->{
                labellingViewModel.buildTree(nomeItem, fromPreset = false, extras = extrasAdapter?.selectedExtras)

                hideRollOptions()

                if (configPresetId != null){

                    if (isPresetLocked == false){
                        showUpdateButton()
                    }
                }

            }
            // Clears the choices of the roll on screen, keeping the roll itself.
            R.id.fabClearRoll->{
                val rollViewPager = requireView().findViewById<ViewPager2>(R.id.rollViewPager)
                rollViewPager?.let {
                    val currentRollIndex = rollViewPager.currentItem
                    labellingViewModel.clearRoll(currentRollIndex, extrasAdapter?.selectedExtras)
                }
                hideRollOptions()
                if (configPresetId != null){
                    if (!isPresetLocked){
                        showUpdateButton()
                    }
                }

            }
            // The first roll cannot be deleted; other rolls need confirmation first.
            R.id.fabDeleteRoll->{
                val rollViewPager = requireView().findViewById<ViewPager2>(R.id.rollViewPager)
                rollViewPager?.let {
                    val currentRollIndex = rollViewPager.currentItem
                    if (currentRollIndex != 0) {

                        showDeleteConfirmationDialog(currentRollIndex)

                    }
                }
                hideRollOptions()

            }
            com.bridabex.accuops.debug.R.id.btnDeleteShortcut->{

                showDeleteConfirmationPreset()

            }
            R.id.btnLockedShortcut->{
                Toast.makeText(context,getString(R.string.locked_shortcut_message),Toast.LENGTH_LONG).show()
            }
            R.id.btnSaveShortcut->{
                val preset = labellingViewModel.getConfigPreset(configPresetId)
                showSaveShortcutDialog(preset?.name)
            }
            // Saves the current rolls and price under the title shown on screen.
            R.id.btnUpdateShortcut->{

                val presetName = requireView().findViewById<TextView>(R.id.itemName)?.text?.toString() ?: ""
                saveShortcut(presetName)
            }
            // Collapsing hides the extras list, and the roll pages are told their space changed.
            R.id.extraHeaderLayout->{
                if (requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView)?.visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.extraLayout)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.extrasRecyclerView)?.visibility = View.VISIBLE
                }

                recipeRollAdapter?.notifyViewChanged()
            }
            // The host opens the price list with the selected price marked; its choice comes back
            // through onPriceSelected.
            R.id.btnPrice->{
                listener?.showPriceFragment(priceList,labellingViewModel.selectedPrice?.id,nomeItem?.variantParentName,labellingViewModel.selectedMenuId)
            }
            // Renaming is offered only for a shortcut this device owns.
            R.id.itemName,R.id.btnEditPresetName->{
                if (configPresetId != null){
                    if (isPresetLocked == false){
                        showSaveShortcutNameDialog()

                    }
                }

            }
            // Opens the printer picker for the current box, or an empty box when none is built.
            // Without a template model, the no-template dialog closes the screen.
            R.id.btnChangePrinter->{

                labelTemplateModel?.let {
                    val printRequest = PrintRequest(
                        printableBox ?: PrintRequest.emptyPrintableBox,
                        printFlowRequestType = PrintFlowRequestType.SelectAPrinter
                    )

                    printRequest.labelSizeDialogMode =
                        LabelSizeDialogFragment.MODE.CHANGE

                    // Multi-label dialogs are used when the box has more than one label.
                    printRequest.useMultiLabelsDialogs =
                        !printRequest.printableBox.multipleLabels.isEmpty()

                    PrintActivity.triggerPrintRequest(
                        SubWayApplication.getAppContext(),
                        printRequest,
                        object : PrintCallback {
                            // After a pick, a single-label box takes the chosen printer as a
                            // manual choice, and a multi-label box refreshes the summary.
                            override fun onSuccess(printResult: PrintResult) {
                                if (printableBox?.multipleLabels?.isEmpty() == true) {
                                    printableBox?.printerDevice?.let {
                                        setPrinter(it, true)
                                    }
                                } else {
                                    setPrinters()
                                }
                            }
                        }
                    )

                }?:run {
                    showNoLabelTemplateDialog()
                }


            }
            R.id.btnChangeScale->{
                scaleChangeListener?.onScaleChange()

            }
        }

    }

    private fun hideRollOptions(){
        requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility = View.GONE
    }

    /**
     * Toggles the add, clear and delete roll options.
     */
    private fun showRollOptions(){
        if (requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility == View.GONE) {

            requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility = View.VISIBLE

        } else {

            requireView().findViewById<LinearLayout>(R.id.rollOptionsLayout)?.visibility = View.GONE

        }
    }



    /**
     * For plus and minus, returning false lets the normal click also fire on release, so a held
     * button adds or removes one more copy when lifted. Print and preview consume the press.
     */
    override fun onLongClick(view: View?): Boolean {
        val id  = view?.id
        when(id){
            R.id.btnPlus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                mAutoIncrement = true
                rqtUpdater = RptUpdater()
                repeatUpdateHandler.post(rqtUpdater!!)
            }
            R.id.btnMinus->{
                Utilities.hideKeyboard(activity,view=requireView().findViewById<EditTextBackEvent>(R.id.printCount))
                mAutoDecrement = true
                rqtUpdater = RptUpdater()
                repeatUpdateHandler.post(rqtUpdater!!)
            }
            R.id.btnPrint,R.id.btnPreview->{
                handlePrintLongClick()
                // The long press opens the reprint list: it is consumed, so lifting the finger
                // does not print a new label as well.
                return true
            }
        }
        return false
    }

    /**
     * Host callbacks for the side screens and for closing; onAttach requires the activity to
     * implement it.
     */
    interface PrintDialogListener {
        fun showIngredientFragment(ingredientsValue: String?, allergensValue: String?)
        fun showMediaFragment(nomeItem: NomeItem?, tenantId: String?, nomeMedia: NomeMedia?)
        fun showLabelPreviewFragment(
            mode: PreviewLabelDialogFragment.Mode,
            printableBox: PrintableBox?,
            itemName: String?,
            printAddonsOnASeparateLabel: Boolean?
        )
        fun dismissRecipeFragment()
        fun showPriceFragment(
            priceCurrency: List<PriceResult>?,
            priceId: String?,
            itemName: String?,
            selectedMenuId: String?
        )
        fun onReprintClicked(printableBox: PrintableBox?)
        fun goToMissingReport(storeConfig: StoreConfig?, dailyProductionReport: DailyProductionReport?)
    }

    /**
     * Sets the reprint flag, then looks for print reports of this item's parent within its shelf
     * life. The reprint setting and the manager rule then decide whether the list opens.
     */
    private fun handlePrintLongClick() {
        val instance = RecipeFragment::class.java.simpleName
        ZYLog.logLine("Long Click on print button [btnPrint]", instance, "")
        setDefaultCount()
        reprint = true
        val appDatabase = if (context != null)
            context?.let { AppDatabase.getAppDatabase(it).printReportDao() }
        else null
        // The window reaches back from now by the shelf life; for example, 4 hours is 4 * 60 * 60
        // * 1000 = 14,400,000 ms. Items without a shelf life leave reprintList as it was.
        nomeItem?.let { nomeItem ->
            nomeItem.shelfLifeHours?.let { shelfLife ->
                reprintList = appDatabase?.getPrintReportsByShelfLife(
                    Date().time - (shelfLife * 60 * 60 * 1000).toLong(), nomeItem.variantParentId
                )
            }
        }
        // A found list or a null list goes on; only an empty result reports that the item was not
        // printed.
        if (reprintList?.isNotEmpty() == true || reprintList == null) {
            val canReprint = NomeSettingsManager.getSettingValue("reprint")
            // With the "Manager" setting, a store with no managers refuses. A non-manager picks
            // one through the switch dialog, shown on the parent fragment manager, and
            // onUserSelected continues. A manager continues under their own name.
            if (canReprint == "Manager") {
                if (context?.let { AppDatabase.getAppDatabase(it).nomeUsersDao().getManagers(UserDefaultManager.getStoreNumber()) }?.isEmpty() == true) {
                    Toast.makeText(
                        context,
                        getString(R.string.no_manager_on_duty),
                        Toast.LENGTH_LONG
                    ).show()
                    reprint = false
                    ZYLog.logLine("No managers assigned to location to reprint", instance, "")

                } else if (nomeSessionManager?.operatorRole != "Manager") {
                    switchUsersDialog = SwitchUsersDialog.newInstance(
                        SwitchUsersDialog.MODE.NORMAL, true, this
                    )
                    fragmentManager?.let {
                        switchUsersDialog?.show(
                            it, SwitchUsersDialog::class.simpleName
                        )
                    }
                    ZYLog.logLine("Showing list of managers to reprint", instance, "")
                } else {
                    context?.let { AppSharedPreferences.getInstance(it).saveManagerName(nomeSessionManager?.sessionOperatorName ?: "") }
                    handleReprintDialog()
                }
            } else {
                handleReprintDialog()
            }
        } else {
            reprint = false
            Toast.makeText(
                context,
                getString(R.string.this_item_has_not_been_printed),
                Toast.LENGTH_SHORT
            ).show()
            ZYLog.logLine("No print history", instance, "")
        }

    }

    /**
     * Only the end of a touch matters: lifting or cancelling clears the repeat flag. Returning
     * false keeps the view's own click and long-press handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (view?.id) {
            R.id.btnPlus -> if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                if (mAutoIncrement) {
                    mAutoIncrement = false
                }
            }

            R.id.btnMinus -> if (motionEvent?.action == MotionEvent.ACTION_UP || motionEvent?.action == MotionEvent.ACTION_CANCEL) {
                if (mAutoDecrement) {
                    mAutoDecrement = false
                }
            }
        }
        return false
    }

    /**
     * There is no upper limit. The field is rewritten with the cursor at the end and loses focus,
     * so a half-typed value does not linger.
     */
    private fun incrementCopies() {
        ZYLog.logLine(
            "Increasing # of copies" + " to: " + (copies.value + 1),
            RecipeFragment::class.java.simpleName,
            "old value = " + copies.value
        )
        copies.value = copies.value + 1
        requireView().findViewById<EditTextBackEvent>(R.id.printCount)?.setText(copies.value.toString())
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).setSelection(
            requireView().findViewById<EditTextBackEvent>(
                R.id.printCount
            ).text!!.length
        )
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).clearFocus()
    }

    /**
     * Never goes below 1. At 1 the field is still rewritten, so a typed "0" is replaced by "1".
     */
    private fun decrementCopies() {
        if (copies.value > 1) {
            ZYLog.logLine(
                "Decreasing # of copies" + " to: " + (copies.value - 1),
                RecipeFragment::class.java.simpleName,
                "old value = " + copies.value
            )
            copies.value = copies.value - 1
        }
        requireView().findViewById<EditTextBackEvent>(R.id.printCount)
            .setText(copies.value.toString())
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).setSelection(
            requireView().findViewById<EditTextBackEvent>(
                R.id.printCount
            ).text!!.length
        )
        requireView().findViewById<EditTextBackEvent>(R.id.printCount).clearFocus()
    }

    override fun onDestroy() {
        // The view model's observers are bound to the activity, so they are removed here, or the
        // activity would keep this fragment and its view after the dialog is dismissed.
        activity?.let { mActivity ->
            labellingViewModel.run {
                listOf(labelTemplateLiveData, recipeRollAddLiveData, recipeRollRemoveLiveData, recipeRollLiveData, loadingState,
                    configPresetPriceLiveData, priceLiveData, printButtonStatus, mediaLiveData, nomePricesLiveData)
            }.forEach { it.removeObservers(mActivity) }
        }
        labelTemplate = null
        labelTemplateModel = null
        listener = null
        categoryId = null
        userSessionListener = null
        nomeItem = null
        recipeRollAdapter = null
        dailyProductionPrintBlockingViewModel = null
        this.rqtUpdater?.let { repeatUpdateHandler.removeCallbacks(it) }
        // Disposing ends the RxView click streams and the copies observer; a disposed
        // CompositeDisposable disposes anything added to it later at once.
        compositeDisposable.dispose()
        recipeRollAdapter?.destroyItems()
        view?.findViewById<ViewPager2>(R.id.rollViewPager)?.adapter = null
        (view?.findViewById<ViewPager2>(R.id.rollViewPager))?.removeAllViews()
        appDatabase = null
        scaleChangeListener = null
        view?.findViewById<RecyclerView>(R.id.extrasRecyclerView)?.adapter = null
        super.onDestroy()
    }

    /**
     * Rebuilds a past print. The box takes the report's id, copy count (1 when missing) and date,
     * and its extras are recreated from the reports linked to it within the shelf life and queued.
     * Nothing is printed when the item has no shelf life or the box has no report.
     */
    private fun rePrintItem(printableBox: PrintableBox?) {
        val rePrintDao =
            if (context != null) appDatabase?.printReportDao() else null
        context?.let {
            val item = printableBox?.entity
            if (item is NomeItem && printableBox != null) {
                val mPrintableBox = printableBox
                mPrintableBox.let {
                    extrasPrintableJob?.clearJobs()
                    // Unlike the long press, the shelf life here is computed in floating point;
                    // for example, 1.5 hours gives 5,400,000 ms.
                    item.shelfLifeHours?.let { shelfLife ->
                        mPrintableBox.printReport?.let { mPrintReport ->
                            mPrintableBox.reportId = mPrintReport.id
                            val printReports = rePrintDao?.let {
                                rePrintDao.getPrintExtras(
                                    Date().time - (shelfLife.toFloat() * 60f * 60f * 1000).toLong(),
                                    mPrintReport.id
                                )?.toMutableList()
                            }
                            mPrintableBox.copies = mPrintReport.nbPrintedLabels ?: 1
                            mPrintableBox.date = mPrintReport.date?.let { Date(it.toLong()) }
                                ?: Date()
                            printReports?.let { reports ->
                                reports.forEach { printReportExtra ->
                                    context?.let {
                                        val extraItem =
                                            AppDatabase.getAppDatabase(it).nomeExtraDao()
                                                .getExtra(printReportExtra.itemID)
                                        extraItem?.let {
                                            val extraPrintableBox =
                                                labellingViewModel.getExtraCustomData(
                                                    extraItem,
                                                    true,
                                                    false,
                                                    printReportExtra.nbPrintedLabels ?: 1,
                                                    mPrintableBox.date,
                                                    printReportExtra.id,
                                                    mPrintReport.id
                                                )
                                            mPrintableBox.extras.add(extraPrintableBox)
                                        }
                                    }
                                }
                            }
                            mPrintableBox.extras.let {
                                extrasPrintableJob = PrintableJob(it)
                                printLabelV2(mPrintableBox)
                            }

                        }
                    }
                }
            } else {
                // A box whose entity is not a NomeItem either ends the flow, when no queued box is
                // left, or prints the next queued box.
                if (extrasPrintableJob == null || extrasPrintableJob?.hasNext() == false) {
                    sharedLabellingViewModel.clearSearchKioskFragment("")
                    showToastMessage()
                    listener?.dismissRecipeFragment()
                    dismiss()
                } else {
                    printLabelV2(extrasPrintableJob?.nextJob)
                }
            }
        }
    }

    /**
     * Uses the application context, so the message still shows after the dialog has been
     * dismissed.
     */
    private fun showToastMessage() {
        SubWayApplication.getAppContext()?.let {
            Toast.makeText(
                it,
                it.getString(R.string.label_sent_to_printer),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Called with the price chosen in the price list. An unlocked shortcut then offers update so
     * the new price can be saved.
     */
    fun onPriceSelected(priceResult: PriceResult) {
        setPrice(priceResult)
        if (configPresetId != null && !isPresetLocked) {
            showUpdateButton()
        }
    }

    override fun onMediaItemClick(nomeMedia: NomeMedia?, url: String?) {
        nomeItem?.let { item ->
            listener?.showMediaFragment(item, tenantId, nomeMedia)
        }
    }

    /**
     * Stores the price as both the selected entry and the value printed, shows it in the chosen
     * language, and rechecks whether printing is allowed.
     */
    private fun setPrice(priceResult: PriceResult) {
        labellingViewModel.setSelectedPrice(priceResult)
        labellingViewModel.setPriceValue(
            LabellingViewModel.PriceValue(
                priceResult.price,
                priceResult.currency
            )
        )
        requireView().findViewById<TextView>(R.id.itemPrice)?.text =
            labellingViewModel.priceValue?.getDisplayPrice(labellingViewModel.getSelectedLanguage())

        priceButtonVisibility(true)
        labellingViewModel.checkPrint()
    }




    /**
     * Handles a tap on a roll item according to its type. Taps on items with selection 0 change
     * nothing in the roll, but an unlocked shortcut still shows update afterwards.
     */
    override fun onItemClicked(
        recipeRoll: RecipeRoll?,
        recipeNode: RecipeNode?,
        recipeItem: RecipeItem?,
        position: Int
    ) {
        if (recipeItem?.selection != 0f) {
            if (recipeItem is RecipeSizeResult) {
                // A size asks for its own price only when no menu price list is loaded and the
                // size is being selected, its selection above 0.
                if (priceList.isEmpty() && recipeItem.selection > 0f) {
                    labellingViewModel.getPriceForSize(recipeItem.size.id)
                }

                labellingViewModel.handleSizeNodeClick(recipeRoll, recipeNode, recipeItem)
                recipeRollAdapter?.notifyDataSetChanged()

                viewLifecycleOwner.lifecycleScope.launch {
                    labellingViewModel.setSelection(extrasAdapter?.selectedExtras)
                }
            } else if (recipeItem is RecipeIngredientResult) {
                labellingViewModel.checkPrint()
                recipeRollAdapter?.notifyDataSetChanged()
                viewLifecycleOwner.lifecycleScope.launch {
                    labellingViewModel.setSelection(extrasAdapter?.selectedExtras)
                }
            } else if (recipeItem is ItemResult) {
                // The variant's id is added to the node's selected ids before it becomes the
                // selected variant.
                recipeItem.item?.id?.let { _id ->
                    recipeNode?.selectedRecipeIds?.add(_id)
                }
                setVariant(
                    recipeItem.item
                )
                recipeRollAdapter?.notifyDataSetChanged()
            } else if (recipeItem is ItemRecipeResult) {
                // A nested recipe is looked up as a menu item and made the variant, then handled
                // like any other node.
                val secondaryRecipe = labellingViewModel.getMenuItem(recipeItem.recipe?.id)
                setVariant(secondaryRecipe)
                if (recipeRoll != null) {
                    labellingViewModel.handleNodeClick(
                        recipeRoll,
                        recipeItem,
                        recipeNode,
                        extrasAdapter?.selectedExtras
                    )
                }
            } else if (recipeRoll != null) {
                labellingViewModel.handleNodeClick(
                    recipeRoll,
                    recipeItem,
                    recipeNode,
                    extrasAdapter?.selectedExtras
                )
            }
        }

        configPresetId?.let {
            if (!isPresetLocked) {
                showUpdateButton()
            }
        }
    }

    /**
     * Nothing happens without a roll; otherwise the view model removes the selection with the
     * current extras.
     */
    override fun onClearSelection(
        recipeRoll: RecipeRoll?,
        recipeNode: RecipeNode?,
        recipeItem: RecipeItem?
    ) {
        if (recipeRoll != null) {
            labellingViewModel.removeSelection(
                recipeRoll,
                recipeNode,
                recipeItem,
                extrasAdapter?.selectedExtras
            )
        }
    }

    /**
     * Yes removes the roll; the roll-removed observer then moves the pager back one page.
     */
    private fun showDeleteConfirmationDialog(rollPosition: Int) {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(com.bridabex.accuops.debug.R.string.confirmation_delete_roll)
                .setNegativeButton(getString(com.bridabex.accuops.debug.R.string.cancel)) { dialog: DialogInterface, _ ->
                    // Negative button clicked, dismiss the dialog
                    dialog.dismiss()
                }
                .setPositiveButton(getString(com.bridabex.accuops.debug.R.string.yes)) { dialog: DialogInterface, _ ->
                    // Positive button clicked, delete the current item in the recipe roll
                    dialog.dismiss()
                    labellingViewModel.removeRoll(
                        rollPosition,
                        extrasAdapter?.selectedExtras
                    )
                    configPresetId?.let {
                        if (!isPresetLocked) {
                            showUpdateButton()
                        }
                    }
                }

                .create()
        }?.show()
    }

    /**
     * Yes deletes the shortcut, sends UpdateKiosk and closes the screen.
     */
    private fun showDeleteConfirmationPreset() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(com.bridabex.accuops.debug.R.string.confirm_delete_preset)
                .setNegativeButton(getString(com.bridabex.accuops.debug.R.string.cancel)) { dialog: DialogInterface, _ ->
                    // Negative button clicked, dismiss the dialog
                    dialog.dismiss()
                }
                .setPositiveButton(getString(com.bridabex.accuops.debug.R.string.yes)) { dialog: DialogInterface?, _ ->
                    labellingViewModel.removeConfigPreset(configPresetId)
                    MainBus.getInstance()?.send(UpdateKiosk())
                    dialog?.dismiss()
                    listener?.dismissRecipeFragment()
                    this@RecipeFragment.dismiss()
                }
                .create()
        }?.show()
    }

    /**
     * Shortcut buttons have four states set by showDeleteButton, showUpdateButton, showSaveButton
     * and showLockedButton. Each shows one of the delete, update, save and locked buttons and
     * hides the other three. This one is for a shortcut this device owns, with nothing unsaved,
     * and allows renaming.
     */
    private fun showDeleteButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.VISIBLE
    }

    /**
     * For an owned shortcut with changes from rolls, prices or choices; update saves them under
     * the current title, and renaming stays allowed.
     */
    private fun showUpdateButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.VISIBLE
    }

    /**
     * For an item opened without a shortcut: only save is offered, and the title cannot be edited.
     */
    private fun showSaveButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.GONE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.GONE
    }

    /**
     * For another device's shortcut: only the locked button, whose tap explains the lock.
     */
    private fun showLockedButton() {
        requireView().findViewById<Button>(R.id.btnDeleteShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnUpdateShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnSaveShortcut)?.visibility =
            View.GONE
        requireView().findViewById<Button>(R.id.btnLockedShortcut)?.visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btnEditPresetName)?.visibility =
            View.GONE
    }

    /**
     * Called when a print is cancelled with no queued box left. Direct printing has no content to
     * return to, so it closes; otherwise the print button works again.
     */
    fun onCancelPrintClicked() {
        if (shouldPrintDirectly) {
            listener?.dismissRecipeFragment()
            dismiss()
        } else {
            requireView().findViewById<Button>(R.id.btnPrint)?.isEnabled = true
        }
    }

    /**
     * Public hook that closes the dialog only while it is printing directly, leaving a visible
     * dialog open.
     */
    fun removeWhenPrintDirectly() {
        if (shouldPrintDirectly) {
            listener?.dismissRecipeFragment()
            dismiss()
        }
    }
}
