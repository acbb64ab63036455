/*
 * Shows a settings dialog where the user edits the device serial, chooses a backend environment
 * (including a custom base URL) and sets the advanced checklist option. The serial is written to
 * preferences on every text change through saveSetting. The environment choice lives only in the
 * local selectedEnvironment variable, which radio clicks and URL edits update, and it is saved
 * when apply is pressed. Apply also stores the checklist option, clears stored tenants through
 * TenantViewModel, rebuilds the HTTP client and logs the user out. Cancelling keeps any serial
 * already typed but discards the environment and checklist choices.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.freshchat.consumer.sdk.R as SdkR
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.server.Environment
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.TenantViewModel
import com.bridabex.goops.viewmodel.factories.TenantViewModelFactory
import com.bridabex.sharedcomponents.utilities.ConsumeNewChecklistOptions
import org.threeten.bp.LocalDate

class ServerSerialDialog {
        fun showSerialNumberDialog(activity: FragmentActivity?) {
            // A null activity means no dialog is built or shown.
            activity?.let { mActivity ->
                val tenantViewModel = ViewModelProviders
                        .of(mActivity, TenantViewModelFactory(SubWayApplication.injectTenantRepository()))
                        .get(TenantViewModel::class.java)
                // Every listener below captures this variable. It starts as the current
                // environment, so pressing apply without tapping a button saves that same
                // environment again.
                var selectedEnvironment = EnvironmentManager.getCurrentEnvironment()
                // The empty default is used when no serial has been saved yet.
                val serialNumber = TerminalSharedPreferences(mActivity).getString("SERIAL_NUMBER_SETTINGS", "")
                val dialog = Dialog(mActivity, SdkR.style.Theme_AppCompat_Light_Dialog)
                dialog.setCancelable(true)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_serial_number)
                val deviceSerial =
                        dialog.findViewById<EditText>(R.id.deviceSerial)
                val applyButton =
                        dialog.findViewById<Button>(R.id.apply)
                val  dev = dialog.findViewById<RadioButton>(R.id.dev)
                val  stag = dialog.findViewById<RadioButton>(R.id.stag)
                val unified = dialog.findViewById<RadioButton>(R.id.unified)
                val init = dialog.findViewById<RadioButton>(R.id.init)
                val prod = dialog.findViewById<RadioButton>(R.id.prod)
                val custom = dialog.findViewById<RadioButton>(SdkR.id.custom)
                val newUrl = dialog.findViewById<EditText>(R.id.newUrl)
                val serialNumberLayout = dialog.findViewById<LinearLayout>(R.id.serialNumberLayout)
                val advancedChecklistSection = dialog.findViewById<LinearLayout>(R.id.advancedChecklistSection)
                val optionRadioGroup = dialog.findViewById<RadioGroup>(R.id.optionRadioGroup)

                // Only non-SubOps flavors reveal the serial input, the checklist section and the
                // init and unified buttons. For SubOps these views keep the visibility set in the
                // layout.
                if (Flavor.isSubOps().not()) {
                    serialNumberLayout.visibility = LinearLayout.VISIBLE
                    // The safe calls here and on the option buttons let the code run when these
                    // views are missing from the layout.
                    advancedChecklistSection?.visibility = LinearLayout.VISIBLE
                    init.visibility = LinearLayout.VISIBLE
                    unified.visibility = LinearLayout.VISIBLE
                }
                val optionServer = dialog.findViewById<RadioButton>(R.id.optionServer)
                val optionOn = dialog.findViewById<RadioButton>(R.id.optionOn)
                val optionOff = dialog.findViewById<RadioButton>(R.id.optionOff)

                // When signed on, the value comes from UserDefaultManager; otherwise it comes from
                // the stored preference. For example, signed out with nothing stored, the value is
                // "SERVER" and optionServer is checked.
                val consumeNewCheckList = if (UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).isSignedOn) {
                    UserDefaultManager.consumeAdvancedChecklistSetting
                } else {
                    TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).getString(TerminalSharedPreferences.PREFS_DEV_CONSUME_ADVANCED_CHECKLIST, ConsumeNewChecklistOptions.SERVER.name)
                }
                when (consumeNewCheckList) {
                    ConsumeNewChecklistOptions.SERVER.name -> {
                        optionServer?.isChecked = true
                    }
                    ConsumeNewChecklistOptions.ON.name -> {
                        optionOn?.isChecked = true
                    }
                    ConsumeNewChecklistOptions.OFF.name -> {
                        optionOff?.isChecked = true
                    }
                    else -> {
                        optionServer?.isChecked = true
                    }
                }
                // An id that matches none of the branches checks the prod button but leaves
                // selectedEnvironment unchanged, so apply saves the original environment unless a
                // button is tapped.
                when(selectedEnvironment.id) {
                    Environment.DEVELOPMENT.id -> dev.isChecked = true
                    Environment.STAGING.id -> stag.isChecked = true
                    Environment.UNIFIED.id -> unified.isChecked = true
                    Environment.INITIALIZATION.id -> init.isChecked = true
                    Environment.PRODUCTION.id -> prod.isChecked = true
                    // This compares against the id of a custom environment built from the URL
                    // field's text at this moment, before the setText below fills the field with
                    // zyBaseUrl.
                    Environment.newCustomEnvironment(newUrl.text.toString()).id -> {
                        custom.isChecked = true
                        newUrl.setText(selectedEnvironment.zyBaseUrl)
                    }
                    else -> {
                        prod.isChecked = true
                    }
                }
                // Tapping the custom button selects a custom environment from the current URL; the
                // selection also follows URL text changes while custom is checked.
                custom.setOnClickListener {
                    selectedEnvironment = Environment.newCustomEnvironment(newUrl.text.toString())
                }
                dev.setOnClickListener {
                    selectedEnvironment = Environment.DEVELOPMENT
                }
                stag.setOnClickListener {
                    selectedEnvironment = Environment.STAGING
                }
                unified.setOnClickListener {
                    selectedEnvironment = Environment.UNIFIED
                }
                init.setOnClickListener {
                    selectedEnvironment = Environment.INITIALIZATION
                }
                prod.setOnClickListener {
                    selectedEnvironment = Environment.PRODUCTION
                }

                // All the URL watcher does is keep a custom selection in sync with the typed text.
                newUrl?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // A URL typed before custom is checked is picked up when custom is tapped.
                    override fun afterTextChanged(s: Editable?) {
                        // URL edits change the selection only while custom is checked; for
                        // example, with dev checked, typing a URL leaves DEVELOPMENT selected.
                        if (custom.isChecked) {
                            selectedEnvironment = Environment.newCustomEnvironment(s.toString())
                        }
                    }
                })

                deviceSerial?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // A null or empty field becomes "", so clearing the field stores an empty
                        // serial under both keys.
                        val deviceRegistrationID: String = if (s.isNullOrEmpty()) {
                            ""
                        } else {
                            s.toString()
                        }
                        // The serial is persisted on each edit, with no need to press apply.
                        saveSetting(activity, deviceRegistrationID)
                    }
                })

                applyButton.setOnClickListener {
                    // The environment is saved first, before the dialog closes and before the
                    // checklist write, tenant clearing, client rebuild and logout that follow.
                    EnvironmentManager.saveSelectedEnvironment(selectedEnvironment)
                    dialog.dismiss()
                    // A null radio group gives a null id, which falls to the else branch and
                    // stores SERVER.
                    val newChecklistValue = when (optionRadioGroup?.checkedRadioButtonId) {
                        R.id.optionServer -> ConsumeNewChecklistOptions.SERVER.name
                        R.id.optionOn -> ConsumeNewChecklistOptions.ON.name
                        R.id.optionOff -> ConsumeNewChecklistOptions.OFF.name
                        else -> ConsumeNewChecklistOptions.SERVER.name
                    }
                    TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                            TerminalSharedPreferences.PREFS_DEV_CONSUME_ADVANCED_CHECKLIST,
                            newChecklistValue
                    )
                    // When the setting is overridden locally (not SERVER), remember the date of the local change.
                    if (newChecklistValue != ConsumeNewChecklistOptions.SERVER.name) {
                        TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                                    TerminalSharedPreferences.PREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL,
                                    LocalDate.now().toString()
                            )
                    }

                    // These steps run only after the environment and checklist preferences have
                    // been written.
                    tenantViewModel.clearAllDbTenants()
                    SubWayApplication.subWayApplication.reInitHttpClient()
                    ZYLog.logLine("Change serial dialog", ServerSerialDialog::class.java.simpleName, "User changed serial or environment")
                    Utilities.logout(mActivity, false, true)
                }
                // The watcher is attached before this call, so setting the loaded serial triggers
                // afterTextChanged. That saves the serial again under both keys, copying it into
                // "deviceRegistrationID" each time the dialog opens.
                deviceSerial.setText(serialNumber)
                dialog.show()
            }
        }
    /**
     * The same value is written under two keys: "SERIAL_NUMBER_SETTINGS", which the dialog reads
     * back when it opens, and "deviceRegistrationID". Each write creates a new
     * TerminalSharedPreferences instead of using getInstance.
     */
    private fun saveSetting(context: Context, deviceRegistrationID: String) {
        TerminalSharedPreferences(context).saveString(
                "SERIAL_NUMBER_SETTINGS",
                deviceRegistrationID
        )
        TerminalSharedPreferences(context).saveString(
                "deviceRegistrationID",
                deviceRegistrationID
        )
    }
}
