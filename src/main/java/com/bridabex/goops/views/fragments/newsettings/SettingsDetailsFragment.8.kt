package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrinterDeviceAdapter
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.dialogs.UserSessionDurationDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener, SelectPrinterAdapter.SelectedPrinterInterface,
    SelectScaleAdapter.SelectedScaleInterface {
    private lateinit var compositeDisposable: CompositeDisposable
    private var mAdapter: DetailsSettingsAdapter? = null
    var mListener: SettingsListener? = null
    private var selectPrinterDialog: Dialog? = null
    private var selectScaleDialog: Dialog? = null

    companion object {
        fun newInstance(
            settingsList: ArrayList<Any>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false
        ): SettingsDetailsFragment {
            // The arguments are set on fields rather than a Bundle, so they are lost if the system
            // recreates the fragment.
            val fragment = SettingsDetailsFragment()
            fragment.mSettingsList = settingsList
            fragment.mListener = listener
            fragment.isMediaSettingClicked = isMediaSettingClicked
            return fragment
        }
    }

    /**
     * Clears the stored app data on a background thread.
     */
    private fun clearAppData(context: Context) {
        // The spinner is hidden before the work starts and is never shown again here, so no
        // progress is displayed while data is cleared.
        view!!.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        // The emitter is never completed, so the subscriber gets no onComplete; only an exception
        // thrown by clearAppData reaches doOnError.
        compositeDisposable.add(Observable.create { emitter: ObservableEmitter<Any> ->
            Utilities.clearAppData(context)
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).doOnError { it.printStackTrace() }
            .subscribe())
    }

    private fun showSelectScaleDialog(key: String, selectedScale: Scale?) {
        ZYLog.logLine(
            "Displaying select scale dialog...",
            SettingsDetailsFragment::class.java.simpleName,
            "[$key]"
        )
        activity?.let {
            // The list is copied, so the adapter works on a snapshot and later changes to the view
            // model list are not seen by the open dialog.
            val allScales: ArrayList<Scale?>? = ArrayList<Scale?>( scaleViewModel.allScales)
            // With no scales a toast is shown instead of an empty dialog.
            if (!allScales.isNullOrEmpty()) {
                selectScaleDialog = Dialog(it, R.style.MaterialAlertDialogStyle).apply {
                    setCancelable(true)
                }
                selectScaleDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                selectScaleDialog?.setContentView(R.layout.dialog_select_printer)
                val rvPrinters = selectScaleDialog?.findViewById(R.id.recyclerView) as RecyclerView?
                rvPrinters?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)

                val adapter = SelectScaleAdapter(allScales, key, this)
                rvPrinters?.setAdapter(adapter)
                selectScaleDialog?.show()
            } else {
                Toast.makeText(context, getString(R.string.no_scales_defined), Toast.LENGTH_LONG).show()
            }
        }

    }

    override fun onScaleSelected(scale: Scale?, key: String) {
        // The dialog is closed first so it is not left on screen if saving fails.
        selectScaleDialog?.dismiss()
        context?.let {
            // The chosen scale is marked as default before it is saved, so the saved record
            // carries the flag.
            scale?.isDefault = true
            if (scale != null) {
                scaleViewModel.insertOrUpdateScale(scale)
            }
        }
        // The listener is told of the change even when scale is null or the context is gone.
        mListener?.switchValueChanged("19")
    }

    private fun showSelectPrinterDialog(key: String, selectedPrinter: OpsPrinterDevice?) {
        ZYLog.logLine("Displaying select Printer Dialog dialog...", SettingsDetailsFragment::class.java.simpleName, "[$key]")
        activity?.let {
            // Each printer tray becomes its own row in the selection list.
            val allPrinters: ArrayList<PrinterDeviceAdapter.PrinterTray> = OpsPrinterDevice.splitTrays()
            // With no printer trays a toast is shown instead of an empty dialog.
            if (!allPrinters.isNullOrEmpty()) {
                selectPrinterDialog = Dialog(it, R.style.MaterialAlertDialogStyle).apply {
                    setCancelable(true)
                }
                selectPrinterDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                selectPrinterDialog?.setContentView(R.layout.dialog_select_printer)
                val rvPrinters = selectPrinterDialog?.findViewById(R.id.recyclerView) as RecyclerView?
                rvPrinters?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                val adapter = SelectPrinterAdapter(allPrinters, key, this)
                rvPrinters?.setAdapter(adapter)
                selectPrinterDialog?.show()
            } else {
                Toast.makeText(context, getString(R.string.no_printer_defined), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showUserSessionDialog() {
        // show the session duration dialog; its callback refreshes the settings list
        val frag: UserSessionDurationDialog = UserSessionDurationDialog { mAdapter?.notifyDataSetChanged() }
        // A null tag is passed, so the dialog cannot be found later by tag.
        childFragmentManager?.let {
            frag.show(it, null)
        }

    }

    private fun showEditTextDialog(key: String, title: String) {
        activity?.let { activity ->
            val mActivity = activity
            val alert = AlertDialog.Builder(mActivity, R.style.MaterialAlertDialogStyle)
            alert.setTitle(title)
            // Set an EditText view to get user input
            val input = EditText(ContextThemeWrapper(activity, R.style.EdittextStyle))
            // Only String and Int stored values are shown; any other type leaves the field empty.
            when (val preValue = UserDefaultManager.getSyncUserDefault(key)) {
                is String -> {
                    input.setText(preValue)
                }
                is Int -> {
                    input.setText(preValue.toString())
                }
            }
            input.setSingleLine()
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            // The green tint only applies when connected to the portal.
            if(Flavor.isConnectedToPortal()){
                context?.let { input.background.setColorFilter(ContextCompat.getColor(it, R.color.greenAccent), PorterDuff.Mode.SRC_ATOP) }
            }
            val container = FrameLayout(activity)
            val params =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.leftMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            params.rightMargin = resources.getDimensionPixelSize(R.dimen.unit_16)
            input.layoutParams = params
            container.addView(input)
            alert.setView(container)
            alert.setPositiveButton(getString(R.string.ok)) { dialog, whichButton ->
                val mValue = input.text.toString()
                ZYLog.logLine("Typed value $mValue", SettingsDetailsFragment::class.java.simpleName, "[$key]")
                // The value is always saved as a String, even when the stored value was an Int.
                UserDefaultManager.setSyncUserDefault(key, mValue)
                // The list is refreshed so the row shows the new value.
                mAdapter?.notifyDataSetChanged()
            }
            // The keyboard is hidden only on cancel; the OK button does not hide it.
            alert.setNegativeButton(getString(R.string.cancel)) { dialog, whichButton -> Utilities.hideKeyboard(activity, input) }
            alert.show()
        }

    }

    private fun showIntegerDialog(
        key: String,
        title: String,
        min: Int,
        max: Int,
        errorMessage: String,
    ) {
        activity?.let { activity ->
            val alert = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            alert.setTitle(title)
            // Set an EditText view to get user input
            val input = EditText(activity)
            val preValue: Any = UserDefaultManager.getSyncUserDefault(key)
            // Only an Int stored value is shown; a String or other type leaves the field empty.
            when (preValue) {
                is Int -> {
                    input.setText(preValue.toString())
                }
            }
            input.setSingleLine()
            input.inputType = InputType.TYPE_CLASS_NUMBER
            if(Flavor.isConnectedToPortal()){
                context?.let { input.background.setColorFilter(ContextCompat.getColor(it, R.color.greenAccent), PorterDuff.Mode.SRC_ATOP) }
            }
            val container = RelativeLayout(activity)
            container.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val lp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val lhint = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(
                resources.getDimensionPixelSize(R.dimen.unit_16),
                resources.getDimensionPixelSize(R.dimen.unit_5),
                resources.getDimensionPixelSize(R.dimen.unit_16),
                0
            )
            lhint.setMargins(
                resources.getDimensionPixelSize(R.dimen.unit_19),
                0,
                resources.getDimensionPixelSize(R.dimen.unit_16),
                0
            )
            // RelativeLayout.BELOW needs a non-zero view id on the input, so a fixed id is given
            // here only to anchor the error text under it.
            val tempIdForInput = 101010
            input.id = tempIdForInput
            val errorView = TextView(activity)
            errorView.text = errorMessage
            // The rule must use the id set above; with no id the error text would not be placed
            // below the input.
            lhint.addRule(RelativeLayout.BELOW, input.id)
            container.addView(input, lp)
            container.addView(errorView, lhint)
            alert.setView(container)
            alert.setPositiveButton(getString(R.string.ok)) { dialog, whichButton ->
                val mValue = Integer.parseInt(input.text.toString())
                ZYLog.logLine("Typed value $mValue", SettingsDetailsFragment::class.java.simpleName, "[$key]")
                // The value is saved as an Int, so later reads of this key take the Int branch.
                UserDefaultManager.setSyncUserDefault(key, mValue)
                mAdapter?.notifyDataSetChanged()
            }
            alert.setNegativeButton(getString(R.string.cancel)) { dialog, whichButton -> Utilities.hideKeyboard(activity, input) }
            // The watcher is attached only after show(), because it needs the shown dialog to
            // reach BUTTON_POSITIVE; getButton returns null before show().
            val dialog = alert.show()
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(userInput: Editable?) {
                    var errorMessage: String? = null
                    // An empty or non-numeric field makes Integer.valueOf throw inside the
                    // watcher, so clearing the field crashes instead of showing an error.
                    if (Integer.valueOf(input.text.toString()) < min) {
                        errorMessage = "Can't be less than $min"
                    } else if (Integer.valueOf(input.text.toString()) > max) {
                        errorMessage = "Can't be greater than $max"
                    }
                    if (errorMessage != null) {
                        input.error = errorMessage
                        input.requestFocus()
                        // The positive button stays disabled until the value is back within
                        // min..max, e.g. with min 1 and max 60, typing 0 or 61 disables it.
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
                    }
                }
            })
        }

    }


    private fun showKioskModePasswordDialog() {
        activity?.let { activity ->
            val mActivity = activity
            val etPassword: EditText
            val errorPrompt: TextView
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.MaterialAlertDialogStyle)
            builder.setTitle(
                activity.applicationContext.getString(
                    R.string.kiosk_mode_stop, getString(
                        R.string.app_name
                    )
                )
            )
            val inflater = layoutInflater
            val dialogView: View? = inflater.inflate(R.layout.alert_settings_exit_kiosk_mode, null)
            builder.setView(dialogView)
            errorPrompt = dialogView!!.findViewById<View>(R.id.errorPrompt) as TextView
            errorPrompt.setText(getString(R.string.kiosk_mode_enter_password))
            etPassword = dialogView.findViewById<View>(R.id.editText_password) as EditText
            // The watcher gets the fragment so it can reach its state while the password is typed.
            etPassword.addTextChangedListener(KioskPasswordWatcher(errorPrompt, this@SettingsDetailsFragment))
            // A null click listener keeps the dialog from closing on OK; the show listener takes
            // over the button to check the password first.
            builder.setPositiveButton(this.getString(R.string.ok), null)
            builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> Utilities.hideKeyboard(activity, etPassword) }
            val dialog = builder.create()
            // The listener is set before show() so it runs when the dialog appears, the point at
            // which its buttons exist.
            dialog.setOnShowListener(
                KioskModeShowListener(
                    dialog, etPassword,
                    activity, errorPrompt, this@SettingsDetailsFragment
                )
            )
            dialog.show()
        }

    }


}
