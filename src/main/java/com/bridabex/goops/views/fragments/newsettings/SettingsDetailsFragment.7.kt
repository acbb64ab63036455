package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import com.bridabex.goops.viewmodel.factories.CustomLabelViewModelFactory
import java.math.BigDecimal

class SettingsDetailsFragment: Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener,
    SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {
    private val storeNumber = ""
    private var customLabelViewModel: CustomLabelViewModel? = null
    var mAdapter: DetailsSettingsAdapter? = null
    private var customLabelTemplateSizes = ArrayList<LabelSizeModel>()
    private var goLabelTemplateSizes = ArrayList<LabelSizeModel>()

    companion object {
        // Fields are set after construction rather than through arguments, so they are not
        // restored if the system recreates the fragment.
        fun newInstance(settingsList: ArrayList<Any>, listener: SettingsListener, isMediaSettingClicked: Boolean = false): SettingsDetailsFragment {
            val instance = SettingsDetailsFragment()
            instance.mSettingsList = settingsList
            instance.setMListener(listener)
            instance.isMediaSettingClicked = isMediaSettingClicked
            return instance
        }
    }

    private fun getLabelSizes() {
        val factory = CustomLabelViewModelFactory(SubWayApplication.injectCustomLabelRepository())
        customLabelViewModel = ViewModelProviders.of(this, factory).get(CustomLabelViewModel::class.java)
        // With no store number nothing is observed, so the custom list keeps its previous
        // contents.
        UserDefaultsHelper.getInstance(context).storeNumber()?.let { mStoreNumber ->
            customLabelViewModel?.getCustomLabelSizes(mStoreNumber)?.observe(viewLifecycleOwner) {
                // The observer replaces the whole list on every emission; a null emission leaves
                // an empty list, then the predefined sizes are appended. Missing width or height
                // becomes zero and a missing unit becomes "in".
                val templateSizesModel = ArrayList<LabelSizeModel>(it?.size ?: 0)
                it?.forEach { labelSize ->
                    templateSizesModel.add(LabelSizeModel(
                        labelSize.width?.let { BigDecimal(it) } ?: BigDecimal(0.0.toString()),
                        labelSize.height?.let { BigDecimal(it) } ?: BigDecimal(0.0.toString()),
                        null,
                        labelSize.unit ?: "in"
                    ))
                }
                customLabelTemplateSizes = templateSizesModel
                // Predefined sizes are appended after the store's own sizes and skipped when an
                // equal entry already exists, so no size is listed twice. Equality is whatever
                // LabelSizeModel defines.
                UserDefaultManager.preDefinedLabelSizeModels.forEach { item ->
                    if (!customLabelTemplateSizes.contains(item))
                        customLabelTemplateSizes.add(item)
                }
            }
        }
        // Filled synchronously here, unlike the custom list, which stays as it was until the
        // observer first fires; the label size dialog can open before that and list only what the
        // list already holds.
        goLabelTemplateSizes = ArrayList()
        goLabelTemplateSizes.addAll(UserDefaultManager.preDefinedLabelSizeModels)
    }

    private fun checkInternetConnection() {
        // The spinner stays visible until a later step (cancel, no-internet message or data-loss
        // dialog) hides it.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.VISIBLE)
        ZYLog.logLine("Checking internet connection", SettingsDetailsFragment::class.java.simpleName, "")
        getTroubleShootViewModel().isServerALive()
    }

    private fun displayNoInternetMessage() {
        ZYLog.logLine("Displaying not internet message", SettingsDetailsFragment::class.java.simpleName, "")

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.clearing_app_data_allowed_when_online)
                .setPositiveButton(getString(R.string.dismiss)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    private fun showClearAppDataConfirmationDialog() {
        ZYLog.logLine("Showing clear app data confirmation", SettingsDetailsFragment::class.java.simpleName, "")

        context?.let {
            android.app.AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle)
                .setMessage(R.string.clear_app_data_confirmation)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                    ZYLog.logLine("User clicked cancel", SettingsDetailsFragment::class.java.simpleName, "")
                    // Cancelling ends the flow, so the spinner shown during the connection check
                    // is hidden here.
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
                }
                .setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                    dialog.dismiss()
                    ZYLog.logLine("User clicked yes", SettingsDetailsFragment::class.java.simpleName, "")
                    // Clearing is not immediate: unsynced reports are checked first and synced if
                    // present.
                    checkReportingsAndSync()
                }
                .create().show()
        }
    }

    private fun checkReportingsAndSync() {
        context?.let { mContext ->
            val printReportDao = AppDatabase.getAppDatabase(mContext).printReportDao()
            // Only unsynced print reports block clearing; with none (null or empty) the data is
            // cleared at once.
            val reportingRecords = printReportDao.fetchAllNotSynced(1)
            ZYLog.logLine("Reporting records: ${reportingRecords?.toString()}", SettingsDetailsFragment::class.java.simpleName, "")

            if (reportingRecords.isNullOrEmpty()){
                ZYLog.logLine("Reporting empty so clearing app data", SettingsDetailsFragment::class.java.simpleName, "")
                clearAppData(mContext)
            } else {
                // The inline spinner is hidden before the sync dialog appears so only one progress
                // indicator shows.
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
                ProgressDialogManager.getInstance().show(fragmentManager, getString(R.string.syncing_data))
                ZYLog.logLine("Reporting not empty so triggering sync", SettingsDetailsFragment::class.java.simpleName, "")

                // The sync runs without its own progress UI because the dialog shown above already
                // covers it; the callback receives the DAO and this fragment to decide what
                // follows the upload.
                OfflineDataManager.sync(
                    context = mContext,
                    showProgress = false,
                    syncReports = true,
                    syncUploadCallback = syncCallback(printReportDao, this, mContext)
                )
            }
        }
    }

    private fun showGoLabelSizeDialog(key: String, title: String) {
        ZYLog.logLine("Displaying GoLabel sizes dialog...", SettingsDetailsFragment::class.java.simpleName, "[$key]")

        activity?.let {
            val dialog = Dialog(it, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_size)

            dialog.findViewById<TextView>(R.id.selectSize)?.text = title
            // Each button's id is its index in the list, so the checked id picks the size
            for ((mID, size) in goLabelTemplateSizes.withIndex()) {
                val rdbtn = RadioButton(ContextThemeWrapper(context, R.style.EdittextStyle))
                rdbtn.id = mID
                rdbtn.textSize = 16f
                rdbtn.text = "$size"
                rdbtn.gravity = Gravity.CENTER_VERTICAL
                rdbtn.height = 44.toPx()
                dialog.findViewById<ViewGroup>(R.id.sizeRadioGroup)?.addView(rdbtn)
                // Checks the button whose size equals the stored value; if no size matches, none
                // starts checked.
                if (size == UserDefaultManager.getSyncUserDefault(key)) rdbtn.isChecked = true
            }

            // Indexing by checkedId works because every button id was set to its list index; if
            // the list were swapped or reordered between building and tapping, the id could point
            // at a different size or past the end.
            dialog.findViewById<RadioGroup>(R.id.sizeRadioGroup)?.setOnCheckedChangeListener { _, checkedId ->
                UserDefaultManager.setSyncUserDefault(key, goLabelTemplateSizes[checkedId])
                ZYLog.logLine("Selected printer label size is ${goLabelTemplateSizes[checkedId]}", SettingsDetailsFragment::class.java.simpleName, "[$key]")

                // Redraws the settings list so the row shows the newly saved size.
                mAdapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun showLabelSizeDialog(key: String, title: String){
        ZYLog.logLine("Displaying label sizes dialog...", SettingsDetailsFragment::class.java.simpleName, "[$key]")

        activity?.let {
            val dialog = Dialog(it, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_size)

            dialog.findViewById<TextView>(R.id.selectSize)?.text = title
            // Each button's id is its index in the list, so the checked id picks the size
            for ((mID, size) in customLabelTemplateSizes.withIndex()) {
                val rdbtn = RadioButton(ContextThemeWrapper(context, R.style.EdittextStyle))
                rdbtn.id = mID
                rdbtn.textSize = 16f
                rdbtn.text = size.toString()
                rdbtn.gravity = Gravity.CENTER_VERTICAL
                rdbtn.height = 44.toPx()
                dialog.findViewById<ViewGroup>(R.id.sizeRadioGroup)?.addView(rdbtn)
                // Checks the button whose size equals the stored value; if no size matches, none
                // starts checked.
                if (size == UserDefaultManager.getSyncUserDefault(key)) rdbtn.isChecked = true
            }

            // Indexing by checkedId works because every button id was set to its list index; if
            // the list is replaced by the observer while the dialog is open, the id could point at
            // a different size or past the end.
            dialog.findViewById<RadioGroup>(R.id.sizeRadioGroup)?.setOnCheckedChangeListener { _, checkedId ->
                UserDefaultManager.setSyncUserDefault(key, customLabelTemplateSizes[checkedId])
                ZYLog.logLine("Selected size is ${customLabelTemplateSizes[checkedId]}", SettingsDetailsFragment::class.java.simpleName, "[$key]")

                mAdapter?.notifyDataSetChanged()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    private fun showLossOfDataConfirmationDialog() {
        // Shown once data may be lost, so the spinner from earlier steps is hidden before asking.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
        ZYLog.logLine("Showing data loss dialog", SettingsDetailsFragment::class.java.simpleName, "")

        context?.let {
            android.app.AlertDialog.Builder(it)
                .setMessage(R.string.some_report_data_has_not_stored)
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    ZYLog.logLine("User clicked cancel", SettingsDetailsFragment::class.java.simpleName, "")
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.Continue)) { dialog, _ ->
                    dialog.dismiss()
                    ZYLog.logLine("User clicked continue", SettingsDetailsFragment::class.java.simpleName, "")
                    // Continuing clears app data even though some report data was not stored.
                    clearAppData(it)
                }
                .create().show()
        }
    }
}
