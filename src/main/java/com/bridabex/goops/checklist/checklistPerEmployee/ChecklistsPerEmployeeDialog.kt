/*
 * Non-cancelable dialog fragment that lists checklist names and hands the chosen one back to a
 * ChecklistListDialogInterface. Build it with newInstance, which stores the list and the listener
 * in fields before the fragment is shown. onCreateDialog makes the window full-screen, untitled,
 * transparent and undimmed. onViewCreated then sizes the inner layout to part of the display and
 * fills a RecyclerView with the names, sorted case-insensitively. Tapping a name forwards it and
 * then dismisses the dialog. The Done button only dismisses.
 */
package com.bridabex.goops.checklist.checklistPerEmployee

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

import com.bridabex.goops.R

class ChecklistsPerEmployeeDialog : DialogFragment(), View.OnClickListener, ChecklistPerEmployeeAdapterCallback {

    /**
     * May be null. A name click still dismisses the dialog, but no name is reported.
     */
    private var checklistListNameInterface: ChecklistListDialogInterface? = null
    /**
     * Starts empty, so the list has no rows unless newInstance supplied names.
     */
    private var checklistList: List<String> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.checklists_per_employee_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layout = requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout)
        val params = layout.layoutParams
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // The size is applied only when the layout sits in a RelativeLayout parent. Example: a
        // 1920×1080 display gives 864 px width (1920 × 0.45) and 810 px height (1080 × 0.75).
        // Otherwise the size from the XML stays.
        if (params is RelativeLayout.LayoutParams) {
            params.width = (displayMetrics.widthPixels * 0.45).toInt()
            params.height = (displayMetrics.heightPixels * 0.75).toInt()
            requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout)?.layoutParams = params
        }

        // The fragment is its own click listener, so Done clicks arrive in onClick below.
        requireView().findViewById<TextView>(R.id.checklistPerEmployeeDialogDone)?.setOnClickListener(this)


        // sortedBy returns a new list, so the stored list keeps its order. Lowercase keys give
        // case-insensitive order, for example "beta", "Alpha" becomes "Alpha", "beta". The
        // adapter's indices follow this sorted list.
        val checklistAdapter = ChecklistsAdapter(checklistList.sortedBy { it.toLowerCase() }, this)
        requireView().findViewById<RecyclerView>(R.id.checklistTitlesRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.checklistTitlesRecyclerView).adapter = checklistAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside touches do not close the dialog. Only Done or a name click can
        // dismiss it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to run before the dialog's content is set, which is why the window is
        // configured here rather than in onViewCreated.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.attributes?.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        dialog.window?.setDimAmount(0.0f)
        // With zero dim and a transparent background, only the sized inner layout is visible over
        // the activity.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        return dialog
    }

    companion object {
        /**
         * The list and listener are assigned straight to fields, so they must be set here before
         * the dialog is shown for onViewCreated to see them.
         */
        fun newInstance(checklistList: List<String>, checklistListNameInterface: ChecklistListDialogInterface): ChecklistsPerEmployeeDialog {
            val checklistsPerEmployeeDialog = ChecklistsPerEmployeeDialog()
            checklistsPerEmployeeDialog.checklistListNameInterface = checklistListNameInterface
            checklistsPerEmployeeDialog.checklistList = checklistList
            return checklistsPerEmployeeDialog
        }
    }

    override fun onClick(v: View?) {
        // Only the Done view's id is handled. Clicks from any other view are ignored.
        when (v?.id) {

            R.id.checklistPerEmployeeDialogDone -> dismiss()

        }
    }

    override fun checklistNameClicked(name: String) {
        // The listener receives the name before dismiss runs, so it is notified while the dialog
        // is still attached.
        checklistListNameInterface?.checklistListNameClicked(name)
        dismiss()
    }


}
