/*
 * Shows one employee's checklist task occurrences for a chosen date as a scrolling column of
 * inputs, next to a web view holding the HTML description of whichever task is current.
 * newInstance puts the occurrences, user, date, view model and listener straight onto the
 * fragment. onViewCreated deep-copies the occurrences into copyOfTaskOccurrenceList, sorts them by
 * task name and, once the view model's getExecutionsPerEmployee calls back, builds a title and an
 * input section per task. Scrolling, the arrow buttons and taps on inputs all lead to
 * changeTaskNameAndHTML, which moves taskOccurenceInfoDisplayed, reloads the HTML, resets the
 * arrows and highlights the matching section. Each edit is forwarded to the view model, and Submit
 * checks temperatures, then blanks, before marking each copy Completed and handing the copies to
 * the view model.
 */
package com.bridabex.goops.checklist.checklistPerEmployee

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context.INPUT_METHOD_SERVICE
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

import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.persistence.database.entity.ChecklistUserEntity
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.deepCopy
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.InputEvidenceClickListener
import com.bridabex.goops.checklist.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.ObservableScrollView
import com.bridabex.goops.checklist.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.goops.checklist.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.capitalizeFirstLetter
import com.bridabex.goops.views.LollipopFixedWebView

import java.util.Locale

import org.threeten.bp.LocalDate

/**
 * Implements the listener interface of each evidence view type, so every view built in
 * loadInputEvidence can take this fragment as its callback; InputEvidenceClickListener and
 * InputEvidenceHTMLLoaderListener lead to onInputEvidenceClicked and loadHtmlForInputEvidence.
 */
class ChecklistPerEmployeeEvidenceDialog : DialogFragment(), View.OnClickListener,
    DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener,
    InputEvidenceClickListener, InputEvidenceHTMLLoaderListener{

    /**
     * Used only for complianceClicked when the compliance image is tapped; set by newInstance, and
     * while it is null the tap does nothing.
     */
    private var listener: ChecklistPerEmployeeEvidenceDialogInterface? = null
    private var nomeUser: NomeUser? = null
    /**
     * The task whose HTML, highlight and arrow state are current. It holds only elements of
     * copyOfTaskOccurrenceList or null, and the arrow handlers find its position with indexOf, so
     * null gives -1.
     */
    private var taskOccurenceInfoDisplayed: TaskOccurence? = null
    private var viewModel: ChecklistViewModel? = null
    /**
     * The occurrences as passed to newInstance; after onViewCreated copies them, only the first
     * element is still read, for the dialog title and a log line.
     */
    private var originalTaskOccurrencesList = ArrayList<TaskOccurence>()
    /**
     * Working copies that edits, status changes and submission act on. Their order after the name
     * sort sets the order of sections on screen and the order the arrows step through.
     */
    private val copyOfTaskOccurrenceList = ArrayList<TaskOccurence>()
    /**
     * Read from UserDefaultManager in onViewCreated and passed to the view model both when loading
     * executions and when an input is filled.
     */
    private var storeId: String = ""
    private var baseUrl: String = ""
    private var basicAuthenticationToken: String = ""
    private var tenantID: String = ""




    /**
     * Fractions of the screen applied to dialogPerEmployeeLayout: on a 1080 × 1920 px display the
     * panel becomes (1080 × 0.82).toInt() = 885 px wide and (1920 × 0.80).toInt() = 1536 px high.
     */
    private val widthPercentage = 0.82
    private val heightPercentage = 0.80

    /**
     * Replaced by newInstance. When it equals today, inputs are editable and Submit is enabled;
     * more than seven days before today also hides the compliance image.
     */
    private var currentSelectedDate: LocalDate = LocalDate.now()

    /**
     * Shared by both arrow buttons so a new jump can cancel the one still running. Each arrow
     * click replaces the instance, so the 500 ms set in onViewCreated applies only to this first
     * one.
     */
    private var scrollAnimator = AnimatorSet()

    /**
     * Callback to the host; the dialog reports only taps on the compliance image through it.
     */
    interface ChecklistPerEmployeeEvidenceDialogInterface {
        fun complianceClicked()
    }

    companion object {
        /**
         * Configures the fragment by assigning fields directly rather than through an arguments
         * Bundle. The list is copied into a new ArrayList, so adding to or removing from the
         * caller's list later does not change this one, though the TaskOccurence objects are
         * shared until onViewCreated deep-copies them.
         */
        fun newInstance(taskOccurences: List<TaskOccurence>, nomeUser: NomeUser,
                        basicAuthenticationToken: String,
                        baseUrl: String,
                        tenantID: String,
                        currentDate: LocalDate,
                        viewModel: ChecklistViewModel,
                        listener: ChecklistPerEmployeeEvidenceDialogInterface): ChecklistPerEmployeeEvidenceDialog {
            val fragment = ChecklistPerEmployeeEvidenceDialog()
            fragment.originalTaskOccurrencesList = ArrayList(taskOccurences)
            fragment.nomeUser = nomeUser
            fragment.baseUrl = baseUrl
            fragment.tenantID = tenantID
            fragment.basicAuthenticationToken = basicAuthenticationToken
            fragment.listener = listener
            fragment.currentSelectedDate = currentDate
            fragment.viewModel = viewModel
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the DialogFragment attaches the returned view to its
        // dialog itself.
        return inflater.inflate(R.layout.checklist_per_employee_evidence_layout, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // super.onCreateDialog returns a dialog with no content set yet, which requestFeature
        // below needs, since it can only be called before content is added.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Assigning flags replaces every flag already on the window with FLAG_FULLSCREEN alone
        // instead of adding to them.
        dialog.window?.attributes?.flags = ((WindowManager.LayoutParams.FLAG_FULLSCREEN))
        // The window fills the screen with no dim and a transparent background, so the visible
        // panel is dialogPerEmployeeLayout, sized in onViewCreated.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setDimAmount(0f)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setGravity(Gravity.CENTER)
        // ADJUST_PAN shifts the window when the keyboard opens instead of resizing it, so the
        // sized panel keeps its measured size.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies only to the initial AnimatorSet; arrow clicks build and time their own.
        scrollAnimator.setDuration(500)
        storeId = UserDefaultManager.storeNumber


        //setting width of the above text view to be full and resetting the title of the dialog
        requireView().findViewById<LinearLayout>(R.id.rightSideView)
            .viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Widths are zero until the first layout pass, so they are copied here. The
                // listener removes itself first so that the padding change below, which causes
                // another layout, does not run it again.
                override fun onGlobalLayout() {
                    requireView().findViewById<LinearLayout>(R.id.rightSideView).viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // The cancel row takes the right-side panel's width; the existing LayoutParams
                    // object is changed in place.
                    val params = requireView().findViewById<RelativeLayout>(R.id.cancelLayout)
                        .layoutParams as RelativeLayout.LayoutParams
                    params.width = requireView().findViewById<LinearLayout>(R.id.rightSideView)
                        .width

                    // Right padding of the arrow group's width plus 10 px keeps the title text
                    // from running under the arrows, e.g. 96 px of arrows gives 106 px of padding.
                    requireView().findViewById<TextView>(R.id.checklistSurveyDialogChecklistName).setPadding(0, 0, requireView().findViewById<LinearLayout>(R.id.layoutArrows).width + 10, 0)

                }
            })

        //hiding the compliance image for dates older than a week
        if (currentSelectedDate < LocalDate.now().minusDays(7)) {
            // The test is strict: with today the 10th, a date of the 3rd keeps the image and the
            // 2nd hides it.
            requireView().findViewById<ImageView>(R.id.imageViewCompliance)?.visibility = View.GONE
        }
        // Each name part goes through capitalizeFirstLetter and the two are joined with one space.
        requireView().findViewById<TextView>(R.id.employeeName).text = "${nomeUser?.firstName?.capitalizeFirstLetter()} ${nomeUser?.lastName?.capitalizeFirstLetter()}"

        // The panel size is applied only when its params are RelativeLayout params, since only
        // then are they cast and set.
        val params = requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout).layoutParams
        val displayMetrics = DisplayMetrics()


        // getMetrics fills displayMetrics with the default display's pixel size, which the
        // fractions below scale.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        //sizing the dialog relative to the screen size
        if (params is RelativeLayout.LayoutParams) {
            params.width = (displayMetrics.widthPixels * widthPercentage).toInt()
            params.height = (displayMetrics.heightPixels * heightPercentage).toInt()
            requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout)?.layoutParams = params
        }


        context?.let {
            // The title is the first occurrence's checklist name, upper-cased in the default
            // locale and trimmed; getDisplayString colours its first line with the accent colour
            // and later lines gray. An empty list gives an empty title.
            requireView().findViewById<TextView>(R.id.checklistSurveyDialogChecklistName).text = getDisplayString(originalTaskOccurrencesList.firstOrNull()?.checklistMetaExec?.name?.toUpperCase(Locale.getDefault())?.trim()?:"", ContextCompat.getColor(it, R.color.checklist_survey_colorAccent))
        }

        // The guard is needed because first() throws on an empty list, unlike firstOrNull above.
        if (originalTaskOccurrencesList.isNotEmpty()) {
            ZYLog.logLine("Displaying checklist name ${originalTaskOccurrencesList.first()
                .checklistMetaExec.name}", "Checklist survey dialog",
                "[checklist meta exec id = ${originalTaskOccurrencesList.first()
                    .checklistMetaExec.key}]")
        }
        // Submit, Cancel, the compliance image and, further down, both arrows all share onClick,
        // which tells them apart by view id.
        requireView().findViewById<Button>(R.id.checklistPerEmployeeDialogSubmit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.checklistPerEmployeeDialogCancel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageViewCompliance).setOnClickListener(this)


        if (currentSelectedDate != LocalDate.now()) {
            // Any date other than today, past or future, disables Submit; the inputs built later
            // are disabled under the same test, so such a date is view-only.
            requireView().findViewById<Button>(R.id.checklistPerEmployeeDialogSubmit).isEnabled = false
        }

        //listen for outside touches of the dialog to hide keyboard
        requireView().findViewById<RelativeLayout>(R.id.parentLayout).setOnTouchListener { _, _ ->
            hideSoftKeyboard()
            // Returning true consumes the touch, so a tap on this layout only closes the keyboard.
            return@setOnTouchListener true
        }

        // The panel consumes its own touches too, so they stop here instead of reaching
        // parentLayout; both paths hide the keyboard.
        requireView().findViewById<LinearLayout>(R.id.dialogPerEmployeeLayout).setOnTouchListener { _, _ ->
            hideSoftKeyboard()
            return@setOnTouchListener true
        }

        //making a copy of the task occurrence so as to deal with a local copy and not affect the main copy unless submit
        //was clicked
        originalTaskOccurrencesList.forEach{ taskOccurence ->
            val copyTaskOccurrence = taskOccurence.deepCopy()
            // Copies are appended, so copyOfTaskOccurrenceList holds one copy per original, in the
            // original order until the sort below.
            copyOfTaskOccurrenceList.add(copyTaskOccurrence)
        }

        // Null user fields fall back to empty strings so an entity can always be built for the
        // view model call.
        val checklistUser = ChecklistUserEntity(nomeUser?.id ?: "", nomeUser?.firstName ?: "", nomeUser?.lastName ?: "")

        if (copyOfTaskOccurrenceList.size > 1) {
            // The sort uses String's natural, case-sensitive order, so "Check", "Clean" and
            // "audit" end up in that order because capitals sort before lower case.
            copyOfTaskOccurrenceList.sortWith(compareBy { it.taskMetaExec.name })
        }
        // All input views are built inside this callback, so the list stays empty until
        // getExecutionsPerEmployee invokes it, and stays empty if viewModel is null.
        viewModel?.getExecutionsPerEmployee(context, copyOfTaskOccurrenceList, storeId, checklistUser){
            loadInputEvidence()
            // The first task is selected after building. Because it is the first copy, the
            // previous arrow is disabled; the next arrow is disabled only when the first copy is
            // also the last, that is with one task. With no tasks both comparisons are null
            // against null, so both arrows are disabled.
            taskOccurenceInfoDisplayed = copyOfTaskOccurrenceList.firstOrNull()
            //assign section colour according to the active task displayed
            highlightSection(taskOccurenceInfoDisplayed?.taskMetaExec?.key?:"")
            //checking if arrows need disabling
            enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != taskOccurenceInfoDisplayed)
            enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != taskOccurenceInfoDisplayed)
        }

        //listening for the scroll to know which task is being displayed on screen
        requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).onScrollCallback = { l, t, oldl, oldt ->
            val cv = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
            val count = cv.childCount
            if (t <= oldt) {
                // When the callback runs, it looks through inputEvidenceLayout's direct children
                // (task titles, task sections and divider lines) for the first TextView wholly on
                // screen, and treats its task as the current one. This branch covers scrolling up
                // or no vertical movement.
                var firstview: View? = null
                for (i in 0 until count) {
                    val child = cv.getChildAt(i)
                    val rect = Rect()
                    val isTextView = child is TextView
                    // A title counts only if its visible rectangle matches its full size: a 48 px
                    // title with 20 px cut off shows a 28 px rectangle and is skipped.
                    if (isTextView && child.getGlobalVisibleRect(rect) && child.height == rect.height() && child.width == rect.width()) {
                        firstview = child
                        break
                    }
                }
                // If no title is wholly visible, for example while a tall section fills the view,
                // nothing changes.
                val firstVisibleView = firstview as TextView?
                if (firstVisibleView != null) {
                    // Titles are tagged with their task's key in loadInputEvidence; a tag matching
                    // no copy gives null, which changeTaskNameAndHTML may then store as the
                    // displayed task.
                    val newTask = copyOfTaskOccurrenceList.firstOrNull {
                        it.taskMetaExec.key == firstVisibleView.tag.toString()
                    }
                    // Checking for a change keeps the web view from reloading on every scroll
                    // event while the same task stays on top.
                    if (taskOccurenceInfoDisplayed != newTask) {
                        //load new task desc and task name and highlight section
                        changeTaskNameAndHTML(newTask)
                        highlightSection(taskOccurenceInfoDisplayed?.taskMetaExec?.key?:"")
                        // enable or disable arrows
                    }
                    // These run on every event and override the index-based states from
                    // handleDisplayOfTaskArrows: with one task that method enables the next arrow,
                    // and these lines disable it again because the task is also the last.
                    enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != newTask)
                    enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != newTask)
                }

            } else {
                // Scrolling down; the search also walks the children from the top and stops at the
                // first wholly visible title.
                var lastview: View? = null
                for (i in 0 until count) {
                    val child = cv.getChildAt(i)
                    val rect = Rect()
                    val isTextView = child is TextView
                    if (isTextView && child.getGlobalVisibleRect(rect) && child.height == rect.height() && child.width == rect.width()) {
                        lastview = child
                        break
                    }
                }
                val lastVisibleView = lastview as TextView?
                if (lastVisibleView != null) {
                    // Matching and updating follow the same rules as in the upward branch.
                    val newTask = copyOfTaskOccurrenceList.firstOrNull {
                        it.taskMetaExec.key == lastVisibleView.tag.toString()
                    }
                    if (taskOccurenceInfoDisplayed != newTask) {
                        //load new task desc and task name and highlight section
                        changeTaskNameAndHTML(newTask)
                        //assign section colour according to the active task displayed
                        highlightSection(taskOccurenceInfoDisplayed?.taskMetaExec?.key?:"")
                    }
                    // Arrow states are again set from the first and last copies on every event.
                    enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != newTask)
                    enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != newTask)
                }
            }
        }

        //setting the click listeners to the nav arrows
        requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.setOnClickListener(this)
        // Arrow taps go to onClick, which animates the scroll and moves the displayed task by one
        // step.
        requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.setOnClickListener(this)

    }

    /**
     * Shows the web view for non-null HTML and makes it INVISIBLE for null, which keeps its space
     * in the layout unlike GONE; an empty string still counts as HTML and loads a blank page.
     */
    private fun loadHtml(html: String?) {
        if (html != null) {
            val htmlDesc = html
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.visibility = View.VISIBLE
            val mimeType = "text/html"
            val encoding = "UTF-8"
            // JavaScript, content access, automatic window opening and DOM storage are set on
            // every call, before loadDataWithBaseURL, so each description loads with them in
            // place.
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.javaScriptEnabled = true
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.allowContentAccess = true
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.javaScriptCanOpenWindowsAutomatically = true
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.settings?.domStorageEnabled = true
            // Scrolling to 0,0 before loading starts each task's description at its top.
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.scrollTo(0,0)
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // With the app's asset folder as base URL, relative references in the HTML resolve to
            // bundled assets; no history URL is kept.
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.loadDataWithBaseURL("file:///android_asset/", htmlDesc, mimeType, encoding, null)
            // The full HTML text goes into the log line.
            ZYLog.logLine("Checklist survey has HTML", "Checklist survey dialog", "[html is $html]")
        } else {
            requireView().findViewById<LollipopFixedWebView>(R.id.inputEvidenceHTML)?.visibility = View.INVISIBLE
        }
    }

    //loading the html into the web view and building the input evidence views of every task
    private fun loadInputEvidence() {
        //loading start html description
        val htmlDescription = copyOfTaskOccurrenceList.firstOrNull()?.taskMetaExec?.htmlDescription
        // The web view starts on the first task's description, matching the task onViewCreated
        // selects after this returns. Then, in list order, each task appends to
        // inputEvidenceLayout a title TextView and a vertical section, both tagged with the task
        // key, plus a 25 px divider after every task except the last; three tasks give 3 + 3 + 2 =
        // 8 children. The scroll and arrow code find TextView children by tag, and
        // highlightSection finds LinearLayout children.
        loadHtml(htmlDescription)

        //iterating over every task
        copyOfTaskOccurrenceList.forEachIndexed { index, currentTaskOccurence ->
            //creating a linearlayout for the click detection, and focus, for every task
            val taskSection = LinearLayout(context)

            //creating task text view
            val taskTextView: TextView
            val inflater = LayoutInflater.from(context)
            // The root view is passed so the inflated title gets layout params from its XML, while
            // attachToRoot false leaves adding it to the code below.
            taskTextView = inflater.inflate(R.layout.checklist_health_task_name,
                requireView() as ViewGroup,
                false) as TextView
            // The title is tagged and added only when the fragment has a context; the section
            // below is added either way.
            context?.let {
                taskTextView.tag = currentTaskOccurence.taskMetaExec.key
                taskTextView.text = getDisplayString(currentTaskOccurence.taskMetaExec.name, ContextCompat.getColor(it, R.color.white))
                requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).addView(taskTextView)
            }
            //setting the task section layout params
            taskSection.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            taskSection.orientation = LinearLayout.VERTICAL
            // The section carries the same key as its title, which is how highlightSection finds
            // the section for a task.
            taskSection.tag = currentTaskOccurence.taskMetaExec.key
            requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout).addView(taskSection)

            //creating individual task inputs - picture/video excluded

            currentTaskOccurence.taskInputs?.filter { it.inputType != "pictures_videos" }?.forEach { taskReport ->
                //short text
                if (taskReport.inputType == "short_answer") {
                    // Inputs of type pictures_videos are left out, and each other report becomes
                    // the view whose type string matches; a type matching none of the checks gets
                    // no view. Each view gets this fragment as listener twice, is filled from
                    // taskInputExecution.input or "" when there is no execution, and is marked
                    // required only when isRequired is true, with null taken as false.
                    val inputEvidenceView = ShortTextEvidenceView(context, taskReport, this, false,
                        this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
                //long text
                if (taskReport.inputType == "paragraph") {
                    // Paragraph inputs follow the same setup as short answers, with editing
                    // allowed only when the selected date is today.
                    val inputEvidenceView = LongTextEvidenceView(context, taskReport, this, false,
                        this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
                //number
                if (taskReport.inputType == "number") {
                    // The number view gets the raw stored string; this type gets no numeric check
                    // here or at submit.
                    val inputEvidenceView = NumberEvidenceView(context, taskReport, this, false,
                        this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
                //time
                if (taskReport.inputType == "time") {
                    // Time inputs are set up the same way; the stored string is handed over
                    // unchanged.
                    val inputEvidenceView = TimeEvidenceView(context, taskReport, this, false,
                        this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
                //date
                if (taskReport.inputType == "date") {
                    // Date inputs are set up the same way as the text inputs.
                    val inputEvidenceView = DateEvidenceView(context, taskReport, this, false,
                        this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
                //date time
                if (taskReport.inputType == "date_time") {
                    // Date-time inputs likewise get the stored string or "" and follow the same
                    // edit rule.
                    val inputEvidenceView = DateTimeEvidenceView(context, taskReport, this, false,
                        this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
                //single choice
                if (taskReport.inputType == "single_choice") {
                    //getting the index of the current task report
                    val choiceListPosition =
                        currentTaskOccurence.taskInputs?.filter { it.inputType == "single_choice" }?.indexOfFirst { it == taskReport }
                    // choiceListPosition is this report's index among the task's single_choice
                    // inputs only, e.g. inputs [short, choice A, number, choice B] give B position
                    // 1. indexOfFirst uses equality, so two equal reports would both get the first
                    // one's index. The position comes back through singleChoiceEvidenceFilled to
                    // the view model.
                    var inputEvidenceView: SingleChoiceEvidenceView? = null

                    // taskInputs was non-null for this loop to run, so the position is non-null
                    // here and the view is created.
                    if (choiceListPosition != null) {
                        inputEvidenceView =
                            SingleChoiceEvidenceView(context, taskReport, choiceListPosition, this,
                                false,
                                this)
                    }
                    if (inputEvidenceView != null) {
                        //setting the value of the inputEvidenceView
                        inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false)

                        //checking if the current date is today, then editing is allowed, otherwise disabled
                        if (currentSelectedDate == LocalDate.now()) {
                            //allow editing
                            inputEvidenceView.enableDisableView(true)
                        } else {
                            //disallow editing
                            inputEvidenceView.enableDisableView(false)
                        }
                        //setting the listener for when the respective input evidence is clicked
                        inputEvidenceView.setHtmlInputClickListener(this)
                        //adding the input evidence view to the task section
                        taskSection.addView(inputEvidenceView)
                    }

                }
                //multiple choice
                if (taskReport.inputType == "multiple_choice") {
                    //getting the index of the current task report
                    val choiceListPosition =
                        currentTaskOccurence.taskInputs?.filter { it.inputType == "multiple_choice" }?.indexOfFirst { it == taskReport }
                    // Position counts only this task's multiple_choice inputs, so a task's single
                    // and multiple choice inputs are numbered separately.
                    var inputEvidenceView: MultipleChoiceEvidenceView? = null

                    if (choiceListPosition != null) {
                        inputEvidenceView =
                            MultipleChoiceEvidenceView(context, taskReport, choiceListPosition, this,
                                false,
                                this)
                    }
                    if (inputEvidenceView != null) {
                        //setting the value of the inputEvidenceView
                        inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                            taskReport.taskInputExecution?.input ?: "",
                            taskReport.taskInputMetaExec.isRequired ?: false)

                        //checking if the current date is today, then editing is allowed, otherwise disabled
                        if (currentSelectedDate == LocalDate.now()) {
                            //allow editing
                            inputEvidenceView.enableDisableView(true)
                        } else {
                            //disallow editing
                            inputEvidenceView.enableDisableView(false)
                        }
                        //setting the listener for when the respective input evidence is clicked
                        inputEvidenceView.setHtmlInputClickListener(this)
                        //adding the input evidence view to the task section
                        taskSection.addView(inputEvidenceView)
                    }
                }
                //temperature
                if (taskReport.inputType == "temperature") {
                    // Temperature text is stored as typed; it is checked as a number only at
                    // submit, in shouldShowInvalidTemperatureDialog.
                    val inputEvidenceView = TemperatureEvidenceView(context, taskReport, this,
                        false, this)
                    //setting the value of the inputEvidenceView
                    inputEvidenceView.setUpInputEvidence(taskReport.taskInputMetaExec.label,
                        taskReport.taskInputExecution?.input
                            ?: "", taskReport.taskInputMetaExec.isRequired ?: false)

                    //checking if the current date is today, then editing is allowed, otherwise disabled
                    if (currentSelectedDate == LocalDate.now()) {
                        //allow editing
                        inputEvidenceView.enableDisableView(true)
                    } else {
                        //disallow editing
                        inputEvidenceView.enableDisableView(false)
                    }
                    //setting the listener for when the respective input evidence is clicked
                    inputEvidenceView.setHtmlInputClickListener(this)
                    //adding the input evidence view to the task section
                    taskSection.addView(inputEvidenceView)
                }
            }
            //creating the line below every section, besides the last one
            if (index < copyOfTaskOccurrenceList.size - 1) {
                // The divider is a plain View 25 px high with a black background taken through the
                // application context.
                val viewLineSection = View(context)
                val layoutParamsLine = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    25)
                layoutParamsLine.setMargins(0, 0, 0, 0)
                viewLineSection.layoutParams = layoutParamsLine
                viewLineSection.setBackgroundColor(ContextCompat.getColor(SubWayApplication.getAppContext(), R.color.black))
                requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.addView(viewLineSection)
            }
        }

    }

    private fun hideSoftKeyboard() {
        // The non-null cast means this must run only while the fragment has a context; a null
        // context fails the cast.
        val inputMethodManager = context?.getSystemService(INPUT_METHOD_SERVICE) as (InputMethodManager)
        val activeFocusView = activity?.currentFocus
        // The keyboard is closed both for the activity's focused view and for this fragment's root
        // view, since the focused input may belong to either window.
        inputMethodManager.hideSoftInputFromWindow((activeFocusView
            ?.windowToken), 0)
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken,
            0)
    }

    //setting style to ensure no padding around the dialog and can use the full screen size
    override fun onCreate(savedInstanceState: Bundle?) {
        // STYLE_NO_FRAME with the given theme gives a dialog without frame or padding, so the
        // window can take the full screen.
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.UsersDialogFragment)
        // Not cancelable, so back presses and outside touches do not close it; only Cancel or a
        // Submit that passes validation dismisses it.
        isCancelable = false
    }

    /**
     * Enabled arrows are drawn at full opacity and disabled ones at 0.4, so the state is also
     * visible.
     */
    private fun enableDisablePreviousTaskButton(willEnable: Boolean) {
        if (willEnable) {
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.isEnabled = true
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.isEnabled = false
            requireView().findViewById<ImageView>(R.id.previousArrowChecklistSurvey)?.alpha = 0.4f
        }
    }

    /**
     * Same rule as the previous arrow, for the next arrow.
     */
    private fun enableDisableNextTaskButton(willEnable: Boolean) {
        if (willEnable) {
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.isEnabled = true
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.isEnabled = false
            requireView().findViewById<ImageView>(R.id.nextArrowChecklistSurvey)?.alpha = 0.4f
        }
    }

    /**
     * The view id selects the action; any other id falls through without effect.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Submit validates first and dismisses only when both checks pass.
            R.id.checklistPerEmployeeDialogSubmit -> submitSurveyData()

            // Cancel dismisses without calling submitSurveyData, though each field edit was
            // already passed to the view model's onSurveyInputFilled.
            R.id.checklistPerEmployeeDialogCancel -> dismiss()

            R.id.imageViewCompliance -> {
                listener?.complianceClicked()
            }

            R.id.previousArrowChecklistSurvey -> {
                // Animates scrollX back to 0 from wherever it is, together with the vertical jump.
                val horizontalScrolling = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView),
                    "scrollX", 0)
                //getting index of the current task section
                val indexOfDisplayedTask = copyOfTaskOccurrenceList.indexOf(taskOccurenceInfoDisplayed)
                //checking that the index exists
                if (indexOfDisplayedTask - 1 >= 0) {
                    //getting the new task to scroll to
                    val newTaskOccToScroll = copyOfTaskOccurrenceList[indexOfDisplayedTask - 1]
                    // With no displayed task indexOf gives -1, the check above fails and nothing
                    // happens. Otherwise the displayed task moves before scrolling, so it changes
                    // even if its title is not found below.
                    changeTaskNameAndHTML(newTaskOccToScroll)
                    //finding the index of the new task
                    val cl = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                    // Searches the children for the title TextView tagged with the target key; its
                    // top, measured inside inputEvidenceLayout, is used directly as the target
                    // scrollY.
                    val count = cl.childCount
                    for (index in 0 until count) {
                        val child = cl.getChildAt(index)
                        val isTextView = child is TextView
                        if (isTextView && child.tag.toString() == newTaskOccToScroll.taskMetaExec.key) {
                            //scrolling to the index
                            val verticalScrolling = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView),
                                "scrollY",
                                requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollY,
                                child.top)

                            // Each move stops the previous set and plays in a new AnimatorSet of
                            // 500 ms.
                            scrollAnimator.cancel()
                            scrollAnimator = AnimatorSet()
                            scrollAnimator.setDuration(500)
                            scrollAnimator.playTogether(horizontalScrolling, verticalScrolling)

                            scrollAnimator.start()

                            //checking if arrows need disabling
                            enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != newTaskOccToScroll)
                            // Arrow state is taken from the target's place in the list, replacing
                            // the index-based states that changeTaskNameAndHTML set.
                            enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != newTaskOccToScroll)
                            // After the loop, highlightSection runs for the target whether or not
                            // its title was found.
                            break
                        }
                    }
                        //assign section colour according to the active task displayed
                        highlightSection(newTaskOccToScroll.taskMetaExec.key)
                }
            }

            R.id.nextArrowChecklistSurvey -> {
                // Works like the previous arrow, one step forward.
                val horizontalScrolling = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView),
                    "scrollX", 0)
                val sizeOfCollection = copyOfTaskOccurrenceList.size
                // With no displayed task indexOf returns -1, and -1 + 1 = 0 is in range, so this
                // arrow jumps to the first task. At the last task, e.g. index 3 of 4, 4 < 4 fails
                // and nothing happens.
                val indexOfDisplayedTask = copyOfTaskOccurrenceList.indexOf(taskOccurenceInfoDisplayed)
                if (indexOfDisplayedTask + 1 < sizeOfCollection) {
                    //index exists, get next task
                    val newTaskOccToScroll = copyOfTaskOccurrenceList[indexOfDisplayedTask + 1]
                    changeTaskNameAndHTML(newTaskOccToScroll)
                    val cl = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
                    val count = cl.childCount
                    for (index in 0 until count) {
                        val child = cl.getChildAt(index)
                        val isTextView = child is TextView
                        if (isTextView && child.tag.toString() == newTaskOccToScroll.taskMetaExec.key) {
                            //scrolling to the index
                            val verticalScrolling = ObjectAnimator.ofInt(requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView),
                                "scrollY",
                                requireView().findViewById<ObservableScrollView>(R.id.inputEvidenceLayoutScrollView).scrollY,
                                child.top)

                            scrollAnimator.cancel()
                            scrollAnimator = AnimatorSet()
                            scrollAnimator.setDuration(500)
                            scrollAnimator.playTogether(horizontalScrolling, verticalScrolling)

                            scrollAnimator.start()
                            //checking if arrows need disabling
                            enableDisablePreviousTaskButton(copyOfTaskOccurrenceList.firstOrNull() != newTaskOccToScroll)
                            enableDisableNextTaskButton(copyOfTaskOccurrenceList.lastOrNull() != newTaskOccToScroll)
                            // Stops at the first matching title; later children are not checked.
                            break
                        }
                    }
                        //assign section colour according to the active task displayed
                        highlightSection(newTaskOccToScroll.taskMetaExec.key)
                }
            }
        }

    }

    private fun shouldShowInvalidTemperatureDialog(): String {
        var labelOfInvalidInput = ""

        copyOfTaskOccurrenceList.map { it.taskInputs }.forEach { taskReports ->
            taskReports?.filter { it.taskInputMetaExec.inputType == "temperature" }?.forEach { taskReportFound ->
                if (taskReportFound.taskInputExecution != null) {
                    val enteredTemp = taskReportFound.taskInputExecution?.input
                    //check if the field was left empty
                    if (enteredTemp != null && enteredTemp.trim().isNotEmpty()) {
                        //input field filled, check if it's a valid temperature by trying to change the string to a number
                        try {
                            enteredTemp.trim().toDouble()
                        } catch (e: Exception) {
                            labelOfInvalidInput = taskReportFound.taskInputMetaExec.label
                            // Because forEach is inline, this return leaves the whole method at
                            // the first invalid input, in task then input order.
                            return labelOfInvalidInput
                        }

                    }
                }
            }
        }

        return labelOfInvalidInput
    }

    /**
     * Returns true at the first non-picture input with no execution or with input text that is
     * blank after trimming. Each such input counts whether isRequired is true or not. An execution
     * whose input is null is not counted as empty, because only non-null text is tested.
     */
    private fun shouldShowEmptyInputEvidenceError(): Boolean {
        copyOfTaskOccurrenceList.map { it.taskInputs }.forEach { taskReports ->
            taskReports?.filter { it.taskInputMetaExec.inputType != "pictures_videos" }?.forEach { taskReportFound ->
                if (taskReportFound.taskInputExecution != null) {
                    val input = taskReportFound.taskInputExecution?.input
                    //check if the field not filled
                    if (input != null && input.trim().isEmpty()) {
                        //input field empty
                        return true
                    }
                } else {
                    //input field empty
                    return true
                }
            }
        }
        // Reached only when every non-picture input of every copy has an execution whose input is
        // null or non-blank.
        return false
    }

    private fun showEmptyInputDialog() {
        // Logs through the bus, then shows an alert with only an OK button, which closes the alert
        // and leaves the dialog open for editing.
        ChecklistMainBus.getInstance()
            ?.sendLogLine("There's input(s) that's required but was left empty", "checklist survey",
                "Showing required inputs empty dialog...")
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.warning))
            .setMessage(getString(R.string.empty_input_evidence_survey))
            .setNegativeButton(getString(R.string.ok), null)
            .create()
            .show()
    }

    /**
     * The message is built from fixed English text and the input's label; the log detail text is
     * the same as for empty inputs.
     */
    private fun showInvalidTemperatureDialog(labelOfInput: String) {
        ChecklistMainBus.getInstance()
            ?.sendLogLine("There's an invalid temperature input for $labelOfInput",
                "checklist survey",
                "Showing required inputs empty dialog...")
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.warning))
            .setMessage("Please enter a valid temperature for $labelOfInput")
            .setNegativeButton(getString(R.string.ok), null)
            .create()
            .show()
    }

    /**
     * Temperature is checked first, so with one blank input and one temperature of "abc" the user
     * sees only the temperature warning; the blank check runs on a later Submit once that is
     * fixed.
     */
    private fun submitSurveyData() {
        //getting the label of the first invalid temperature input, empty if there is none
        val subHealthName = shouldShowInvalidTemperatureDialog()

        if (subHealthName.isNotEmpty()) {
            showInvalidTemperatureDialog(subHealthName)
        } else if (shouldShowEmptyInputEvidenceError()) {
            showEmptyInputDialog()
        } else {
            // Every copy with an execution is marked Completed; copies whose execution is null are
            // skipped by the safe call.
            copyOfTaskOccurrenceList.forEach { taskOccurrence ->
                taskOccurrence.execution?.status = "Completed"
            }
            // Only the copies go to the view model; the original list is not changed here.
            viewModel?.submitSurveyData(copyOfTaskOccurrenceList)
            // The keyboard is hidden before dismiss, while the fragment's view and its window
            // token still exist.
            hideSoftKeyboard()
            dismiss()
        }
    }

    /**
     * Called on every field change. It shows the edited task's HTML without moving
     * taskOccurenceInfoDisplayed, the arrows or the highlight, and a null task hides the web view.
     */
    private fun onInputFilled(taskOccurence: TaskOccurence?, taskReport: TaskReport?,
                              data: String?,
                              taskInputType: EvidenceType, choiceListPosition: Int?) {
        //showing the html description of the task
        val htmlDescription = taskOccurence?.taskMetaExec?.htmlDescription
        loadHtml(htmlDescription)


        if (taskOccurence != null && taskReport != null) {
            // Forwarded only when task, report and context are all present; null data becomes "".
            // choiceListPosition is non-null only for single and multiple choice inputs.
            context?.let { viewModel?.onSurveyInputFilled(it, taskOccurence, taskReport, data?:"", taskInputType, choiceListPosition, storeId) }
        }
    }

    /**
     * Each typed callback finds the copy holding the report and passes its value on with its
     * EvidenceType.
     */
    override fun shortEvidenceFilled(taskReport: TaskReport?, shortInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, shortInput, EvidenceType.SHORTTEXT, null)
    }

    override fun longEvidenceFilled(taskReport: TaskReport?, longInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, longInput, EvidenceType.LONGTEXT, null)

    }

    override fun dateEvidenceFilled(taskReport: TaskReport?, dateInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, dateInput, EvidenceType.DATE, null)

    }

    override fun numberEvidenceFilled(taskReport: TaskReport?, numberInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, numberInput, EvidenceType.NUMBER, null)
    }

    override fun dateTimeEvidenceFilled(taskReport: TaskReport?, dateTimeInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, dateTimeInput, EvidenceType.DATETIME, null)
    }

    override fun timeEvidenceFilled(taskReport: TaskReport?, timeInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, timeInput, EvidenceType.TIME, null)
    }

    /**
     * The choice position from the view is passed on unchanged.
     */
    override fun singleChoiceEvidenceFilled(taskReport: TaskReport?, singleChoiceInput: String,
                                            choiceListPosition: Int) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, singleChoiceInput,
            EvidenceType.SINGLECHOICE, choiceListPosition)
    }

    override fun multipleChoiceEvidenceFilled(taskReport: TaskReport?, multipleChoiceInput: String,
                                              choiceListPosition: Int) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, multipleChoiceInput,
            EvidenceType.MULTIPLECHOICE, choiceListPosition)
    }

    override fun temperatureEvidenceFilled(taskReport: TaskReport?, temperatureInput: String) {
        // get task occurrence
        val currentTaskOccurence = getTaskOccurenceByReport(taskReport)
        onInputFilled(currentTaskOccurence, taskReport, temperatureInput, EvidenceType.TEMPERATURE,
            null)
    }

    /**
     * Matches by taskInputMetaExec.key, not object identity, so a report finds the copy containing
     * an input with the same key; if two tasks share a key the first in sorted order wins, and no
     * match gives null.
     */
    private fun getTaskOccurenceByReport(taskReport: TaskReport?): TaskOccurence? {
        return copyOfTaskOccurrenceList.firstOrNull { taskOccurence ->
            taskOccurence.taskInputs?.any { task ->
                task.taskInputMetaExec.key == taskReport?.taskInputMetaExec?.key
            } ?: false
        }
    }

    /**
     * Moves the display to the tapped input's task only when it differs from the current one, so
     * another tap within the same task does not reload the web view.
     */
    override fun onInputEvidenceClicked(taskReport: TaskReport?) {
        //getting task occurrence by report
        val newTaskOccurence = getTaskOccurenceByReport(taskReport)

        //checking if it differs from the task displayed
        val shouldUpdateHtml = taskOccurenceInfoDisplayed != newTaskOccurence

        //changing html
        if (shouldUpdateHtml) {
            changeTaskNameAndHTML(newTaskOccurence)
        }
    }

    /**
     * Same rule as onInputEvidenceClicked, for the HTML loader callback.
     */
    override fun loadHtmlForInputEvidence(taskReport: TaskReport?) {
        //getting task occurrence by report
        val newTaskOccurence = getTaskOccurenceByReport(taskReport)
        //checking if it differs from the task displayed
        val shouldUpdateHtml = taskOccurenceInfoDisplayed != newTaskOccurence

        //changing html
        if (shouldUpdateHtml) {
            changeTaskNameAndHTML(newTaskOccurence)
        }
    }

    /**
     * Loads the task's HTML (hiding the web view for null), stores the task as displayed, then
     * resets arrows and highlight. The task must be stored before handleDisplayOfTaskArrows, which
     * reads it; no title text is changed here.
     */
    private fun changeTaskNameAndHTML(newTaskOccToScroll: TaskOccurence?) {
        //updating and changing html
        val htmlDescription = newTaskOccToScroll?.taskMetaExec?.htmlDescription

        //showing new html description
        loadHtml(htmlDescription)
        //updating the displayed task
        taskOccurenceInfoDisplayed = newTaskOccToScroll

        //checking if arrows need disabling
        handleDisplayOfTaskArrows()

        //assign section colour according to the active task displayed
        highlightSection(taskOccurenceInfoDisplayed?.taskMetaExec?.key?:"")
    }

    private fun handleDisplayOfTaskArrows() {
        // Sets arrows from the displayed task's index. With one task, index 0 takes the first
        // branch and leaves next enabled. A task not in the list gives -1, which equals lastIndex
        // only when the list is empty (previous on, next off); otherwise both arrows are enabled.
        val indexOf = copyOfTaskOccurrenceList.indexOf(taskOccurenceInfoDisplayed)
        if (indexOf == 0) {
            //at the start
            //disable previous arrow
            enableDisablePreviousTaskButton(false)
            enableDisableNextTaskButton(true)
        } else if (indexOf == copyOfTaskOccurrenceList.lastIndex) {
            //at the end
            //disable next arrow
            enableDisablePreviousTaskButton(true)
            enableDisableNextTaskButton(false)
        } else {
            //enable both arrows
            enableDisablePreviousTaskButton(true)
            enableDisableNextTaskButton(true)
        }
    }

    /**
     * Walks inputEvidenceLayout's children and changes only LinearLayout sections: the one whose
     * tag equals the key, ignoring case, gets the bordered drawable and every other section the
     * default background. Title TextViews and dividers are untouched, and a key matching no tag
     * leaves every section plain.
     */
    private fun highlightSection(taskMetaExecKey: String) {
        //get all children views from the inputEvidenceSection and loop through them changing the colour back to the default except for the one sent
        val cl = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)
        val count = cl.childCount
        for (index in 0 until count) {
            val child = cl.getChildAt(index)
            //check if it is a section
            if (child is LinearLayout && child.tag.toString()
                    .equals(taskMetaExecKey, true)
            ) {
                // The drawable replaces the background, and the next call sets a plain colour
                // again, so only the latest key's section keeps the border.
                context?.let {
                    //change colour
                    child.background = ContextCompat.getDrawable(it, R.drawable.checklist_health_border_task)
                }
            } else if (child is LinearLayout) {
                context?.let {
                    //change colour
                    child.setBackgroundColor(ContextCompat.getColor(it, R.color.checklist_survey_input_evidence_background))
                }
            }
        }
    }



    /**
     * Splits text at line breaks, colours the first line with color and the rest gray. Example:
     * "KITCHEN\nMorning" has length 15 and its first break at 7, so characters 0 to 7 get color
     * and 7 to 15, the break included, get gray.
     */
    private fun getDisplayString(text: String, color: Int): SpannableString {
        if(text.isNotEmpty()) {
            val listOfTitles = ArrayList<String>(text.split("\n"))
            var firstPart = listOfTitles.firstOrNull() ?: text
            if (listOfTitles.isNotEmpty()) {
                listOfTitles[0] = firstPart
            } else {
                listOfTitles.add(firstPart)
            }
            // Joining the split parts with "\n" gives back the original text unchanged.
            firstPart = listOfTitles.joinToString("\n")
            val spannable = SpannableString(firstPart)
            // The first span ends at the first break if there is one, else at the end, so a
            // one-line title is coloured in full.
            spannable.setSpan(ForegroundColorSpan(color), 0, if(firstPart.contains("\n")) firstPart.indexOf("\n") else firstPart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (listOfTitles.size > 1) {
                val grayColor = Color.GRAY
                spannable.setSpan(ForegroundColorSpan(grayColor), firstPart.indexOf("\n"), firstPart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }
        // Empty text is returned as an unstyled SpannableString.
        return SpannableString(text)
    }
}
