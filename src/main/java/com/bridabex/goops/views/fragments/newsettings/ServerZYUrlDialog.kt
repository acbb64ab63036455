/*
 * Shows a dialog for picking the server URL, saves the choice and logs the user out. Each radio
 * button writes its preset constant to PREFS_SERVER as soon as it is clicked, and fills the text
 * field with a URL. Apply then passes the field text to saveUrlSetting, which overwrites
 * PREFS_SERVER when the text contains "http". The field is prefilled only when the stored value
 * matches none of the three preset constants.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import com.bridabex.goops.R
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities

/**
 * Holds no state; each call builds a fresh dialog.
 */
class ServerZYUrlDialog {

    fun showZYUrlChangeDialog(
        activity: Activity?,
        serverSettings: String?,
        serialNumber: String?
    ) {
        // A null activity makes the whole call do nothing, so nothing is shown or saved.
        activity?.let {
            val serverUrlDialog = Dialog(activity, R.style.Theme_AppCompat_Light_Dialog)
            serverUrlDialog.setCancelable(true)
            serverUrlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            serverUrlDialog.setContentView(R.layout.dialog_zy_server_url)

            val serialNumberEditText =
                serverUrlDialog.findViewById<EditText?>(R.id.serverUrl)
            val apply = serverUrlDialog.findViewById<Button>(R.id.apply)
            val dev = serverUrlDialog.findViewById<RadioButton>(R.id.dev)
            val prod = serverUrlDialog.findViewById<RadioButton>(R.id.prod)
            val staging = serverUrlDialog.findViewById<RadioButton>(R.id.stag)

            // Clicks store the preset at once, before Apply, so closing the cancelable dialog
            // afterwards keeps the new server choice.
            dev.setOnClickListener {
                serialNumberEditText?.setText("https://developorders.example")
                TerminalSharedPreferences.getInstance(activity).saveString(
                    TerminalSharedPreferences.PREFS_SERVER,
                    TerminalSharedPreferences.PREFS_DEVELOPMENT_SERVER
                )
            }

            staging.setOnClickListener {
                serialNumberEditText?.setText("https://orders.staging.example/")
                TerminalSharedPreferences.getInstance(activity).saveString(
                    TerminalSharedPreferences.PREFS_SERVER,
                    TerminalSharedPreferences.PREFS_STAGING_SERVER
                )
            }

            prod.setOnClickListener {
                serialNumberEditText?.setText("https://orders.example/")
                TerminalSharedPreferences.getInstance(activity).saveString(
                    TerminalSharedPreferences.PREFS_SERVER,
                    TerminalSharedPreferences.PREFS_PRODUCTION_SERVER
                )
            }
            // Setting isChecked here fires no click listeners, so opening the dialog saves
            // nothing. Null or any unmatched string, such as lower-case "dev", selects prod.
            when (serverSettings) {
                "Dev" -> dev.isChecked = true
                "Stag" -> staging.isChecked = true
                else -> prod.isChecked = true
            }

            // A stored server that is none of the presets is a custom URL; show it in the field
            if (TerminalSharedPreferences.getInstance(activity).getString(
                    TerminalSharedPreferences.PREFS_SERVER,
                    TerminalSharedPreferences.PREFS_PRODUCTION_SERVER
                )
                != TerminalSharedPreferences.PREFS_PRODUCTION_SERVER
                && TerminalSharedPreferences.getInstance(activity).getString(
                    TerminalSharedPreferences.PREFS_SERVER,
                    TerminalSharedPreferences.PREFS_PRODUCTION_SERVER
                ) != TerminalSharedPreferences.PREFS_DEVELOPMENT_SERVER
                && TerminalSharedPreferences.getInstance(activity).getString(
                    TerminalSharedPreferences.PREFS_SERVER,
                    TerminalSharedPreferences.PREFS_PRODUCTION_SERVER
                ) != TerminalSharedPreferences.PREFS_STAGING_SERVER

            ) {
                // Each read defaults to PREFS_PRODUCTION_SERVER, so a missing entry counts as a
                // preset and never reaches this line.
                serialNumberEditText?.setText(
                    TerminalSharedPreferences.getInstance(activity).getString(
                        TerminalSharedPreferences.PREFS_SERVER,
                        TerminalSharedPreferences.PREFS_PRODUCTION_SERVER
                    ))
            }

            apply.setOnClickListener {
                serverUrlDialog.dismiss()
                // A null field gives an empty string, which saveUrlSetting ignores, leaving
                // whatever a radio click stored.
                val newSerialNumber = serialNumberEditText?.text?.toString() ?: ""
                saveUrlSetting(activity, newSerialNumber)
                ZYLog.logLine(
                    "Change serial dialog",
                    javaClass.simpleName,
                    "User changed serial or environment"
                )
                // Runs even when saveUrlSetting rejected the text and only showed a toast.
                Utilities.logout(
                    activity,
                    false,
                    true
                )
            }
            serverUrlDialog.show()
        }
    }

    fun saveUrlSetting(context: Context, value: String) {
        if (value.contains("http")) {
            TerminalSharedPreferences(context).saveString(
                TerminalSharedPreferences
                    .PREFS_SERVER,
                value
            )
        } else if (value.isNotEmpty()) {
            // Non-empty text without "http" is not saved and only this toast reports it; empty
            // text is dropped silently.
            Toast.makeText(
                context,
                "Make sure to have http or https in the url",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
