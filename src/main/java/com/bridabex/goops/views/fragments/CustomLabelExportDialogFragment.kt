/*
 * Shows a centered export dialog that collects an email, a label name and a category, filled in
 * from the given values or else from the last ones saved in AppSharedPreferences. The host context
 * must implement Listener, which onAttach checks. On Export the trimmed fields are written back to
 * the preferences before onExportClicked runs, so the host can read them there, and then the
 * dialog closes; Cancel only closes it.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoOpsR
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class CustomLabelExportDialogFragment private constructor(name: String?, category: String?) : DialogFragment() {

    /**
     * Leaves name and category null, so onViewCreated falls back to the saved preference values.
     */
    constructor() : this(null, null)


    private var listener: Listener? = null
    private var name: String? = name
    private var category: String? = category

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a context that does not implement Listener throws, so only a host that
        // handles the export can show this dialog.
        if (context is Listener) {
            this.listener = context
        } else {
            throw RuntimeException("you should implemented SubOpsMainActivity")
        }

    }

    companion object {
        /**
         * The values go both to the constructor fields, which onViewCreated reads, and to the
         * arguments bundle under ARG_NAME and ARG_CATEGORY.
         */
        fun newInstance(name: String?, category: String?): CustomLabelExportDialogFragment {
            val fragment = CustomLabelExportDialogFragment(name, category)
            val args = Bundle()
            args.putString("ARG_NAME", name)
            args.putString("ARG_CATEGORY", category)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        val displaymetrix = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrix)
        // The width is a fixed 400 dp converted to pixels for the screen density, and the height
        // wraps the content.
        this.dialog?.window?.setLayout(Utilities.getUtilities().convertDpToPixel(400f, context).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        this.dialog?.window?.setGravity(Gravity.CENTER)
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDetach() {
        super.onDetach()
        // With the reference dropped, an export click after detach calls nothing.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_label_export, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context the method returns early, leaving the fields empty and the buttons
        // unwired.
        val mContext = context ?: return

        // Only a null name or category is replaced by the saved value; an empty string is kept as
        // given.
        val mName = if (name == null) AppSharedPreferences.getInstance(mContext)!!.lastExportLabelName else name
        val mCategory = if (category == null) AppSharedPreferences.getInstance(mContext)!!.lastExportLabelCategory else category

        (requireView().findViewById(GoOpsR.id.editTextEmail) as? EditText)?.setText(
            AppSharedPreferences.getInstance(mContext)!!.lastExportEmail
        )
        (requireView().findViewById(GoOpsR.id.editTextName) as? EditText)?.setText(mName)
        (requireView().findViewById(GoOpsR.id.editTextCategory) as? EditText)?.setText(mCategory)

        view.findViewById<Button>(GoOpsR.id.buttonExport)?.setOnClickListener {
            // A missing field is stored as an empty string, and all three values are saved before
            // the listener is told.
            AppSharedPreferences.getInstance(mContext)!!.lastExportEmail = (requireView().findViewById(GoOpsR.id.editTextEmail) as? EditText)?.text?.toString()?.trim() ?: ""
            AppSharedPreferences.getInstance(mContext)!!.lastExportLabelName = (requireView().findViewById(GoOpsR.id.editTextName) as? EditText)?.text?.toString()?.trim() ?: ""
            AppSharedPreferences.getInstance(mContext)!!.lastExportLabelCategory = (requireView().findViewById(GoOpsR.id.editTextCategory) as? EditText)?.text?.toString()?.trim() ?: ""
            listener?.onExportClicked()
            dismiss()
        }

        view.findViewById<Button>(GoOpsR.id.buttonCancel)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // No-title is requested before any content is set on the window, as requestFeature
        // requires.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    interface Listener {
        fun onExportClicked()
    }

}
