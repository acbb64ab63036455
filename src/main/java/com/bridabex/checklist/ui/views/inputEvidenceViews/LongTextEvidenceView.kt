/*
 * Shows a titled multi-line text field for one task report and passes what the user types to a
 * LongEvidenceViewListener. The constructor inflates one of two layouts and wires a tap on the
 * parent layout. setUpInputEvidence then fills the title and text and registers a watcher that
 * waits for a 200 ms pause in typing before reporting. Input typed while a date other than today
 * is selected is not reported. The listener and getEvidenceInput both read the text from the
 * EditText at the moment they run, so they see its content at that time.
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
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getDisplayText
import org.threeten.bp.LocalDate

class LongTextEvidenceView(context: Context?, taskReport: TaskReport, internal val longEvidenceViewListener: LongEvidenceViewListener, private val mainChecklist: Boolean = false, private val inputEvidenceClickListener: InputEvidenceClickListener? = null): InputEvidenceView(context){

    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    //+-+-+-+-+-+-+ PROPERTIES +-+-+-+-+-+-+
    private var isRequired = false

    //+-+-+-+-+-+-+ INIT +-+-+-+-+-+-+

    init {
        // Stored in the inherited property, which the click, focus and text handlers read when
        // they fire.
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context?) {
        // mainChecklist picks the main checklist layout, otherwise the survey dialog layout; both
        // must contain parentLayout, longEvidenceTitle and longEvidenceEditText, which the methods
        // below look up.
        inflate(context, if(mainChecklist) R.layout.long_evidence_view else R.layout.long_evidence_view_survey_dialog, this)

        val mainLayout = findViewById<RelativeLayout>(R.id.parentLayout)
        // Tapping the area around the field notifies the click listener, if there is one, and
        // closes the soft keyboard.
        mainLayout.onClick {
            if(inputEvidenceClickListener != null) inputEvidenceClickListener.onInputEvidenceClicked(taskReport)
            this@LongTextEvidenceView.hideSoftKeyboard()
        }
    }

    //+-+-+-+-+-+-+ OVERRIDE AND LISTENER METHODS +-+-+-+-+-+-+

    interface LongEvidenceViewListener {
        fun longEvidenceFilled(taskReport: TaskReport?, longInput: String)
    }

    //+-+-+-+-+-+-+ PUBLIC METHODS +-+-+-+-+-+-+

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean, currentSelectedDate: LocalDate?) {
        isRequired = isEvidenceRequired
        currentDate = currentSelectedDate
        val evidenceText:TextView = this.findViewById(R.id.longEvidenceTitle)
        evidenceText.text = getDisplayText(evidenceTitle, isEvidenceRequired, null, mainChecklist)

        val editText: EditText = this.findViewById(R.id.longEvidenceEditText)
        // The stored value is set before this call adds its watcher, so loading it does not send a
        // report.
        editText.setText(editTextValue)

        val parentLayout: RelativeLayout = this.findViewById(R.id.parentLayout)
        // Padding is in pixels: 30 on the left and 10 on the other sides.
        parentLayout.setPadding(30, 10, 10, 10)

        val layoutClick: EditText = this.findViewById(R.id.longEvidenceEditText)
        // Runs both on gaining and on losing focus, so the click listener can be called twice for
        // one visit to the field.
        layoutClick.onFocusChange({ _, _ ->
            if(inputEvidenceClickListener != null) inputEvidenceClickListener.onInputEvidenceClicked(taskReport)
        })

        this.findViewById<EditText>(R.id.longEvidenceEditText).addTextChangedListener(object: TextWatcher {
            private var timer: CountDownTimer? = null
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(text: Editable?) {
                val currentSelectedDate = currentDate
                if(currentSelectedDate != null) {
                    if(!ChecklistUtilities.isTodaySelected(currentSelectedDate)) {
                        // If not currenty selected day, but view is still there, return
                        return
                    }
                }
                val length = text?.length ?: 0
                if(length > 0) {
                    timer?.cancel()
                    // Each change cancels the pending timer and starts a new one, so a report goes
                    // out only after a 200 ms pause; typing a, b and c within 200 ms yields one
                    // report of abc. The 1000 ms interval is longer than the total, and onTick
                    // does nothing.
                    timer = object : CountDownTimer(200, 1000) {
                        override fun onTick(p0: Long) {

                        }

                        override fun onFinish() {
                            if (longEvidenceViewListener != null) {
                                // Reads the field when the timer finishes rather than using the
                                // Editable passed to afterTextChanged.
                                longEvidenceViewListener.longEvidenceFilled(taskReport, findViewById<EditText>(R.id.longEvidenceEditText)?.text.toString())
                            }
                        }
                    }
                    timer?.start()
                } else { // Empty input is reported right away, without the delay
                    if(longEvidenceViewListener != null) {
                        longEvidenceViewListener.longEvidenceFilled(taskReport, findViewById<EditText>(R.id.longEvidenceEditText)?.text.toString())
                    }
                }
            }

        })
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return this.findViewById<EditText>(R.id.longEvidenceEditText).text.toString()
    }
    override fun enableDisableView(enable: Boolean) {
        this.findViewById<EditText>(R.id.longEvidenceEditText).isClickable = enable
        this.findViewById<EditText>(R.id.longEvidenceEditText).isEnabled = enable
    }

}
