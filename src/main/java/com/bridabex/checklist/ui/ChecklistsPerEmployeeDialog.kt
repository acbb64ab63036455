/*
 * Shows a non-cancelable dialog with no title and a transparent window that lists checklist names
 * in case-insensitive order, and passes the chosen name to a listener. newInstance stores the list
 * and listener in fields, so the dialog should be created through it before it is shown.
 * onViewCreated sizes the inner panel from the display metrics, wires the Done button and builds
 * the adapter with this dialog as its callback. A row tap forwards the name and then dismisses,
 * while Done dismisses without notifying anyone.
 */
package com.bridabex.checklist.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.R

class ChecklistsPerEmployeeDialog : DialogFragment(), View.OnClickListener,
    ChecklistPerEmployeeAdapterCallback {

    /**
     * This is null when the dialog is not built through newInstance; a row tap then only
     * dismisses.
     */
    private var checklistListNameInterface: ChecklistListDialogInterface? = null
    /**
     * The names are kept as given; onViewCreated sorts a copy for display and leaves this list's
     * order untouched.
     */
    private var checklistList: List<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.checklists_per_employee_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutParams = requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout).layoutParams

        val displayMetrics = DisplayMetrics()
        val windowManager = activity?.windowManager
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // The panel is resized only when its params are RelativeLayout params; otherwise the
        // layout keeps its own size. For example, a 1920x1200 display gives a panel of 864x900
        // pixels.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.width = (displayMetrics.widthPixels * 0.45).toInt()
            layoutParams.height = (displayMetrics.heightPixels * 0.75).toInt()

            // The params are assigned back so the view lays out again with the new size.
            requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout)?.layoutParams =
                layoutParams
        }

        requireView().findViewById<TextView>(R.id.checklistPerEmployeeDialogDone)?.setOnClickListener(this)

        // sortedBy with toLowerCase orders names while ignoring case, e.g. "apple", "Banana",
        // "cherry". The adapter holds this sorted copy, so the tapped names come from it.
        val adapter = ChecklistsAdapter(checklistList.sortedBy{ it.toLowerCase() }, this)

        requireView().findViewById<RecyclerView>(R.id.checklistTitlesRecyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.checklistTitlesRecyclerView).adapter =
            adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so it closes through Done or a
        // row tap.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is set, so it is done here, before the
        // view is attached.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.run {
            dialog.window?.getAttributes()
            // The full-screen window has no dim and a transparent background, so only the centered
            // panel sized in onViewCreated is visible.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDimAmount(0.0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER or Gravity.CENTER)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        return dialog
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.checklistPerEmployeeDialogDone) {
            dismiss()
        }
    }

    /**
     * The listener is notified before dismiss, so it receives the name while the dialog still
     * exists.
     */
    override fun checklistNameClicked(name: String) {
        checklistListNameInterface?.checklistListNameClicked(name)
        dismiss()
    }

    companion object {

        /**
         * The list is stored by reference, not copied; it is sorted only when the view is created.
         */
        fun newInstance(checklistList: List<String>, checklistListNameInterface: ChecklistListDialogInterface): com.bridabex.checklist.ui.ChecklistsPerEmployeeDialog {
            val f = com.bridabex.checklist.ui.ChecklistsPerEmployeeDialog()
            f.checklistListNameInterface = checklistListNameInterface
            f.checklistList = checklistList
            return f
        }
    }
}
