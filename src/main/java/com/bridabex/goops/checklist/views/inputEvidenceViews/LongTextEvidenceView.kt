/*
 * Shows a multi-line text evidence field for one task report. A constructor stores the report, the
 * listeners and the layout choice, then init inflates the layout and wires the background tap.
 * setUpInputEvidence fills in the title and text and attaches a watcher. Typing is debounced by a
 * 250 ms CountDownTimer, so the listener gets the field's text once edits pause. taskReport must
 * be non-null before any tap, focus change or timer fires.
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
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener

class LongTextEvidenceView : InputEvidenceView {

    internal var longEvidenceViewListener: LongEvidenceViewListener? = null

    private var inputEvidenceClickListener: InputEvidenceClickListener? = null
    /**
     * Read by init to pick the layout, so it has to be assigned before init runs, as the first
     * constructor does.
     */
    private var mainChecklist = false
    /**
     * Stored by setUpInputEvidence and returned unchanged by getIsEvidenceRequired.
     */
    private var isRequired = false
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    /**
     * mainChecklist is assigned before init, so it decides which layout is inflated; taskReport is
     * stored here for every later callback.
     */
    constructor(context: Context?, taskReport: TaskReport, longEvidenceViewListener: LongEvidenceViewListener, mainChecklist: Boolean = false, inputEvidenceClickListener: InputEvidenceClickListener? = null) : super(context) {
        this.taskReport = taskReport
        this.longEvidenceViewListener = longEvidenceViewListener
        this.mainChecklist = mainChecklist
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }

    /**
     * On this inflation path mainChecklist stays false, so the survey dialog layout is used, and
     * taskReport and the listeners stay unset unless assigned elsewhere.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context?) {
        // Inflates into this view itself, so later findViewById calls search the inflated
        // children.
        inflate(context, if (mainChecklist) R.layout.long_evidence_view else R.layout.long_evidence_view_survey_dialog, this)

        val layout = findViewById(R.id.parentLayout) as RelativeLayout
        // Tapping the background reports the task to the click listener and closes the keyboard;
        // taskReport!! throws if no report was set.
        layout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport!!)
            hideSoftKeyboard()
        }
    }

    /**
     * setText runs before the watcher is added, so loading the stored value does not report it
     * back to the listener; each call adds one more watcher to the same field.
     */
    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean) {
        this.isRequired = isEvidenceRequired
        (findViewById(R.id.longEvidenceTitle) as TextView).text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        (findViewById(R.id.longEvidenceEditText) as EditText).setText(editTextValue)

        (findViewById(R.id.parentLayout) as RelativeLayout).setPadding(30, 10, 10, 10)

        (findViewById(R.id.longEvidenceEditText) as EditText).onFocusChange { _, hasFocus ->
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport!!)
        }

        (findViewById(R.id.longEvidenceEditText) as EditText).addTextChangedListener(object : TextWatcher {

            // Kept on the watcher so the next edit can cancel the pending report.
            var timer: CountDownTimer? = null

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Restart the timer on every change so the input is reported once typing pauses
            override fun afterTextChanged(s: Editable?) {
                // Every change, including clearing the field, restarts the timer, so an emptied
                // field is reported too.
                if (s != null) {
                    timer?.cancel()
                    // Finishes 250 ms after the last edit, and the 1000 ms interval is longer than
                    // that. Example: typing a, then b 100 ms later, cancels the first timer, so
                    // one report with ab arrives 250 ms after b.
                    timer = object : CountDownTimer(250, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            // Reads the field again instead of using s, so the report holds the
                            // text as it stands when the timer ends.
                            longEvidenceViewListener?.longEvidenceFilled(taskReport!!, (findViewById(R.id.longEvidenceEditText) as EditText?)?.text.toString())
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
        return (findViewById(R.id.longEvidenceEditText) as EditText).text.toString()
    }

    /**
     * Only the text field is switched; the background tap on parentLayout keeps working.
     */
    override fun enableDisableView(enable: Boolean) {
        (findViewById(R.id.longEvidenceEditText) as EditText).isClickable = enable
        (findViewById(R.id.longEvidenceEditText) as EditText).isEnabled = enable
    }

    /**
     * Implemented by the owner to receive the debounced text together with the task it belongs to.
     */
    interface LongEvidenceViewListener {
        fun longEvidenceFilled(taskReport: TaskReport?, longInput: String)
    }
}
