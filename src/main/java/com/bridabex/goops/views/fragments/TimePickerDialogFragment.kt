/*
 * Shows a full-screen, title-less dialog holding a 12-hour time picker, pre-filled from an
 * optional hour and minute, and reports the chosen time to a listener. The factory stores the
 * initial time and the listener on the new instance. onViewCreated then writes that time into the
 * picker and wires the OK and Cancel buttons. OK reads the picker's values, passes them to the
 * listener and dismisses, while Cancel only dismisses. On API 23 and up the hour and minute
 * properties are used, and below it currentHour and currentMinute.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R

class TimePickerDialogFragment() : DialogFragment() {
    private var hour: Int? = null
    private var minutes: Int? = null
    private var onTimeSelectedListener: OnTimeSelectedListener? = null

    companion object {
        /**
         * Create the dialog through this factory, since the initial time and listener are only set
         * here; passing null for either hour or minutes leaves the picker at its own default time.
         */
        fun newInstance(hour:Int?, minutes:Int?, onTimeSelectedListener: OnTimeSelectedListener) : TimePickerDialogFragment {
            val frag = TimePickerDialogFragment()
            frag.hour = hour
            frag.minutes = minutes
            frag.onTimeSelectedListener = onTimeSelectedListener
            return frag
        }
    }

    //root view
    /*
     * Create initial view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_time_picker_dialog, container, false)
    }

    //action listeners
    /*
     * Initialize Button Click Listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTime()

        //Set on Click Listener
        requireView().findViewById<Button>(R.id.btnOk)?.onClick { if(Build.VERSION.SDK_INT >= 23) {
            // The hour is reported in 0–23 form even though the picker shows AM/PM, so picking 3
            // PM calls onTimeSelected(15, minute).
            this.onTimeSelectedListener?.onTimeSelected(requireView().findViewById<TimePicker>(R.id.timePicker).hour,requireView().findViewById<TimePicker>(R.id.timePicker).minute)
        } else {
            this.onTimeSelectedListener?.onTimeSelected(requireView().findViewById<TimePicker>(R.id.timePicker).currentHour,requireView().findViewById<TimePicker>(R.id.timePicker).currentMinute)
        }
            // Dismissal comes after the listener call on both API branches, so the listener runs
            // while the dialog is still showing.
            this.dismiss()
        }
        requireView().findViewById<Button>(R.id.btnCancel)?.onClick { this.dismiss() }
    }

    //initial set up methods
    /*
     * Set Time in Time Picker
     */
    private fun setTime() {
        // AM/PM mode only changes how the picker displays the time; the hour values set below are
        // still 0–23.
        requireView().findViewById<TimePicker>(R.id.timePicker)?.setIs24HourView(false)
        // Both values must be present to apply either one; if one is null the picker keeps its
        // default time.
        if (hour != null && minutes != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                this.hour?.let { requireView().findViewById<TimePicker>(R.id.timePicker)?.hour = it }
                this.minutes?.let { requireView().findViewById<TimePicker>(R.id.timePicker)?.minute = it }
            } else {
                requireView().findViewById<TimePicker>(R.id.timePicker)?.currentHour = this.hour ?: 0
                requireView().findViewById<TimePicker>(R.id.timePicker)?.currentMinute = this.minutes ?: 0
            }
        }
    }

    //dialog sizing
    /*
     * Set Dialog Customisations
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window
        // requestFeature has to run before the dialog's content is set, which is why it is done
        // here rather than in onStart.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Sizing happens in onStart, once the dialog's window is set up, so MATCH_PARENT and the
     * transparent background replace the dialog theme's window size and background.
     */
    override fun onStart() {
        super.onStart()

        //Set dimensions to match Screen
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        //fix background
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Receives the selected hour (0–23) and minute when OK is pressed.
     */
    interface OnTimeSelectedListener {
        /*
         * Setup of interface listener to get selected time
         */
        fun onTimeSelected(selectedHour:Int, selectedMinute:Int)
    }
}
