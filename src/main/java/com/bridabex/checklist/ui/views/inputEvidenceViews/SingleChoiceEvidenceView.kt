/*
 * Builds a single-choice evidence input as a radio group that shows one button per choice in the
 * task report. setUpInputEvidence sorts the choices by display order, creates a themed RadioButton
 * for each one, tags it with the choice key and adds it to the inflated group. Once every button
 * exists, the saved value is checked and only then is a change listener attached. In the non-main
 * layout this waits for a posted runnable so the measured widths can decide between a horizontal
 * and a vertical group. Style 1 hides the radio icons and tints the button backgrounds instead:
 * gray when unchecked, the choice's own color when checked.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.getDisplayTextChoices
import kotlinx.android.synthetic.main.single_choice_evidence_view.view.*
import org.threeten.bp.LocalDate

/**
 * choiceListPosition is only passed back through the listener, and mainChecklist selects both the
 * inflated layout and the layout path used in setUpInputEvidence.
 */
class SingleChoiceEvidenceView(context: Context?, taskReport: TaskReport, private var choiceListPosition: Int,
                               private var singleChoiceEvidenceViewListener: SingleChoiceEvidenceViewListener,
                               private var mainChecklist: Boolean = false, private var inputEvidenceClickListener: InputEvidenceClickListener? = null) : InputEvidenceView(context) {
    /**
     * Set by setUpInputEvidence and returned unchanged by getIsEvidenceRequired.
     */
    private var isRequired = false
    /**
     * Buttons in the order they were added; its size is compared with the choice list to detect
     * when the last button has been added.
     */
    private val radioButtonList = arrayListOf<RadioButton>()
    /**
     * These 10 raw pixels serve as the button end margin, the circle padding and the per-button
     * width allowance in measureRadioButtonsTotalWidth.
     */
    val marginEnd = 10
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    init {
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context?) {
        inflate(context, if (mainChecklist) R.layout.single_choice_evidence_view else R.layout.single_choice_evidence_view_survey_dialog, this)
        // Tapping anywhere on the row reports the task report to the click listener and hides the
        // keyboard.
        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            hideSoftKeyboard()
        }
    }

    override fun setUpInputEvidence(
        evidenceTitle: String, editTextValue: String,
        isEvidenceRequired: Boolean, currentSelectedDate: LocalDate?
    ) {
        this.isRequired = isEvidenceRequired
        this.currentDate = currentSelectedDate
        parentLayout.setPadding(30, 10, 10, 10)
        singleEvidenceTitle.text = getDisplayText(evidenceTitle, isEvidenceRequired, mainChecklist = mainChecklist)
        // toMutableList makes a copy, so sorting here leaves the report's own list order
        // untouched; sortBy places entries with a null displayOrder first.
        val choiceList = taskReport?.choiceList?.toMutableList()
        if (choiceList != null && choiceList.size>1){
            choiceList.sortBy { it?.displayOrder}
        }
        context?.let { ctx ->
            choiceList?.let {
                for (input in choiceList) {
                    val singleRadioButton = RadioButton(ContextThemeWrapper(ctx, R.style.EdittextStyle))
                    singleRadioButton.textSize = 14F
                    // The tag holds the choice key, and both checkRadioButton and the change
                    // listener match buttons by this tag.
                    singleRadioButton.tag = input?.key
                    singleRadioButton.text =
                        input?.choice?.let { getDisplayTextChoices(it, taskReport?.taskInputMetaExec?.style == 1) }
                    val params = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        marginEnd = this@SingleChoiceEvidenceView.marginEnd
                    }
                    val labelTextList = input?.choice?.split("\n")

                    // Long labels get a rectangular background instead of a circle
                    val toShowRectangle = if (labelTextList != null && labelTextList.isNotEmpty()) {
                        // The first line must be longer than 5 characters, or any later line
                        // longer than 7, to get a rectangle. For example, "Maybe" stays a circle,
                        // "Sometimes" becomes a rectangle, and "Ok\nVery good" becomes a rectangle
                        // because its second line has 9 characters.
                        if (labelTextList.first().length > 5 || labelTextList.subList(1, labelTextList.size).any { it.length > 7 }) true else false
                    } else {
                        false
                    }
                    // Text is black only on the main checklist when the style is not 1; in every
                    // other case it is white.
                    singleRadioButton.setTextColor(ContextCompat.getColor(ctx, if (taskReport?.taskInputMetaExec?.style != 1 && mainChecklist) R.color.black else R.color.white))

                    if (taskReport?.taskInputMetaExec?.style == 1) {
                        singleRadioButton.background = ContextCompat.getDrawable(ctx, if (toShowRectangle) R.drawable.radio_button_rectangle_background else R.drawable.radio_button_circle_background)
                        if (toShowRectangle){
                            singleRadioButton.setPadding(3,3,3,3)
                            singleRadioButton.gravity = Gravity.CENTER
                        }else{
                            // Circles keep no horizontal padding but get 10 px above and below.
                            singleRadioButton.setPadding(0,marginEnd,0,marginEnd)
                        }
                        singleRadioButton.gravity = Gravity.CENTER
                        // Removing the button drawable leaves the tinted background as the only
                        // selection indicator.
                        singleRadioButton.setButtonDrawable(null)
                        setRadioButtonColor(singleRadioButton, Color.GRAY)
                    }

                    if (mainChecklist){
                        // Half the margin, so 5 px.
                        params.topMargin = (marginEnd*0.5).toInt()
                    }
                    singleRadioButton.layoutParams = params

                    singleChoiceEvidenceRadioGroup.addView(singleRadioButton)
                    if (mainChecklist){
                        radioButtonList.add(singleRadioButton)
                        // Compared with the unsorted original list, so a null entry still counts
                        // because it still produced a button.
                        if (radioButtonList.size == taskReport?.choiceList?.size){
                            singleChoiceEvidenceRadioGroup.orientation = RadioGroup.VERTICAL
                            // The saved value is checked before the listener is attached, so
                            // restoring it does not trigger singleChoiceEvidenceFilled.
                            this.checkRadioButton(editTextValue.trim())
                            addSingleChoiceListener()
                        }
                    }else{
                        radioButtonList.add(singleRadioButton)
                        // Posting defers the work until after layout, so the buttons' widths are
                        // real values when they are measured.
                        singleRadioButton.post {
                            if (radioButtonList.size == taskReport?.choiceList?.size) {
                                measureRadioButtonsTotalWidth()
                                this.checkRadioButton(editTextValue.trim())
                                addSingleChoiceListener()
                            }
                        }
                    }
                }
            }
        }

    }

    private fun addSingleChoiceListener() {
        singleChoiceEvidenceRadioGroup.setOnCheckedChangeListener { radioGroup, integer ->
            // A choice can only be made when today's date is selected
            (if (singleChoiceEvidenceRadioGroup.checkedRadioButtonId != -1){
                currentDate.let { it == null || ChecklistUtilities.isTodaySelected(it) }
            }else true)
                .let { shouldSetCheck ->
                if (!shouldSetCheck){
                    singleChoiceEvidenceRadioGroup.clearCheck()
                    return@setOnCheckedChangeListener
                }
                if (radioGroup.checkedRadioButtonId == -1) return@setOnCheckedChangeListener

                // The buttons are created without ids, so this match relies on the ids the
                // RadioGroup gives its children when they are added.
                val checkedRadioButton = radioButtonList.find {
                    it.id == radioGroup.checkedRadioButtonId
                }

                val input = taskReport?.choiceList?.find {
                    it?.key == checkedRadioButton?.tag.toString()
                }
                // The HTML loader is notified before the colors are updated and before the fill
                // listener is called.
                htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)

                if (taskReport?.taskInputMetaExec?.style==1){
                    // Every button is reset to gray first so that only the newly checked one
                    // carries a color. A null or empty color falls back to colorPrimary, while any
                    // other value goes through Color.parseColor, which throws on a string it
                    // cannot parse.
                    radioButtonList.forEach {
                        setRadioButtonColor(it, Color.GRAY)
                    }
                    setRadioButtonColor(checkedRadioButton,
                        when {
                            input?.color.isNullOrEmpty() -> ContextCompat.getColor(context, R.color.colorPrimary)
                            else -> Color.parseColor(input?.color)
                        }
                    )
                }
                // A clear returns early above, so only a checked button's key is sent here.
                singleChoiceEvidenceViewListener.singleChoiceEvidenceFilled(
                    this.taskReport,
                    checkedRadioButton?.tag.toString(),
                    choiceListPosition,
                    childTaskInputKey = input?.childTaskInputKey
                )
            }

        }
    }

    private fun checkRadioButton(inputValue: String) {
        // An empty saved value leaves every button unchecked.
        if (inputValue.isEmpty()) {
        } else {
            // The trimmed saved value is compared with the tags, so it must be a choice key, not
            // the label text.
            val buttonToCheck = radioButtonList.find { it.tag == inputValue }
            val inputChoice = taskReport?.choiceList?.find {
                inputValue == it?.key
            }
            buttonToCheck?.let {
                singleChoiceEvidenceRadioGroup.check(it.id)
                if (taskReport?.taskInputMetaExec?.style == 1) {
                    context?.let { con ->
                        setRadioButtonColor(
                            it,
                            when {
                                inputChoice?.color.isNullOrEmpty() -> ContextCompat.getColor(con, R.color.colorPrimary)
                                else -> Color.parseColor(inputChoice?.color)
                            }
                        )
                    }
                }
            }
        }
    }

    private fun measureRadioButtonsTotalWidth() {
        if (radioButtonList.isNotEmpty()) {
            val widthList = radioButtonList.map { it.width }.toIntArray()
            // For example, three buttons 120 px wide give 360 + 3 × 10 = 390. Against a limit of
            // 380 that is at or above the limit, so the group switches to vertical.
            val radioButtonWidthSum = widthList.sum() + (marginEnd*widthList.size)
            // The limit and the button widths are both in raw pixels.
            val maxWidth = resources.getDimension(R.dimen.checklist_survey_input_evidence_width)
            val isBeyondMaxScreenWidth = maxWidth - radioButtonWidthSum <= 0
            if (isBeyondMaxScreenWidth) {
                singleChoiceEvidenceRadioGroup.orientation = RadioGroup.VERTICAL
                with(singleEvidenceTitle.layoutParams){
                    if (this is RelativeLayout.LayoutParams){
                        // An anchor of 0 removes the START_OF and CENTER_VERTICAL rules, so the
                        // title no longer sits beside the group.
                        addRule(RelativeLayout.START_OF, 0)
                        addRule(RelativeLayout.CENTER_VERTICAL, 0)
                        singleEvidenceTitle.layoutParams = this
                        singleEvidenceTitle.gravity = Gravity.NO_GRAVITY
                    }
                }
                // In the vertical case the group spans the full width beneath the title, and the
                // rules that pinned it to the top end or the center are removed.
                val layoutParam =  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParam.addRule(RelativeLayout.BELOW, R.id.singleEvidenceTitle)
                layoutParam.marginStart = 0
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                singleChoiceEvidenceRadioGroup.gravity = Gravity.CENTER_VERTICAL
                singleChoiceEvidenceRadioGroup.layoutParams = layoutParam
                for (icon in radioButtonList) {
                    (icon.layoutParams as? RadioGroup.LayoutParams)?.apply {
                        // Stacked buttons are spaced 10 px apart vertically.
                        topMargin = this@SingleChoiceEvidenceView.marginEnd
                    }
                }
            } else {
                singleChoiceEvidenceRadioGroup.orientation = RadioGroup.HORIZONTAL
            }
        }
    }

    override fun getIsEvidenceRequired() = this.isRequired

    /**
     * Returns the label of the checked button, not its key, which differs from the key sent to the
     * fill listener. When nothing is checked, the id is -1, no button matches, and the result is
     * an empty string.
     */
    override fun getEvidenceInput(): String{
        if (radioButtonList.isEmpty()) return ""
        return radioButtonList.find { it.id == singleChoiceEvidenceRadioGroup.checkedRadioButtonId }?.text?.toString() ?: ""
    }

    override fun enableDisableView(enable: Boolean) {
        // Iterates the group's children directly, so every added button is switched on or off
        // together.
        for (radioButtonPosition in 0 until singleChoiceEvidenceRadioGroup.childCount) {
            (singleChoiceEvidenceRadioGroup.getChildAt(radioButtonPosition)).apply {
                isEnabled = enable
                isClickable = enable
            }
        }
    }

    /**
     * Receives the report, the selected choice key, the constructor's list position and the chosen
     * entry's child task input key.
     */
    interface SingleChoiceEvidenceViewListener {
        fun singleChoiceEvidenceFilled(
            taskReport: TaskReport?,
            singleChoiceInput: String,
            choiceListPosition: Int,
            childTaskInputKey: String?
        )
    }

    private fun setRadioButtonColor(it: RadioButton?, colorToSet: Int){
        // Android Q and later use a BlendModeColorFilter, while older versions use the PorterDuff
        // overload; in both cases SRC_ATOP tints only the background's drawn pixels, and a null
        // button or background is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            it?.background?.colorFilter = BlendModeColorFilter(colorToSet, BlendMode.SRC_ATOP)
        } else {
            it?.background?.setColorFilter(colorToSet, PorterDuff.Mode.SRC_ATOP)
        }
    }

}
