/*
 * Shows one task's choice list as check boxes, restores earlier picks from a comma-separated
 * string of choice keys, and reports each change as a new comma-separated key string. The init
 * block inflates one of two layouts depending on mainChecklist. setUpInputEvidence must be called
 * next to build the boxes; until then checkButtonList is empty and getEvidenceInput returns an
 * empty string. checkButtonList holds the boxes in displayOrder and is shared by the change
 * handler, the width measurement and getEvidenceInput. When the task's style is 1, the boxes drop
 * their check mark and show their state through a tinted circle or rectangle background.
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
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onCheckedChanged
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.getDisplayTextChoices

import kotlinx.android.synthetic.main.multiple_choice_evidence_view.view.*

import org.threeten.bp.LocalDate

/**
 * choiceListPosition is handed back unchanged with every change report, and mainChecklist picks
 * the layout, the text color and how the boxes are arranged.
 */
class MultipleChoiceEvidenceView(context: Context?, taskReport: TaskReport, private var choiceListPosition: Int,
                                 private var multipleChoiceEvidenceViewListener: MultipleChoiceEvidenceViewListener, private var mainChecklist: Boolean = false,
                                 private var inputEvidenceClickListener: InputEvidenceClickListener? = null) : InputEvidenceView(context){
    /**
     * Set by setUpInputEvidence and returned by getIsEvidenceRequired; false until setup runs.
     */
    private var isRequired: Boolean = false
    /**
     * Gap in pixels, used as each box's end margin, as the per-box spacing in the width sum, and
     * as padding; it is halved or doubled for top margins.
     */
    private val marginEnd = 10
    /**
     * Optional; when set, it is told about every change that passes the date check, before the
     * colors update and before the listener gets the new value.
     */
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    interface MultipleChoiceEvidenceViewListener{
        /**
         * multipleChoiceInput holds the comma-joined keys of all checked boxes, such as "a,c", or
         * an empty string when none are checked.
         */
        fun multipleChoiceEvidenceFilled(taskReport: TaskReport?, multipleChoiceInput: String, choiceListPosition: Int)
    }

    /**
     * Declared above the init block so it exists before init runs.
     */
    private var checkButtonList = ArrayList<CheckBox>()

    init {
        // Must come before init(context), because the click handler there reads the inherited
        // property rather than the constructor argument.
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context?){
        // Both layouts must provide parentLayout, multipleEvidenceTitle and
        // multipleChoiceEvidenceLayout, which the synthetic accessors look up.
        inflate(context, if (mainChecklist)
            R.layout.multiple_choice_evidence_view
        else
            R.layout.multiple_choice_evidence_view_survey_dialog, this)

        // Tapping the row reports the task to inputEvidenceClickListener, if one is set, and
        // closes the soft keyboard.
        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            this.hideSoftKeyboard()
        }

    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean,
                                    currentSelectedDate: LocalDate?) {
        isRequired = isEvidenceRequired
        currentDate = currentSelectedDate
        parentLayout.setPadding(30, 10, 10, 10)
        multipleEvidenceTitle.text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)

        // The saved value is a comma-separated list of choice keys, and blank means nothing is
        // checked; for example " a, c" becomes [a, c].
        val inputList : List<String> = if (editTextValue.trim().isEmpty()) {
            ArrayList()
        }else{
            editTextValue.split(",").map { it.trim() }.toList()
        }

        // Sorts a copy, so taskReport.choiceList keeps its own order; sortBy puts null
        // displayOrder values first.
        val sortedChoiceList = taskReport?.choiceList?.toMutableList()
        sortedChoiceList?.sortBy { it?.displayOrder }
        context?.let {mContext->
            val inputChoiceIter = sortedChoiceList?.iterator()
            while (inputChoiceIter?.hasNext() == true){
                val input = inputChoiceIter.next()
                val cb = CheckBox(ContextThemeWrapper(mContext, R.style.EdittextStyle))
                cb.textSize = 14f
                // The tag carries the choice key, which saved values and change reports use; the
                // visible text is only for display.
                cb.tag = input?.key
                cb.text = input?.choice?.getDisplayTextChoices(taskReport?.taskInputMetaExec?.style == 1)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                params.marginEnd = marginEnd
                // Long or multi-line labels get a rectangular background instead of a circle
                val labelTextList = input?.choice?.split("\n")
                // "Yes" and "Maybe" keep the circle, while "Sometimes" (9 chars) gets a rectangle;
                // "No\nThanks!!" also gets one, because a line after the first exceeds 7 chars.
                val toShowRectangle  = if (labelTextList?.isNotEmpty() == true){
                    if (labelTextList.first().length > 5){
                        true
                    }else {
                        if (labelTextList.size > 1){
                            val otherLabelList = labelTextList.subList(1, labelTextList.size)
                            otherLabelList.any { it.length > 7 }
                        }else false
                    }
                }else{
                    false
                }

                // White text on the style 1 backgrounds and in the survey dialog, black otherwise.
                if (taskReport?.taskInputMetaExec?.style == 1 ||
                        !mainChecklist)
                    cb.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                else
                    cb.setTextColor(ContextCompat.getColor(mContext, R.color.black))

                // Style 1 hides the check mark and shows state only through the background tint,
                // starting grey.
                if (taskReport?.taskInputMetaExec?.style == 1) {
                    cb.background = ContextCompat.getDrawable(mContext, if (toShowRectangle)
                        R.drawable.radio_button_rectangle_background
                    else
                        R.drawable.radio_button_circle_background)
                    cb.gravity = Gravity.CENTER
                    cb.buttonDrawable = null
                    setCheckBoxColor(cb, Color.GRAY)

                    if (toShowRectangle) {
                        cb.setPadding(3, 3, 3, 3)
                        cb.gravity = Gravity.CENTER
                    }else {
                        cb.setPadding(2, marginEnd, 2, marginEnd)
                    }

                }

                cb.layoutParams = params

                // Restored picks are checked before the change listener is attached below, so
                // restoring them sends no report.
                if (inputList.isNotEmpty() && inputList.contains(input?.key)) {
                    cb.isChecked = true
                    if (taskReport?.taskInputMetaExec?.style == 1) {

                        val colorToSet = if (input?.color.isNullOrEmpty())
                            ContextCompat.getColor(mContext, R.color.colorPrimary)
                        else
                            Color.parseColor(input?.color)

                        setCheckBoxColor(cb, colorToSet)
                    }
                }
                multipleChoiceEvidenceLayout.addView(cb)
                // In the main checklist the boxes stack vertically; the switch happens when the
                // box count reaches the size of taskReport.choiceList, and then every box gets a 5
                // px top margin.
                if (mainChecklist) {
                    checkButtonList.add(cb)
                    if (checkButtonList.size == taskReport?.choiceList?.size) {
                        multipleChoiceEvidenceLayout.orientation = LinearLayout.VERTICAL
                        checkButtonList.forEach {
                            (it.layoutParams as? LinearLayout.LayoutParams)?.topMargin = (marginEnd * 0.5).toInt()
                        }
                    }
                }else {
                    checkButtonList.add(cb)
                    // In the survey dialog the row-or-column choice needs widths, so the check is
                    // posted to run after this loop, when every box is in the list; widths are
                    // read as they stand when the posted message runs.
                    cb.post {
                        if (checkButtonList.size == taskReport?.choiceList?.size) {
                            measureCheckBoxesTotalWidth()
                        }
                    }
                }
                // When a date other than today is selected, the handler returns at once, so no
                // report or recolor happens, though the box's checked state has already changed.
                cb.onCheckedChanged { buttonView, isChecked ->
                    currentDate?.let { date ->
                        if (!ChecklistUtilities.isTodaySelected(date))
                            return@onCheckedChanged
                    }

                    // Rebuilt from every box rather than toggled, so the value matches what is
                    // shown, in displayOrder; for example, keys a, b and c with a and c checked
                    // give "a,c".
                    val multipleChoiceData = checkButtonList
                            .asSequence()
                            .filter { it.isChecked }
                            .map { it.tag.toString() }
                            .distinct()
                            .map { it.trim() }
                            .joinToString(",")

                    htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)

                    if (taskReport?.taskInputMetaExec?.style == 1) {

                        // Finds the changed box's choice by its tag key: grey when unchecked,
                        // otherwise the choice's own color, or colorPrimary when it has none.
                        val inputChoice = taskReport?.choiceList?.firstOrNull {
                            it?.key == buttonView.tag.toString()
                        }
                        val color = if (!isChecked)
                            Color.GRAY
                        else if (inputChoice != null && !inputChoice.color.isNullOrEmpty())
                            Color.parseColor(inputChoice.color)
                        else
                            ContextCompat.getColor(context, R.color.colorPrimary)
                        setCheckBoxColor(buttonView as? CheckBox, color)

                    }else {
                        // Other styles tint the background with checklist_iOS_accent on every
                        // change, whether checked or not.
                        buttonView.background?.let {
                            DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.checklist_iOS_accent))
                        }
                    }
                    multipleChoiceEvidenceViewListener.multipleChoiceEvidenceFilled(taskReport, multipleChoiceData, choiceListPosition)
                }
            }
        }
    }

    /**
     * Example: widths of 120, 130 and 140 px give 390 + 3×10 = 420; against a 400 px dimension the
     * difference is -20, so the boxes stack, and a difference of exactly zero also stacks.
     */
    private fun measureCheckBoxesTotalWidth(){
        val childWidthList = checkButtonList.map {
            it.width
        }
        if (childWidthList.isNotEmpty()){
            val checkBoxWidthSum = childWidthList.toIntArray().sum() + (marginEnd * childWidthList.size)
            val inputEvidenceWidth =  resources.getDimension(R.dimen.checklist_survey_input_evidence_width)
            // When the boxes don't fit the width from
            // R.dimen.checklist_survey_input_evidence_width (in pixels), the
            // choices stack vertically below the title. Otherwise they stay in one row.
            if ((inputEvidenceWidth - checkBoxWidthSum) <= 0){
                multipleChoiceEvidenceLayout.orientation = LinearLayout.VERTICAL
                (multipleEvidenceTitle.layoutParams as? RelativeLayout.LayoutParams)?.let {
                    // A rule value of 0 clears the rule, so the title no longer sits beside the
                    // boxes or centers vertically.
                    it.addRule(RelativeLayout.START_OF, 0)
                    it.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                    multipleEvidenceTitle.layoutParams = it
                    multipleEvidenceTitle.gravity = Gravity.NO_GRAVITY
                }
                // The choices get a fresh full-width block placed below the title with the old
                // alignment rules cleared, and each box gets a 20 px top margin.
                val evidenceLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                evidenceLayoutParams.addRule(RelativeLayout.BELOW, R.id.multipleEvidenceTitle)
                evidenceLayoutParams.marginStart = 0

                evidenceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                evidenceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                evidenceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                multipleChoiceEvidenceLayout.gravity = Gravity.CENTER_VERTICAL
                multipleChoiceEvidenceLayout.layoutParams = evidenceLayoutParams

                checkButtonList.forEach {
                    (it.layoutParams as? LinearLayout.LayoutParams)?.topMargin = marginEnd * 2
                }
            }else
                multipleChoiceEvidenceLayout.orientation = LinearLayout.HORIZONTAL
        }
    }

    override fun getIsEvidenceRequired(): Boolean = isRequired

    override fun getEvidenceInput(): String {
        // Returns the visible labels, not the keys sent to the listener, joined with ", ", such as
        // "Yes, Maybe"; it is empty when nothing is checked or before setup.
        return if (checkButtonList.isEmpty()) {
            ""
        }else
            checkButtonList.filter { it.isChecked }.map { it.text }.joinToString(", ")
    }

    override fun enableDisableView(enable: Boolean) {
        // Covers each child of the choices layout, where setup adds the boxes; the row click on
        // parentLayout stays active.
        for(i in 0 until multipleChoiceEvidenceLayout.childCount){
            val childview = multipleChoiceEvidenceLayout.getChildAt(i)
            childview.isEnabled = enable
            childview.isClickable = enable
        }
    }

    private fun setCheckBoxColor(cb : CheckBox?, colorToSet : Int){
        // SRC_ATOP paints the color only over the background's opaque pixels, so the circle or
        // rectangle shape stays; Q and later use BlendModeColorFilter, older releases use the
        // PorterDuff overload, and a null box or background is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cb?.background?.colorFilter = BlendModeColorFilter(colorToSet, BlendMode.SRC_ATOP)
        }else
            cb?.background?.setColorFilter(colorToSet, PorterDuff.Mode.SRC_ATOP)
    }
}
