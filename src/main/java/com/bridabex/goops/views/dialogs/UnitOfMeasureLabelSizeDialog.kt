/*
 * A full-screen dialog that lets the user pick millimeters or inches as the unit for label sizes.
 * On view creation it reads the stored setting and checks the matching radio button. Tapping
 * either button writes the new unit to UserDefaultManager, posts an UpdateGeneralSetting event on
 * MainBus and closes the dialog, so one tap both saves and notifies.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateGeneralSetting

class UnitOfMeasureLabelSizeDialog: DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_unit_of_measure_label_size, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the user cancel without choosing, which leaves the stored unit unchanged.
        this.isCancelable = true
        // setStyle has to run here, before onCreateDialog builds the dialog, for the no-title
        // style and theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Initial window size; applied again in onStart once the dialog is shown.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen after the content is installed and shown.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Context
        val context = this.context ?: return

        //Keys
        val keySettings = "SETTINGS_UNIT_OF_MEASURE_LABEL_SIZE"

        //Read value
        val unitOfMeasure = UserDefaultManager.getSyncUserDefault(keySettings) as String
        // Only an exact "mm" selects millimeters; anything else, such as "in", selects the inch
        // button.
        if (unitOfMeasure == "mm") {
            requireView().findViewById<RadioButton>(R.id.unitMillimeter).isChecked = true
        } else {
            requireView().findViewById<RadioButton>(R.id.unitInch).isChecked = true
        }

        // The setting is written before the event is sent, so code reacting to
        // UpdateGeneralSetting reads the new unit.
        requireView().findViewById<RadioButton>(R.id.unitMillimeter).setOnClickListener {
            ZYLog.logLine("Selected millimeter value", UnitOfMeasureLabelSizeDialog::class.java.simpleName, "[$keySettings]")
            UserDefaultManager.setSyncUserDefault(keySettings,"mm")
            MainBus.instance?.send(UpdateGeneralSetting())
            dismiss()
        }

        // Mirrors the millimeter handler with "in"; clicking the already-checked button still
        // saves, posts the event and closes.
        requireView().findViewById<RadioButton>(R.id.unitInch).setOnClickListener {
            ZYLog.logLine("Selected inch value", UnitOfMeasureLabelSizeDialog::class.java.simpleName, "[$keySettings]")
            UserDefaultManager.setSyncUserDefault(keySettings,"in")
            MainBus.instance?.send(UpdateGeneralSetting())
            dismiss()
        }
    }
}
