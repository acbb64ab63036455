package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.dialogs.RemotePrintingLogDialog
import com.bridabex.goops.views.dialogs.UnitOfMeasureLabelSizeDialog
import com.bridabex.goops.views.fragments.MissingFontsDialogFragment
import com.bridabex.goops.views.fragments.MissingLabelTemplatesDialogFragment

class SettingsDetailsFragment : Fragment(),
    DetailsSettingsAdapter.DetailsSettingsAdapterListener,
    SelectPrinterAdapter.SelectedPrinterInterface,
    SelectScaleAdapter.SelectedScaleInterface {

    interface SettingsDetailsFragmentListener {
        fun downloadMediaFiles()
        fun stopDownloadMediaFiles()
        fun deleteDownloadedMediaFiles()
    }

    companion object {
        /**
         * The fields are set on the instance rather than in arguments, so they are not restored if
         * the system recreates the fragment.
         */
        fun newInstance(
            settingsList: ArrayList<Any>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false
        ): SettingsDetailsFragment {
            val frag = SettingsDetailsFragment()
            frag.mSettingsList = settingsList
            frag.setMListener(listener)
            frag.isMediaSettingClicked = isMediaSettingClicked
            return frag
        }
    }

    var mAdapter: DetailsSettingsAdapter? = null

    private var mSettingsList: ArrayList<Any>? = null

    private var settingsDetailsFragmentListener: SettingsDetailsFragmentListener? = null

    /**
     * value is the current setting and decides which radio button starts checked. The listeners
     * save the chosen position under key.
     */
    private fun showAccuLabelLocationListDialog(key: String, title: String, value: Any?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing AccuLabel position dialog...", TAG, "[$key]"
        )

        activity?.let {
            val dialog = Dialog(it, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.left_right_printer)
            dialog.setTitle(title)

            val leftRadio = dialog.findViewById<RadioButton>(R.id.leftRadio)
            val rightRadio = dialog.findViewById<RadioButton>(R.id.rightRadio)
            val externalRadio = dialog.findViewById<RadioButton>(R.id.externalRadio)
            // External is only made visible for portal-connected flavors. Its listener is still
            // attached, so it only takes effect when shown.
            if(Flavor.isConnectedToPortal()) {
                externalRadio?.visibility = View.VISIBLE
            }

            leftRadio.setOnClickListener {
                // The English string is stored whatever the UI language, so the saved value
                // compares the same across locales. The check further down relies on this.
                UserDefaultManager.setSyncUserDefault(
                    key,
                    Utilities.getStringEnglish(context, R.string.left)
                )

                ZYLog.logLine(
                    "Selected Left value",
                    TAG,
                    "[$key]"
                )

                dialog.dismiss()
                // The adapter is refreshed so the list row shows the value just saved.
                mAdapter?.notifyDataSetChanged()
            }

            rightRadio.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(
                    key,
                    Utilities.getStringEnglish(context, R.string.right)
                )

                ZYLog.logLine(
                    "Selected Right value",
                    TAG,
                    "[$key]"
                )

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }
            externalRadio.setOnClickListener {
                UserDefaultManager.setSyncUserDefault(
                    key,
                    Utilities.getStringEnglish(context, R.string.external)
                )

                ZYLog.logLine(
                    "Selected External value",
                    TAG,
                    "[$key]"
                )

                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            // The checked state is set after show(), so the views inside the dialog already exist.
            // Setting isChecked does not fire the click listeners, so no value is written back.
            dialog.show()

            // The cast throws ClassCastException if value is null or not a String. Any value that
            // is neither the English "left" nor "right" string falls through to checking External,
            // even when the External option stays hidden.
            if (value as String == Utilities.getStringEnglish(context, R.string.left)) {
                leftRadio.isChecked = true
            } else if (value == Utilities.getStringEnglish(context, R.string.right))  {
                rightRadio.isChecked = true
            } else {
                externalRadio.isChecked = true
            }
        }

    }

    private fun showFailedLabelsDialog(labels: List<NomeLabelTemplate>?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing Failed LabelsDialog...", TAG, ""
        )

        activity?.let {
            val missingLabelTemplatesDialogFragment = MissingLabelTemplatesDialogFragment.newInstance(
                labels ?: listOf()
            ) {
                // Open the cloud sync data setting
                val index = mSettingsList?.indexOfFirst { it is SettingsItem && it.key == "SETTINGS_SYNC_DATA_CLOUD_ID" }
                index?.let { itemClicked(it, "SETTINGS_SYNC_DATA_CLOUD_ID", null, null) }
            }
            // childFragmentManager ties the dialog to this fragment's lifecycle. The remote
            // printing log and unit-of-measure dialogs use the activity's manager instead.
            missingLabelTemplatesDialogFragment.show(childFragmentManager, missingLabelTemplatesDialogFragment.tag)
        }
    }

    private fun showViewRemotePrintingLogsDialog() {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing RemotePrintingLogs...", TAG, ""
        )

        activity?.let {
            val dialog = RemotePrintingLogDialog()
            dialog.show(
                it.supportFragmentManager,
                RemotePrintingLogDialog::class.java.simpleName
            )
        }
    }

    private fun showUnitOfMeasureLabelSizeDialog() {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing showUnitOfMeasureLabelSizeDialog...", TAG, ""
        )

        activity?.let {
            val dialog = UnitOfMeasureLabelSizeDialog()
            dialog.show(
                it.supportFragmentManager,
                UnitOfMeasureLabelSizeDialog::class.java.simpleName
            )
        }
    }

    private fun showFailedFontsDialog(fonts: List<NomeFonts>?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing Failed FontsDialog...", TAG, ""
        )

        activity?.let {
            val missingFontsDialogFragment = MissingFontsDialogFragment.newInstance(
                fonts ?: listOf()
            )
            missingFontsDialogFragment.show(childFragmentManager, missingFontsDialogFragment.tag)
        }
    }

    private fun showUnitOfMeasureDialog(key: String, title: String, value: Any?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing unit of measure dialog...", TAG, "[$key]"
        )

        activity?.let {
            val dialog = Dialog(it, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_unit_measure)
            dialog.setTitle(title)

            val metric = dialog.findViewById<RadioButton>(R.id.metric)
            val imperial = dialog.findViewById<RadioButton>(R.id.imperial)
            metric.text = "\u2103"
            imperial.text = "\u2109"

            metric.setOnClickListener {
                ZYLog.logLine(
                    "Selected metric value", TAG, "[$key]"
                )

                // The saved value is the word, not the symbol shown on the button.
                UserDefaultManager.setSyncUserDefault(key, "metric")
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

            imperial.setOnClickListener {
                ZYLog.logLine(
                    "Selected imperial value", TAG, "[$key]"
                )
                UserDefaultManager.setSyncUserDefault(key, "imperial")
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
            }

             dialog.show()

            if (value as String == "\u2103") {
                metric.isChecked = true
            } else {
                imperial.isChecked = true
            }
        }

    }
    private fun showStorageLocationDialog(key: String, title: String, value: Any?) {
        val TAG = SettingsDetailsFragment::class.java.simpleName

        ZYLog.logLine(
            "Showing Storage Location dialog...", TAG, "[$key]"
        )

        activity?.let {
            val dialog = Dialog(it, R.style.Theme_AppCompat_Light_Dialog)
            dialog.setCancelable(true)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_storage_location)
            val txtTtile = dialog.findViewById<TextView>(R.id.txt_storage_location_title)
            val sdCard = dialog.findViewById<RadioButton>(R.id.radio_sd_card)
            val internalStorage = dialog.findViewById<RadioButton>(R.id.radio_internal_storage)
            txtTtile.text = title
            sdCard.setOnClickListener {
                ZYLog.logLine(
                    "Selected SD Card value", TAG, "[$key]"
                )

                UserDefaultManager.setSyncUserDefault(key, 1)
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
                // Restart media downloads in the new location
                if (key == "SETTING_MEDIA_FILES_LOCATION") {
                    // Downloads are stopped first so that in-progress files stop going to the old
                    // location. They restart only when auto-download is on, otherwise they stay
                    // stopped until started elsewhere.
                    settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                    if (UserDefaultManager.mediaAutoDownload) {
                        settingsDetailsFragmentListener?.downloadMediaFiles()
                    }
                }
            }
            internalStorage.setOnClickListener {
                ZYLog.logLine("Selected Internal Storage value", TAG, "[$key]")
                UserDefaultManager.setSyncUserDefault(key, 0)
                dialog.dismiss()
                mAdapter?.notifyDataSetChanged()
                if (key == "SETTING_MEDIA_FILES_LOCATION") {
                    settingsDetailsFragmentListener?.stopDownloadMediaFiles()
                    if (UserDefaultManager.mediaAutoDownload) {
                        settingsDetailsFragmentListener?.downloadMediaFiles()
                    }
                }
            }
            // When the SD card is reported unavailable, its option is hidden. If context is null
            // the comparison is null rather than false, so the option stays visible.
            if (context?.let { com.bridabex.media.utilities.Utilities.isSdCardAvailable(it) } == false) {
                sdCard.visibility = View.GONE
            }
            dialog.show()

            // Stored values are 1 for SD card and 0 for internal storage. Anything other than 1
            // checks internal storage, and a null or non-Int value throws on the cast.
            if (value as Int == 1) {
                sdCard.isChecked = true
            } else {
                internalStorage.isChecked = true
            }
        }

    }
}
