/*
 * Shows a numeric evidence field for one task report. A constructor records the report, the
 * listener and the layout choice before init inflates the layout. setUpInputEvidence then sets the
 * title and value and attaches a watcher. Edits are debounced by a 1500 ms CountDownTimer, so
 * numberEvidenceFilled receives the field's text once typing pauses. Unlike the long-text view,
 * focus changes are not reported. taskReport must be non-null before a tap or a timer finish.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener

class NumberEvidenceView : InputEvidenceView {

    internal var numberEvidenceViewListener: NumberEvidenceViewListener? = null

    /**
     * Chooses between the main checklist layout and the survey dialog layout inside init, so it
     * must be set before init runs.
     */
    private var mainChecklist: Boolean = false
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null
    private var isRequired = false
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    /**
     * Fields are assigned before init so the layout choice and listeners are in place when the tap
     * handler is wired.
     */
    constructor(context: Context?, taskReport: TaskReport, numberEvidenceViewListener: NumberEvidenceViewListener, mainChecklist: Boolean = false, inputEvidenceClickListener: InputEvidenceClickListener? = null) : super(context) {
        this.taskReport = taskReport
        this.mainChecklist = mainChecklist
        this.numberEvidenceViewListener = numberEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }


    /**
     * Here mainChecklist keeps its false default, so the survey dialog layout is inflated, and no
     * task report or listener is set.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context?) {
        inflate(context, if (mainChecklist) R.layout.number_evidence_view else R.layout.number_evidence_view_survey_dialog, this)

        val layout = findViewById(R.id.parentLayout) as RelativeLayout
        // A background tap forwards the task and hides the keyboard; taskReport!! throws if the
        // report was never assigned.
        layout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport!!)

            hideSoftKeyboard()
        }
    }

    /**
     * The value is loaded before the watcher is attached, so filling the field does not trigger a
     * report; repeated calls stack further watchers.
     */
    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean) {
        this.isRequired = isEvidenceRequired
        (findViewById(R.id.numberEvidenceTitle) as TextView).text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        (findViewById(R.id.numberEvidenceEditText) as EditText).setText(editTextValue)

        (findViewById(R.id.parentLayout) as RelativeLayout).setPadding(30, 10, 10, 10)

        (findViewById(R.id.numberEvidenceEditText) as EditText).addTextChangedListener(object : TextWatcher {

            // Held by the watcher so every new edit can cancel the report still pending.
            var timer: CountDownTimer? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Restart the timer on every change so the input is reported once typing pauses
            override fun afterTextChanged(s: Editable?) {
                // An empty field is reported too, so deleting all digits is passed to the
                // listener by this path.
                if (s != null) {
                    timer?.cancel()
                    // The report fires 1500 ms after the last edit. Example: digits typed at 0 ms
                    // and 800 ms cancel the first timer, so one report follows at 2300 ms.
                    timer = object : CountDownTimer(1500, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            // Takes the current field text rather than s, so the value sent is
                            // whatever the field holds when the timer ends.
                            numberEvidenceViewListener?.numberEvidenceFilled(taskReport!!, (findViewById(R.id.numberEvidenceEditText) as EditText).text.toString())
                        }
                    }.start()
                }
            }
        })
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return (findViewById(R.id.numberEvidenceEditText) as EditText).text.toString()
    }

    /**
     * Only the EditText is toggled, while the parentLayout tap handler stays active.
     */
    override fun enableDisableView(enable: Boolean) {
        (findViewById(R.id.numberEvidenceEditText) as EditText).isClickable = enable
        (findViewById(R.id.numberEvidenceEditText) as EditText).isEnabled = enable

    }

    /**
     * Receives the debounced number text, still as a string, with its task report.
     */
    interface NumberEvidenceViewListener {
        fun numberEvidenceFilled(taskReport: TaskReport?, numberInput: String)
    }

}
