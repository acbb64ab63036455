package com.bridabex.goops.views.fragments.newsettings

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.slider.Slider
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.utilities.LockTaskHelper
import com.bridabex.goops.utilities.percentageFormatWithSign
import java.util.ArrayList

class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener, SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {

    var mAdapter : DetailsSettingsAdapter? = null
    var dialogChangePercentage: FloatingViewManager? = null

    private var userSessionListener: UserSessionListener? = null

    companion object {
        /**
         * Fields are set after construction instead of through arguments, so this state is not
         * restored if the system recreates the fragment.
         */
        fun newInstance(settingsList: ArrayList<Any>, listener: SettingsListener, isMediaSettingClicked: Boolean = false): SettingsDetailsFragment {
            val fragment = SettingsDetailsFragment()
            fragment.mSettingsList = settingsList
            fragment.setMListener(listener)
            fragment.isMediaSettingClicked = isMediaSettingClicked
            return fragment
        }
    }

    private fun bindKioskPasswordCheck(dialog : AlertDialog, input: EditText, activity : FragmentActivity, errorPrompt: TextView, fragment: SettingsDetailsFragment, di: DialogInterface) {

            // Set up positive button click listener for validation
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {

                val enteredUserPassword = input.text.toString()

                // The dialog stays open and the field is cleared on a wrong entry; only an exact
                // match dismisses it and leaves kiosk mode.
                if (enteredUserPassword == "<KIOSK_PASSWORD>") {
                    dialog.dismiss()
                    LockTaskHelper.stopKioskModeAndMinimize(activity)
                } else {
                    input.text.clear()
                    errorPrompt.text = fragment.getString(R.string.kiosk_mode_password_is_not_valid)
                    errorPrompt.setTextColor(Color.RED)
                }
            }

    }

    /**
     * Does nothing when the fragment is detached or no session listener is set; the callback
     * receives this fragment so it can act after the user switches.
     */
    private fun showSessionDialogAndStopKioskMode() {
        val mContext = context
        if (mContext != null) {

            userSessionListener?.let {
                val callback = SessionSwitchCallback(mContext, this)
                it.showSessionDialog(callback)
            }
        }
    }

    /**
     * The positive button does not stop kiosk mode directly. It first routes through the session
     * dialog.
     */
    private fun showKioskModeWarningDialog() {
        val mContext = context
        if (mContext != null) {
            val alertDialog = AlertDialog.Builder(mContext)
            val title = mContext.getString(R.string.kiosk_mode_stop, getString(R.string.app_name))
            alertDialog.setTitle(title)
            alertDialog.setMessage(mContext.getString(R.string.kiosk_mode_stop_warning))

            alertDialog.setNegativeButton(android.R.string.cancel, null)
            alertDialog.setPositiveButton(mContext.getString(R.string.switch_user)) { _,_ ->
                showSessionDialogAndStopKioskMode()
            }


            alertDialog.show()
        }
    }


    val percentageStep: Double
    /**
     * Reads the stored value on every click rather than capturing it once, so repeated taps build
     * on the last saved percentage instead of the value present when the dialog opened.
     */
    private fun showStepPercentageDialog(key: String, view : View) {
        val percentage = UserDefaultManager.getSyncUserDefault(key)
        if (percentage != null && percentage is Double) {
            val activity =  activity

            if (activity != null) {

                // Creates the floating view on first use so hideWithAnimation below has something
                // to call; the block then replaces it with a fresh instance.
                if (dialogChangePercentage == null) {
                    dialogChangePercentage = FloatingViewManager(activity, R.layout.dialog_change_percentage_settings, requireView().findViewById(R.id.layoutSettingsDetails), false, 100)
                }
                dialogChangePercentage?.hideWithAnimation {
                    // Steps by percentageStep and clamps to the range -100.0 to 100.0; a zero
                    // incrementation returns the input unchanged. Example with a step of 0.5: 99.8
                    // plus one step gives 100.0, and -99.8 minus one step gives -100.0.
                    fun calculatePercentage(original: Double, incrementation: Int): Double {

                        if (incrementation > 0) {
                            // Increment the original value by the step
                            val incrementedValue = original + percentageStep
                            // Ensure that the incremented value doesn't exceed 100%
                            return if (incrementedValue > 100.0) 100.0 else incrementedValue
                        } else if (incrementation == 0) {
                            // If incrementation is 0, just return the original value
                            return original
                        } else {
                            // Decrement the original value by the step
                            val decrementedValue = original - percentageStep
                            // Set the minimum threshold to -100.0
                            return if (decrementedValue < -100.0) -100.0 else decrementedValue
                        }
                    }

                    // A new FloatingViewManager is built each time the dialog opens, so the
                    // listeners below are always attached to the view that is actually shown.
                    dialogChangePercentage = FloatingViewManager(activity, R.layout.dialog_change_percentage_settings, requireView().findViewById(R.id.layoutSettingsDetails), false, 100)
                    val incrementPercentage = dialogChangePercentage?.getFloatingView()?.findViewById<ImageView>(R.id.incrementPercentage)
                    val decrementPercentage = dialogChangePercentage?.getFloatingView()?.findViewById<ImageView>(R.id.decrementPercentage)
                    val textPercentage = dialogChangePercentage?.getFloatingView()?.findViewById<TextView>(R.id.percentageTextView)
                    // The stored value is in percent while the formatter takes a fraction, hence
                    // the division by 100: a stored 12.5 is passed as 0.125.
                    textPercentage?.text = (percentage / 100).percentageFormatWithSign()

                    incrementPercentage?.setOnClickListener {
                        // The stored value is checked for Double again because it may have been
                        // changed or removed since the dialog opened; a missing or non-Double
                        // value makes the tap do nothing.
                        val savedPercentage = UserDefaultManager.getSyncUserDefault(key)
                        if (savedPercentage != null && savedPercentage is Double) {
                            val newValue = calculatePercentage(savedPercentage, 1)
                            UserDefaultManager.setSyncUserDefault(key, newValue)
                            textPercentage?.text = (newValue / 100).percentageFormatWithSign()
                            // Refreshes the list so the row behind the dialog shows the new
                            // percentage.
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    decrementPercentage?.setOnClickListener {
                        val savedPercentage = UserDefaultManager.getSyncUserDefault(key)
                        if (savedPercentage != null && savedPercentage is Double) {
                            val newValue = calculatePercentage(savedPercentage, -1)
                            UserDefaultManager.setSyncUserDefault(key, newValue)
                            textPercentage?.text = (newValue / 100).percentageFormatWithSign()
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    dialogChangePercentage?.showWithAnimation(view, FloatingViewManager.ViewOptions(true))

                }
            }
        }
    }

    /**
     * The stored contrast is applied to the slider only when it is an Int; otherwise the slider
     * keeps the default from its layout.
     */
    private fun showContrastDialog(key: String, title: String) {
        val activity =  activity

        if (activity != null) {
            val alertBuilder = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)

            alertBuilder.setTitle(title)

            val contrast = UserDefaultManager.getSyncUserDefault(key)

            val inflatedView = layoutInflater.inflate(R.layout.contrast_slider_view, null)
            // The layout root must itself be a Slider. If it is not, the cast yields null and OK
            // saves 0.
            val mSlider = inflatedView as? Slider
            if (contrast is Int && mSlider != null) {
                mSlider.value = contrast.toFloat()
            }

            val container = LinearLayout(activity)
            container.orientation = LinearLayout.VERTICAL
            container.addView(mSlider)

            alertBuilder.setView(container)

            alertBuilder.setPositiveButton(getString(R.string.ok)) { _,_ ->
                val newContrast = mSlider?.value?.toInt() ?: 0

                UserDefaultManager.setSyncUserDefault(key, newContrast)

                val printerSDKHelper = PrinterSDKFactory().getTBPrinterSDK()

                // The printer service is disconnected and reconnected so it picks up the contrast
                // just saved; the value is written before the reconnect happens.
                printerSDKHelper.disconnectFromService()
                printerSDKHelper.reconnectToService()

                mAdapter?.notifyDataSetChanged()
            }

            alertBuilder.setNegativeButton(getString(R.string.cancel)) { _,_ ->

            }

            alertBuilder.show()
        }
    }


}
