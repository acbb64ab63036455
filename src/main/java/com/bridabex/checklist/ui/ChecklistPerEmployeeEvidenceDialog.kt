/*
 * Shows one employee's checklist occurrences in a full-screen, frameless dialog where each task's
 * evidence inputs can be filled in, checked and submitted through ChecklistViewModel. onCreate
 * reads the occurrences, user and date from the arguments. onViewCreated copies and sorts the
 * occurrences and asks the view model for this employee's executions; only that call's callback
 * builds the input rows. Single-choice answers can show or hide corrective-action inputs: the
 * fragment moves those inputs into a shared pool, puts back the ones the current answers select,
 * and rebuilds the whole list after each single-choice answer. The field
 * taskOccurrenceInfoDisplayed drives the HTML pane, the highlighted section and the enabled
 * arrows, and scrolling, arrow taps and input touches all change it.
 */
package com.bridabex.checklist.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.entity.ChecklistUserEntity
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.views.LollipopFixedWebView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.InputEvidenceClickListener
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ObservableScrollView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.capitalizeFirstLetter
import com.bridabex.checklist.utilities.deepCopy

import com.google.gson.Gson

import java.util.Locale

import org.threeten.bp.LocalDate

/**
 * Implements every evidence view listener itself, so each input view created in loadInputEvidence
 * reports edits and clicks straight back to this fragment, which forwards them to the view model
 * with the matching EvidenceType.
 */
class ChecklistPerEmployeeEvidenceDialog : DialogFragment(),
    View.OnClickListener,
    DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    InputEvidenceClickListener,
    InputEvidenceHTMLLoaderListener {

    /**
     * Callback for the compliance icon; onCreate falls back to the parent fragment when no
     * listener was set through newInstance.
     */
    interface ChecklistPerEmployeeEvidenceDialogInterface {
        /**
         * Called only from onClick when imageViewCompliance is tapped; the icon is gone for
         * non-managers and for dates more than seven days back.
         */
        fun complianceClicked()
    }

    /**
     * Read from the arguments in onCreate; it is lateinit, so any use before onCreate throws.
     */
    private lateinit var user: ChecklistUserEntity
    private var listener:ChecklistPerEmployeeEvidenceDialogInterface? = null
    /**
     * The occurrences parsed from the arguments; the dialog reads only the first one's checklist
     * name from here and otherwise works on the copies below.
     */
    private var originalTaskOccurrencesList: ArrayList<TaskOccurrence> = ArrayList()
    /**
     * The working list: copies of the occurrences, sorted by display order, whose taskInputs are
     * rewritten as corrective actions come and go, and which submitSurveyData sends. Every index,
     * the arrows and the scroll tracking follow this list's order.
     */
    private val copyOfTaskOccurrenceList: ArrayList<TaskOccurrence> = ArrayList()

    /**
     * Taken from the session provider in onViewCreated, empty when none is set, and passed to
     * every view model call.
     */
    private var storeId: String = ""
    /**
     * Like the token and tenant below, this is set only by newInstance and kept in no Bundle, so a
     * dialog recreated by the system holds the empty default.
     */
    private var baseUrl: String = ""
    private var basicAuthenticationToken: String = ""
    private var tenantID: String = ""
    /**
     * Set by newInstance or, after recreation, taken from the parent fragment in onViewCreated;
     * every call on it is null-safe, so without a view model the initial load, input forwarding
     * and submission calls are all skipped.
     */
    private var viewModel: ChecklistViewModel? = null

    /**
     * Shares of the screen's width and height given to dialogPerEmployeeLayout in onViewCreated.
     */
    private val widthPercentage = 0.82
    private val heightPercentage = 0.8
    /**
     * The day the evidence belongs to; the inputs and the submit button are enabled only when it
     * equals today.
     */
    private var currentSelectedDate = LocalDate.now()
    /**
     * Drives the animated scroll for the arrows; each arrow tap replaces it with a fresh set that
     * keeps the 500 ms duration set in onViewCreated.
     */
    private var scrollAnimator = AnimatorSet()

    /**
     * Pool of corrective-action inputs taken out of the occurrences' input lists, at most one per
     * taskInputKey. They are shown again only where a selected single choice points at them, and
     * at submission every one that a choice of that occurrence points at is added back.
     */
    private val correctiveActions = mutableListOf<TaskReport>()
    /**
     * Working copy of one occurrence's inputs, rebuilt by handleCorrectiveActions and edited in
     * place by deleteRows; clearReport also reads it to work out choice positions.
     */
    private var reports: MutableList<TaskReport>? = mutableListOf()

    /**
     * The occurrence whose HTML is loaded, whose section is highlighted, and from which the
     * previous and next arrows step.
     */
    private var taskOccurrenceInfoDisplayed: TaskOccurrence? = null
    /**
     * Scroll position saved just before a single-choice answer rebuilds the list and restored
     * afterwards in setUpInputEvidenceUI; it starts at the top.
     */
    private var scrollPositionsXY: Pair<Int, Int> = Pair(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style; with isCancelable false, back presses and outside touches do not close
        // the dialog, so only Cancel and a passing submit dismiss it.
        setStyle(STYLE_NO_FRAME, R.style.UsersDialogFragment)
        isCancelable = false
        // The occurrences arrive as a JSON array string and are parsed back into an ArrayList;
        // requireArguments throws if the dialog was created without arguments.
        originalTaskOccurrencesList = ArrayList(Gson().fromJson(requireArguments().getString("taskOccurrences"), Array<TaskOccurrence>::class.java).asList())
        user = requireArguments().getSerializable("user") as ChecklistUserEntity
        currentSelectedDate = requireArguments().getSerializable("currentDate") as LocalDate
        // A listener set through newInstance wins. Otherwise the parent fragment is used if it
        // implements the interface; if it does not, the listener stays null and compliance taps do
        // nothing.
        listener = listener ?: parentFragment as? ChecklistPerEmployeeEvidenceDialogInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Nothing is wired here; all lookups and listeners are set in onViewCreated, once the view
        // exists.
        return inflater.inflate(R.layout.checklist_per_employee_evidence_layout, container, false)
    }

    /**
     * requestFeature has to run before the dialog gets its content, which DialogFragment sets only
     * after this method returns.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // hide dialog title
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.attributes
        // The window fills the screen with no dimming and a transparent background, so the visible
        // box is dialogPerEmployeeLayout, sized in onViewCreated. ADJUST_PAN shifts the window up
        // when the keyboard opens instead of resizing it.
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.window?.setDimAmount(0.0f)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each arrow tap copies this duration into the new AnimatorSet it creates, so every
        // animated scroll uses it.
        scrollAnimator.duration = 500
        // The dialog made again by the system takes the view model (which no Bundle can hold) from
        // the fragment that shows it, which has made it again by now.
        viewModel = viewModel ?: parentFragment?.let { ViewModelProvider(it).get(ChecklistViewModel::class.java) }

        // The module instance and its session provider may both be absent; an empty store id is
        // then passed on.
        storeId = ChecklistModule.instance?.sessionProvider?.storeId ?: ""

        // Runs once after the first layout pass and then removes itself. It gives cancelLayout the
        // width of rightSideView and pads the checklist name on the right by the arrows' width
        // plus 10 px, so the title does not run under the arrows.
        requireView().findViewById<LinearLayout>(R.id.rightSideView).viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                requireView().findViewById<LinearLayout>(R.id.rightSideView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val view = requireView().findViewById<RelativeLayout>(R.id.cancelLayout).layoutParams as RelativeLayout.LayoutParams
                view.width = requireView().findViewById<LinearLayout>(R.id.rightSideView).width
                (requireView().findViewById<TextView>(R.id.checklistSurveyDialogChecklistName)).setPadding(0, 0, requireView().findViewById<LinearLayout>(R.id.layoutArrows).width + 10, 0)
            }
        })

        // The compliance icon stays visible only for managers and only for a date no older than
        // seven days: with today as day 10, day 3 still shows it and day 2 hides it.
        if (!user.isManager || currentSelectedDate < LocalDate.now().minusDays(7)) {
            requireView().findViewById<ImageView>(R.id.imageViewCompliance)?.visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.employeeName).text = "${user.firstName?.capitalizeFirstLetter()} ${user.lastName?.capitalizeFirstLetter()}"

        // Sizes the box from the display metrics, for example 1574 by 864 px on a 1920 by 1080 px
        // display (82% and 80%, truncated). The size is applied only when the box's parent is a
        // RelativeLayout.
        val parameters = (requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout)).layoutParams
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        if (parameters is RelativeLayout.LayoutParams) {
            parameters.width = (metrics.widthPixels * widthPercentage).toInt()
            parameters.height = (metrics.heightPixels * heightPercentage).toInt()
            requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout)?.layoutParams = parameters
        }

        context?.let {
            // The title is the first occurrence's checklist name, trimmed and upper-cased in the
            // default locale, with its first line in the accent color; with no occurrences it is
            // empty.
            requireView().findViewById<TextView>(R.id.checklistSurveyDialogChecklistName).text = getDisplayString(originalTaskOccurrencesList.firstOrNull()?.checklistMetaExec?.name?.uppercase(Locale.getDefault())?.trim() ?: "", ContextCompat.getColor(it, R.color.checklist_survey_colorAccent))
        }

        if (originalTaskOccurrencesList.isNotEmpty()) {
            ChecklistModule.instance?.loggingProvider?.logLine(
                "Displaying checklist name ${originalTaskOccurrencesList.first().checklistMetaExec?.name}",
                "Checklist survey dialog",
                "[checklist meta exec id = ${originalTaskOccurrencesList.first().checklistMetaExec?.key}]"
            )
        }

        requireView().findViewById<Button>(R.id.checklistPerEmployeeDialogSubmit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.checklistPerEmployeeDialogCancel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageViewCompliance).setOnClickListener(this)

        // For any other day the dialog is read-only: submit is disabled here, and
        // loadInputEvidence disables each input view.
        if (currentSelectedDate != LocalDate.now()) {
            requireView().findViewById<Button>(R.id.checklistPerEmployeeDialogSubmit).isEnabled = false
        }

        // Both touch listeners return true, so a touch on the background or on the box itself is
        // consumed and only closes the keyboard.
        requireView().findViewById<RelativeLayout>(R.id.parentLayout).setOnTouchListener { _, _ ->
            hideSoftKeyboard()
            true
        }

        requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout).setOnTouchListener { _, _ ->
            hideSoftKeyboard()
            true
        }

        // Each occurrence goes through deepCopy, and the results, not the parsed list, are what
        // the rest of the dialog sorts, edits and submits.
        for (taskOccurrence in originalTaskOccurrencesList) {
            val copyTaskOcc = taskOccurrence.deepCopy()
            copyOfTaskOccurrenceList.add(copyTaskOcc)
        }

        // The user passed to the view model carries only the id, the names (null ones become empty
        // strings) and the two flags below.
        val copyCurrentUser: ChecklistUserEntity = ChecklistUserEntity(
            user.id ?: "",
            user.firstName ?: "",
            user.lastName ?: "",
            isAppCreatedUser = user.isAppCreatedUser,
            userIdDash = user.userIdDash
        )

        // Sorts ascending by taskMetaExec.displayOrder. A missing order counts as Int.MAX_VALUE,
        // so those tasks go last, and equal orders compare as 0 and keep their relative order
        // because the list sort is stable. Example: orders 3, null, 1 come out as 1, 3, null.
        if (copyOfTaskOccurrenceList.size > 1) {
            copyOfTaskOccurrenceList.sortWith(object : Comparator<TaskOccurrence> {
                override fun compare(first: TaskOccurrence, second: TaskOccurrence): Int {
                    if (first.taskMetaExec?.displayOrder ?: Int.MAX_VALUE > second.taskMetaExec?.displayOrder ?: Int.MAX_VALUE)
                        return 1
                    else if (first.taskMetaExec?.displayOrder ?: Int.MAX_VALUE < second.taskMetaExec?.displayOrder ?: Int.MAX_VALUE)
                        return -1
                    return 0
                }
            })
        }

        // The input rows are built only inside this callback, with the first sorted occurrence as
        // the displayed one; until the view model calls it, or when there is no view model, the
        // list stays empty.
        viewModel?.getExecutionsPerEmployee(context, copyOfTaskOccurrenceList, storeId, copyCurrentUser) {
            setUpInputEvidenceUI(copyOfTaskOccurrenceList.firstOrNull())
        }

        // Tracks which task is on screen during scrolling: the first task-name header that is
        // fully visible decides the displayed task. Both branches below run the same steps for
        // their scroll direction.
        requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).onScrollCallback = { scrollX, scrollY, _, oldY ->
            var currentVisibleSection: TaskOccurrence? = null

            /**
             * When the current scroll position is greater than
             * the previous scroll position, we have scrolled down.
             * Otherwise, we have scrolled up
             */
            val numberOfChildViews = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).childCount
            if (scrollY <= oldY) {
                var currentVisibleView: View? = null
                // get current visible view
                for (i in 0 until numberOfChildViews) {
                    val rowView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).getChildAt(i)
                    val rect = Rect()
                    // A header counts only if getGlobalVisibleRect reports it on screen and its
                    // visible rectangle has its full width and height, so a header cut off at the
                    // top or bottom is skipped. Task blocks and separators are not TextViews and
                    // never match.
                    if (rowView is TextView && rowView.getGlobalVisibleRect(rect) && rowView.height == rect.height() && rowView.width == rect.width()) {
                        currentVisibleView = rowView
                        break
                    }
                }

                // When no header is fully visible, for example while one long task block fills the
                // view, nothing changes.
                if (currentVisibleView is TextView) {
                    for (taskOcc in copyOfTaskOccurrenceList) {
                        // Headers are tagged with the task key in loadInputEvidence; a header
                        // whose key matches no occurrence leaves the section null.
                        if (taskOcc.taskMetaExec?.key == currentVisibleView.tag.toString()) {
                            currentVisibleSection = taskOcc
                            break
                        }
                    }

                    // The HTML and highlight are redone only when the visible task differs from
                    // the displayed one, not on every scroll step.
                    if (taskOccurrenceInfoDisplayed != currentVisibleSection) {
                        changeTaskNameAndHTML(currentVisibleSection)
                        highlightSection(taskOccurrenceInfoDisplayed?.taskMetaExec?.key ?: "")
                    }

                    // The arrows are dimmed at either end of the list.
                    enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != currentVisibleSection)
                    enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != currentVisibleSection)

                }
            } else {
                // The same header search and update as above, run when scrollY has grown.
                var currentVisibleView: View? = null
                // get current visible view
                for (i in 0 until numberOfChildViews) {
                    val rowView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).getChildAt(i)
                    val rect = Rect()
                    if (rowView is TextView && rowView.getGlobalVisibleRect(rect) && rowView.height == rect.height() && rowView.width == rect.width()) {
                        currentVisibleView = rowView
                        break
                    }
                }

                if (currentVisibleView is TextView) {
                    for (taskOcc in copyOfTaskOccurrenceList) {
                        if (taskOcc.taskMetaExec?.key == currentVisibleView.tag.toString()) {
                            currentVisibleSection = taskOcc
                            break
                        }
                    }

                    if (taskOccurrenceInfoDisplayed != currentVisibleSection) {
                        changeTaskNameAndHTML(currentVisibleSection)
                        highlightSection(taskOccurrenceInfoDisplayed?.taskMetaExec?.key ?: "")
                    }

                    enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != currentVisibleSection)
                    enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != currentVisibleSection)
                }
            }
        }

        // The arrows act on rows and headers that exist only after the view model callback has
        // built them.
        requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey).setOnClickListener(this)
    }

    /**
     * Called by the initial load and after each single-choice answer. It makes taskOccurrence the
     * displayed task, rebuilds every row, and updates the highlight and arrows to match.
     */
    private fun setUpInputEvidenceUI(taskOccurrence: TaskOccurrence?) {
        taskOccurrenceInfoDisplayed = taskOccurrence
        loadInputEvidence()
        highlightSection(taskOccurrenceInfoDisplayed?.taskMetaExec?.key ?: "")

        enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != taskOccurrenceInfoDisplayed)
        enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != taskOccurrenceInfoDisplayed)

        // Posted to the scroll view's queue so the saved position is applied once the rebuilt rows
        // have been laid out.
        requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).post {
            requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollTo(scrollPositionsXY.first, scrollPositionsXY.second)
        }
    }

    /**
     * Picks the HTML for one occurrence. Advanced-checklist tasks use their additional content,
     * wrapped in a black body with white text, and only when it is non-empty; other tasks use the
     * task's htmlDescription as it is. With no HTML the web view is made INVISIBLE, which keeps
     * its space in the layout.
     */
    private fun loadHtml(taskOccurrence: TaskOccurrence?) {
        var html: String? = null
        if (taskOccurrence?.fromAdvancedChecklist == true) {
            val nomeTaskAdditionalContent: NomeTaskAdditionalContent? = taskOccurrence.nomeTaskAdditionalContent
            val startHTMLBodyTag = "<body style=\"background-color:black;color:white;\">"
            val endHTMLBodyTag = "</body>"
            if (nomeTaskAdditionalContent != null && nomeTaskAdditionalContent.htmlDescription != null && nomeTaskAdditionalContent.htmlDescription?.isNotEmpty() == true) {
                html = startHTMLBodyTag + nomeTaskAdditionalContent.htmlDescription + endHTMLBodyTag
            }
        } else if (taskOccurrence != null && taskOccurrence.taskMetaExec != null) {
            html = taskOccurrence.taskMetaExec!!.htmlDescription
        }

        val finalHTML = html
        if (finalHTML != null) {
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.visibility = View.VISIBLE
            val mimeType = "text/html"
            val encoding = "UTF-8"
            // JavaScript, DOM storage, content access and script-opened windows are enabled for
            // the loaded description.
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.javaScriptEnabled = true
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.allowContentAccess = true
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.javaScriptCanOpenWindowsAutomatically = true
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.domStorageEnabled = true
            // Every load starts at the top of the page.
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.scrollTo(0, 0)
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // With the asset folder as base URL, relative links and images in the description
            // resolve against the app's assets.
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.loadDataWithBaseURL("file:///android_asset/", finalHTML, mimeType, encoding, null)

            // The whole HTML is written to the log each time a description loads.
            ChecklistModule.instance?.loggingProvider?.logLine(
                "Checklist survey has HTML",
                "Checklist survey dialog",
                "[html is $html]"
            )
        } else {
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.visibility = View.INVISIBLE
        }
    }

    // Task input evidence viewing
    private fun loadInputEvidence() {
        // The HTML for the displayed task is loaded first. The rows are then cleared and rebuilt
        // from scratch, so each call discards all existing input views.
        loadHtml(taskOccurrenceInfoDisplayed)
        requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).removeAllViews()

        // Must run before the rows are built: it rewrites each occurrence's taskInputs so that
        // only corrective actions chosen by the current answers appear.
        evaluateTaskInputsWithCorrectiveActions()

        // Children of inputEvidenceLayout follow the pattern header, block, separator for each
        // task, with no separator after the last, so three tasks give eight children. The scroll
        // tracking and the arrows look only at the TextView headers, and highlightSection looks
        // only at the LinearLayout blocks.
        for (taskOccurrence in copyOfTaskOccurrenceList.withIndex()) {
            val taskLinearLayout = LinearLayout(requireContext())

            val layoutInflater = LayoutInflater.from(requireContext())
            // Inflated against the root view for its layout params but not attached to it, then
            // added to inputEvidenceLayout below. The block gets the same tag, so header and block
            // can both be matched by task key.
            val nameOfTask = layoutInflater.inflate(R.layout.checklist_health_task_name, requireView() as ViewGroup, false) as TextView
            context?.let {
                nameOfTask.tag = taskOccurrence.value.taskMetaExec?.key ?: ""
                nameOfTask.text = getDisplayString(
                    taskOccurrence.value.taskMetaExec?.name ?: "",
                    ContextCompat.getColor(
                        it,
                        R.color.white
                    )
                )
                requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).addView(nameOfTask)
            }


            taskLinearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            taskLinearLayout.orientation = LinearLayout.VERTICAL
            taskLinearLayout.tag = taskOccurrence.value.taskMetaExec?.key ?: ""
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).addView(taskLinearLayout)

            // Picture and video inputs get no row here and are also skipped by the empty-input
            // check at submission.
            val taskInputs = taskOccurrence.value.taskInputs?.filter { it.inputType != "pictures_videos" } ?: listOf()

            // Each input type maps to one evidence view, and a type not listed gets no row. Every
            // view gets this fragment as listener, plus its label, stored input and required flag,
            // and is enabled only for today's date.
            for (taskInput in taskInputs) {
                var evidenceView: Any? = null
                if (taskInput.inputType == "short_answer") {
                    evidenceView = ShortTextEvidenceView(requireContext(), taskInput, this, false, this)

                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }

                if (taskInput.inputType == "paragraph") {
                    evidenceView = LongTextEvidenceView(requireContext(), taskInput, this, false, this)
                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }

                if (taskInput.inputType == "number") {
                    evidenceView = NumberEvidenceView(requireContext(), taskInput, this, false, this)
                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }

                if (taskInput.inputType == "time") {
                    evidenceView = TimeEvidenceView(requireContext(), taskInput, this, false, this)
                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }

                if (taskInput.inputType == "date") {
                    evidenceView = DateEvidenceView(requireContext(), taskInput, this, false, this)
                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }

                if (taskInput.inputType == "date_time") {
                    evidenceView = DateTimeEvidenceView(requireContext(), taskInput, this, false, this)
                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }

                if (taskInput.inputType == "single_choice") {
                    // The position counts only single-choice inputs of this task: with inputs
                    // text, single A, number, single B, B gets position 1. The view receives it
                    // and passes it back with each answer, which forwards it to the view model.
                    val inputLocation: Int? = taskOccurrence.value.taskInputs?.filter { it.inputType == "single_choice" }?.indexOfFirst { it == taskInput }
                    evidenceView = if (inputLocation != null) SingleChoiceEvidenceView(requireContext(), taskInput, inputLocation, this, false, this) else null
                    evidenceView?.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView?.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView?.htmlInputClickListener = this
                    evidenceView?.let{
                        taskLinearLayout.addView(it)
                    }
                }

                if (taskInput.inputType == "multiple_choice") {
                    // The same counting, among the multiple-choice inputs of this task.
                    val inputLocation: Int? = taskOccurrence.value.taskInputs?.filter { it.inputType == "multiple_choice" }?.indexOfFirst { it == taskInput }
                    evidenceView = if (inputLocation != null) MultipleChoiceEvidenceView(requireContext(), taskInput, inputLocation, this, false, this) else null
                    evidenceView?.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView?.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView?.htmlInputClickListener = this
                    evidenceView?.let{
                        taskLinearLayout.addView(it)
                    }
                }

                if (taskInput.inputType == "temperature") {
                    evidenceView = TemperatureEvidenceView(requireContext(), taskInput, this, false, this)
                    evidenceView.setUpInputEvidence(
                        taskInput.taskInputMetaExec?.label.orEmpty(),
                        taskInput.taskInputExecution?.input ?: "",
                        taskInput.taskInputMetaExec?.isRequired ?: false
                    )
                    evidenceView.enableDisableView(currentSelectedDate == LocalDate.now())
                    evidenceView.htmlInputClickListener = this
                    taskLinearLayout.addView(evidenceView)
                }
            }

            // A 25 px black bar separates consecutive tasks.
            if (taskOccurrence.index < copyOfTaskOccurrenceList.size - 1) {
                val separatorView = View(requireContext())
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    25
                )
                params.setMargins(0, 0, 0, 0)

                separatorView.layoutParams = params
                separatorView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
                requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.addView(separatorView)
            }
        }
    }

    // add result from single choice if any
    private fun addSelectedCorrectiveActions(taskInputs: MutableList<TaskReport>?): MutableList<TaskReport>? {
        // Walks the list and, after each single choice whose selected choice points at a pooled
        // corrective action not yet present, inserts that action right below it and marks the
        // choice as showing one. It then recurses over the whole list, so a corrective action that
        // is itself a single choice can bring in its own. Example: Q1 answered with a choice whose
        // child key is CA1, with CA1 in the pool, turns [Q1, X] into [Q1, CA1, X].
        if (taskInputs != null && taskInputs.isNotEmpty()) {
            // The range is fixed when the loop starts, so rows inserted here are visited by the
            // recursive call rather than by this loop.
            for(index in 0..taskInputs.size - 1) {
                val report = taskInputs[index]
                val taskInputChoices = report.choiceList
                if (report.inputType == "single_choice" && taskInputChoices != null) {
                    for (choice in taskInputChoices) {
                        val childTaskInputKey = choice?.childTaskInputKey
                        if (childTaskInputKey != null) {
                            val correctiveActionIndex = correctiveActions.indexOfFirst { it.taskInputMetaExec?.taskInputKey == childTaskInputKey }
                            // True only for the choice whose key equals the stored input, so
                            // unselected choices never add their corrective action.
                            val correctiveActionSingleChoiceSelected = report.choiceList?.firstOrNull { it?.key == report.taskInputExecution?.input } == choice
                            if (correctiveActionIndex != -1 && correctiveActionSingleChoiceSelected) {
                                val correctiveAction = correctiveActions[correctiveActionIndex]
                                val shouldAdd = !taskInputs.contains(correctiveAction)
                                if (correctiveAction != null && shouldAdd) {
                                    taskInputs.add(index + 1, correctiveAction)
                                    report.isShowingCorrectiveAction = true
                                    addSelectedCorrectiveActions(taskInputs)
                                    // At most one corrective action is added per report: the one
                                    // for the selected choice.
                                    break // Logic executes a deep dive with recursion
                                }
                            }
                        }

                    }
                }
                if (index == taskInputs.size - 1) {
                    break // Logic reaches the end safely
                }
            }
        }
        return taskInputs
    }

    /**
     * Finds the occurrence holding an input with the same meta key; the first match wins, and the
     * result is null when none holds it.
     */
    private fun getTaskOccurrenceByReport(report: TaskReport?): TaskOccurrence? {
        return copyOfTaskOccurrenceList.firstOrNull { occ -> occ.taskInputs?.any { it.taskInputMetaExec?.key == report?.taskInputMetaExec?.key } == true }
    }

    /**
     * Updates one occurrence after a single-choice answer. It removes the corrective action the
     * previous answer showed, together with nested ones, inserts the one the new choice points at,
     * and writes the edited list back to the occurrence. The view model is told about each action
     * added or removed. It works on the field reports, which deleteRows edits in place.
     */
    private fun handleCorrectiveActions(taskOccurrence: TaskOccurrence?, report: TaskReport?, childTaskInputKey: String?) {
        if (report != null && report.inputType == "single_choice") {
            // corrective action filtered out from 
            // those sent from API
            val correctiveAction = correctiveActions.firstOrNull { it.taskInputMetaExec?.taskInputKey == childTaskInputKey }
            reports = taskOccurrence?.taskInputs?.toMutableList()

            // The answered report is found by equal taskInputMetaExec.
            val reportIndex = reports?.indexOfFirst { it.taskInputMetaExec == report.taskInputMetaExec }
            if (correctiveAction != null) {
                // A new choice that points at an action already in the list changes nothing.
                if (reports?.contains(correctiveAction) == false) {
                    // Showing a corrective action already,
                    // so we have to clear values and remove it
                    // before displaying another
                    if (report.isShowingCorrectiveAction) {
                        // The row right below the answered report is the action it currently
                        // shows.
                        val shownCorrectiveAction = reportIndex?.plus(1)?.let { reports?.get(it) }
                        reportIndex?.let { deleteRows(taskOccurrence, report, it, shownCorrectiveAction) }
                    }

                    // The index comes from the occurrence's unedited list. The rows deleted above
                    // sit below the report, so its index is unchanged and the new action goes
                    // right below it.
                    val taskOccurrenceIndex = taskOccurrence?.taskInputs?.indexOf(report)
                    // add corrective action in report list as attribute
                    taskOccurrenceIndex?.let { reports?.add(it + 1, correctiveAction) }
                    report.isShowingCorrectiveAction = true
                    // The new action is reported to the view model as added (isRemoved false).
                    updateInputExec(taskOccurrence, correctiveAction, false)
                }
            } else if (report.isShowingCorrectiveAction) {
                val shownCorrectiveAction = reportIndex?.let { reports?.get(it + 1) }
                reportIndex?.let { deleteRows(taskOccurrence, report, it, shownCorrectiveAction) }
            }
            // The occurrence keeps the edited copy, which the rebuild in setUpInputEvidenceUI then
            // shows.
            taskOccurrence?.taskInputs = reports?.toList()
        }
    }

    /**
     * Used only at submission. After each single choice it inserts the pooled corrective action
     * for every choice with a child key, selected or not, unless that action is already present,
     * and leaves nested ones to addSelectedCorrectiveActions. The while loop reads the live size,
     * so inserted rows are visited too. Example: choices a→CA1 and b→CA2 turn [Q] into [Q, CA2,
     * CA1], since each one goes to index + 1.
     */
    private fun addCorrectiveActionsExecutions(taskInputs: MutableList<TaskReport>?): List<TaskReport>? {
        if (taskInputs != null && taskInputs.isNotEmpty()) {
            var index = 0
            while (index < taskInputs.size) {
                val report = taskInputs[index]
                val taskInputChoices = report.choiceList
                if (report.inputType == "single_choice" && taskInputChoices != null) {
                    for (choice in taskInputChoices) {
                        val childTaskInputKey = choice?.childTaskInputKey; if (childTaskInputKey != null) {
                            val correctiveActionIndex = correctiveActions.indexOfFirst { it.taskInputMetaExec?.taskInputKey == childTaskInputKey }
                            if (correctiveActionIndex != -1) {
                                val correctiveAction = correctiveActions[correctiveActionIndex]
                                val shouldAdd = !taskInputs.contains(correctiveAction)
                                if (correctiveAction != null && shouldAdd) {
                                    taskInputs.add(index + 1, correctiveAction)
                                    addSelectedCorrectiveActions(taskInputs)
                                }
                            }
                        }
                    }
                }
                index++
            }
        }
        // Returns a read-only copy, or null for null input.
        return taskInputs?.toList()
    }

    /**
     * Normalises every occurrence before the rows are drawn. Each corrective action found in an
     * input list is moved into the pool, replacing any pooled action with the same key, and
     * removed from the list; addSelectedCorrectiveActions then puts back only those the current
     * answers select. Each single choice's showing flag is reset first, so it ends true only where
     * an action was put back.
     */
    private fun evaluateTaskInputsWithCorrectiveActions() {
        for (taskOccurrence in copyOfTaskOccurrenceList) {
            val taskInputs = taskOccurrence.taskInputs?.toMutableList()
            val withCorrectiveActionsCopy: MutableList<TaskReport>? = taskInputs
            val indexesToRemove = arrayListOf<Int>()
            withCorrectiveActionsCopy?.let { report ->
                for( index in 0..report.size - 1) {
                    val taskInput = report[index]
                    if (taskInput.inputType == "single_choice") {
                        taskInput.isShowingCorrectiveAction = false
                        val taskInputChoices = taskInput.choiceList
                        taskInputChoices?.let { choices ->
                            for (choice in choices) {
                                val childTaskInputKey = choice?.childTaskInputKey
                                childTaskInputKey?.let {
                                    // The child is looked up by taskInputKey in this same list. A
                                    // child key with no match leaves the pool as it is, so actions
                                    // hidden by an earlier call stay pooled from then.
                                    val correctiveActionIndex = report.indexOfFirst { it.taskInputMetaExec?.taskInputKey == childTaskInputKey }
                                    if (correctiveActionIndex != -1) {
                                        correctiveActions.removeAll{ it.taskInputMetaExec?.taskInputKey == childTaskInputKey }
                                        correctiveActions.add(report[correctiveActionIndex])
                                        indexesToRemove.add(correctiveActionIndex)
                                    }
                                }

                            }
                        }
                    }
                    if (index == report.size - 1) {
                        break // Logic reaches the end safely
                    }
                }

                // Removal runs from the highest index down so earlier indexes stay valid, and
                // distinct drops a child listed under more than one choice: [2, 5, 2] becomes [5,
                // 2].
                val removeCorrectiveActionsIndexes = indexesToRemove.distinct().sortedDescending()
                for (reportIndex in removeCorrectiveActionsIndexes) {
                    report.removeAt(reportIndex)
                }

                val withCorrectiveActionsList = addSelectedCorrectiveActions(report)
                taskOccurrence.taskInputs = withCorrectiveActionsList?.toList()
            }
        }
    }

    // Resets the stored value of the given report
    fun clearReport(report: TaskReport?) {
        // Sends an empty value for the report through onInputFilled with the EvidenceType of its
        // input type; an unknown or null type does nothing.
        when (report?.inputType) {
            "short_answer" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.SHORTTEXT, null)
            }
            "paragraph" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.LONGTEXT, null)
            }
            "number" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.NUMBER, null)
            }
            "date_time" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.DATETIME, null)
            }
            "date" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.DATE, null)
            }
            "time" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.TIME, null)
            }
            "temperature" -> {
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.TEMPERATURE, null)
            }
            "single_choice" -> {
                // The choice position is counted in the field reports, the list
                // handleCorrectiveActions last built; it is -1 if the report is not in it.
                val choiceListPosition = reports?.filter { it.inputType == "single_choice" }?.indexOfFirst { it == report }
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.SINGLECHOICE, choiceListPosition)
            }
            "multiple_choice" -> {
                val choiceListPosition = reports?.filter { it.inputType == "multiple_choice" }?.indexOfFirst { it == report }
                onInputFilled(getTaskOccurrenceByReport(report), report, "", EvidenceType.MULTIPLECHOICE, choiceListPosition)
            }
        }
    }

    /**
     * Hides the keyboard for the activity's focused view and then for this dialog's own view,
     * because the dialog has its own window and the activity's focus does not cover its token.
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            0
        )
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    companion object {
        /**
         * The occurrences (as JSON, the form deepCopy takes them through), the user and the date
         * live in the arguments and are read back in onCreate, so the dialog made again after a
         * rotation or a process restore shows the same checklist for the same employee; the view
         * model and the listener are then taken from the fragment that shows it.
         */
        fun newInstance(taskOccurrences: List<TaskOccurrence>, user: ChecklistUserEntity, basicAuthenticationToken: String, baseUrl: String, tenantID: String, currentDate: LocalDate, viewModel: ChecklistViewModel, listener: ChecklistPerEmployeeEvidenceDialogInterface): ChecklistPerEmployeeEvidenceDialog {
            val frag = ChecklistPerEmployeeEvidenceDialog()
            frag.arguments = Bundle().apply {
                // Stored as an array so onCreate can parse it back with Array<TaskOccurrence>.
                putString("taskOccurrences", Gson().toJson(taskOccurrences.toTypedArray()))
                putSerializable("user", user)
                putSerializable("currentDate", currentDate)
            }
            // These three values go only into fields, not into the arguments, so a dialog
            // recreated by the system holds their empty defaults.
            frag.baseUrl = baseUrl
            frag.tenantID = tenantID
            frag.basicAuthenticationToken = basicAuthenticationToken
            frag.listener = listener
            frag.viewModel = viewModel
            return frag
        }
    }

    /**
     * A disabled arrow ignores taps and is drawn at 40% opacity.
     */
    private fun enableDisablePreviousTaskButton(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.isEnabled = true
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.isEnabled = false
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.alpha = 0.4f
        }
    }

    /**
     * The same switch as above, for the next arrow.
     */
    private fun enableDisableNextTaskButton(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.isEnabled = true
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.isEnabled = false
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.alpha = 0.4f
        }
    }

    /**
     * Handles the five clickable views wired in onViewCreated.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.checklistPerEmployeeDialogSubmit -> {
                submitSurveyData()
            }
            R.id.checklistPerEmployeeDialogCancel -> {
                // Cancel closes the dialog without submitting; values entered so far have already
                // been passed to the view model through onInputFilled.
                this.dismiss()
            }
            R.id.imageViewCompliance -> {
                listener?.complianceClicked()
            }
            R.id.previousArrowChecklistSurvey -> {
                // Each arrow tap animates scrollX back to 0 and scrollY from its current value to
                // the top of the target task's header.
                val xTranslateAnimation = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView), "scrollX", 0)
                // If the displayed task is not in the list, indexOf gives -1: the previous arrow
                // then does nothing, and the next arrow goes to the first task.
                val indexOfCurrentTaskBeingViewed = copyOfTaskOccurrenceList.indexOf(taskOccurrenceInfoDisplayed)
                if (indexOfCurrentTaskBeingViewed - 1 >= 0) {
                    val newTaskOccToScroll = copyOfTaskOccurrenceList[indexOfCurrentTaskBeingViewed-1]
                    // The running scroll is cancelled and a new set is made; its duration is read
                    // from the old set before the field is replaced.
                    scrollAnimator.cancel()
                    scrollAnimator = AnimatorSet().apply { duration = scrollAnimator.duration }
                    // The target becomes the displayed task right away, before the animation moves
                    // the view.
                    changeTaskNameAndHTML(newTaskOccToScroll)
                    val childCount = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).childCount
                    for (i in 0 until childCount) {
                        val inputEvidenceView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).getChildAt(i)
                        if (inputEvidenceView is TextView && inputEvidenceView.tag.toString() == newTaskOccToScroll?.taskMetaExec?.key) {
                            // top is the header's offset inside inputEvidenceLayout and serves as
                            // the scroll target.
                            val yPosition = inputEvidenceView.top
                            val yTranslateAnimation = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView), "scrollY", requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollY, yPosition)
                            scrollAnimator.playTogether(xTranslateAnimation, yTranslateAnimation)
                            scrollAnimator.start()

                            enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != newTaskOccToScroll)
                            enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != newTaskOccToScroll)
                            break
                        }
                    }
                    highlightSection(newTaskOccToScroll?.taskMetaExec?.key ?: "")
                }
            }
            R.id.nextArrowChecklistSurvey -> {
                val xTranslateAnimation = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView), "scrollX", 0)
                val numberOfTaskOccurrences = copyOfTaskOccurrenceList.size
                val indexOfCurrentTaskBeingViewed = copyOfTaskOccurrenceList.indexOf(taskOccurrenceInfoDisplayed)
                // Stops at the last task; otherwise it takes the same steps as the previous arrow.
                if (indexOfCurrentTaskBeingViewed + 1 < numberOfTaskOccurrences) {
                    val newTaskOccToScroll = copyOfTaskOccurrenceList[indexOfCurrentTaskBeingViewed+1]
                    scrollAnimator.cancel()
                    scrollAnimator = AnimatorSet().apply { duration = scrollAnimator.duration }
                    changeTaskNameAndHTML(newTaskOccToScroll)
                    val childCount = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).childCount
                    for (i in 0 until childCount) {
                        val inputEvidenceView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).getChildAt(i)
                        if (inputEvidenceView is TextView && inputEvidenceView.tag.toString() == newTaskOccToScroll?.taskMetaExec?.key) {
                            val yPosition = inputEvidenceView.top
                            val yTranslateAnimation = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView), "scrollY", requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollY, yPosition)
                            scrollAnimator.playTogether(xTranslateAnimation, yTranslateAnimation)
                            scrollAnimator.start()

                            enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != newTaskOccToScroll)
                            enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != newTaskOccToScroll)
                            break
                        }
                    }
                    highlightSection(newTaskOccToScroll?.taskMetaExec?.key ?: "")
                }
            }
        }
    }

    /**
     * Returns the label of the first temperature input whose non-blank value does not parse as a
     * Double, or an empty string when all of them parse: "36.5" passes and "36,5" fails. Blank
     * values are left to the empty-input check. Inputs are picked by their meta's input type.
     */
    private fun shouldShowInvalidTemperatureDialog(): String {
        val reportsList = copyOfTaskOccurrenceList.map { it.taskInputs }
        for (taskInputs in reportsList) {
            taskInputs?.let {
                for (report in it.filter { it.taskInputMetaExec?.inputType == "temperature" }) {
                    if (report.taskInputExecution != null && report.taskInputExecution?.input?.trim()?.isNotEmpty() == true) {
                        try {
                            // a non-numeric value throws NumberFormatException
                            report.taskInputExecution?.input?.trim()?.toDouble()
                        } catch (e: Exception) {
                            return report.taskInputMetaExec?.label ?: ""
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * True when any input other than pictures and videos has no execution or a blank value,
     * whatever its required flag. Only inputs still in the lists count, so corrective actions
     * hidden by the current answers do not block submission.
     */
    private fun shouldShowEmptyInputEvidenceError(): Boolean {
        val reportsList = copyOfTaskOccurrenceList.map { it.taskInputs }
        for (taskInputs in reportsList) {
            taskInputs?.let {
                for (report in it.filter { it.taskInputMetaExec?.inputType != "pictures_videos" }) {
                    if (report.taskInputExecution == null || report.taskInputExecution?.input?.trim()?.isEmpty() == true) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The alert has only an OK button, which just closes it; the evidence dialog stays open for
     * corrections.
     */
    private fun showEmptyInputDialog() {
        ChecklistMainBus.instance?.sendLogLine("There's input(s) that's required but was left empty", "checklist survey", "Showing required inputs empty dialog...")
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.warning))
            .setMessage(getString(R.string.empty_input_evidence_survey))
            .setNegativeButton(getString(R.string.ok), null)
            .create()
            .show()
    }

    /**
     * The message names the input's label.
     */
    private fun showInvalidTemperatureDialog(temperatureLabel: String) {
        ChecklistMainBus.instance?.sendLogLine("There's an invalid temperature input for $temperatureLabel", "checklist survey", "Showing required inputs empty dialog...")
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.warning))
            .setMessage("Please enter a valid temperature for $temperatureLabel")
            .setNegativeButton(getString(R.string.ok), null)
            .create()
            .show()
    }

    /**
     * The checks run in order and stop at the first failure: an unparsable temperature is reported
     * before any empty input, and only one alert shows.
     */
    private fun submitSurveyData() {
        // If a temperature input holds a
        // non-numeric value, show dialog
        val invalidInputName = shouldShowInvalidTemperatureDialog()
        if (invalidInputName.isNotEmpty()) {
            showInvalidTemperatureDialog(invalidInputName)
        } else if (shouldShowEmptyInputEvidenceError()) {
            showEmptyInputDialog()
        } else {
            // On success every execution is marked "Completed", and each input list gets back all
            // pooled corrective actions its choices point at, before the view model receives the
            // list.
            copyOfTaskOccurrenceList.forEach {
                it.execution?.status = "Completed"
                it.taskInputs = addCorrectiveActionsExecutions(it.taskInputs?.toMutableList())
            }
            viewModel?.submitSurveyData(copyOfTaskOccurrenceList)

            // The keyboard is hidden before the dialog goes away.
            hideSoftKeyboard()
            dismiss()
        }
    }

    /**
     * Loads the HTML for the task the input belongs to without changing the displayed task, then
     * forwards the value (empty for null) to the view model with its type, choice position and
     * store id. It is skipped when the occurrence or report is null or the fragment is detached.
     */
    private fun onInputFilled(taskOccurrence: TaskOccurrence?, taskReport: TaskReport?, newValue: String?, evidenceType: EvidenceType, choicePosition: Int?) {
        loadHtml(taskOccurrence)
        if (taskOccurrence != null && taskReport != null && context != null) {
            viewModel?.onSurveyInputFilled(requireContext(), taskOccurrence, taskReport, newValue ?: "", evidenceType, choicePosition, storeId)
        }
    }

    /**
     * This and the other text, date, number, time and temperature callbacks only map their view to
     * an EvidenceType and forward the value with no choice position.
     */
    override fun shortEvidenceFilled(taskReport: TaskReport?, shortInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, shortInput, EvidenceType.SHORTTEXT, null)
    }

    override fun longEvidenceFilled(taskReport: TaskReport?, longInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, longInput, EvidenceType.LONGTEXT, null)
    }

    override fun dateEvidenceFilled(taskReport: TaskReport?, dateInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, dateInput, EvidenceType.DATE, null)
    }

    override fun numberEvidenceFilled(taskReport: TaskReport?, numberInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, numberInput, EvidenceType.NUMBER, null)
    }

    override fun dateTimeEvidenceFilled(taskReport: TaskReport?, dateTimeInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, dateTimeInput, EvidenceType.DATETIME, null)
    }

    override fun timeEvidenceFilled(taskReport: TaskReport?, timeInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, timeInput, EvidenceType.TIME, null)
    }

    /**
     * The order matters. The value goes to the view model first, then the scroll position is saved
     * and corrective actions are added or removed; only after that is the whole list rebuilt
     * around this task and scrolled back.
     */
    override fun singleChoiceEvidenceFilled(taskReport: TaskReport?, singleChoiceInput: String, choiceListPosition: Int, childTaskInputKey: String?) {
        val taskOccurrence = getTaskOccurrenceByReport(taskReport)
        onInputFilled(taskOccurrence, taskReport, singleChoiceInput, EvidenceType.SINGLECHOICE, choiceListPosition)
        scrollPositionsXY = Pair(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollX, requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollY)
        handleCorrectiveActions(taskOccurrence, taskReport, childTaskInputKey)
        setUpInputEvidenceUI(taskOccurrence)
    }

    /**
     * Multiple choices pass their position but show no corrective actions, so the list is not
     * rebuilt.
     */
    override fun multipleChoiceEvidenceFilled(taskReport: TaskReport?, multipleChoiceInput: String, choiceListPosition: Int) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, multipleChoiceInput, EvidenceType.MULTIPLECHOICE, choiceListPosition)
    }

    override fun temperatureEvidenceFilled(taskReport: TaskReport?, temperatureInput: String) {
        onInputFilled(getTaskOccurrenceByReport(taskReport), taskReport, temperatureInput, EvidenceType.TEMPERATURE, null)
    }

    // User Clicks on the input evidence to respond to it
    override fun onInputEvidenceClicked(taskReport: TaskReport?)
    {
        // Touching an input of another task makes that task the displayed one.
        val taskOccurrence = getTaskOccurrenceByReport(taskReport)
        if (taskOccurrenceInfoDisplayed != taskOccurrence) {
            changeTaskNameAndHTML(taskOccurrence)
        }
    }

    /**
     * The same switch, asked for by an input view that needs its task's HTML.
     */
    override fun loadHtmlForInputEvidence(taskReport: TaskReport?) {
        val taskOccurrence = getTaskOccurrenceByReport(taskReport)
        if (taskOccurrenceInfoDisplayed != taskOccurrence) {
            changeTaskNameAndHTML(taskOccurrence)
        }
    }

    /**
     * Besides setUpInputEvidenceUI, this is the only place that changes the displayed task. It
     * loads the task's HTML, then updates the arrows and highlight to match.
     */
    private fun changeTaskNameAndHTML(taskOccurrence: TaskOccurrence?) {
        loadHtml(taskOccurrence)
        taskOccurrenceInfoDisplayed = taskOccurrence
        handleDisplayOfTaskArrows()
        highlightSection(taskOccurrenceInfoDisplayed?.taskMetaExec?.key ?: "")
    }

    /**
     * Sets the arrows from the displayed task's index. With one task, index 0 is also the last,
     * the first branch wins and both arrows are disabled. An index of -1 with a non-empty list
     * falls to the last branch and enables both.
     */
    private fun handleDisplayOfTaskArrows() {
        val taskOccurrenceDisplayedIndex = copyOfTaskOccurrenceList.indexOf(taskOccurrenceInfoDisplayed)
        if (taskOccurrenceDisplayedIndex == 0) {
            // On first
            enableDisablePreviousTaskButton(false)
            enableDisableNextTaskButton(copyOfTaskOccurrenceList.size > 1)
        } else if (taskOccurrenceDisplayedIndex == copyOfTaskOccurrenceList.lastIndex) {
            // On last
            enableDisablePreviousTaskButton(true)
            enableDisableNextTaskButton(false)
        } else {
            enableDisablePreviousTaskButton(true)
            enableDisableNextTaskButton(true)
        }
    }

    /**
     * Gives the task block whose tag equals the key, ignoring case, the bordered drawable and
     * every other block the plain input background; headers and separators are left alone. An
     * empty key matches blocks whose task has no key, since those are tagged with an empty string.
     */
    private fun highlightSection(taskMetaExecKey: String) {
        val childCount = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).childCount
        for (i in 0 until childCount) {
            val inputEvidenceView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).getChildAt(i)
            if (inputEvidenceView is LinearLayout && inputEvidenceView.tag.toString().equals(taskMetaExecKey, ignoreCase = true)) {
                context?.let {
                    inputEvidenceView.background = ContextCompat.getDrawable(it, R.drawable.checklist_health_border_task)
                }
            } else if (inputEvidenceView is LinearLayout) {
                context?.let {
                    inputEvidenceView.setBackgroundColor(
                        ContextCompat.getColor(
                            it,
                            R.color.checklist_survey_input_evidence_background
                        )
                    )
                }
            }
        }
    }

    // Colors the first line with the given color
    // and any following lines gray
    private fun getDisplayString(text: String, color: Int): SpannableString {
        // Example: "Oven\nCheck daily" gets the given color on "Oven" (0 to 4) and gray from the
        // line break to the end, while text without a line break is colored whole. Empty text
        // comes back with no spans.
        if (text.isNotEmpty()) {
            val listOfTitles = ArrayList(text.split("\n"))
            // The first line is written back as it was, so finalText equals the input text.
            val title = if (listOfTitles.isEmpty()) text else listOfTitles.first()
            if (listOfTitles.isNotEmpty()) listOfTitles[0] = "$title"
            else listOfTitles.add("$title")

            val finalText = listOfTitles.joinToString("\n")
            val textSpan = SpannableString(finalText)
            textSpan.setSpan(
                ForegroundColorSpan(color),
                0,
                if (finalText.contains("\n")) finalText.indexOf("\n") else finalText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (listOfTitles.size > 1) {
                textSpan.setSpan(
                    ForegroundColorSpan(Color.GRAY),
                    finalText.indexOf("\n"),
                    finalText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            return textSpan
        }
        return SpannableString(text)
    }

    /**
     * Removes the corrective action right below index and every nested one under it: each is
     * cleared through clearReport, reported to the view model as removed, and taken out of
     * reports. The nested indexes come highest first and index + 1 is appended last, so a removal
     * never shifts a row still waiting to be removed.
     */
    private fun deleteRows(taskOccurrence: TaskOccurrence?, report: TaskReport?, index: Int, shownCorrectiveAction: TaskReport?) {
        val reportIndicesToRemove = evaluateReportsWithCorrectiveActions(shownCorrectiveAction, index + 1)
        reportIndicesToRemove.add(index + 1)

        for (indexRemoved in reportIndicesToRemove) {
            val reportRemoved = reports?.get(indexRemoved)
            clearReport(reportRemoved)
            if (reportRemoved != null) {
                updateInputExec(taskOccurrence, reportRemoved, true)
            }
            reports?.removeAt(indexRemoved)
            // A removed single choice no longer shows anything, so its flag is reset in case it is
            // shown again later.
            if (reportRemoved != null && reportRemoved.inputType == "single_choice") {
                reportRemoved.isShowingCorrectiveAction = false
            }
        }
        // The answered report's flag is cleared last; handleCorrectiveActions sets it again when
        // it inserts a new action.
        report?.isShowingCorrectiveAction = false
    }

    // Collects the indexes of nested corrective actions
    // shown below the given report, highest index first
    private fun evaluateReportsWithCorrectiveActions(report: TaskReport?, index: Int): MutableList<Int> {
        // Starts from the shown action at index. Each pass checks whether the row below it in
        // reports is the child of one of its choices and, if so, records that row's index; it then
        // moves one row down and follows the child when one was found.
        val childCorrectiveActionsIndexes = arrayListOf<Int>()
        var shownCorrectiveAction = report
        var indexCounter = index
        var correctiveActionsLeft = true
        while (correctiveActionsLeft) {
            // Stops at once when the current report is not a single choice that shows a corrective
            // action, or after a pass while no child has been found yet.
            if (shownCorrectiveAction != null && shownCorrectiveAction.inputType == "single_choice" && shownCorrectiveAction.isShowingCorrectiveAction) {
                var childrenCorrectiveAction = false
                shownCorrectiveAction.choiceList?.forEach {
                    if (it?.childTaskInputKey != null) {
                        val reportNextToIndex = reports?.get(indexCounter + 1)?.taskInputMetaExec
                        if (reportNextToIndex?.taskInputKey == it.childTaskInputKey) {
                            childCorrectiveActionsIndexes.add(indexCounter + 1)
                            childrenCorrectiveAction = true
                        }
                    }
                }
                indexCounter += 1
                val nextReport = reports?.get(indexCounter)
                if (nextReport != null && childrenCorrectiveAction)
                    shownCorrectiveAction = nextReport
                if (childCorrectiveActionsIndexes.isEmpty())
                    correctiveActionsLeft = false
            } else correctiveActionsLeft = false
        }
        // Highest index first, as deleteRows needs.
        return childCorrectiveActionsIndexes.sortedDescending().toMutableList()
    }

    /**
     * Reloads the task's HTML and tells the view model that a corrective action was added or
     * removed; it is skipped when the occurrence is null or the fragment is detached.
     */
    fun updateInputExec(taskOccurrence: TaskOccurrence?, report: TaskReport, isRemoved: Boolean) {
        loadHtml(taskOccurrence)
        if (taskOccurrence != null && context != null) {
            viewModel?.onSurveyUpdateCorrectiveAction(requireContext(), taskOccurrence, report, isRemoved, storeId)
        }
    }
}
