// Stand-in for Koi (com.mcxiaoke.koi:core), Android helpers for Kotlin. The served 0.5.4 gives its
// Fragment helpers for the old support-library Fragment only; these are the helpers the code uses,
// for androidx. View helpers.
package com.mcxiaoke.koi.ext

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton

fun pxToDp(px: Float): Int {
    val metrics = Resources.getSystem().displayMetrics
    return Math.round(px / (metrics.densityDpi / 160f))
}

fun dpToPx(dp: Int): Int {
    val metrics = Resources.getSystem().displayMetrics
    return Math.round(dp * (metrics.densityDpi / 160f))
}

fun View.hideSoftKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.onClick(f: (View) -> Unit) {
    setOnClickListener(f)
}

fun View.onFocusChange(f: (View, Boolean) -> Unit) {
    setOnFocusChangeListener(f)
}

fun CompoundButton.onCheckedChanged(f: (CompoundButton, Boolean) -> Unit) {
    setOnCheckedChangeListener(f)
}

/** A TextWatcher whose three methods do nothing until overridden. */
abstract class KoiTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
