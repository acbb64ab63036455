/*
 * Shows ingredient and allergen text for an item in a dialog with a transparent window. Both texts
 * come from the fragment arguments read in onCreate and are bound to their views in onViewCreated.
 * Each section title becomes visible only when its value is non-empty. Tapping the cancel button
 * or the root layout closes the dialog.
 */
package com.bridabex.goops.labelling

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.factory.LabellingViewModelFactory

class ItemIngredientDialog : DialogFragment(), View.OnClickListener {
    companion object {
    }

    private lateinit var labellingViewModel: LabellingViewModel
    private var listener: RecipeFragment.PrintDialogListener? = null
    private var ingredientsValue: String? = null
    private var allergensValue: String? = null

    /**
     * The hosting activity must implement RecipeFragment.PrintDialogListener, or attaching throws
     * a ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            activity as RecipeFragment.PrintDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement KioskFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val labellingViewModelFactory = LabellingViewModelFactory(getApp())
        // Passing this as the owner scopes the view model to this dialog rather than to the
        // activity.
        labellingViewModel = ViewModelProvider(this, labellingViewModelFactory).get(LabellingViewModel::class.java)
        // The caller must supply these argument keys; absent arguments or keys leave the values
        // null.
        ingredientsValue = arguments?.getString("ingredients_value")
        allergensValue = arguments?.getString("allergens_value")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_ingredient_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.rootView)?.setOnClickListener(this)

        // A null value leaves the text view empty.
        requireView().findViewById<TextView>(R.id.ingredients)?.text = ingredientsValue
        requireView().findViewById<TextView>(R.id.allergens)?.text = allergensValue
        // Titles are only ever switched on here, so an empty value leaves a title at the
        // visibility set by the layout.
        if (ingredientsValue.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.titleIngredients)?.visibility = View.VISIBLE
        }
        if (allergensValue.isNullOrEmpty().not()) {
            requireView().findViewById<TextView>(R.id.titleAllergens)?.visibility = View.VISIBLE
        }
    }

    /**
     * Both the cancel button and a tap on the root layout dismiss; any other clicked view id is
     * ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> dialog?.dismiss()
            R.id.rootView -> dialog?.dismiss()
        }
    }
}
