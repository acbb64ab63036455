/*
 * A full-screen dialog for choosing the user session timeout with a DurationPicker. It loads the
 * stored timeout, in seconds, into the picker. Done saves the picker's duration back to
 * UserDefaultManager and then calls the caller-supplied saveCallback, while Cancel closes without
 * saving.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.DurationPicker

/**
 * saveCallback runs only after a Done tap, once the new timeout has been stored, so the caller can
 * read it there.
 */
class UserSessionDurationDialog(
    private val saveCallback: () -> Unit
): DialogFragment() {

    /**
     * These views are looked up in onViewCreated and stay null until then.
     */
    private var durationPicker: DurationPicker? = null
    private var doneButton: Button? = null
    private var cancelButton: Button? = null
    private var parent: RelativeLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.user_session_duration_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        durationPicker = view.findViewById(R.id.userSessionDurationPicker)
        doneButton = view.findViewById<Button>(R.id.userSessionDurationDone)
        cancelButton = view.findViewById<Button>(R.id.userSessionDurationCancel)
        parent = view.findViewById<RelativeLayout>(R.id.parent)

        // A null stored timeout leaves the picker at its own default.
        UserDefaultManager.userSessionTimeOut?.let { totalTimeInSeconds ->
            durationPicker?.duration = totalTimeInSeconds
        }
        durationPicker?.setTextColor(Color.BLACK);

        // The value is stored first, then the dialog is dismissed, then the callback runs, so the
        // callback sees the saved timeout.
        doneButton?.setOnClickListener {
            UserDefaultManager.userSessionTimeOut = durationPicker?.duration
            dismiss()
            saveCallback()
        }

        cancelButton?.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * No title and a transparent window background leave only the inflated layout visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes
        return dialog
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
