/*
 * Shows a frameless dialog listing fonts that failed to download; it has no title bar, and back
 * presses and outside taps do not close it. newInstance stores the list in the arguments, and
 * onCreate reads it back and applies the style before the dialog is built. onViewCreated sizes the
 * inner panel to the screen and counts the missing font styles for the header text. It then binds
 * the list to a RecyclerView through MissingFontsAdapter. Only the OK button dismisses the dialog.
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
import com.bridabex.goops.adapters.MissingFontsAdapter
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.subventory.utilities.ZYLog

class MissingFontsDialogFragment : DialogFragment() {

    /**
     * The list lives in the arguments and is read back in onCreate, so a fragment recreated by the
     * system shows the same fonts.
     */
    private var missingFonts: List<NomeFonts> = emptyList()

    companion object {
        // The list is copied into an ArrayList because putSerializable needs a Serializable and
        // the List type does not promise one; the key must match the one read in onCreate.
        fun newInstance(missingLabels: List<NomeFonts>): MissingFontsDialogFragment {
            val args = MissingFontsDialogFragment()
            args.arguments = Bundle().apply { putSerializable("missingFonts", ArrayList(missingLabels)) }
            return args
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState).also {
            // A window feature has to be requested before the dialog's content view is set, so
            // this must happen here rather than in onViewCreated.
            it.window?.requestFeature(Window.FEATURE_NO_TITLE)
            // The window fills the screen; the visible panel inside it is sized in onViewCreated.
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
        missingFonts = requireArguments().getSerializable("missingFonts") as List<NomeFonts>
        // setStyle only takes effect when called before onCreateDialog, which is why it sits in
        // onCreate.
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
                R.layout.layout_missing_fonts_dialog,
                container,
                false
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Size the dialog relative to the screen size.
        val params = requireView().findViewById<LinearLayout>(R.id.missingFontsDialogLayout)
            .getLayoutParams()

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // Only a RelativeLayout parent gets the new size; with any other parent the panel keeps
        // the size from the layout file. On a 1920x1200 screen the panel becomes 883 x 924 pixels.
        if (params is RelativeLayout.LayoutParams) {
            params.width = (displayMetrics.widthPixels * 0.46).toInt()
            params.height = (displayMetrics.heightPixels * 0.77).toInt()

            // Reassigning the params is what makes the view apply the changed width and height.
            requireView().findViewById<LinearLayout>(R.id.missingFontsDialogLayout)
                ?.layoutParams = params
        }

        isCancelable = false

        // The count is per style, not per entry. A style counts when both its name and URL are
        // non-empty and its downloaded flag is false or null. An entry whose regular and bold
        // styles are both set, with bold downloaded and regular null, adds 1.
        var missingFontsNumber = 0
        missingFonts.forEach {
            if (!it.boldFontName.isNullOrEmpty() && !it.boldFontURL.isNullOrEmpty() && it.isBoldDownloaded != true) {
                missingFontsNumber++
            }
            if (!it.italicFontName.isNullOrEmpty() && !it.italicFontURL.isNullOrEmpty() && it.isItalicDownloaded != true) {
                missingFontsNumber++
            }
            if (!it.regularFontName.isNullOrEmpty() && !it.regularFontURL.isNullOrEmpty() && it.isRegularDownloaded != true) {
                missingFontsNumber++
            }
            if (!it.boldItalicFontName.isNullOrEmpty() && !it.boldItalicFontURL.isNullOrEmpty() && it.isBoldItalicDownloaded != true) {
                missingFontsNumber++
            }
        }

        ZYLog.log("Show failed fonts dialog", "SettingsDetailsFragment")
        ZYLog.log("fonts failed to download are $missingFontsNumber", "SettingsDetailsFragment")

        view.findViewById<TextView>(R.id.text_number_missing_fonts).text =
            missingFontsNumber.toString()

        // The count picks the plural form and is also formatted into the text.
        val missingLabelsPlurals = requireContext().resources.getQuantityString(
                                            R.plurals.styles_failed,
                                            missingFontsNumber,
                                            missingFontsNumber)
        view.findViewById<TextView>(R.id.text_styles_failed).text =
            missingLabelsPlurals

        with(view.findViewById<RecyclerView>(R.id.fontsRecyclerView)) {
            // Assign a layout manager
            layoutManager = LinearLayoutManager(this@MissingFontsDialogFragment.context, RecyclerView.VERTICAL, false)

            // Assign the adapter
            adapter = MissingFontsAdapter(requireContext(), missingFonts)
        }

        view.findViewById<Button>(R.id.button_ok).setOnClickListener {
            this.dismiss()
        }
    }



}
