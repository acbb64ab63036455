/*
 * Base DialogPreference for the print settings dialogs. It uses one layout holding three label and
 * field rows, exposes those views as nullable properties, and hides the third row by default.
 * Subclasses call super.onBindDialogView first so the properties are filled, then set their labels
 * and values, and do their own saving in onDialogClosed.
 */
package com.bridabex.goops.prefdialogs

import android.app.AlertDialog
import android.content.Context
import android.preference.DialogPreference
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bridabex.goops.R

open class MultiEdittextDialogPref(context: Context, attrs: AttributeSet) :
    DialogPreference(context, attrs) {
    /**
     * These properties stay null until onBindDialogView runs, which is why subclasses reach them
     * only through safe calls.
     */
    var firstTextView: TextView? = null
    var secondTextView: TextView? = null
    var thirdTextView: TextView? = null
    var firstEditText: EditText? = null
    var secondEditText: EditText? = null
    var thirdEditText: EditText? = null

    init {
        // Because the preference is not persistent, the framework stores nothing under its key,
        // and each subclass saves its values itself.
        isPersistent = false
        dialogLayoutResource =R.layout.multi_edittext_pref
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        super.onPrepareDialogBuilder(builder)
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView = view.findViewById(R.id.tvFirstLabel)
        secondTextView = view.findViewById(R.id.tvSecondLabel)
        thirdTextView = view.findViewById(R.id.tvThirdLabel)
        firstEditText = view.findViewById(R.id.etFirstEdittext)
        secondEditText = view.findViewById(R.id.etSecondEdittext)
        thirdEditText = view.findViewById(R.id.etThirdEdittext)
        // The third row starts hidden on every bind; a subclass that needs it must make it visible
        // again after calling super.
        thirdTextView?.visibility = View.GONE
        thirdEditText?.visibility = View.GONE

    }

}
