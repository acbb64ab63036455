/*
 * Collects a name for a shortcut (a config preset) and hands it to a listener once the name passes
 * the view model's checks. The caller passes in the preset id, current name, menu, category and
 * items through arguments. A non-null id switches the dialog to update mode, which changes the
 * button label and lets the unchanged name through. Submit does not dismiss the dialog; only
 * Cancel does here.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.factory.LabellingViewModelFactory

import kotlinx.android.synthetic.main.dialog_input_save_shortcut.view.*

class SaveShortcutDialog : DialogFragment(), View.OnClickListener {

    /**
     * Receives the entered shortcut name
     */
    private var listener: OnSaveShortcutListener? = null

    private var configPresetId: String? = null // If there's no Id assigned then it will be an insert operation
    private var configPresetName: String? = null // name of the config preset

    // These three are read from the arguments in onViewCreated and passed to the name checks on
    // submit.
    private var menuId: String? = null
    private var categoryId: String? = null
    private var itemsList :ArrayList<ItemResult>? = null

    // Set in onCreate, which runs before any click can reach onClick.
    private lateinit var labellingViewModel: LabellingViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_input_save_shortcut, container, false)
    }
    // If no listener is set, a valid name passes its checks but goes nowhere.
    fun setListener(listener: OnSaveShortcutListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only debug builds can be dismissed by back press or an outside touch; release builds
        // need the Cancel button.
        isCancelable = BuildConfig.DEBUG
        val viewModelFactoryLabelling = LabellingViewModelFactory(getApp())
        labellingViewModel = ViewModelProvider(this, viewModelFactoryLabelling).get(LabellingViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window lets the layout's own background and shape show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Pans the window so the name field stays visible above the soft keyboard.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().btnSubmit?.setOnClickListener(this)
        requireView().btnCancel?.setOnClickListener(this)

        // The caller must use these exact argument keys; any missing one is left null.
        configPresetId = arguments?.getString("id")
        configPresetName = arguments?.getString("name")
        menuId = arguments?.getString("menuId")
        categoryId = arguments?.getString("categoryId")
        itemsList = arguments?.getParcelableArrayList<ItemResult>("itemsList")

        configPresetName?.let {
            requireView().name?.setText(it)
        }

        if (configPresetId != null) {
            requireView().btnSubmit?.setText(getString(R.string.update))
        } else {
            requireView().btnSubmit?.setText(getString(R.string.save))
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btnSubmit -> {

                // Input is trimmed, so a name of only spaces counts as empty and gets the
                // enter-a-name prompt.
                val name = requireView().name?.text?.toString()?.trim() ?: ""

                if (name.isNotEmpty()) {

                    // This check against itemsList runs first in both modes; failing it stops
                    // submission even when the name is unchanged.
                    if (!labellingViewModel.isConfigPresetNameValid(name, itemsList)) {
                        Toast.makeText(
                            context,
                            getString(R.string.please_choose_another_shortcut_name),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    } else if (configPresetId != null && name.equals(configPresetName, true)) {
                        listener?.onSubmitClicked(name)
                    } else if (labellingViewModel.isConfigPresetNameValid(name, menuId, categoryId)) {
                        listener?.onSubmitClicked(name)
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.please_choose_another_shortcut_name),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }

                } else {
                    Toast.makeText(context, getString(R.string.please_enter_shortcut_name), Toast.LENGTH_SHORT).show()
                }
            }
            // Closes without calling the listener.
            R.id.btnCancel ->
                dialog?.dismiss()


            else -> {}
        }
    }

    companion object

    // Receives the trimmed name that passed validation.
    interface OnSaveShortcutListener {
        fun onSubmitClicked(name: String)
    }
}
