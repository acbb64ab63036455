/*
 * Builds a checklist answer field that shows one CheckBox per choice of the task report, ordered
 * by displayOrder, and pre-checks the choices whose keys appear in a stored comma-separated value.
 * Each time a box changes, it rebuilds the answer as the comma-joined keys of all checked boxes
 * and passes it to a listener. The constructors set the fields and then init inflates one of two
 * layouts, chosen by mainChecklist. setUpInputEvidence must run after that, because it fills views
 * from the inflated layout. In the main checklist the boxes are stacked vertically once all are
 * added; otherwise their combined width is measured after posting and the layout switches to
 * vertical when it overflows. Style 1 replaces the check mark with a shaped background tinted by
 * setCheckBoxColor.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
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
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.getDisplayTextChoices
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener
import kotlinx.android.synthetic.main.multiple_choice_evidence_view.view.*

class MultipleChoiceEvidenceView : InputEvidenceView {

    // Set only by setUpInputEvidence and returned by getIsEvidenceRequired, so it reads false
    // until setup runs.
    private var isRequired = false
    // Every CheckBox made in setUpInputEvidence, in displayOrder; it is the source for the
    // reported keys, the shown text and the layout passes.
    internal var checkButtonList: ArrayList<CheckBox> = ArrayList()
    // Raw pixels, not dp: it is used as the end margin, as padding for rectangle boxes, as a
    // per-box allowance in the width sum, and scaled to top margins of 5 and 20.
    private val marginEnd = 10

    // Read by init to pick the layout, so it must be set before init runs, as the second
    // constructor does.
    private var mainChecklist = false

    // Never used here except to be handed back to the listener, so the caller can tell which item
    // answered.
    internal var choiceListPosition: Int = 0

    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    internal var multipleChoiceEvidenceViewListener: MultipleChoiceEvidenceViewListener? = null
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null


    // multipleChoiceInput holds the keys (tags) of the checked boxes, not their labels, e.g.
    // "a,c", or "" when none is checked.
    interface MultipleChoiceEvidenceViewListener {
        fun multipleChoiceEvidenceFilled(
            taskReport: TaskReport?,
            multipleChoiceInput: String,
            choiceListPosition: Int
        )
    }

    // The XML path leaves mainChecklist false, so it always inflates the survey dialog layout and
    // has no listeners or task report.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context,
        taskReport: TaskReport,
        choiceListPosition: Int,
        multipleChoiceEvidenceViewListener: MultipleChoiceEvidenceViewListener,
        mainChecklist: Boolean = false,
        inputEvidenceClickListener: InputEvidenceClickListener? = null
    ) : super(context) {
        // Fields are assigned before init because init branches on mainChecklist; the click lambda
        // reads the listener and taskReport only when a click happens.
        this.taskReport = taskReport
        this.mainChecklist = mainChecklist
        this.choiceListPosition = choiceListPosition
        this.multipleChoiceEvidenceViewListener = multipleChoiceEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }


    private fun init(context: Context) {

        // Inflates with this view as root, so parentLayout, multipleEvidenceTitle and
        // multipleChoiceEvidenceLayout resolve on this view.
        LinearLayout.inflate(
            context,
            if (mainChecklist)
                R.layout.multiple_choice_evidence_view
            else R.layout.multiple_choice_evidence_view_survey_dialog, this
        )

        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            this@MultipleChoiceEvidenceView.hideSoftKeyboard()
        }

    }

    override fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String,
        isEvidenceRequired: Boolean
    ) {

        this.isRequired = isEvidenceRequired


        // Raw pixel padding, so its physical size varies with screen density.
        parentLayout.setPadding(30, 10, 10, 10)


        multipleEvidenceTitle.text = evidenceTitle.getDisplayText(
            isEvidenceRequired,
            mainChecklist = mainChecklist
        )

        // Blank input gives an empty list so nothing is pre-checked; otherwise split and trimmed,
        // e.g. " a , b" gives ["a","b"].
        val list: List<String?> =
            if (editTextValue.trim().isEmpty()) ArrayList() else editTextValue.split(",").map { it.trim() }
                .toList()

        // Sorts a copy so taskReport's own choiceList order stays as it was; entries with a null
        // displayOrder come first.
        val sortedChoiceList = taskReport?.choiceList?.toMutableList()
        sortedChoiceList?.sortBy { it?.displayOrder }

        context?.let { currentContext ->
            sortedChoiceList?.forEach { taskInputChoiceMeta ->
                val checkButton: CheckBox =
                    CheckBox(ContextThemeWrapper(currentContext, R.style.EdittextStyle)).apply {
                        textSize = 14f
                        // The tag carries the choice key: that is what gets reported and matched
                        // against stored values, while the text is only for display.
                        tag = taskInputChoiceMeta?.key
                        text = taskInputChoiceMeta?.choice?.getDisplayTextChoices(taskReport?.taskInputMetaExec?.style == 1)
                        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        params.marginEnd = marginEnd

                        // Rectangle when the first line is longer than 5 characters or any later
                        // line is longer than 7: "Maybe" gives a circle, "Unknown" a rectangle,
                        // and "OK\nNot sure" a rectangle (second line is 8).
                        var setUpRectangleShape = false
                        val inputChoiceLabelList = taskInputChoiceMeta?.choice?.split("\n")
                        inputChoiceLabelList?.let { choiceLabel ->
                            if (choiceLabel.isNotEmpty()) {
                                setUpRectangleShape = if (choiceLabel.first().length > 5){
                                    true
                                } else{
                                    if (choiceLabel.size > 1) { // the choice text contains a line feed
                                        //if this text after new line feed is longer than 7 characters, it is better for the shape to be rectangular
                                        choiceLabel.subList(1, choiceLabel.size).any { it.length > 7 }
                                    } else {
                                        false
                                    }
                                }
                            }
                        }

                        // Black only for non-style-1 boxes in the main checklist; white in every
                        // other case.
                        setTextColor(
                            ContextCompat.getColor(
                                currentContext,
                                if ((taskReport?.taskInputMetaExec?.style != 1) && mainChecklist)
                                    R.color.black
                                else R.color.white
                            )
                        )

                        // Style 1 hides the check mark, uses the shaped drawable as the box and
                        // starts it gray until checked.
                        if (taskReport?.taskInputMetaExec?.style == 1) {
                            background = ContextCompat.getDrawable(
                                currentContext,
                                if (setUpRectangleShape) {
                                    R.drawable.radio_button_rectangle_background
                                } else R.drawable.radio_button_circle_background
                            )
                            gravity = Gravity.CENTER
                            buttonDrawable = null
                            setCheckBoxColor(this, Color.GRAY)
                            if (setUpRectangleShape) {
                                setPadding(marginEnd, marginEnd, marginEnd, marginEnd)
                                gravity = Gravity.CENTER_VERTICAL or Gravity.START
                            } else {
                                setPadding(2, marginEnd, 2, marginEnd)
                            }

                        }

                        layoutParams = params
                        // Pre-selection matches keys, not labels, so a stored label would not
                        // check anything.
                        if (list.isNotEmpty()) {
                            if (list.contains((taskInputChoiceMeta?.key))) {
                                // Set before onCheckedChanged is attached further down, so
                                // restoring saved state does not report to the listener.
                                isChecked = true
                                if (taskReport?.taskInputMetaExec?.style == 1) {
                                    // An empty color falls back to colorPrimary; a non-empty one
                                    // goes through Color.parseColor.
                                    val themeColor = if (taskInputChoiceMeta?.color.isNullOrEmpty()) ContextCompat.getColor(
                                        currentContext,
                                        R.color.colorPrimary
                                    ) else Color.parseColor(
                                        taskInputChoiceMeta?.color
                                    )

                                    setCheckBoxColor(this, themeColor)
                                }
                            }
                        }

                    }

                multipleChoiceEvidenceLayout.addView(checkButton)

                // Once the box count reaches the choiceList size (the last box), the row turns
                // vertical and every box gets a 5px top margin.
                if (mainChecklist) {

                    checkButtonList.add(checkButton)

                    val checkButtonListSize = checkButtonList.size

                    taskReport?.choiceList?.size?.let { choiceListSize ->
                        if (checkButtonListSize == choiceListSize) {
                            multipleChoiceEvidenceLayout.orientation = LinearLayout.VERTICAL
                            checkButtonList.forEach { checkButton ->
                                val params: LinearLayout.LayoutParams? =
                                    (checkButton.layoutParams as? LinearLayout.LayoutParams)
                                params?.topMargin = (marginEnd * 0.5).toInt()
                            }
                        }
                    }
                } else {
                    checkButtonList.add(checkButton)
                    // Posted so the count check runs after the loop has added every box; each
                    // posted check then sees the full list.
                    checkButton.post {
                        taskReport?.choiceList?.size?.let { choiceListSize ->
                            if (checkButtonList.size == choiceListSize) {
                                measureCheckBoxesTotalWidth()
                            }
                        }

                    }
                }

                // Rebuilds the whole answer from all checked boxes in list order, with distinct,
                // trimmed keys: checking b and then d gives "b,d".
                checkButton.onCheckedChanged { compoundButton, isChecked ->

                    val multipleChoiceData = checkButtonList
                        .asSequence()
                        .filter { it.isChecked }
                        .map { it.tag.toString() }
                        .distinct()
                        .map { it.trim() }
                        .joinToString(",")

                    htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)

                    if (taskReport?.taskInputMetaExec?.style != 1) {
                        // Non-style-1 tints the background with the accent color whether the box
                        // was checked or unchecked.
                        compoundButton.background?.let { DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.checklist_iOS_accent )) }
                    } else {
                        // Finds the choice by the box's tag to get its color: a checked box takes
                        // that color or colorPrimary, and an unchecked one turns gray.
                        val taskInputChoiceMetaExec = taskReport?.choiceList?.find { inputChoice ->
                            inputChoice?.key == compoundButton.tag.toString()
                        }
                        setCheckBoxColor(
                            compoundButton as? CheckBox, if (isChecked) (if (taskInputChoiceMetaExec != null) {
                                if (taskInputChoiceMetaExec.color.isNullOrEmpty()) ContextCompat.getColor(
                                    context,
                                    R.color.colorPrimary
                                ) else Color.parseColor(
                                    taskInputChoiceMetaExec.color
                                )
                            } else ContextCompat.getColor(
                                context,
                                R.color.colorPrimary
                            )) else Color.GRAY
                        )
                    }


                    // Reported last, after the HTML listener and the recoloring.
                    multipleChoiceEvidenceViewListener?.multipleChoiceEvidenceFilled(
                        taskReport,
                        multipleChoiceData,
                        choiceListPosition
                    )
                }
            }
        }
    }

    // Sums the box widths plus 10px each and compares the total with the dimension. With three
    // 120px boxes the total is 390, so a 360px limit gives vertical; an exact fit is also treated
    // as overflow.
    internal fun measureCheckBoxesTotalWidth() {

        if (checkButtonList.isNotEmpty()) {
            val correctlyMeasuredCheckBox = checkButtonList.map { it.width }.toIntArray()

            val checkBoxWidthSum =
                correctlyMeasuredCheckBox.sum() + marginEnd * correctlyMeasuredCheckBox.size

            // The maximum dimension is in pixels, the same unit as the sum.
            val evidenceViewMaxWidth =
                this.resources.getDimension(R.dimen.checklist_survey_input_evidence_width)

            if ((evidenceViewMaxWidth - checkBoxWidthSum) <= 0) {

                // In overflow the title stops sitting beside the choices (START_OF and
                // CENTER_VERTICAL are cleared with 0), and the choices move below it at full width
                // with 20px top margins.
                multipleChoiceEvidenceLayout.orientation = LinearLayout.VERTICAL
                val tvParams = multipleEvidenceTitle.layoutParams
                if (tvParams is RelativeLayout.LayoutParams) {
                    tvParams.apply {
                        this.addRule(RelativeLayout.START_OF, 0)
                        this.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                        multipleEvidenceTitle.layoutParams = this
                        multipleEvidenceTitle.gravity = Gravity.NO_GRAVITY
                    }
                }


                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    this.addRule(RelativeLayout.BELOW, R.id.multipleEvidenceTitle)
                    marginStart = 0
                    addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                    addRule(RelativeLayout.ALIGN_PARENT_END, 0)
                    addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                }
                multipleChoiceEvidenceLayout.gravity = Gravity.CENTER_VERTICAL
                multipleChoiceEvidenceLayout.layoutParams = layoutParams
                checkButtonList.forEach { checkButton ->
                    val params: LinearLayout.LayoutParams? =
                        (checkButton.layoutParams as? LinearLayout.LayoutParams)
                    params?.topMargin = marginEnd * 2
                }



            } else {
                // The boxes fit, so they stay in one horizontal row.
                multipleChoiceEvidenceLayout.orientation = LinearLayout.HORIZONTAL
            }
        }

    }


    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    // Unlike the listener, which receives keys, this returns the shown labels joined with ", ",
    // e.g. "Yes, No", or "" when there are no boxes.
    override fun getEvidenceInput(): String {
        return if (checkButtonList.isEmpty()){
            ""
        } else{
            checkButtonList
                .asSequence()
                .filter { it.isChecked }
                .map { it.text }
                .joinToString(", ")
        }
    }

    override fun enableDisableView(enable: Boolean) {
        // Each child of the choices layout is one of the boxes, so this enables or disables every
        // choice.
        repeat(multipleChoiceEvidenceLayout.childCount) { i ->
            val checkbox = multipleChoiceEvidenceLayout.getChildAt(i)
            checkbox.isEnabled = enable
            checkbox.isClickable = enable
        }
    }

    // Tints the background drawable, not the check mark, using SRC_ATOP so the shape's
    // transparency is kept. It uses BlendModeColorFilter on API 29 and up and PorterDuff below; a
    // null button or background does nothing.
    internal fun setCheckBoxColor(button: CheckBox?, colorToSet: Int) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            button?.background?.colorFilter =
                BlendModeColorFilter(colorToSet, BlendMode.SRC_ATOP)
        } else {
            // Deprecated in API 29
            @Suppress("DEPRECATION")
            button?.background?.setColorFilter(
                colorToSet,
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

}
