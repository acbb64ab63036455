/*
 * Shows a frameless dialog listing label templates that failed to download, with a link to run the
 * sync again; back presses and outside taps do not close it. newInstance puts the list in the
 * arguments and keeps the sync callback on the instance. onCreate restores the list, and takes the
 * callback from the parent settings screen when the instance lost it. onViewCreated sizes the
 * panel, shows the template count, binds MissingLabelTemplatesAdapter and wires both buttons.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.adapters.MissingLabelTemplatesAdapter
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.goops.subventory.utilities.ZYLog

class MissingLabelTemplatesDialogFragment : DialogFragment() {

    /**
     * The list lives in the arguments and is read back in onCreate, so the fragment recreated by
     * the system shows the same templates; the sync callback, which no bundle can hold, is then
     * taken again from the settings screen that shows this dialog.
     */
    private var missingLabels: List<NomeLabelTemplate> = emptyList()
    /**
     * Stays null when newInstance did not set it and the parent is not a SettingsDetailsFragment.
     * In that case the sync link does nothing.
     */
    private var syncCallback: (() -> Unit)? = null

    companion object {
        fun newInstance(missingLabels: List<NomeLabelTemplate>,
                        syncCallback: () -> Unit): MissingLabelTemplatesDialogFragment {
            val args = MissingLabelTemplatesDialogFragment()
            args.arguments = Bundle().apply { putSerializable("missingLabels", ArrayList(missingLabels)) }
            // The callback is set on the object, not in the bundle, so it survives only as long as
            // this instance.
            args.syncCallback = syncCallback
            return args
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState).also {
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
            it.window?.setLayout(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            )
            it.window?.setGravity(Gravity.CENTER_HORIZONTAL)
        }
        return d
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        missingLabels = requireArguments().getSerializable("missingLabels") as List<NomeLabelTemplate>
        // A fresh instance keeps the callback from newInstance. A recreated one falls back to the
        // parent's openSyncDataCloud, which only works if the dialog was shown from
        // SettingsDetailsFragment's child fragment manager.
        syncCallback = syncCallback ?: (parentFragment as? SettingsDetailsFragment)?.let { it::openSyncDataCloud }
        setStyle(
                DialogFragment.STYLE_NO_FRAME,
                R.style.UsersDialogFragment
        )
        isCancelable = false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
                R.layout.layout_missing_label_template_dialog,
                container,
                false
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Size the dialog relative to the screen size.
        val params = requireView().findViewById<LinearLayout>(R.id.missingLabelsDialogLayout)
            .getLayoutParams()

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // On a 1920x1200 screen the panel becomes 883 x 624 pixels. This is shorter than the fonts
        // dialog because the factor here is 0.52.
        if (params is RelativeLayout.LayoutParams) {
            params.width = (displayMetrics.widthPixels * 0.46).toInt()
            params.height = (displayMetrics.heightPixels * 0.52).toInt()

            requireView().findViewById<LinearLayout>(R.id.missingLabelsDialogLayout)
                ?.layoutParams = params
        }

        // Here each template counts once, so the number always equals the number of rows.
        val missingLabelsNumber = missingLabels.size
        ZYLog.log("Show failed labels dialog", "SettingsDetailsFragment")
        ZYLog.log("Labels failed to download are $missingLabelsNumber",
            "SettingsDetailsFragment")

        view.findViewById<TextView>(R.id.text_number_missing_labels).text =
            missingLabelsNumber.toString()

        with(view.findViewById<RecyclerView>(R.id.labelsRecyclerView)) {
            // Assign a layout manager
            layoutManager = LinearLayoutManager(this@MissingLabelTemplatesDialogFragment.context, RecyclerView.VERTICAL, false)

            // Assign the adapter
            adapter = MissingLabelTemplatesAdapter(missingLabels)
        }

        view.findViewById<Button>(R.id.button_ok).setOnClickListener {
            this.dismiss()
        }

        // Starting the sync leaves the dialog open; only OK closes it.
        view.findViewById<TextView>(R.id.text_sync_again).setOnClickListener {
            syncCallback?.invoke()
        }
    }



}
