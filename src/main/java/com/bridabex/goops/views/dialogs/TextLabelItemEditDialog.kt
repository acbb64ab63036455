/*
 * A dialog that edits one custom label item's text, writing each keystroke straight into the given
 * LabelItemModel and mirroring it onto the label's preview view. A checkbox switches the single
 * EditText between editing the item's value and its ask-later placeholder. The text watcher picks
 * which field to write from the model's askLater flag at the moment each change arrives. The
 * preview is updated, and re-styled through format with the model, only when that view is a
 * KnifeText.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.utilities.format
import io.github.mthli.knife.KnifeText

/**
 * labelItemModel and labelItemView may each be null; with a null model the safe calls store
 * nothing, and with a view that is not a KnifeText no preview is updated.
 */
class TextLabelItemEditDialog(context: Context,
                              //Edited label item
                              val labelItemModel: LabelItemModel?,
                              val labelItemView: View?): Dialog(context) {

    init {
        //Soft keyboard flags
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        //No title
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_text_custom_label)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //TextViews
        val labelTextView = findViewById<View>(R.id.labelTextView) as TextView
        val labelValueTextView = findViewById<View>(R.id.labelValueTextView) as EditText

        //CheckBoxes
        val fillCheckBox = findViewById<View>(R.id.fillCheckBox) as CheckBox

        //Initialize EditText content
        if (!TextUtils.isEmpty(labelItemModel?.value)) {
            // An empty or null value leaves the field blank; otherwise the existing value is
            // loaded and the cursor is placed after it.
            labelValueTextView.setText(labelItemModel?.value ?: "")
            labelValueTextView.setSelection(labelValueTextView.text.length)
        } else {
            labelValueTextView.text.clear()
        }

        fillCheckBox.setOnCheckedChangeListener { _, isChecked ->
            // Set before the text swap, so the watcher stores the swapped text in the matching field.
            labelItemModel?.askLater = isChecked
            if (isChecked) {
                labelTextView.text = context.getString(R.string.label)
                // This setText fires the text watcher below, which writes the placeholder back
                // into the model's placeholder field.
                labelValueTextView.setText(labelItemModel?.placeHolder)
                labelValueTextView.setSelection(labelValueTextView.text.length)
            } else {
                labelTextView.text = context.getString(R.string.value)
                // Unchecking reloads the stored value; the watcher then sees askLater false, so a
                // non-empty value is written back unchanged, while an empty one keeps value blank
                // and shows the placeholder in the preview.
                labelValueTextView.setText(labelItemModel?.value)
                labelValueTextView.setSelection(labelValueTextView.text.length)
            }
        }

        // Set after the listener, so an ask-later item opens on its placeholder.
        fillCheckBox.isChecked = labelItemModel?.askLater ?: false

        // The watcher is attached only after the initial checkbox state is applied, so text loaded
        // while opening is not written back into the model; from here on, every change reaches it,
        // including the swaps made by the checkbox listener.
        labelValueTextView.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                labelItemView?.let {
                    if (it is KnifeText) {
                        // With askLater set, all text goes into placeholder, even when empty;
                        // otherwise empty and non-empty text are told apart, so clearing the field
                        // shows the placeholder in the preview instead of empty text.
                        if (labelItemModel?.askLater == true) {
                            labelItemModel?.placeHolder = s.toString()
                            it.setText(s.toString())
                        } else if (!TextUtils.isEmpty(s.toString())) {
                            labelItemModel?.value = s.toString()
                            it.setText(s.toString())

                        } else {
                            // Example: with askLater false, deleting the last character of "12"
                            // leaves s empty, so value becomes "" and the preview falls back to
                            // the placeholder text.
                            labelItemModel?.value = ""
                            it.setText(labelItemModel?.placeHolder)
                        }

                        // format is applied with the model after the text is set, on all three
                        // branches.
                        labelItemModel?.let { labelContent ->
                            it.format(labelContent)
                        }
                    }
                }
            }

        })
    }
}
