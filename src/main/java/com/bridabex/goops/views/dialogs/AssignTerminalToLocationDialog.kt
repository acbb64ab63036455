/*
 * Shows a non-cancelable dialog that displays the device serial number and lets the user submit a
 * location code to assign this terminal to that location. Submit sends the serial number and the
 * typed code through NomeManager while a progress indicator is shown. The callback status then
 * decides whether the parent SISignInFragment re-checks the terminal or shows a location-not-found
 * message, and the dialog closes. Retry sends no request and asks the parent to re-check at once.
 * The subscription returned by each submit is held in a CompositeDisposable that is disposed when
 * the view is destroyed.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.goops.nome.NomeManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.views.fragments.SISignInFragment
import io.reactivex.disposables.CompositeDisposable

class AssignTerminalToLocationDialog : DialogFragment(), View.OnClickListener {
    /**
     * Collects the subscription from each submit so pending requests are disposed together in
     * onDestroyView.
     */
    private var compositeDisposable = CompositeDisposable()
    private var accountCode: String = ""
    /**
     * Filled in onViewCreated and sent with every submit; it stays empty if the context is absent
     * at that point or no serial number is returned.
     */
    private var serialNumber: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.custom_dialog_assign_location_terminal, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the user has to leave through
        // Retry or Submit.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the layout's own drawn background show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Panning rather than resizing keeps the focused location field visible when the keyboard
        // opens.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.dialogButtonSubmit)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.dialogButtonRetry)?.setOnClickListener(this)

        context?.let {
            // A null serial number becomes an empty string, so the label shows the prefix followed
            // by nothing.
            serialNumber = NomeUtils.getDeviceSerialNumber(it) ?: ""
            requireView().findViewById<TextView>(R.id.textSerialNumber)?.text = StringBuilder("${resources.getString(com.bridabex.accuops.debug.R.string.your_serial_number)} $serialNumber")
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Retry asks the parent to re-check the terminal and then closes the dialog; if the
            // parent is not a SISignInFragment, only the dismiss happens.
            com.bridabex.accuops.debug.R.id.dialogButtonRetry -> {
                (parentFragment as? SISignInFragment)?.checkTerminal()
                dialog?.dismiss()
            }
            com.bridabex.accuops.debug.R.id.dialogButtonSubmit -> {
                context?.let {
                    val nomeManager =  NomeManager(context)
                    // An empty code shows a toast and sends nothing, while a code of only spaces
                    // counts as non-empty and is sent.
                    if (requireView().findViewById<EditText>(R.id.editLocationID).text.toString().isNotEmpty()) {
                        // The progress dialog shown here is hidden again in the 1 and 0 branches
                        // of the callback below.
                        ProgressDialogManager.getInstance().show(childFragmentManager, activity?.getString(com.bridabex.accuops.debug.R.string.loading_))
                        // If the call returns a subscription, it is added to compositeDisposable
                        // so that destroying the view disposes it.
                        nomeManager.assignToTerminalLocation(
                                context,
                                serialNumber,
                                requireView().findViewById<EditText>(R.id.editLocationID).text.toString(),
                                { status: Int?, errorMessage: String? ->
                                    // 1: location assigned, 0: location not found
                                    when (status) {
                                        // On success the keyboard is closed using the clicked
                                        // button's view, and the parent re-checks the terminal
                                        // before the dialog closes.
                                        1 -> {
                                            ProgressDialogManager.getInstance().hide()
                                            Utilities.dismissKeyboard(context, view)
                                            (parentFragment as? SISignInFragment)?.checkTerminal()
                                            dialog?.dismiss()
                                        }
                                        // When the location is not found, the parent shows the
                                        // location_does_not_exist message in place of a re-check.
                                        0 -> {
                                            ProgressDialogManager.getInstance().hide()
                                            Utilities.dismissKeyboard(context, view)
                                            (parentFragment as? SISignInFragment)?.showTerminalDoesNotExist(com.bridabex.accuops.debug.R.string.location_does_not_exist)
                                            dialog?.dismiss()
                                        }
                                    }
                                })?.also { compositeDisposable.add(it) }
                    } else {
                        it.let {
                            Toast.makeText(it, getString(com.bridabex.accuops.debug.R.string.please_enter_location_code), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes every request added from Submit; a disposed CompositeDisposable also disposes
        // anything added to it afterwards.
        compositeDisposable.dispose()
    }


}
