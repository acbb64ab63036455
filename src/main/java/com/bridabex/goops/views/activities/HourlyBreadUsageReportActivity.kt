/*
 * Shows a sales report in an editable list and saves the edited report. onCreate reads the report
 * model and its flags from the intent, and setUpViews wires the toolbar and the title. For type 1
 * reports it adds a units/percent toggle; for other types it shows a date range. It then labels
 * the weekday columns and creates the adapter. Saving takes the edited model from the adapter and
 * writes it through SalesReportManager. It then posts settings, fetches settings and predictions
 * again, stores the rebuilt prepping schedule and finishes with RESULT_FIRST_USER.
 */
package com.bridabex.goops.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.adapters.BreadUsageReportAdapter
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.SalesReportManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.formatToMMDDYYYY
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import kotlinx.android.synthetic.main.activity_hourly_bread_usage_report.*
import org.json.JSONArray

class HourlyBreadUsageReportActivity : OpsBaseActivity() {

    /**
     * Comes from the intent in onCreate and is replaced by the adapter's updated copy in save()
     * before it is written out.
     */
    private lateinit var salesReport: SalesReportModel
    private lateinit var breadUsageReportAdapter: BreadUsageReportAdapter
    private var enabled: Boolean? = true
    private var isEditMode = false
    private var fileName: String? = null
    /**
     * Start and end dates as MM/dd/yyyy text; they are filled only for reports whose type is not
     * 1.
     */
    private var from: String? = null
    private var to: String? = null
    /**
     * Chooses between the landscape phone toolbar and the common toolbar in setUpViews.
     */
    private var phoneVersion: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate, so the base class already sees false while it creates
        // the activity.
        allowPortrait = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hourly_bread_usage_report)

        // Callers must put this extra (both getIntent overloads do); without it the cast to the
        // non-null type throws.
        salesReport = intent.getSerializableExtra("BREAD_REPORT_MODEL") as SalesReportModel
        isEditMode = intent.getBooleanExtra("IS_EDIT_MODE", false)
        fileName = intent.getStringExtra("FILENAME")
        phoneVersion = intent.getBooleanExtra("EXTRA_PHONE_VERSION", false)

        setUpViews()
    }

    private fun setUpViews() {
        // Both branches send cancel and save to the same two actions. Only the buttons they wire
        // differ: the phone toolbar's own buttons, or the shared leftButton/rightButton after
        // relabelling.
        if (phoneVersion == true) {
            toolbarLandscapePhone?.visibility = View.VISIBLE
            toolbarCommon?.visibility = View.GONE
            cancel_button?.setOnClickListener {
                cancelButtonAction()
            }
            save_report_button?.setOnClickListener {
                saveButtonAction()
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout when the user may
            // not change store settings.
            save_report_button?.visibility = if (PermissionsManager.canChangeStoreSettings(false)) View.VISIBLE else View.INVISIBLE
        } else {
            leftButton.text = resources.getString(R.string.cancel)
            leftButton.onClick {
                cancelButtonAction()
            }
            rightButton.text = resources.getString(R.string.save)
            rightButton.onClick {
                saveButtonAction()
            }
            rightButton.visibility = if (PermissionsManager.canChangeStoreSettings(false)) View.VISIBLE else View.INVISIBLE
        }

        // Type 1 is titled as a manual sales report; any other type gets the hourly bread usage
        // title.
        titleText.text = resources.getString(if (salesReport.type == 1) R.string.manual_sales_report else R.string.hourly_bread_usage_report)

        titleSubText.text = StoreManagerGoOps.currentStoreNumberForDisplay(this@HourlyBreadUsageReportActivity)

        // The selected toggle button gets a colorPrimary background with white text, and the other
        // button gets the reverse.
        if (salesReport.type == 1) {
            btn_hourly_bread_usage_units.visibility = View.VISIBLE
            btn_hourly_bread_usage_percent.visibility = View.VISIBLE
            // Units is shown as selected at once, but the switch only happens when the adapter
            // reports no need to normalize. Otherwise the dialog below puts the highlight back on
            // percent.
            btn_hourly_bread_usage_units.onClick {
                btn_hourly_bread_usage_percent.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                btn_hourly_bread_usage_percent.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_units.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_units.setTextColor(ContextCompat.getColor(this, R.color.white))
                Utilities.dismissKeyboard(this@HourlyBreadUsageReportActivity, rightButton)

                // Check if we need to normalize the data
                if (breadUsageReportAdapter.needsNormalization()) {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(getString(R.string.sales_data_needs_normalization))
                        .setPositiveButton(R.string.ok) { _, _ ->
                            // Keep percent mode selected and normalize the percentages
                            btn_hourly_bread_usage_units.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                            btn_hourly_bread_usage_units.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            btn_hourly_bread_usage_percent.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            btn_hourly_bread_usage_percent.setTextColor(ContextCompat.getColor(this, R.color.white))
                            // Only normalizes the data; the adapter stays in percent mode, so the
                            // user has to tap Units again to switch.
                            breadUsageReportAdapter.normalizePercentData()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            // Reset buttons back to percent mode selected
                            btn_hourly_bread_usage_units.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                            btn_hourly_bread_usage_units.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            btn_hourly_bread_usage_percent.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                            btn_hourly_bread_usage_percent.setTextColor(ContextCompat.getColor(this, R.color.white))
                        }
                        .show()
                } else {
                    breadUsageReportAdapter.switchToUnitsMode()
                }
            }
            // Switching to percent needs no check, so it always goes through.
            btn_hourly_bread_usage_percent.onClick {
                btn_hourly_bread_usage_units.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                btn_hourly_bread_usage_units.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_percent.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_percent.setTextColor(ContextCompat.getColor(this, R.color.white))
                Utilities.dismissKeyboard(this@HourlyBreadUsageReportActivity, rightButton)
                breadUsageReportAdapter.switchToPercentMode()
            }

            // The starting highlight follows viewMode: 0 marks units, and any other value marks
            // percent.
            if (salesReport.viewMode == 0) {
                btn_hourly_bread_usage_percent.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                btn_hourly_bread_usage_percent.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_units.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_units.setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                btn_hourly_bread_usage_units.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                btn_hourly_bread_usage_units.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_percent.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                btn_hourly_bread_usage_percent.setTextColor(ContextCompat.getColor(this, R.color.white))
            }

            from_to_tv.text = salesReport.name
            weeklyTotal_tv.visibility = View.VISIBLE
        } else {
            btn_hourly_bread_usage_units.visibility = View.GONE
            btn_hourly_bread_usage_percent.visibility = View.GONE

            // If formatToMMDDYYYY gives null, from keeps its earlier value.
            salesReport.from?.let { inputDate ->
                formatToMMDDYYYY(inputDate)?.let {
                    val outputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    from = outputFormat.format(it)
                }
            }
            // This local holds the translated "to" label and hides the field of the same name, so
            // the end date is reached through this.to.
            val to = resources.getString(R.string.to)
            salesReport.to?.let { inputDate ->
                formatToMMDDYYYY(inputDate)?.let {
                    val outputFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    this.to = outputFormat.format(it)
                }
            }

            // Reads as start date, the "to" label, then end date.
            from_to_tv.text = StringBuilder("$from $to ${this.to}")
            weeklyTotal_tv.visibility = View.GONE
        }

        enabled = salesReport.enabled

        val linearLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        hourlyBreadUsageReportRv.layoutManager = linearLayoutManager

        // setUpData must run here, still inside onCreate. The click handlers above read the
        // lateinit adapter, and no click can arrive before onCreate returns.
        setUpDaysOfTheWeek()
        setUpData()
    }

    /**
     * Leaves without saving, so edits made in the list are discarded.
     */
    private fun cancelButtonAction() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * A type 1 report whose percentages need normalizing needs confirmation first. OK normalizes
     * and then saves; Cancel only closes the dialog and nothing is saved.
     */
    private fun saveButtonAction() {
        // Check for sales report normalization if type == 1
        if (salesReport.type == 1 && breadUsageReportAdapter.needsNormalization()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(getString(R.string.sales_data_needs_normalization))
                .setPositiveButton(R.string.ok) { _, _ ->
                    breadUsageReportAdapter.normalizePercentData()
                    // Save after a short delay once the data is normalized
                    Handler().postDelayed({
                        runOnUiThread {
                            save()
                        }
                    }, 500)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
            // Stops the direct save() below; saving now happens only through the dialog's OK path.
            return
        }
        save()
    }

    private fun setUpDaysOfTheWeek() {
        val items = mutableListOf(
            getString(R.string.sun),
            getString(R.string.mon),
            getString(R.string.tue),
            getString(R.string.wed),
            getString(R.string.thu),
            getString(R.string.fri),
            getString(R.string.sat)
        )
        // Rotating left by weekStartDay - 1 puts the first day of the week first. For example,
        // weekStartDay 2 gives rotateBy 1, and rotate(items, -1) yields Mon…Sat, Sun; weekStartDay
        // 1 leaves Sunday first.
        val rotateBy = TenantUtils.weekStartDay - 1

        Collections.rotate(items, -rotateBy)

        val dayTvIds = listOf(day1_tv, day2_tv, day3_tv, day4_tv, day5_tv, day6_tv, day7_tv)

        // Both lists hold seven items, so each day TextView gets exactly one label.
        items.zip(dayTvIds).forEach { (day, tv) ->
            tv.text = day
        }
    }

    private fun setUpData() {
        // Only type 1 reports can start in percent view (viewMode 1); every other type starts in
        // units.
        when (salesReport.type) {
            1 -> {
                val isPercentView = salesReport.viewMode == 1
                breadUsageReportAdapter = BreadUsageReportAdapter(salesReport, isPercentView)
            }
            else -> {
                breadUsageReportAdapter = BreadUsageReportAdapter(salesReport, false)
            }
        }
        hourlyBreadUsageReportRv.adapter = breadUsageReportAdapter
    }

    private fun save() {
        // The dialog is hidden on every failure branch below and on the success branch, just
        // before finishing.
        ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.loading_))
        // Takes the edits from the adapter before anything is written, so the file and the
        // settings post both use the edited model.
        salesReport = breadUsageReportAdapter.getUpdatedBreadUsageReport()

        SalesReportManager.saveSalesFile(this@HourlyBreadUsageReportActivity, salesReport)

        // The string "Error" passed to the callback marks a failed post; any other value goes on
        // to fetch the settings.
        PreppingThawingManager.postSettings(this@HourlyBreadUsageReportActivity, null, null) {
            // On "Error", or on a failed settings or predictions fetch, the progress dialog is
            // hidden. The activity stays open with no result set, so the
            // user can retry or cancel.
            if (it != "Error") {
                PreppingThawingManager.getSettings(false, null, true, this@HourlyBreadUsageReportActivity) { error, newetag, settings ->
                    if (error != null) {
                        ProgressDialogManager.getInstance().hide()
                    } else {
                        PreppingThawingManager.getPredictions(this@HourlyBreadUsageReportActivity) { error1, predictions ->
                            if (error1 != null) {
                                ProgressDialogManager.getInstance().hide()
                            } else {
                                // A new etag is stored only when one was returned. The last-check
                                // time is updated on every successful round.
                                if (newetag != null) {
                                    AppSharedPreferences.getInstance(this@HourlyBreadUsageReportActivity).preppingSettingsEtag = newetag
                                }
                                AppSharedPreferences.getInstance(this@HourlyBreadUsageReportActivity).preppingSettingsEtagLastCheck = System.currentTimeMillis()
                                // Builds the local prepping schedule from the fetched settings and
                                // the predictions parsed as a JSON array, then saves it together
                                // with the current revision.
                                PreppingThawingManager.saveSettingsAndCurrentRevision(this@HourlyBreadUsageReportActivity, PreppingThawingManager.buildLocalPreppingSchedule(settings, JSONArray(predictions), this@HourlyBreadUsageReportActivity))
                                ProgressDialogManager.getInstance().hide()
                                // RESULT_FIRST_USER tells the caller the report was saved and the
                                // schedule rebuilt, unlike RESULT_CANCELED from cancel.
                                setResult(Activity.RESULT_FIRST_USER)
                                this@HourlyBreadUsageReportActivity.finish()
                            }
                        }
                    }
                }
            } else {
                ProgressDialogManager.getInstance().hide()
            }
        }
    }

    companion object {
        /**
         * Puts only the model; onCreate then falls back to edit mode false, a null file name and
         * the non-phone toolbar.
         */
        fun getIntent(activity: Activity, salesReport: SalesReportModel): Intent =
            Intent(activity, HourlyBreadUsageReportActivity::class.java).apply {
                putExtra("BREAD_REPORT_MODEL", salesReport)
            }

        fun getIntent(activity: Activity, salesReport: SalesReportModel, editMode: Boolean, fileName: String, phoneVersion: Boolean?): Intent =
            Intent(activity, HourlyBreadUsageReportActivity::class.java).apply {
                putExtra("BREAD_REPORT_MODEL", salesReport)
                putExtra("IS_EDIT_MODE", editMode)
                putExtra("FILENAME", fileName)
                // A null phoneVersion is stored as false, which matches the default onCreate reads
                // with.
                putExtra("EXTRA_PHONE_VERSION", phoneVersion ?: false)
            }
    }
}
