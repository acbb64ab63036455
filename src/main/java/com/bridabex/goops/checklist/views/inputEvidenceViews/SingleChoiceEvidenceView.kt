/*
 * Builds a single-choice question row: it inflates one of two layouts, turns the task report's
 * choices into radio buttons sorted by display order, and reports the chosen key through a
 * listener. setUpInputEvidence creates and styles each button and, once the last one is added,
 * sets the group's orientation. In the survey dialog that waits for a layout pass so widths can be
 * measured. Only then is the saved answer checked and the change listener attached, so restoring
 * the answer is not reported as a change. radioButtonList is the shared state that selection,
 * coloring and read-back search to map the group's checked id to a button.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.SpannableString
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.getDisplayTextChoices
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener

/**
 * A question row that reads the choices and current answer from taskReport and keeps the created
 * buttons in radioButtonList.
 */
class SingleChoiceEvidenceView: InputEvidenceView {

    /**
     * Told on every selection change, before the style-1 recoloring and before the filled
     * callback.
     */
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null
    /**
     * Filled in the order buttons are added, which follows sorted display order. Its size reaching
     * the choice count is the signal that setup has finished.
     */
    private var radioButtonList: ArrayList<RadioButton> = ArrayList()
    /**
     * Stored by setUpInputEvidence and only read back through getIsEvidenceRequired.
     */
    private var isRequired: Boolean = false
    /**
     * Used as a pixel value in four places: the gap after each button, button padding, the top
     * margin, and the per-button allowance in the width sum.
     */
    val marginEnd = 10
    /**
     * Receives the selected choice key together with choiceListPosition.
     */
    private var singleChoiceEvidenceViewListener: SingleChoiceEvidenceViewListener? = null
    /**
     * Passed back unchanged to the listener so the caller can tell which row fired.
     */
    private var choiceListPosition: Int = 0
    /**
     * Chooses the layout, the text color, the always-vertical layout and the top margins. It is
     * false unless the full constructor is used.
     */
    private var mainChecklist: Boolean = false
    /**
     * Called when the row's parent layout is tapped, before the soft keyboard is hidden.
     */
    private var inputEvidenceClickListener: InputEvidenceClickListener ?= null

    /**
     * Leaves mainChecklist false, so init inflates the survey dialog layout.
     */
    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    /**
     * The only constructor that supplies taskReport and the listeners. It assigns them before
     * init, so the layout choice already sees mainChecklist.
     */
    constructor(
        context: Context?,
        taskReport: TaskReport,
        choiceListPosition: Int,
        singleChoiceEvidenceViewListener: SingleChoiceEvidenceViewListener,
        mainChecklist: Boolean = false,
        inputEvidenceClickListener: InputEvidenceClickListener ?= null
    ) :super(context) {
        this.taskReport = taskReport
        this.singleChoiceEvidenceViewListener = singleChoiceEvidenceViewListener
        this.choiceListPosition = choiceListPosition
        this.mainChecklist = mainChecklist
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }

    /**
     * Inflates into this view, then wires a tap on the parent layout that notifies the click
     * listener and hides the keyboard.
     */
    private fun init(context: Context?){
        View.inflate(context, if(mainChecklist){
            R.layout.single_choice_evidence_view
        }else{
            R.layout.single_choice_evidence_view_survey_dialog
        }, this)
        val linearLayout = findViewById<RelativeLayout>(R.id.parentLayout)
        linearLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            hideSoftKeyboard()
        }
    }

    /**
     * editTextValue is the stored answer, matched against choice keys rather than the display
     * text.
     */
    override fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String,
        isEvidenceRequired: Boolean
    ) {
        this.isRequired = isEvidenceRequired

        // The values are raw pixels, not dp.
        this.findViewById<RelativeLayout>(R.id.parentLayout).setPadding(30, 10, 10, 10)
        findViewById<TextView>(R.id.singleEvidenceTitle).text =
            evidenceTitle.getDisplayText(isEvidenceRequired, null, mainChecklist)

        // sort the input choice
        val inputChoiceList = taskReport?.choiceList?.toMutableList()
        // Lists of zero or one entries need no sort. sortBy puts choices with a null displayOrder,
        // or null entries, first.
        if (inputChoiceList != null && inputChoiceList.size > 1){
            inputChoiceList.sortBy { taskInputChoiceMetaExec -> taskInputChoiceMetaExec?.displayOrder }
        }

        val ctx = context
        inputChoiceList
            ?.forEach {
                // Each button is themed through a ContextThemeWrapper, so the style applies
                // without an XML declaration.
                val radio = RadioButton(ContextThemeWrapper(ctx, R.style.EdittextStyle))
                radio.textSize = 14f
                // The tag holds the choice key. Selection, restoring the answer and the listener
                // payload all rely on it.
                radio.tag = it?.key

                // The flag tells the display-text helper whether the shaped style 1 is in use.
                val displayText: CharSequence? =
                    it?.choice?.getDisplayTextChoices(taskReport?.taskInputMetaExec?.style == 1)

                radio.text = displayText

                val radioBtLayoutParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                radioBtLayoutParams.marginEnd = marginEnd

                // check if it should wrap or not
                var wrap = false
                // Decides between a rectangle and a circle background. For example, "Yes" gives
                // false (3 characters, one line), while "Excellent" gives true (over 5
                // characters). "OK\nVery good" also gives true, because a later line has 9
                // characters, which is over 7.
                val splittedInputList = it?.choice?.split("\n")
                if (splittedInputList != null && splittedInputList.isNotEmpty()) {
                    wrap = when {
                        (splittedInputList.first().length > 5) -> true
                        (splittedInputList.size > 1) -> splittedInputList.subList(
                            1,
                            splittedInputList.size
                        ).any { s -> s.length > 7 }
                        else -> false
                    }
                }

                // Style 1 always gets white text. Otherwise the main checklist uses black and the
                // survey dialog uses white.
                radio.setTextColor(ContextCompat.getColor(
                    ctx,
                    taskReport?.taskInputMetaExec?.style.let {
                        return@let if (it == 1){
                          R.color.white
                        }else{
                            if (mainChecklist) {
                                R.color.black
                            }else{
                                R.color.white
                            }
                        }
                    }

                ))

                // customise the radio button to look like a shaped button
                taskReport?.taskInputMetaExec?.style.let {
                    // Style 1 drops the radio circle and turns the whole button into a gray-tinted
                    // shape, which is retinted when the button is selected.
                    if (it == 1) {
                        radio.background = ContextCompat.getDrawable(
                            ctx,
                            if (wrap) R.drawable.radio_button_rectangle_background else R.drawable.radio_button_circle_background
                        )
                        radio.gravity = Gravity.CENTER

                        // remove the circle
                        radio.buttonDrawable = null

                        // set default radio button color
                        setRadioButtonColor(radio, Color.GRAY)

                        // Wrapped labels get padding on all sides and start alignment. Circles
                        // keep their centred text and get vertical padding only.
                        if (wrap) {
                            radio.setPadding(
                                marginEnd,
                                marginEnd,
                                marginEnd,
                                marginEnd
                            )
                            radio.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        } else {
                            radio.setPadding(
                                0,
                                marginEnd,
                                0,
                                marginEnd
                            )
                        }
                    }
                }

                if (mainChecklist) {
                    radioBtLayoutParams.topMargin = (marginEnd * 0.5).toInt()
                }
                radio.layoutParams = radioBtLayoutParams

                // The buttons are added without ids. RadioGroup gives each added child a generated
                // id, which the checked-id lookups compare against.
                findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).addView(radio)

                // The main checklist is set vertical at once. The survey dialog defers to
                // radio.post because width is zero until the button has been laid out.
                if (mainChecklist) {
                    // differentiate between main and survey checklist (survey checklist has dialog)
                    radioButtonList.add(radio)
                    // This runs only when the last choice is added. Checking the saved answer
                    // before attaching the listener keeps check() from firing the filled callback.
                    if (radioButtonList.size == taskReport?.choiceList?.size){
                        // set the layout of the radio group to be in vertical orientation
                        findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).orientation = LinearLayout.VERTICAL
                        // check correct radio button
                        checkRadioButton(editTextValue.trim())
                        addSingleChoiceListener()
                    }
                }else {
                    // prepare for radio button width counting
                    radioButtonList.add(radio)
                    // measure the width of the radio group
                    radio.post {
                        // execute at the last radio button list addition
                        if (radioButtonList.size == taskReport?.choiceList?.size) {
                            // Each post runs after layout, and only the post queued for the final
                            // button passes the size test. So measurement sees every button with
                            // its width.
                            measureRadioButtonsTotalWidth()
                            // check correct radio button
                            checkRadioButton(editTextValue.trim())
                            addSingleChoiceListener()
                        }
                    }
                }
            }


    }

    /**
     * The selected button is found by matching the group's checked id against radioButtonList.
     */
    internal fun addSingleChoiceListener(){
        findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup)
            .setOnCheckedChangeListener { group, _ ->
                val selectedRadioButton = radioButtonList.firstOrNull {button ->
                    button.id == group.checkedRadioButtonId
                }

                // load html to the html container
                htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)

                // radio button color
                taskReport?.taskInputMetaExec?.style.let { inputType ->
                    if (inputType == 1) {
                        // Every button is reset to gray first, so only the new selection keeps a
                        // color.
                        radioButtonList.forEach {
                            setRadioButtonColor(it, Color.GRAY)
                        }
                        // The choice is found by comparing its key with the selected button's tag.
                        // With no color or an empty color it falls back to colorPrimary. Otherwise
                        // Color.parseColor is used, which throws on text it cannot parse.
                        val inputChoice = taskReport?.choiceList?.firstOrNull { inputChoice ->
                            inputChoice?.key == selectedRadioButton?.tag.toString()
                        }
                        setRadioButtonColor(selectedRadioButton,
                            if (inputChoice?.color.isNullOrEmpty()){
                                ContextCompat.getColor(context, R.color.colorPrimary)
                            }else{
                                Color.parseColor(inputChoice?.color)
                            })
                    }
                }

                // Sends the choice key (the tag), not the visible label that getEvidenceInput
                // returns.
                singleChoiceEvidenceViewListener?.singleChoiceEvidenceFilled(
                    taskReport,
                    selectedRadioButton?.tag.toString(),
                    choiceListPosition
                )
            }
    }

    /**
     * Does nothing for a blank answer or one that matches no tag. A matching style-1 button is
     * also tinted with its choice color.
     */
    internal fun checkRadioButton(inputValue: String){
        if (inputValue.isNotEmpty()) {
            val radioButtonToCheck = radioButtonList.firstOrNull {radioBtn ->
                radioBtn.tag == inputValue
            }
            val inputChoice = taskReport?.choiceList?.firstOrNull { inputChoice->
                inputValue == inputChoice?.key
            }

            if (radioButtonToCheck != null) {
                // This triggers the group's change listener if one is attached, which is why setup
                // calls it first.
                findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).check(radioButtonToCheck.id)
                taskReport?.taskInputMetaExec?.style.let { inputType ->
                    if (inputType == 1) {
                        setRadioButtonColor(radioButtonToCheck,
                            if (inputChoice?.color.isNullOrEmpty()){
                                ContextCompat.getColor(context, R.color.colorPrimary)
                            }else{
                                Color.parseColor(inputChoice?.color)
                            })
                    }
                }
            }
        }
    }

    /**
     * Sums the button widths plus marginEnd per button and compares the total with the available
     * width. For example, widths of 120 and 150 give 270 + 20 = 290, which fits a 300 px width and
     * stays horizontal.
     */
    internal fun measureRadioButtonsTotalWidth(){
        if (radioButtonList.isNotEmpty()) {
            // compare the total width of the radio buttons with the available width
            val radioButtonWidthList = radioButtonList.map { radioButton ->
                radioButton.width
            }.toIntArray()

            val radioButtonWidthSum = radioButtonWidthList.sum() + (marginEnd * radioButtonWidthList.size)
            val evidenceWidth = resources.getDimension(R.dimen.checklist_survey_input_evidence_width)
            // The dimension is already in pixels, so this width is compared directly with
            // radioButtonWidthSum, which is in pixels too. With a 320 px dimension, any sum of
            // 320 or more switches to vertical.

            if ((evidenceWidth - radioButtonWidthSum) <= 0) {
                // set the layout of the radio group to be in vertical orientation
                findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).orientation =
                    LinearLayout.VERTICAL

                // align the text to the start
                val layoutParams = findViewById<TextView>(R.id.singleEvidenceTitle).layoutParams
                // Passing 0 to addRule clears START_OF and CENTER_VERTICAL, so the title no longer
                // sits beside the group.
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.addRule(RelativeLayout.START_OF, 0)
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                    findViewById<TextView>(R.id.singleEvidenceTitle).layoutParams = layoutParams
                    findViewById<TextView>(R.id.singleEvidenceTitle).gravity = 0
                }

                // align the radio group to the title
                val relativeLayoutParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                relativeLayoutParam.addRule(RelativeLayout.BELOW, com.bridabex.accuops.debug.R.id.singleEvidenceTitle)
                relativeLayoutParam.marginStart = 0
                relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                relativeLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL,0)
                // Fresh params place the group below the title at full width, and also clear the
                // earlier top, end and centre alignment rules.
                findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).gravity = Gravity.CENTER_VERTICAL
                findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).layoutParams = relativeLayoutParam

                // Each stacked button gets a top margin so the rows do not touch.
                radioButtonList.forEach { radioButton ->
                    val layoutParams = radioButton.layoutParams
                    if (layoutParams is RadioGroup.LayoutParams) {
                        layoutParams.topMargin = marginEnd
                    }
                }
            } else {
                // When the sum is below the available width, the buttons stay in one row.
                findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).orientation =
                    LinearLayout.HORIZONTAL
            }
        }
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    /**
     * Returns the checked button's visible text, or "" when there are no buttons or none is
     * checked.
     */
    override fun getEvidenceInput(): String {
        if (radioButtonList.isEmpty()){
            return ""
        }else{
            val checkedRBT = radioButtonList.firstOrNull {
                it.id == findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).checkedRadioButtonId
            }
            return checkedRBT?.text?.toString() ?: ""
        }
    }

    /**
     * Only the group's direct children are toggled. Both enabled and clickable are set so taps are
     * ignored while disabled.
     */
    override fun enableDisableView(enable: Boolean) {
        for (i in 0 until findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).childCount) {
            val radioButton = findViewById<RadioGroup>(R.id.singleChoiceEvidenceRadioGroup).getChildAt(i)
            radioButton.isEnabled = enable
            radioButton.isClickable = enable
        }
    }

    /**
     * Tints the background drawable only. A null button or background is skipped. From Android Q
     * the call uses BlendModeColorFilter; earlier versions use the PorterDuff form.
     */
    private fun setRadioButtonColor(
        radioButton: RadioButton?,
        @ColorInt color: Int
    ){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            radioButton?.background?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        }else{
            radioButton?.background?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Implemented by the owner of the row to receive each new selection.
     */
    interface SingleChoiceEvidenceViewListener {
        fun singleChoiceEvidenceFilled(
            taskReport: TaskReport?,
            singleChoiceInput: String,
            choiceListPosition: Int
        )
    }

}
