package com.bridabex.goops.views.fragments.newsettings

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/**
 * Forwards the dialog's show event, with everything captured at construction, to
 * SettingsDetailsFragment.bindKioskPasswordCheck; dialogInterface may be null.
 */
class SettingsDetailsFragmentOnShowListener(
    private val dialog: AlertDialog,
    private val text: EditText,
    private val activity: FragmentActivity,
    private val view: TextView,
    private val fragment: SettingsDetailsFragment
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        fragment.bindKioskPasswordCheck(dialog, text, activity, view, fragment, dialogInterface)
    }

}
