package com.bridabex.goops.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.tokenautocomplete.TokenCompleteTextView

/**
 * E-mail address field that turns each typed address into a token; the tokens are the addresses.
 */
class EmailsCompletionView(context: Context, attrs: AttributeSet?) : TokenCompleteTextView<String>(context, attrs) {

    override fun getViewForObject(email: String): View =
        TextView(context).apply { text = email }

    override fun defaultObject(completionText: String): String = completionText
}
