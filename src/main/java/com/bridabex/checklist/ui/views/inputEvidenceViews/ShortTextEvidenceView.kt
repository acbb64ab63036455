/*
 * Shows one short free-text evidence field for a task report and forwards what the user types to a
 * ShortEvidenceViewListener. Construction inflates one of two layouts depending on mainChecklist
 * and sends taps on the container to the optional click listener. setUpInputEvidence must be
 * called next to fill the title and text and attach the focus and text watchers. Typed text
 * reaches the listener only when currentDate is null or today, and non-empty text is sent only
 * after a pause in typing.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getDisplayText
import kotlinx.android.synthetic.main.short_evidence_view.view.*
import org.threeten.bp.LocalDate

class ShortTextEvidenceView(context: Context, taskReport: TaskReport, private val shortEvidenceViewListener: ShortEvidenceViewListener,
                            private var mainChecklist: Boolean = false,
                            private val inputEvidenceClickListener: InputEvidenceClickListener? = null)
    : InputEvidenceView(context) {

    /**
     * Set by setUpInputEvidence and stays false until then.
     */
    private var isRequired = false
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    init {
        // Stored on the base view before init, so the click lambda and the later callbacks read
        // the report from there.
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context){
        View.inflate(context,
                if (mainChecklist){
                    R.layout.short_evidence_view
                } else {
                    R.layout.short_evidence_view_survey_dialog
                }
            ,this)

        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            hideSoftKeyboard()
        }
    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean, currentSelectedDate:LocalDate?) {
        isRequired = isEvidenceRequired
        currentDate = currentSelectedDate
        shortEvidenceTitle.text = getDisplayText(evidenceTitle,isEvidenceRequired,mainChecklist = mainChecklist)
        // The text is set before the watcher below is added, so loading a stored value does not
        // report it back to the listener.
        shortEvidenceEditText.setText(editTextValue)
        parentLayout.setPadding(30,10,10,10)

        shortEvidenceEditText?.onFocusChange{_, focus ->
            if (focus){
                inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            }
        }

        shortEvidenceEditText.addTextChangedListener(object : TextWatcher {
            private var timer: CountDownTimer? = null
            override fun afterTextChanged(editable: Editable?) {
                // On a date other than today the edit stays in the field but is never passed to
                // the listener.
                if (currentDate != null && !ChecklistUtilities.isTodaySelected(currentDate!!)){
                    //Disable Editing
                } else {
                    if ((editable?.length ?: 0) > 0){
                        timer?.cancel()
                        // Each non-empty change cancels the pending timer and starts a new 200 ms
                        // one. The 1000 ms tick interval is longer than the run, so only onFinish
                        // matters. Typing 'a', 'b' and 'c' 50 ms apart gives a single callback
                        // with 'abc' about 200 ms after the last key, because onFinish reads the
                        // field at that moment.
                        timer = object : CountDownTimer(200,1000){
                            override fun onTick(millisUntilFinished: Long) {
                                //Do nothing
                            }

                            override fun onFinish() {
                                shortEvidenceViewListener.shortEvidenceFilled(taskReport, shortEvidenceEditText.text.toString())
                            }
                        }.start()
                    } else {
                        // Clearing the field is reported at once without waiting.
                        shortEvidenceViewListener.shortEvidenceFilled(taskReport, shortEvidenceEditText.text.toString())
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //Do Nothing
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //Do Nothing
            }

        })
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    /**
     * Returns the live field text, which can be ahead of what the listener last received while a
     * timer is pending.
     */
    override fun getEvidenceInput(): String {
        return shortEvidenceEditText.text.toString()
    }

    override fun enableDisableView(enable: Boolean) {
        shortEvidenceEditText.isClickable = enable
        shortEvidenceEditText.isEnabled = enable
    }

    /**
     * Receives the task report and the field text, which is empty when the user clears it.
     */
    interface ShortEvidenceViewListener{
        fun shortEvidenceFilled(taskReport: TaskReport?, shortInput:String)
    }

}
