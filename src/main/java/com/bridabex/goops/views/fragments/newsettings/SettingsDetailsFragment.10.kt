package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrinterDeviceAdapter
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.SignOutDialogFragment
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.media.utilities.Utilities as MediaUtilities

class SettingsDetailsFragment : Fragment(),
    DetailsSettingsAdapter.DetailsSettingsAdapterListener,
   SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {

    private lateinit var mSettingsList: ArrayList<Any>
    private var isMediaSettingClicked = false
    private var mListener: SettingsListener? = null
    private var mAdapter: DetailsSettingsAdapter? = null
    private lateinit var userSessionListener: UserSessionListener
    private lateinit var logoutListener: SignOutDialogFragment.LogoutListener
    private var settingsDetailsFragmentListener: SettingsDetailsFragmentListener? = null
    interface SettingsDetailsFragmentListener {
        fun downloadMediaFiles()
        fun deleteDownloadedMediaFiles()
        fun stopDownloadMediaFiles()
    }

    private lateinit var printerConnectionListener: PrinterConnectionListener
    private var selectPrinterDialog: Dialog? = null
    private fun showPercentageDialog(
        key: String,
        title: String,
        rangeDescription: String
    ) {
        activity?.let { activity ->
            val alertBuilder = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            alertBuilder.setTitle(title)
            val input = EditText(activity)
            val value = UserDefaultManager.getSyncUserDefault(key)
            // The stored value is a fraction, shown here as a whole percentage, so 0.25f appears
            // as "25". Any non-Float value leaves the field empty.
            if (value is Float) {
                input.setText(
                    value.times(100).toInt().toString()
                )
            }
            input.setSingleLine()
            input.hint = rangeDescription
            input.inputType = InputType.TYPE_CLASS_NUMBER
            if (Flavor.isConnectedToPortal()) {
                val color = context?.let {
                    ContextCompat.getColor(
                        it,
                        R.color.greenAccent
                    )
                }
                color?.let {
                    input.background.setColorFilter(
                        it,
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            val container = LinearLayout(activity)
            container.orientation = LinearLayout.VERTICAL
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            lp.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            input.layoutParams = lp
            container.addView(input)
            alertBuilder.setView(container)

            // The default range is 1 to 100. Both storage thresholds narrow it to start at 10 and
            // end at a device-dependent maximum.
            var minValue = 1
            var maxValue = 100

            if (key == "SETTINGS_SD_CARD_THRESHOLD" ||
                key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD"
            ) {
                minValue = 10
                maxValue =
                    if (key == "SETTINGS_SD_CARD_THRESHOLD") MediaUtilities.getMaximumThresholdPercentage(
                        activity,
                        true
                    ) else MediaUtilities.getMaximumThresholdPercentage(
                        activity,
                        false
                    )
                // Add a textView with a warning about updating the threshold.
                val textWarning = TextView(context)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
                params.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
                textWarning.layoutParams = params
                // This replaces the generic rangeDescription hint with the actual bounds of the
                // storage threshold.
                input.hint = getString(R.string.threshold_range, minValue.toString(), maxValue.toString())
                textWarning.text = getString(R.string.warning_update_threshold)
                textWarning.setTextColor(Color.RED)
                container.addView(textWarning)

            }

            alertBuilder.apply {
                setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    val mValue: Float = if (input.text.toString().isEmpty())
                        0f else
                        (input.text.toString().toInt()) / 100f

                    ZYLog.logLine("Typed value $mValue", SettingsDetailsFragment::class.java.simpleName, "[$key]")

                    UserDefaultManager.setSyncUserDefault(
                        key,
                        mValue
                    )
                    // Update layout data
                    mAdapter?.notifyDataSetChanged()

                    if (key == "SETTINGS_SD_CARD_THRESHOLD" ||
                        key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD"
                    ) {

                        // Stop media file download when the threshold of the current media files location changes
                        if ((key == "SETTINGS_SD_CARD_THRESHOLD" && UserDefaultManager.getMediaFilesLocation() == 1) ||
                            (key == "SETTINGS_INTERNAL_STORAGE_THRESHOLD" && UserDefaultManager.getMediaFilesLocation() == 0)
                        ) {
                            settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                        }

                        // Free space is rechecked after the threshold is saved, so the check sees
                        // the new value.
                        SubWayApplication.checkFreeSpace()
                    }
                }

                setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                    Utilities.hideKeyboard(activity, input)
                }

                this.apply {

                    // show() is called here, not by the caller, because getButton needs the dialog
                    // instance it returns, and the text watcher below needs that button.
                    val dialog = this.show()

                    input.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            // Only allow confirming a value inside the permitted range
                            val typed = input.text.toString().toIntOrNull()
                            // The positive button is enabled only for a whole number within
                            // minValue..maxValue. Empty text or text too long for an Int gives
                            // null and disables it. The watcher runs only after the text changes,
                            // so a prefilled value is never range-checked.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled =
                                typed != null && typed in minValue..maxValue
                        }
                    })
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Each cast is wrapped so that a host activity missing an interface fails at attach
            // time with a message that names the interface.
            settingsDetailsFragmentListener = activity as SettingsDetailsFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement SettingsDetailsFragmentListener")
        }

        try {
            userSessionListener = activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement UserSessionListener")
        }

        // Logout and printer listeners are bound only for a logged-in session. Otherwise these
        // lateinit fields stay unset and must not be read.
        if (AppSharedPreferences.getInstance(context).isLoggedIn) {
            try {
                logoutListener = activity as SignOutDialogFragment.LogoutListener
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement LogoutListener")
            }
        }

        if (AppSharedPreferences.getInstance(context).isLoggedIn) {
            // Interface to communicate with printer connection
            try {
                printerConnectionListener = activity as PrinterConnectionListener
            } catch (e: ClassCastException) {
                throw ClassCastException(activity.toString() + " must implement PrinterConnectionListener")
            }
        }
    }

    override fun onPrinterSelected(
        printer: PrinterDeviceAdapter.PrinterTray?,
        key: String
    ) {
        // The printer picker is dismissed before the label size is updated, whichever key
        // triggered the selection.
        selectPrinterDialog?.dismiss()

        context?.let {
            // Keys other than the two print-on keys skip the label size update but still notify
            // the listener below.
            if (key == "SETTINGS_PREPPING_TIMERS_PRINT_ON") {
                // Only the first tray of the chosen printer and its assigned label size are used.
                // A null printer passes nulls throughout.
                OpsPrinterDevice.updateLabelSize(
                    context = it,
                    printableModule = OpsPrinterDevice.PrintableModule.Prepping,
                    opsPrinterDevice = printer?.opsPrinterDevice,
                    tray = printer?.opsPrinterDevice?.trays?.firstOrNull(),
                    labelSize = printer?.opsPrinterDevice?.trays?.firstOrNull()?.assignedLabelSize,
                    createNomeLabelSize = true
                )
            } else if (key == "SETTINGS_CUSTOM_LABELS_PRINT_ON") {
                OpsPrinterDevice.updateLabelSize(
                    context = it,
                    printableModule = OpsPrinterDevice.PrintableModule.CustomLabels,
                    opsPrinterDevice = printer?.opsPrinterDevice,
                    tray = printer?.opsPrinterDevice?.trays?.firstOrNull(),
                    labelSize = printer?.opsPrinterDevice?.trays?.firstOrNull()?.assignedLabelSize,
                    createNomeLabelSize = true
                )
            }
        }

        // "1" is passed to the listener after every printer selection, whatever the key.
        mListener?.switchValueChanged("1")
    }

    override fun getAllScales(): List<Scale> {
        return scaleViewModel.allScales
    }

    companion object {

        /**
         * mSettingsList and the listener are set directly on the instance instead of through
         * arguments, so they are lost if the system recreates the fragment.
         */
        @JvmStatic fun newInstance(
                settingsList: ArrayList<Any>,
                listener: SettingsListener,
                isMediaSettingClicked: Boolean = false)
        : SettingsDetailsFragment {

            val settingsDetailedFragment =
                SettingsDetailsFragment()
            // mSettingsList is lateinit and gets its value only here. A fragment built any other
            // way has no list.
            settingsDetailedFragment.mSettingsList =
                    settingsList
            settingsDetailedFragment.setMListener(listener)
            settingsDetailedFragment.isMediaSettingClicked = isMediaSettingClicked

            return settingsDetailedFragment
        }
    }

}
