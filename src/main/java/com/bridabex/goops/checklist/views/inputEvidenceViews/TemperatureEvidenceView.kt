package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.TemperatureUnit
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener
import kotlinx.android.synthetic.main.temperature_evidence_view.view.*
import java.util.Locale

/***
 * View that is shown when a checklist item needs to demand evidence of type Temperature.
 */
@SuppressLint("ViewConstructor")
class TemperatureEvidenceView : InputEvidenceView {

    // this flag lets us know if this checklist item requires temperature evidence
    private var isRequired = false

    // selects the layout to inflate and whether invalid input is reverted with a warning
    private var mainChecklist = false

    // this listener will contain the method to be triggered when user enters temperature
    private var temperatureEvidenceViewListener: TemperatureEvidenceViewListener? = null

    // listener for the HTML loader of this input
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    // this listener will contain the method to be triggered when user clicks on the Temperature Input
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null

    /**
     * Views built from XML always use the survey dialog layout and have no listeners, so
     * temperatures entered there are never reported.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * The flags and listeners are assigned before init runs because init picks the layout from
     * mainChecklist and its click handler uses the stored listener.
     */
    constructor(
        context: Context, taskReport: TaskReport,
        temperatureEvidenceViewListener: TemperatureEvidenceViewListener,
        mainChecklist: Boolean = false,
        inputEvidenceClickListener: InputEvidenceClickListener? = null
    ) : super(context) {
        this.taskReport = taskReport
        this.mainChecklist = mainChecklist
        this.temperatureEvidenceViewListener = temperatureEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }

    private fun init(context: Context?) {
        inflate(
            context, if (mainChecklist)
                R.layout.temperature_evidence_view
            else
                R.layout.temperature_evidence_view_survey_dialog,
            this
        )

        // The click listener receives whatever taskReport is set at click time. The attrs
        // constructor leaves it unset, so in that case the listener gets null.
        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(this.taskReport)
            hideSoftKeyboard()
        }
    }

    override fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String,
        isEvidenceRequired: Boolean
    ) {
        this.isRequired = isEvidenceRequired

        // The unit is looked up only when the task metadata has one. Otherwise an empty string
        // goes to the title formatter.
        val unit = this.taskReport?.taskInputMetaExec?.unit?.let { TemperatureUnit.getUnit(it) }

        val displayString = getDisplayText(
            evidenceTitle, isEvidenceRequired,
            unit ?: ""
            , mainChecklist
        )

        temperatureEvidenceTitle.text = displayString

        // The initial value is set before the watcher is attached, so it is not validated or
        // reported.
        temperatureEvidenceEditText.setText(editTextValue)

        parentLayout.setPadding(30, 10, 10, 10)

        // detect focus per input field
        temperatureEvidenceEditText?.onFocusChange { _, hasFocus ->
            // if we have focus, notify the click listener
            if (hasFocus) {
                inputEvidenceClickListener?.onInputEvidenceClicked(this.taskReport)
            }
        }

        // put value validation on run
        temperatureEvidenceEditText.addTextChangedListener(object : TextWatcher {

            // timer that delays validation until typing pauses
            var timer: CountDownTimer? = null

            // A non-empty value is reported only as a string formatted in Locale.US with two
            // decimals. For example, "36.456" becomes "36.46" and "5" becomes "5.00". Text that
            // does not parse is never reported.
            override fun afterTextChanged(s: Editable?) {

                // check input health -- must not be empty
                if ((s?.length ?: 0) > 0) {

                    // restart a short timer when the user is typing
                    if (timer != null) {
                        timer!!.cancel()
                    }

                    // Typing restarts a 250 ms countdown, so validation runs only after input
                    // pauses. The 1000 ms tick interval is longer than the countdown, so onTick
                    // never fires before onFinish.
                    timer = object : CountDownTimer(250L, 1000) {
                        override fun onFinish() {

                            // The text is read again when the timer ends, not taken from the
                            // Editable the timer was started with, so the value checked is
                            // whatever is in the field at that moment.
                            try {

                                // we will throw an exception if input is not double or int
                                val doubleTemperature = temperatureEvidenceEditText.text.toString()
                                    .toDouble()

                                // round to two decimal places
                                val temperatureString =
                                    String.format(Locale.US, "%.2f", doubleTemperature)

                                // check for data type
                                temperatureString.toDouble()

                                // if the user has successfully put in temperature, we can add the temperature
                                // input to temperature report
                                temperatureEvidenceViewListener?.temperatureEvidenceFilled(
                                    this@TemperatureEvidenceView.taskReport,
                                    temperatureString
                                )
                            } catch (eException: Exception) {

                                // outside the main checklist, invalid input is reverted and a warning is shown
                                if (!mainChecklist) {
                                    // user has entered something wrong
                                    temperatureEvidenceEditText.setText(
                                        this@TemperatureEvidenceView.taskReport?.taskInputExecution?.input
                                            ?: ""
                                    )
                                    // Setting the stored input back into the field calls
                                    // afterTextChanged again. If the stored input is empty, no
                                    // timer is started and an empty temperature is reported.
                                    invalidTemperatureDialog()
                                }
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {}

                    }.start()

                } else {
                    // cancel timer to avoid jumbled temperature input
                    if (timer != null) {
                        // Without this cancel, a timer started before the field was cleared could
                        // still run and report an old value after the empty one.
                        timer!!.cancel()
                    }

                    // the input was cleared, so report an empty temperature
                    temperatureEvidenceViewListener?.temperatureEvidenceFilled(
                        this@TemperatureEvidenceView.taskReport, ""
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /***
     * When the user types an unacceptable heat measure, we will show this
     * dialog
     */
    internal fun invalidTemperatureDialog() {
        val invalidTemperatureDialog = AlertDialog.Builder(context).setTitle(
            context.getString(
                R.string.warning
            )
        )
            .setMessage(
                context.getString(
                    R.string.invalid_temperature_input_warning
                )
            )
            .setNegativeButton(context.getString(R.string.ok), null).create()
        invalidTemperatureDialog.show()
    }

    override fun getIsEvidenceRequired(): Boolean {
        return this.isRequired
    }

    /**
     * This returns the raw text in the field, which may differ from the rounded value already sent
     * to the listener.
     */
    override fun getEvidenceInput(): String {
        return temperatureEvidenceEditText.text.toString()
    }

    /**
     * Both flags are set so that a disabled field can neither be tapped nor edited.
     */
    override fun enableDisableView(enable: Boolean) {
        temperatureEvidenceEditText.isClickable = enable
        temperatureEvidenceEditText.isEnabled = enable
    }

    fun getInputTitle(): String {
        return this.taskReport?.taskInputMetaExec?.label ?: ""
    }

    interface TemperatureEvidenceViewListener {
        fun temperatureEvidenceFilled(taskReport: TaskReport?, temperatureInput: String?)
    }
}
