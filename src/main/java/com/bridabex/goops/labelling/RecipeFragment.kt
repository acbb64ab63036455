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

class RecipeFragment : DialogFragment(), OnLongClickListener, OnTouchListener, OnClickListener,
    ExtrasImageAdapter.ExtrasAdapterInterface, SwitchUsersDialogCallback,
    RecipeRollFragment.RecipeRollListener, OnMediaItemListener {
    private var tenantId: String? = null
    private var listener: PrintDialogListener? = null
    private var printableBox: PrintableBox? = null
    private var showPrintDialog = false
    private var shouldPrintDirectly = false
    private var itemsList: ArrayList<ItemResult>? = null
    private var labelTemplate: NomeLabelTemplate? = null
    private var labelTemplateModel: LabelTemplateModel? = null
    /**
     * Bound to the main looper, so the repeated copy updates run on the UI thread.
     */
    private val repeatUpdateHandler = Handler(Looper.getMainLooper())
    private var rqtUpdater: RptUpdater? = null
    private var mAutoIncrement = false
    private var mAutoDecrement = false
    /**
     * At 50 ms per tick, holding the button changes the copy count by about 20 per second.
     */
    private val repDelay: Long = 50
    /**
     * Copies start at one, so a label print defaults to a single copy.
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
    private var reprintList: List<PrintReportEntity>? = null
    private var appDatabase: AppDatabase? = null
    private var reprint = false
    private var isPresetLocked = false
    private lateinit var labellingViewModel: LabellingViewModel
    private var selectedExtrasWithUserInput: ArrayList<PrintableItem>? = null
    private var extrasAdapter: ExtrasImageAdapter? = null
    private var extrasPrintableJob: PrintableJob? = null
    private var maxSelectionAddOn: Int? = null
    private var recipeRollAdapter: RecipeRollAdapter? = null
    private var isRecipe = false
    private var priceList: MutableList<PriceResult> = ArrayList()
    private var shouldShowPrice = true

    interface PrintDialogListener {
        fun onReprintClicked(printableBox: PrintableBox)
        fun showIngredientFragment(ingredientsValue: String, allergensValue: String)
        fun showLabelPreviewFragment(
            mode: LabelPreviewDialogFragment.Mode,
            printableBox: PrintableBox, itemName: String,
            printAddonsOnASeparateLabel: Boolean?
        )

        fun showPriceFragment(
            priceCurrency: List<PriceResult>,
            priceId: String,
            itemName: String,
            selectedMenuId: String
        )

        fun showMediaFragment(
            nomeItem: NomeItem,
            tenantId: String,
            nomeMedia: NomeMedia
        )

        fun dismissRecipeFragment()
        fun goToMissingReport(
            storeConfig: StoreConfig,
            dailyProductionReport: DailyProductionReport
        )
    }

    private var mediaLayoutManager: LinearLayoutManager? = null
    private var mediaAdapter: MostUsedMediaAdapter? = null
    private var connectedScaleWithUom: ScaleWithUom? = null
    private var scaleChangeListener: ScaleChangeListener? = null
    private var userSessionListener: UserSessionListener? = null
    private var nomeSessionManager: SessionManager? = null
    private val scaleViewModel by activityViewModels<ScaleViewModel> {
        ScaleViewModelFactory(app)
    }
    private val sharedLabellingViewModel by activityViewModels<SharedLabelingViewModel>()
    private var primaryLanguageSelected = true
    private var dailyProductionPrintBlockingViewModel: DailyProductionPrintBlockingViewModel? = null

    // Keeps changing the copy count while auto increment or decrement is active
    inner class RptUpdater : Runnable {
        override fun run() {
            // Increment is checked first, so if both flags are set, the count only goes up.
            if (mAutoIncrement) {
                incrementCopies()
                // Each tick posts a new RptUpdater, so the repeat keeps going every repDelay ms
                // until both mAutoIncrement and mAutoDecrement are false; clearing the flag is the
                // only way it stops.
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoDecrement) {
                decrementCopies()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A style set here takes effect because onCreate runs before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_TITLE, com.bridabex.accuops.debug.R.style.UsersDialogFragment)
        appDatabase = AppDatabase.getAppDatabase(requireContext())

        val viewModelFactoryLabelling = LabellingViewModelFactory(
            app
        )
        // The view model is scoped to this fragment, so each dialog instance gets its own
        // LabellingViewModel. Scale and shared labelling models are scoped to the activity.
        labellingViewModel = ViewModelProvider(
            this,
            viewModelFactoryLabelling
        )[LabellingViewModel::class.java]

        // Defaults to the primary language when the preference has never been written.
        primaryLanguageSelected = TerminalSharedPreferences
            .getInstance(requireContext())
            .getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)

        nomeSessionManager = context?.let { SessionManager(it) }

        val inventoryModule = InventoryModuleManager.getOrCreateInventoryModuleIfAvailable()
        inventoryModule?.let {
            // The view model is only created when the inventory module is available. Otherwise
            // dailyProductionPrintBlockingViewModel stays null and callers must allow for that.
            val model: DailyProductionPrintBlockingViewModel by viewModels {
                DailyProductionPrintBlockingViewModel.Factory(inventoryModule)
            }
            dailyProductionPrintBlockingViewModel = model
        }
    }

    /**
     * Must be called before the dialog is shown for the flag to apply to this instance.
     */
    fun setShouldPrintDirectly(shouldPrintDirectly: Boolean) {
        this.shouldPrintDirectly = shouldPrintDirectly
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every host activity must implement all three listener interfaces. A missing one fails
        // when the fragment is attached, rather than later when it is used.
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

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the fragment layout draw its own frame edge to
        // edge.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Adjust-pan shifts the window so a focused field stays visible above the keyboard,
        // without resizing the layout.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the dialog window exists only after the dialog is
        // created. It makes the dialog fill the screen.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val licenses = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
        // Timers are enabled only when the licence has them enabled and they are not marked coming
        // soon; a missing licence or timers entry leaves them off.
        val shouldEnableTimers = licenses?.timers?.enabled == true && licenses.timers?.comingSoon != true
        if (shouldEnableTimers) {
            val itemTimerDetailsLiveData = labellingViewModel.itemTimerDetails
            // The start timer button is only shown when the item has timer details
            itemTimerDetailsLiveData.observe(viewLifecycleOwner, Observer {
                // The button is looked up on each emission, so this needs the view to exist. It is
                // safe here only because the observer is tied to viewLifecycleOwner.
                view!!.findViewById<Button>(R.id.btnStartTimer).setVisibility(if(it != null) View.VISIBLE else View.GONE)
            })
            // This runs after the observer is registered, so the result of this refresh reaches
            // the button.
            labellingViewModel.updateTimerDetails()
        }
    }

    private fun getItemData() {
        // Every argument can be null when nomeItem is unset or the stored net weight is not a
        // number; toFloatOrNull turns an unparsable weight into null instead of throwing.
        labellingViewModel.getLabelTemplateAsync(
            nomeItem?.id,
            nomeItem?.variantParentId,
            labellingViewModel?.totalNetWeightToPrint?.toFloatOrNull(),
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
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_recipe, container, false)
    }

    interface ScaleChangeListener {
        fun onScaleChange()
    }

    companion object
}
