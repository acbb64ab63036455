/*
 * Hosts one settings screen chosen by the EXTRA_NESTED_SETTING string extra, plus an optional info
 * dialog from EXTRA_NESTED_SETTING_MESSAGE_DIALOG. onCreate maps the key to a fragment, sets the
 * toolbar title, store number or visibility for it, and passes it to openFragment, which adds it
 * under one fixed tag only if that tag is free. The prepping screen may first wait for a cloud
 * settings load, and its fragment is kept so goToPreppingThawingSettings can feed it items. The
 * toolbar back area, onCancelClicked and the system back all go through onBackPressed.
 */
package com.bridabex.goops.views.activities

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.settings.SupportNotificationFragment
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.CenteredTitleToolbar
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.ContainersAndBottlesFragment
import com.bridabex.goops.views.fragments.CopyPreppingSchedulesFragment
import com.bridabex.goops.views.fragments.EulaFragment
import com.bridabex.goops.views.fragments.LiveIQReportParsingFragment
import com.bridabex.goops.views.fragments.ProductsConfigurationSettingsFragment
import com.bridabex.goops.views.fragments.settings.EPCHistoryFragment
import com.bridabex.goops.views.fragments.settings.ImportedLiveIqFragment
import com.bridabex.goops.views.fragments.settings.LocalLogsFragment
import com.bridabex.goops.views.fragments.settings.StorageManagementFragment
import com.bridabex.goops.views.fragments.timers.SelectTimerSoundFragment
import com.bridabex.goops.views.fragments.timers.TimerSettingsFragment

class SettingsNestedActivity : OpsBaseActivity() {
    /**
     * Set only when the settings-key extra is present. While it is null, openFragment adds
     * nothing.
     */
    private var fragmentManager: FragmentManager? = null
    /**
     * Shared by openPreppingSettings, which shows it, and goToPreppingThawingSettings, which feeds
     * it items. It is swapped for a restored instance after recreation and cleared in onDestroy.
     */
    private var settingsPreppingFragment: PreppingSettingsFragment? = null
    private val fragmentTag = "NestedActivityFragment"
    /**
     * Read once when the activity is constructed. Several screens below show the toolbar only on
     * tablets.
     */
    private val isTablet = SubWayApplication.isTablet

    init {
        settingsPreppingFragment = PreppingSettingsFragment()
    }

    /**
     * Initial method called when the activity is first created.
     * @param savedInstanceState Saved instance state variable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        val extras = intent.extras
        var screenToGoTo: String? = null

        if (extras != null && extras.getString("EXTRA_NESTED_SETTING") != null) {
            screenToGoTo = extras.getString("EXTRA_NESTED_SETTING")
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nested_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<CenteredTitleToolbar>(R.id.toolbar).displayHomeAsUpEnabled = true

        val mExtras = intent.extras
        if (mExtras != null) {
            if (intent.extras!!.getString("EXTRA_NESTED_SETTING") != null) {
                fragmentManager = supportFragmentManager
                var openScreen: String? = null

                if (intent.extras!!.getString("EXTRA_NESTED_SETTING") != null) {
                    openScreen = intent.extras!!.getString("EXTRA_NESTED_SETTING")
                }

                if (openScreen != null) {
                    // A key that matches no branch opens no fragment, so only the toolbar and any
                    // message dialog appear.
                    when (openScreen) {
                        "USER_DEFAULTS_QUICK_START_STARTUP_PREPPING_SCHEDULE" -> {

                            // check to see if there's any setting
                            if (PreppingThawingManager.checkInitialSettings(this)) {
                                openPreppingSettings()
                            } else {
                                // Without local settings, a progress dialog covers the cloud load
                                // before the screen opens.
                                ProgressDialogManager.getInstance().show(fragmentManager, (this as Context).getString(R.string.loading_settings_cloud))

                                // The callback ignores success and error: the dialog is hidden and
                                // the prepping screen opens either way, even if nothing was
                                // loaded.
                                StoreManagerGoOps.loadSettingsFromCloud(this) { success, error ->
                                    ProgressDialogManager.getInstance().hide()
                                    openPreppingSettings()
                                }
                            }
                        }

                        "SETTINGS_COPY_PREPPING_SCHEDULE_ID" -> {

                            // The copy screen runs without a toolbar and sets no title.
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val copySchedulesFragment = CopyPreppingSchedulesFragment()
                            openFragment(copySchedulesFragment)

                        }

                        "USER_DEFAULTS_PREPPING_CONTAINERS_AND_BOTTLES" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.containers_and_bottles)
                            // Phones hide the toolbar here, while tablets keep it showing the
                            // title set above.
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = if (isTablet) View.VISIBLE else View.GONE

                            val containersAndBottlesFragment = ContainersAndBottlesFragment()
                            openFragment(containersAndBottlesFragment)
                        }

                        "SETTINGS_EULA_ID" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.eula)

                            val eulaFragment = EulaFragment()
                            openFragment(eulaFragment)
                        }

                        "USER_DEFAULTS_PREPPING_PRODUCTS_CONFIGURATION" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.product_configuration)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val prepProductsFragment = ProductsConfigurationSettingsFragment()
                            openFragment(prepProductsFragment)
                        }

                        "USER_DEFAULTS_QUICK_START_STARTUP_TIMER_TEMPLATE" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.timer_settings)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            // Utilities.moveLogsFromDBToFile is called every time this screen is
                            // opened, before the fragment is added.
                            Utilities.moveLogsFromDBToFile(this)

                            val startUpFragment = TimerSettingsFragment()
                            openFragment(startUpFragment)
                        }

                        "SETTINGS_DETAILS_EPC_HISTORY" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.epc_data_history)
                            // The store number comes from StoreManagerGoOps when the screen opens
                            // and is not updated again here.
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(this)

                            val epcHistoryFragment = EPCHistoryFragment.newInstance()
                            openFragment(epcHistoryFragment)
                        }

                        "USER_DEFAULTS_AUTO_IMPORT_BREAD_REPORT" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.settings_imported_bread_usage_reports)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(this)

                            // Same rule as containers and bottles: phones hide the toolbar, and
                            // tablets keep it with its title and store number.
                            if (!isTablet) {
                                findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE
                            }

                            val importedReportFragment = ImportedLiveIqFragment()
                            openFragment(importedReportFragment)
                        }

                        "USER_DEFAULTS_MANUAL_SALES_DATA" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.settings_manual_sales_report)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(this)

                            if (!isTablet) {
                                findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE
                            }

                            // Manual sales data reuses ImportedLiveIqFragment with no arguments.
                            // Only the toolbar title differs from the bread-report case.
                            val importedReportFragment = ImportedLiveIqFragment()
                            openFragment(importedReportFragment)
                        }

                        "USER_DEFAULTS_CUSTOM_SOUND" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.select_alarm_sound)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val selectTimerSoundFragment: Fragment = SelectTimerSoundFragment()
                            openFragment(selectTimerSoundFragment)
                        }

                        "SETTINGS_MEDIA_MANAGEMENT" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            // Media and logs management share StorageManagementFragment and differ
                            // only in the argument: 1 here, 0 for logs.
                            val manageLogsFragment = StorageManagementFragment.newInstance(1)
                            openFragment(manageLogsFragment)
                        }

                        "SETTINGS_LOGS_MANAGEMENT" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val manageLogsFragment = StorageManagementFragment.newInstance(0)
                            openFragment(manageLogsFragment)
                        }

                        "USER_DEFAULTS_SEND_LOGS_SUPPORT" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.settings_send_logs)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val supportNotificationFragment = SupportNotificationFragment()
                            openFragment(supportNotificationFragment)
                        }

                        "SETTINGS_OPEN_LIVEIQ_ID" -> {

                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.liveIQ)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val liveIQReportParsingFragment = LiveIQReportParsingFragment()
                            openFragment(liveIQReportParsingFragment)
                        }

                        "DEV_USER_DEFAULTS_LOCAL_LOGS" -> {
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.local_logs)
                            findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

                            val localLogsFragment = LocalLogsFragment()
                            openFragment(localLogsFragment)
                        }
                    }
                }
            }

            // This runs whether or not a settings key was given, so the dialog can appear over any
            // screen or over an empty activity. It still needs extras to exist.
            if (mExtras.getString("EXTRA_NESTED_SETTING_MESSAGE_DIALOG") != null) {
                val message = mExtras.getString("EXTRA_NESTED_SETTING_MESSAGE_DIALOG")
                if (message != null) {
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setTitle(getString(R.string.info))
                    alertDialog.setMessage(message)
                    alertDialog.setCancelable(true)
                    // The button only dismisses the dialog, and because the dialog is cancelable,
                    // back closes it too.
                    alertDialog.setPositiveButton(android.R.string.yes) { dialog, which -> dialog.dismiss() }
                    alertDialog.show()
                }
            }
        }

        // The toolbar's back area goes through onBackPressed, so it gets the same popup handling
        // as the system back.
        findViewById<RelativeLayout>(R.id.layout_toolbar_main_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Open any prepping settings
     */
    private fun openPreppingSettings() {
        // The prepping screen always hides the toolbar, even though it sets a title first.
        findViewById<CenteredTitleToolbar>(R.id.toolbar).title = getString(R.string.settings_prepping)
        findViewById<CenteredTitleToolbar>(R.id.toolbar).visibility = View.GONE

        // A prepping screen restored after recreation is kept, so items go to that one.
        (fragmentManager?.findFragmentByTag(fragmentTag) as? PreppingSettingsFragment)?.let { settingsPreppingFragment = it }
        openFragment(settingsPreppingFragment)
    }

    fun goToPreppingThawingSettings(preppingSettingsItem: PreppingSettingsItem?) {

        // Does nothing while the field is null, as after onDestroy. Otherwise the item reaches the
        // fragment whether or not it is on screen.
        settingsPreppingFragment?.setPreppingSettingsItem(preppingSettingsItem)
    }

    /**
     * Back closes an open popup first, otherwise it runs the default back action once.
     */
    override fun onBackPressed() {
        // openFragment adds its fragment under fragmentTag on phones and tablets alike.
        val currentFragment = supportFragmentManager.findFragmentByTag(fragmentTag)

        // Each popup helper returns true when it closed a popup. In that case the press is used up
        // and the screen stays open.
        if (currentFragment is ProductsConfigurationSettingsFragment) {
            if (!currentFragment.hideShelfLifePopUpIfShowing()) {
                super.onBackPressed()
            }
        } else if (currentFragment is ContainersAndBottlesFragment) {
            if (!currentFragment.hidePopOverIfShowing()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Method called when activity is being destroyed.
     */
    override fun onDestroy() {
        // Once both fields are null, a cloud callback that arrives late finds fragmentManager
        // null, so openFragment adds nothing.
        settingsPreppingFragment = null
        fragmentManager = null
        super.onDestroy()
    }

    /**
     * It will open a fragment
     * @param fragment - Fragment to be loaded
     */
    private fun openFragment(fragment: Fragment?) {

        // Logs whatever text the toolbar_title view holds at the moment of the call.
        ZYLog.logLine("Opening " + findViewById<TextView>(R.id.toolbar_title).text + " screen", SettingsNestedActivity::class.java.simpleName, "")

        // Because of the tag check, this method puts at most one fragment in the activity. Later
        // calls are ignored while that fragment exists.
        if (fragment != null && fragmentManager != null && fragmentManager!!.findFragmentByTag(fragmentTag) == null) {
            // Fragments are added, not replaced, and the commit is allowed after state saving, so
            // a cloud load that returns late can still open the screen. A fragment restored after
            // recreation is kept rather than added again.
            fragmentManager!!.beginTransaction()?.add(R.id.container, fragment, fragmentTag)?.commitAllowingStateLoss()
        }
    }

    /**
     * Go back to previous fragment when the cancel button is clicked
     * @param view Object that was clicked.
     */
    fun onCancelClicked(view: View) {
        // Goes through onBackPressed, so an open shelf-life popup or pop-over closes before the
        // screen does.
        onBackPressed()
    }
}
