/*
 * Full-screen, non-cancelable dialog that lets the user passed to newInstance replace their pin.
 * The user travels in the fragment arguments, is read back in onCreate, and is the object that
 * saveUserData edits. Save checks the entered current pin against the stored one and the new pin
 * against a pattern; on either failure it shows a snackbar and leaves the dialog open. Otherwise
 * it marks the user for sync, writes it through the users DAO and dismisses. Cancel only
 * dismisses.
 */
package com.bridabex.goops.switchingUsers

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.snackbar.Snackbar
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import java.util.Locale
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/**
 * This dialog lets the selected user change their pin.
 *
 */
class ChangeUserPinDialog : DialogFragment(), View.OnClickListener {

    /**
     * Set in onViewCreated. It stays null if the fragment has no context at that point, and then
     * the update in saveUserData is skipped.
     */
    private var nomeUserDao: UsersDao? = null
    /**
     * Null when newInstance was given null. In that case a stored pin of null never equals an
     * entered string, so the current-pin check always fails and nothing is saved.
     */
    private var userSelected: NomeUser? = null

    companion object {
        /**
         * Create a new instance of this dialog fragment.
         *
         */
        fun newInstance(user: NomeUser?): ChangeUserPinDialog {
            // The user is kept in the arguments, so the dialog made again after a rotation or a
            // process restore (read back in onCreate) still changes the same user's pin.
            val f = ChangeUserPinDialog()
            f.arguments = Bundle().apply { putSerializable("user", user) }
            return f
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast leaves the field null, instead of throwing, when the argument is missing or
        // is of another type.
        userSelected = arguments?.getSerializable("user") as? NomeUser
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to run before the window's content is set, which is why it runs here,
        // before the view is attached.
        dialog.window?.requestFeature(STYLE_NO_TITLE)
        // Both branches make the background transparent; tablets also pin the window to the bottom
        // center.
        if (!SubWayApplication.isTablet) { // on phones
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            dialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // safety check
        if (dialog != null) dialog!!.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false // the user should not be able to dismiss this dialog
        return inflater.inflate(R.layout.custom_dialog_change_user_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        nomeUserDao = context?.let { AppDatabase.getAppDatabase(it).nomeUsersDao() }
        requireView().findViewById<Button>(R.id.btnSave)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)

        // Show the selected user's full name
        if (userSelected != null) {
            requireView().findViewById<TextView>(R.id.fullName)?.text =
                "${userSelected?.firstName ?: ""} ${userSelected?.lastName ?: ""}"
        }

        // Touching the background hides the keyboard and clears focus from the fields
        requireView().findViewById<RelativeLayout>(R.id.parentLayout)?.setOnTouchListener { v, event ->
            hideSoftKeyboard()
            requireView().findViewById<TextView>(R.id.fullName)?.clearFocus()
            requireView().findViewById<EditText>(R.id.currentPin)?.clearFocus()
            requireView().findViewById<EditText>(R.id.newPin)?.clearFocus()
            true
        }
    }

    private fun hideSoftKeyboard() {
        val imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    /**
     * Validate the entered pins, save the new pin and dismiss the dialog.
     */
    private fun saveUserData() {
        // Both pins are trimmed and upper-cased with Locale.US before any check. For example, "
        // b0427 " is compared and saved as "B0427".
        val userPinCode = requireView().findViewById<EditText>(R.id.currentPin)?.text?.toString()?.trim()
            ?.uppercase(Locale.US)
            ?: ""

        val newPinCode = requireView().findViewById<EditText>(R.id.newPin)?.text?.toString()?.trim()
            ?.uppercase(Locale.US)
            ?: ""

        // The current pin is checked first. A wrong one stops the save here, and the new pin is
        // not checked.
        if (!isCurrentPinCodeValid(userPinCode)) {

            getString(
                R.string.user_info_invalid_current_pin_code
            ).let {
                showErrorText(it)
            }
            return
        }

        if (!isNewPinCodeValid(newPinCode)) {
            // Check if pin code is valid
            getString(
                R.string.user_info_invalid_pin_code
            ).let {
                showErrorText(it)
            }

            return
        }

        userSelected?.let {
            // The update time is taken in UTC, and both sync states come from getSyncStatus with
            // 0. The pin is stored in its trimmed, upper-case form.
            it.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
            it.syncState = Utilities.getSyncStatus(SubWayApplication.appContext, 0)
            it.nomeSyncState = Utilities.getSyncStatus(SubWayApplication.appContext, 0)
            it.pin = newPinCode
            nomeUserDao?.update(it)
        }

        dismiss()
    }

    private fun isCurrentPinCodeValid(pin: String): Boolean {
        // Check if pin code is valid
        return if (userSelected?.pin != pin) {
            false
        } else {
            true
        }
    }

    private fun isNewPinCodeValid(pinCode: String): Boolean {
        // Check if pin code is valid
        return pinCode.matches(("^[A-D]" + "[0-9]" + "{4}$").toRegex())
    }

    /**
     * Show an error message in a snackbar.
     */
    private fun showErrorText(message: String) {
        // When the view is already gone, no snackbar is shown.
        view?.let {
            Utilities.showSnackBar(
                it,
                message,
                this.context?.getString(R.string.ok),
                Snackbar.LENGTH_LONG,
                null
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> {
                dismiss()
            }

            R.id.btnSave -> {
                saveUserData()
            }
        }
    }
}
