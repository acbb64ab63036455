package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.getFullLanguageName

class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener,
    SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {

    companion object {

        fun newInstance(
            settingsList: ArrayList<Any>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false,
        ): SettingsDetailsFragment {
            // Fields are set directly on the new instance rather than through arguments, so they
            // are not restored when the system recreates the fragment.
            val fragment = SettingsDetailsFragment()
            fragment.mSettingsList = settingsList
            fragment.setMListener(listener)
            fragment.isMediaSettingClicked = isMediaSettingClicked
            return fragment
        }
    }

    private var mAdapter: DetailsSettingsAdapter? = null

    /**
     * Shows a single-choice dialog; picking an option saves its fixed string under the setting
     * key, closes the dialog and refreshes the list.
     */
    private fun showInventoryManagementFillManuallyDialog(setting: String, selectedValue: Any?) {
        ZYLog.logLine("Showing Inventory Management Fill Manually dialog...", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

        activity?.let { act ->
            val dialog = Dialog(act, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_inventory_management_fill_manually)

            val rbCarryOverAndThrowAwayIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_both)
            val rbCarryOverIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_carry_over)
            val rbThrowAwayIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_throw_away)

            rbCarryOverAndThrowAwayIcon.setOnClickListener {
                ZYLog.logLine("Selected Carry-Over and Throw-Away value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Carry-Over and Throw-Away")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbCarryOverIcon.setOnClickListener {
                ZYLog.logLine("Selected Carry-Over value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Carry-Over")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbThrowAwayIcon.setOnClickListener {
                ZYLog.logLine("Selected Throw-Away value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Throw-Away")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            // The initial check is set after show() and after the click listeners are attached;
            // setting isChecked fires no click listener, so nothing is written back.
            dialog.show()

            // Throws ClassCastException when selectedValue is null or not a String; callers must
            // pass the stored string for this setting.
            val value1 = selectedValue as String

            // Any stored value other than "Carry-Over" or "Throw-Away", such as an empty string,
            // checks the combined option.
            when (value1) {
                "Carry-Over" -> {
                    rbCarryOverIcon.isChecked = true
                }

                "Throw-Away" -> {
                    rbThrowAwayIcon.isChecked = true
                }

                else -> {
                    rbCarryOverAndThrowAwayIcon.isChecked = true
                }
            }
        }
    }

    /**
     * Same pattern as the fill-manually dialog, with Automatic, Horizontal and Vertical as the
     * stored values.
     */
    private fun showInventoryManagementNavigationDirectionDialog(setting: String, selectedValue: Any?) {
        ZYLog.logLine("Showing Inventory Management Navigation Direction dialog...", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

        activity?.let { act ->
            val dialog = Dialog(act, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_inventory_management_navigation_direction)

            val rbAutomaticIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_direction_automatic)
            val rbHorizontalIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_direction_horizontal)
            val rbVerticalIcon: RadioButton = dialog.findViewById(R.id.radio_inventory_management_settings_report_filling_direction_vertical)

            rbAutomaticIcon.setOnClickListener {
                ZYLog.logLine("Selected Automatic value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Automatic")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbHorizontalIcon.setOnClickListener {
                ZYLog.logLine("Selected Horizontal value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Horizontal")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            rbVerticalIcon.setOnClickListener {
                ZYLog.logLine("Selected Vertical value", SettingsDetailsFragment::class.java.simpleName, "[$setting]")
                UserDefaultManager.setSyncUserDefault(setting, "Vertical")

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            dialog.show()

            // Throws ClassCastException when selectedValue is null or not a String.
            val value1 = selectedValue as String

            // Any value other than "Horizontal" or "Vertical" falls back to checking Automatic.
            when (value1) {
                "Horizontal" -> {
                    rbHorizontalIcon.isChecked = true
                }

                "Vertical" -> {
                    rbVerticalIcon.isChecked = true
                }

                else -> {
                    rbAutomaticIcon.isChecked = true
                }
            }
        }
    }

    private fun showFontDialog(setting: String) {
        ZYLog.logLine("Showing font dialog...", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

        activity?.let { act ->
            val dialog = Dialog(act, R.style.MaterialAlertDialogStyle)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_change_label_font)
            dialog.setTitle(getString(R.string.nutritional_label_font))

            val fontList = arrayListOf<String>()
            fontList.add("Helvetica")
            fontList.add("Lato")
            fontList.add("Montserrat")
            fontList.add("OpenSans")
            fontList.add("Roboto")

            // Radio buttons get sequential ids from 1000, so the five fonts use 1000 to 1004;
            // these ids must not collide with other ids inside fontRadioGroup.
            var id = 1000
            // loop the font list to add all fonts to radio button
            for (font in fontList) {
                // The asset path is built from the font name, e.g. "Lato" becomes
                // "fonts/LatoRegular.ttf"; a missing asset makes createFromAsset throw.
                val inflatedFont = "fonts/" + font + "Regular.ttf"
                val customFontTypeface = Typeface.createFromAsset(act.assets, inflatedFont)
                val rb = RadioButton(ContextThemeWrapper(getContext(), R.style.EdittextStyle))
                rb.id = id
                rb.setTextSize(16f)
                rb.text = font
                rb.setTypeface(customFontTypeface)
                dialog.findViewById<ViewGroup>(R.id.fontRadioGroup)?.addView(rb)
                // The saved font is compared with the button text, so it has to match a list entry
                // exactly, case included, for a button to start checked.
                if (font == UserDefaultManager.getSyncUserDefault("SETTINGS_SEVEN_ELEVEN_FONT")) {
                    rb.isChecked = true
                }
                id++
            }

            // The listener is attached after the initial check is set, so pre-selecting the saved
            // font does not save it again or dismiss the dialog.
            dialog.findViewById<RadioGroup>(R.id.fontRadioGroup)?.setOnCheckedChangeListener { radioGroup, i ->
                val rb: RadioButton? = radioGroup?.findViewById(radioGroup.checkedRadioButtonId)
                // The button text is saved as is, so the stored value stays one of the names in
                // fontList.
                rb?.text?.let { UserDefaultManager.setSyncUserDefault("SETTINGS_SEVEN_ELEVEN_FONT", it) }
                ZYLog.logLine("Selected font is ${rb?.text}", SettingsDetailsFragment::class.java.simpleName, "[$setting]")

                //Notify the selected font
                mAdapter?.notifyDataSetChanged()

                dialog.dismiss()
            }

            dialog.show()
        }
    }

    /**
     * function to handle language settings change
     */
    private fun showLangChangeDialog(code: String?, setting: String) {
        // A null code means the system default language is used.
        ZYLog.logLine("Language changed to ${code?.let { getFullLanguageName(it) } ?: "System Default"}", javaClass.simpleName, "[$setting]")

        var alertDialog: AlertDialog? = null
        val alertDialogBuilder = context?.let { AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle) }

        alertDialogBuilder?.setMessage(getString(R.string.application_restart_new_language))
        // The dialog cannot be cancelled, so the only way out is OK, which restarts the activity.
        alertDialogBuilder?.setCancelable(false)

        alertDialogBuilder?.setNeutralButton(
            context?.getString(R.string.ok)
        ) { dialog, i -> changeLanguage(code) }

        alertDialog = alertDialogBuilder?.create()

        alertDialog?.show()
    }

    /**
     * function to change language when recreate the activity
     */
    private fun changeLanguage(code: String?) {
        // With a null code no new locale is stored and the activity is only restarted.
        if (code != null) {
            context?.let {
                val localeManager = LocaleManager(it)
                localeManager.setNewLocale(code)
            }
        }

        // The intent is read before finish() so the same activity can be started again with the
        // new locale.
        val intent = activity?.intent
        // The zero transitions and FLAG_ACTIVITY_NO_ANIMATION are there so the restart shows no
        // animation.
        activity?.overridePendingTransition(0, 0)
        intent?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
        startActivity(intent)
    }
}
