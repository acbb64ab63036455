/*
 * Shows a developer-settings dialog where the user picks SERVER, ON or OFF for the advanced
 * checklist setting, then stores that choice. The radio buttons start from
 * UserDefaultManager.consumeAdvancedChecklistSetting. The save button turns the checked button
 * back into an option name and passes it to saveSetting, which writes terminal preferences and
 * then calls Utilities.checklistFlagChanged. Cancelling the dialog writes nothing.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.freshchat.consumer.sdk.R as SdkR
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.ConsumeNewChecklistOptions
import org.threeten.bp.LocalDate

class ConsumeNewChecklistDialog {
    fun showSerialNumberDialog(activity: Activity?) {
        // A null activity means no dialog is built or shown.
        activity?.let { mActivity ->

            val dialog = Dialog(mActivity, SdkR.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_consume_new_checklist_dev_settings)
            val optionServer =
                dialog.findViewById<RadioButton>(R.id.optionServer)
            val optionOn =
                    dialog.findViewById<RadioButton>(R.id.optionOn)
            val optionOff =
                    dialog.findViewById<RadioButton>(R.id.optionOff)
            val consumeNewCheckList = UserDefaultManager.consumeAdvancedChecklistSetting
            // The stored value is compared with the enum names, so any string that is not exactly
            // one of the three names leaves SERVER checked.
            when (consumeNewCheckList) {
                ConsumeNewChecklistOptions.SERVER.name -> {
                    optionServer.isChecked = true
                }
                ConsumeNewChecklistOptions.ON.name -> {
                    optionOn.isChecked = true
                }
                ConsumeNewChecklistOptions.OFF.name -> {
                    optionOff.isChecked = true
                }
                else -> {
                    optionServer.isChecked = true
                }
            }
            val optionRadioGroup = dialog.findViewById<RadioGroup>(R.id.optionRadioGroup)
            val saveButton =
                    dialog.findViewById<Button>(R.id.devChecklistSaveButton)
            saveButton.setOnClickListener {
                dialog.dismiss()
                // checkedRadioButtonId is -1 when no button is checked, which falls to the else
                // branch; for example, an empty group saves "SERVER".
                val newValue = when (optionRadioGroup.checkedRadioButtonId) {
                    R.id.optionServer -> ConsumeNewChecklistOptions.SERVER.name
                    R.id.optionOn -> ConsumeNewChecklistOptions.ON.name
                    R.id.optionOff -> ConsumeNewChecklistOptions.OFF.name
                    else -> ConsumeNewChecklistOptions.SERVER.name
                }
                saveSetting(newValue)
            }

            dialog.show()
        }
    }

    private fun saveSetting(value: String) {
        // The value is stored before checklistFlagChanged runs, so the new setting is already in
        // preferences when that call is made.
        TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                TerminalSharedPreferences.PREFS_DEV_CONSUME_ADVANCED_CHECKLIST,
                value
        )
        Utilities.checklistFlagChanged()
        // When the setting is overridden locally (not SERVER), remember the date of the local change.
        if (value != ConsumeNewChecklistOptions.SERVER.name) {
            // LocalDate.toString gives an ISO date such as 2020-01-31. Choosing SERVER later
            // neither overwrites nor removes this entry.
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                        TerminalSharedPreferences.PREFS_DEV_CHECKLIST_FLAG_CHANGED_LOCAL,
                        LocalDate.now().toString()
                )
        }
    }
}
