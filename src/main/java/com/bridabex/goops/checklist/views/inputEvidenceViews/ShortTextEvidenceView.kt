/*
 * Shows one short-text answer for a TaskReport and reports edits to a ShortEvidenceViewListener.
 * The constructor stores the report, the layout flag and the listeners before init() inflates the
 * layout, because init() uses mainChecklist to choose between the two layouts.
 * setUpInputEvidence() then fills in the title and the text and attaches focus and text-change
 * handlers. After a pause in typing, those handlers pass the field's current text to
 * shortEvidenceFilled().
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener

class ShortTextEvidenceView : InputEvidenceView {

    private var isRequired = false
    private var mainChecklist = false
    internal var shortEvidenceViewListener: ShortEvidenceViewListener? = null
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    /**
     * The XML-inflation path leaves mainChecklist false, so it always inflates the survey-dialog
     * layout. It also has no listeners and no taskReport set.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, taskReport: TaskReport, shortEvidenceViewListener: ShortEvidenceViewListener,
                mainChecklist : Boolean = false, inputEvidenceClickListener: InputEvidenceClickListener? = null) : super (context) {

        // These assignments must come before init(), because init() reads mainChecklist and the
        // click handler reads taskReport and inputEvidenceClickListener.
        this.taskReport = taskReport
        this.mainChecklist = mainChecklist
        this.shortEvidenceViewListener = shortEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }

    private fun init(context: Context?) {

        // For example, mainChecklist = true inflates short_evidence_view, and the default false
        // inflates short_evidence_view_survey_dialog.
        LinearLayout.inflate(context, if (mainChecklist) R.layout.short_evidence_view else R.layout.short_evidence_view_survey_dialog, this)

        // a click anywhere on the layout reports the evidence click and hides the keyboard
        findViewById<RelativeLayout>(R.id.parentLayout).onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            hideSoftKeyboard()
        }
    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue : String, isEvidenceRequired : Boolean) {

        // Kept so getIsEvidenceRequired() can answer without reading the view.
        isRequired = isEvidenceRequired

        findViewById<TextView>(R.id.shortEvidenceTitle).text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        // On the first call the stored value is set before the TextWatcher below is attached, so
        // loading it does not fire shortEvidenceFilled().
        findViewById<EditText>(R.id.shortEvidenceEditText).setText(editTextValue)

        // View.setPadding takes raw pixels, so this inset is not scaled for screen density.
        findViewById<RelativeLayout>(R.id.parentLayout).setPadding(30, 10, 10, 10)

        findViewById<EditText>(R.id.shortEvidenceEditText)?.onFocusChange { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus reports the same event as tapping the layout in init().
                inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            }
        }

            findViewById<EditText>(R.id.shortEvidenceEditText).addTextChangedListener(object : TextWatcher {
            // One timer per watcher, shared across successive edits so each edit can cancel the
            // previous one.
            var timer: CountDownTimer? = null
            override fun afterTextChanged(s: Editable?) {

                // Clearing the field to empty restarts the timer like any other edit, so the
                // listener is told about an empty value too.
                if (s != null) {

                    timer?.cancel()

                    // Debounce: each edit cancels the pending timer and starts a new 250
                    // ms one, so the listener fires only once typing pauses for 250 ms. The 1000
                    // ms interval exceeds the total, so onTick never matters.
                    timer = object : CountDownTimer(250, 1000) {
                        override fun onTick(millisUntilFinished: Long) {}
                        override fun onFinish() {
                            // Reads the field when the timer finishes rather than using s, so the
                            // listener receives the latest text.
                            shortEvidenceViewListener?.shortEvidenceFilled(taskReport, findViewById<EditText>(R.id.shortEvidenceEditText).text.toString())
                        }
                    }
                    timer?.start()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        // Returns the live text immediately, including edits the debounce has not yet reported.
        return findViewById<EditText>(R.id.shortEvidenceEditText).text.toString()
    }

    override fun enableDisableView(enable: Boolean) {
        // Both flags are set together so a disabled field neither takes input nor fires its click
        // handling.
        findViewById<EditText>(R.id.shortEvidenceEditText).isClickable = enable
        findViewById<EditText>(R.id.shortEvidenceEditText).isEnabled = enable
    }

    interface ShortEvidenceViewListener {
        fun shortEvidenceFilled(taskReport: TaskReport?, shortInput: String)
    }

}
