/*
 * Shows a titled number field for one task report and passes the entered value to a
 * NumberEvidenceViewListener once typing pauses for 1500 ms. The constructor inflates one of two
 * layouts and wires a tap on the parent layout. setUpInputEvidence fills the title and value and
 * registers the watcher that waits for that pause. Nothing is reported while a date other than
 * today is selected, and emptying the field starts no new report.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getDisplayText
import org.threeten.bp.LocalDate

class NumberEvidenceView(context: Context?, taskReport: TaskReport, internal val numberEvidenceViewListener: NumberEvidenceViewListener, private val mainChecklist: Boolean = false, private val inputEvidenceClickListener: InputEvidenceClickListener? = null): InputEvidenceView(context){

    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    //+-+-+-+-+-+-+ PROPERTIES +-+-+-+-+-+-+
    private var isRequired = false

    //+-+-+-+-+-+-+ INIT +-+-+-+-+-+-+

    init {
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context?) {
        // mainChecklist chooses between the main checklist and survey dialog layouts; each must
        // provide parentLayout, numberEvidenceTitle and numberEvidenceEditText.
        inflate(context, if(mainChecklist) R.layout.number_evidence_view else R.layout.number_evidence_view_survey_dialog, this)

        val mainLayout = findViewById<RelativeLayout>(R.id.parentLayout)
        // A tap beside the field notifies the click listener, if there is one, and hides the soft
        // keyboard; this view wires no focus listener on the field itself.
        mainLayout.onClick {
            if(inputEvidenceClickListener != null) inputEvidenceClickListener.onInputEvidenceClicked(taskReport)
            this@NumberEvidenceView.hideSoftKeyboard()
        }
    }

    //+-+-+-+-+-+-+ OVERRIDE AND LISTENER METHODS +-+-+-+-+-+-+

    interface NumberEvidenceViewListener {
        fun numberEvidenceFilled(taskReport: TaskReport?, numberInput: String)
    }

    //+-+-+-+-+-+-+ PUBLIC METHODS +-+-+-+-+-+-+

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean, currentSelectedDate: LocalDate?) {
        isRequired = isEvidenceRequired
        currentDate = currentSelectedDate
        val evidenceText:TextView = this.findViewById(R.id.numberEvidenceTitle)
        evidenceText.text = getDisplayText(evidenceTitle, isEvidenceRequired, null, mainChecklist)

        val editText: EditText = this.findViewById(R.id.numberEvidenceEditText)
        // Setting the value before this call adds its watcher keeps the loaded value from being
        // reported.
        editText.setText(editTextValue)

        val parentLayout: RelativeLayout = this.findViewById(R.id.parentLayout)
        parentLayout.setPadding(30, 10, 10, 10)

        this.findViewById<EditText>(R.id.numberEvidenceEditText).addTextChangedListener(object: TextWatcher {
            private var timer: CountDownTimer? = null
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(text: Editable?) {
                val currentSelectedDate = currentDate
                if(currentSelectedDate != null) {
                    // A null currentDate skips this check, so input is reported.
                    if(!ChecklistUtilities.isTodaySelected(currentSelectedDate)) {
                        // If not currenty selected day, but view is still there, return
                        return
                    }
                }
                val length = text?.length ?: 0
                // For empty text no timer is started, but a timer already pending is not
                // cancelled: deleting 5 within 1500 ms of typing it still lets that timer fire and
                // report the now-empty field.
                if(length > 0) {
                    timer?.cancel()
                    // Each change replaces the pending timer, so a report goes out only after 1500
                    // ms without edits; typing 1, 2 and 3 quickly yields one report of 123.
                    timer = object : CountDownTimer(1500, 1000) {
                        override fun onTick(p0: Long) {

                        }

                        override fun onFinish() {
                            if (numberEvidenceViewListener != null) {
                                // The value is read from the field when the timer finishes and
                                // passed on as a string, without parsing.
                                numberEvidenceViewListener.numberEvidenceFilled(taskReport, findViewById<EditText>(R.id.numberEvidenceEditText).getText().toString())
                            }
                        }
                    }
                    timer?.start()
                }
            }

        })
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return this.findViewById<EditText>(R.id.numberEvidenceEditText).text.toString()
    }
    override fun enableDisableView(enable: Boolean) {
        // Both flags change together, so a disabled field takes neither taps nor edits.
        this.findViewById<EditText>(R.id.numberEvidenceEditText).isClickable = enable
        this.findViewById<EditText>(R.id.numberEvidenceEditText).isEnabled = enable
    }

}
