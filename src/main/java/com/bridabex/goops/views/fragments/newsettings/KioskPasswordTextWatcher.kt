/*
 * On every edit, it resets the kiosk password prompt to its neutral enter-password text in gray,
 * so an earlier error message clears as soon as the user types.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.bridabex.accuops.debug.R

class KioskPasswordTextWatcher(
    private val errorPrompt: TextView,
    private val fragment: SettingsDetailsFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * This runs for deletions too, not only for added characters.
     */
    override fun afterTextChanged(s: Editable?) {
        errorPrompt.text = fragment.getString(R.string.kiosk_mode_enter_password)
        errorPrompt.setTextColor(Color.GRAY)
    }

}
