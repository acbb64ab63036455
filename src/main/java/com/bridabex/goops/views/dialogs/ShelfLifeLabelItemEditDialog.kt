/*
 * Edits a label item's shelf life in a dialog and copies each keystroke straight into the item's
 * model, so the model is current before the dialog closes. The init block inflates a title-less,
 * transparent-backed layout and fills the field from the model. A text watcher then writes every
 * change to labelItemModel.shelfLife and redraws the label view when it is a KnifeText. The save
 * button only dismisses the dialog.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.view.View
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.utilities.format
import io.github.mthli.knife.KnifeText

/**
 * Dialog for the shelf life (in hours) of a shelfLife label item. The label view keeps showing the
 * item's placeholder; the date is computed from the shelf life when the label is printed.
 */
class ShelfLifeLabelItemEditDialog(context: Context,
                                   val labelItemModel: LabelItemModel?,
                                   val labelItemView: View?): Dialog(context) {

    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_shelf_life_custom_label)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val shelfLifeEditText = findViewById<EditText>(R.id.edit_text_custom_label_shelf_life)
        // A null model or a null shelf life starts the field empty.
        shelfLifeEditText.setText(labelItemModel?.shelfLife?.toString() ?: "")
        // Puts the caret after the seeded text so typing appends to it.
        shelfLifeEditText.setSelection(shelfLifeEditText.text.length)

        shelfLifeEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is not an Int becomes null and clears the shelf life: "" and "12a"
                // give null, "24" gives 24, and a value past Int range such as "99999999999" also
                // gives null.
                labelItemModel?.shelfLife = s?.toString()?.toIntOrNull()
                val view = labelItemView
                if (view is KnifeText && labelItemModel != null) {
                    // Resets the view to the placeholder before format applies the model, so each
                    // keystroke redraws from the same starting text.
                    view.setText(labelItemModel.placeHolder)
                    view.format(labelItemModel)
                }
            }
        })

        // Nothing is copied on save, since the model already holds the last typed value.
        findViewById<Button>(R.id.saveButton).setOnClickListener { dismiss() }
    }
}
