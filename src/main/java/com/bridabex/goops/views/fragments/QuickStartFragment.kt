/*
 * Shows a quick start guide as a horizontal row of cards for prepping schedules, predictions and
 * printing, and routes a card's button to the screen that sets that area up. The host activity is
 * cast to MvvmFragmentListener in onAttach, and onResume and onViewCreated then use it, so
 * attachment must come first. Every onResume rebuilds the cards through getIssues from current
 * store settings, licence flags and stored printer devices. When a card is clicked, it opens a
 * nested settings screen or starts a printer connect flow, and the flow's success callback updates
 * the printing card in place.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.QuickStartAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.entity.QuickStartItem
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.SpanningLinearLayoutManager
import com.bridabex.goops.views.activities.SettingsNestedActivity
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.android.synthetic.main.fragment_quick_start.*
import java.util.Date

class QuickStartFragment : MvvmFragment(), QuickStartAdapter.QuickStartAdapterListener {
    private lateinit var parentListener: MvvmFragmentListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here at attach time with a message
        // naming the activity, rather than later at the first toolbar call.
        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips toolbar setup and the card rebuild when the fragment has no context, because
        // getString and getIssues need one.
        if (context != null) {
            parentListener.hideLeftToolbarButton()
            parentListener.hideToolbarHomeButton()
            parentListener.renameToolbar(getString(R.string.quick_start))
            parentListener.showRightToolbarButton()
            parentListener.renameRightToolbarButton(getString(R.string.done))
            parentListener.changeToolbarRightButtonAction(12)
            parentListener.changeToolbarIcon(null)
            // Rebuilding on every resume means completion states changed on the settings or print
            // screens show up when the user comes back.
            getIssues()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentListener.onShowToolbar()

        context?.let { localContext ->
            switchQuickDialog.setChecked(AppSharedPreferences.getInstance(localContext).isQuickStartGuideEnabled())

            // Each toggle writes the preference at once. There is no separate save step.
            switchQuickDialog.setOnCheckedChangeListener { _, checked ->
                AppSharedPreferences.getInstance(localContext).setQuickStartGuideEnabled(checked)
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quick_start, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Kept as a field so the print callback in onQuickStartItemClicked can refresh the list. It
     * stays null until getIssues runs with a context.
     */
    private var quickStartAdapter : QuickStartAdapter? = null


    // Builds the quick start cards (prepping, predictions, printing) and binds them to the list
    private fun getIssues() {
        // When this flag is true, the prepping and predictions cards are left out and only the
        // printing card is listed.
        val preppingOnlyLicense = LicensingInfo.prepOnlyLicense
        // A store with no current number is looked up with an empty string.
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
        var issues = ""
        // Cards are added in the order prepping, predictions, printing, and the adapter shows them
        // in that order.
        val itemList = arrayListOf<QuickStartItem?>()
        val preppingItem = QuickStartItem()
        preppingItem.type = QuickStartItem.TYPE.PREPPING
        preppingItem.title = context?.getString(R.string.prepping)
        preppingItem.description = context?.getString(R.string.prepping_schedule_details)
        preppingItem.titleImage = R.drawable.prep_sch
        context?.let { context ->
            var prepCount = 0
            var thawCount = 0
            // Only the first element of the returned pair is used. Entries are counted by their
            // activity text: for example, Prepping, Prepping and Thawing give prepCount 2 and
            // thawCount 1, and any other value is counted in neither.
            val todaysActivities = PreppingThawingManager.getPreppingSettings(storeNumber, context, Date()).first
            for (schedule in todaysActivities) {
                if (schedule.activity == "Prepping") prepCount++
                else if (schedule.activity == "Thawing") thawCount++
            }
            preppingItem.isCompleted = UserDefaultManager.isQuickStartPreppingScheduleComplete()
            preppingItem.preppingSessions = prepCount
            preppingItem.thawingSessions = thawCount
            preppingItem.buttonText = context.getString(R.string.review)
            preppingItem.isEnabled = true
            if(!preppingOnlyLicense){
                itemList.add(preppingItem)
            }
            val predictionsItem = QuickStartItem()
            predictionsItem.type = QuickStartItem.TYPE.PREDICTIONS
            predictionsItem.title = context.getString(R.string.suggestions)
            predictionsItem.description = context.getString(R.string.prepping_prediction_details)
            predictionsItem.titleImage = R.drawable.prep_pred
            predictionsItem.buttonText = context.getString(R.string.configure)
            predictionsItem.isEnabled = true
            predictionsItem.isCompleted = PreppingThawingManager.isQuickGuideStartPredictionComplete(context)
            if(!preppingOnlyLicense) {
                itemList.add(predictionsItem)
            }
            val printingItem = QuickStartItem()
            printingItem.type = QuickStartItem.TYPE.PRINTING
            printingItem.title = context.getString(R.string.printing)
            // The description reflects the printer SDK's connection state at the moment the card
            // is built.
            printingItem.description = context.getString(if (PrinterSDKFactory().getGLPrinterSDK().isConnected) R.string.printing_details_connected else R.string.printing_details)
            printingItem.titleImage = R.drawable.labels_print
            printingItem.buttonText = context.getString(R.string.configure)
            // Completion here depends on stored printer device rows, not on the live connection,
            // so the description and the completion state can disagree.
            val printingCompleted = context?.let { printerCompleted(it) } ?: false
            // issues is never changed in this method, so a completed printing card always gets an
            // empty error message.
            printingItem.errorMessage = if (printingCompleted) issues else context.getString(R.string.no_printer_warning)
            printingItem.isEnabled = true
            printingItem.isCompleted = printingCompleted
            itemList.add(printingItem)

            // A new adapter and layout manager replace the previous ones on every rebuild.
            quickStartAdapter = QuickStartAdapter(context, itemList, this)
            recyclerView.layoutManager = SpanningLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = quickStartAdapter
        }
    }

    fun printerCompleted(context: Context): Boolean {
        // Reads every stored printer device row just to test whether any exist.
        val existingDevice = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getAll()
        // A null result counts as zero, so the method returns true only when at least one row is
        // stored.
        return if (existingDevice?.size ?: 0 > 0) true else false
    }



    override fun onQuickStartItemClicked(quickStartItem: QuickStartItem?) {
        quickStartItem?.let {
            // An item whose isEnabled is null is ignored. Any non-null value, true or false, lets
            // the click through.
            it.isEnabled?.let { enabled ->
                if (it.type == QuickStartItem.TYPE.PREPPING) {
                    // The prepping card opens its settings only for partner-id sign-in or a
                    // support login. For any other sign-in type, the click does nothing.
                    if (UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).userSignInType() != UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId && !AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).isSupportLogin()) {
                        return
                    } else {
                        val intent = Intent(activity, SettingsNestedActivity::class.java)
                        intent.putExtra("EXTRA_NESTED_SETTING", "USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE")
                        activity?.startActivity(intent)
                    }
                } else if (it.type == QuickStartItem.TYPE.PRINTING) {
                    // Starts the connect-to-printer flow with the application context. Only
                    // success is handled here, and the card is left unchanged otherwise.
                    PrintActivity.triggerPrintRequest(SubWayApplication.getAppContext(), PrintRequest(printFlowRequestType = PrintFlowRequestType.ConnectToPrinter), object : PrintCallback {
                        override fun onSuccess(printResult: PrintResult) {
                            // Each field below re-reads the connection state, so the description,
                            // error message and completion all follow the state after connecting.
                            // If the fragment has lost its context, they are skipped but the list
                            // is still refreshed.
                            context?.let {
                                quickStartItem?.description =
                                    it.getString(if (PrinterSDKFactory().getGLPrinterSDK()
                                            .isConnected
                                    ) R.string.printing_details_connected else R.string.printing_details)
                                quickStartItem?.errorMessage = if (PrinterSDKFactory().getGLPrinterSDK()
                                        .isConnected
                                ) "" else it.getString(R.string.no_printer_warning)
                                quickStartItem?.isCompleted =
                                    PrinterSDKFactory().getGLPrinterSDK().isConnected
                            }
                            // Refreshes every card, because the adapter holds the same
                            // QuickStartItem objects that were just changed.
                            quickStartAdapter?.notifyDataSetChanged()
                        }
                    })
                } else if (it.type == QuickStartItem.TYPE.PREDICTIONS) {
                    val intent = Intent(activity, SettingsNestedActivity::class.java)
                    // Users on manual sales data are sent to that setting. All other users go to
                    // the LiveIQ ID setting.
                    if (UserDefaultManager.getUseManualSalesData()) intent.putExtra("EXTRA_NESTED_SETTING", "USER_DEFAULTS_MANUAL_SALES_DATA")
                    else intent.putExtra("EXTRA_NESTED_SETTING", "SETTINGS_OPEN_LIVEIQ_ID")
                    activity?.startActivity(intent)
                } else {}
            }
        }
    }
}
