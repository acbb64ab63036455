/*
 * Shows a temperature evidence field for a task report and sends the typed value, rounded to two
 * decimals, to a TemperatureEvidenceViewListener. Construction inflates the main-checklist layout
 * or the survey-dialog layout and sends container taps to the optional click listener.
 * setUpInputEvidence then fills the title with the task's unit, loads the stored text and attaches
 * the watchers. Edits are reported only when currentDate is null or today: non-empty text after a
 * 100 ms pause, empty text at once. Text that does not parse as a number is not reported, and in
 * the survey dialog it is replaced by the stored input and a warning dialog is shown.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.app.AlertDialog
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
import com.bridabex.checklist.utilities.TemperatureUnit
import com.bridabex.checklist.utilities.getDisplayText
import kotlinx.android.synthetic.main.temperature_evidence_view.view.*
import org.threeten.bp.LocalDate
import java.util.Locale

class TemperatureEvidenceView(context: Context, taskReport: TaskReport, private val temperatureEvidenceViewListener: TemperatureEvidenceViewListener,
                              private var mainChecklist: Boolean = false,
                              private val inputEvidenceClickListener: InputEvidenceClickListener? = null)
    : InputEvidenceView(context) {

    private var isRequired = false
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    init {
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context){
        View.inflate(context,
                if (mainChecklist) {
                    R.layout.temperature_evidence_view
                } else {
                    R.layout.temperature_evidence_view_survey_dialog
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
        // The unit is read from the task's input metadata, converted with toInt and mapped through
        // TemperatureUnit.getUnit. When there is no unit, the title gets an empty string instead.
        val temperatureUnit = taskReport?.taskInputMetaExec?.unit?.let { TemperatureUnit.getUnit(it.toInt()) }
        temperatureEvidenceTitle.text = getDisplayText(evidenceTitle,isEvidenceRequired,temperatureUnit ?: "",mainChecklist)
        // This is set before the watcher exists, so the stored value is not reported again.
        temperatureEvidenceEditText.setText(editTextValue)
        parentLayout.setPadding(30,10,10,10)

        temperatureEvidenceEditText?.onFocusChange{_, focus ->
            if (focus){
                inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            }
        }

        temperatureEvidenceEditText.addTextChangedListener(object : TextWatcher {
            private var timer: CountDownTimer? = null
            override fun afterTextChanged(editable: Editable?) {
                if (currentDate != null && !ChecklistUtilities.isTodaySelected(currentDate!!)){
                    //Disable Editing
                } else {
                    if ((editable?.length ?: 0) > 0){
                        timer?.cancel()
                        // The timer restarts on each non-empty change, so only the text present
                        // 100 ms after the last keystroke is parsed. The 1000 ms interval is
                        // longer than the run, so onTick has no effect.
                        timer = object : CountDownTimer(100,1000){
                            override fun onTick(millisUntilFinished: Long) {
                                //Do nothing
                            }

                            override fun onFinish() {

                                try {
                                    val editTextInputValue = temperatureEvidenceEditText.text.toString().toDouble()
                                    // Locale.US keeps a decimal point whatever the device locale.
                                    // For example, '36.456' becomes '36.46' and '36' becomes
                                    // '36.00'.
                                    val formattedValue = String.format(Locale.US, "%.2f", editTextInputValue)
                                    formattedValue.toDouble()
                                    temperatureEvidenceViewListener.temperatureEvidenceFilled(taskReport, formattedValue)
                                } catch (e:Exception){
                                    if (!mainChecklist){
                                        // setText fires this watcher again, so the restored stored
                                        // input, or the empty text, goes through the same path as
                                        // a user edit.
                                        temperatureEvidenceEditText.setText(taskReport?.taskInputExecution?.input ?: "")
                                        invalidTemperatureDialog()
                                    }
                                }
                        }
                        }.start()
                    } else {
                        // Without the cancel, a timer started by earlier text would fire on the
                        // now empty field and fail to parse. In the survey dialog it would then
                        // restore the old input and show the warning.
                        timer?.cancel()
                        temperatureEvidenceViewListener.temperatureEvidenceFilled(taskReport, "")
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

    /**
     * Builds and shows a warning dialog whose only button closes it.
     */
    fun invalidTemperatureDialog(){
        val temperatureLimitDialog : AlertDialog.Builder = AlertDialog.Builder(context)

        temperatureLimitDialog
                .setTitle(context.getString(R.string.warning))
                .setMessage(context.getString(R.string.invalid_temperature_input_warning))
                .setNegativeButton (context.getString(R.string.ok), null)
                .create().show()
    }

    override fun getIsEvidenceRequired(): Boolean{
        return isRequired
    }

    /**
     * Returns the raw field text, not the two-decimal form sent to the listener.
     */
    override fun getEvidenceInput():String{
        return temperatureEvidenceEditText.text.toString()
    }

    fun getInputTitle(): String{
        return taskReport?.taskInputMetaExec?.label?: ""
    }

    override fun enableDisableView(enable: Boolean){
        temperatureEvidenceEditText.isClickable = enable
        temperatureEvidenceEditText.isEnabled = enable
    }

    /**
     * temperatureInput is either the two-decimal US-format value or an empty string after the
     * field is cleared.
     */
    interface TemperatureEvidenceViewListener{
        fun temperatureEvidenceFilled(taskReport: TaskReport?, temperatureInput:String)
    }

}
