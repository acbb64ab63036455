/*
 * Lets the user start a new timer from a timer template: a TimerViewModel tied to the template id
 * in the arguments supplies the template defaults and live values, the form shows them, and each
 * edit is sent back to the model. Setup runs in order: onCreate makes the session manager,
 * onCreateView makes the view model and looks up views, and onViewCreated wires touch handling,
 * then subscribeUI, setupSpinner and attachHandlers. The commit button may first pass a session
 * check, then calls prepareTimersData. That method saves the timer and, when printing at start is
 * chosen, sends a print request before dismissing. Label warnings appear as tooltips on tablets
 * and as alert dialogs on phones, and both read their text from the view model's single
 * toolTipMessage field.
 */
package com.bridabex.goops.views.fragments.timers

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mcxiaoke.koi.ext.onClick
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id as GoopsId
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.isPrintAtStart
import com.bridabex.goops.database.kiosk.hasMenuItemField
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.DurationPicker
import com.bridabex.goops.utilities.formatToTimeDefault
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.TimerValidationIssue
import com.bridabex.goops.viewmodel.TimerViewModel
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import com.bridabex.sharedcomponents.manager.SessionManager
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Acts as the SessionManager callback so the manager created in onCreate can ask this fragment for
 * the session length.
 */
class CustomTimerDialogFragment : DialogFragment(), SessionManager.SessionManagerCallback {

    /**
     * Read once when the fragment is constructed. It chooses tooltip or alert, the window styling,
     * and whether the duration-change switches get listeners.
     */
    private var isTablet = SubWayApplication.isTablet

    /**
     * Evaluated once at construction, so a later change to the flavor or the stored preference is
     * not seen by this instance. It controls the label spinner, whether the print-label switch is
     * enabled, and whether the select-label row is shown.
     */
    private val isConnectedAndReadingTimersFromPortal =
        Flavor.isConnectedToPortal() && UserDefaultManager.getReadTimersFromPortal()

    /**
     * Assigned in onCreateView. Every method that reads it runs after that: the view callbacks,
     * the observers and the click handlers.
     */
    private lateinit var timerViewModel: TimerViewModel
    private var labelSpinner: Spinner? = null
    private var sessionManager: SessionManager? = null
    /**
     * Anchor for the tooltip warning that the selected label has menu item fields.
     */
    private var warningToolTipAnchorView: View? = null
    /**
     * Anchor for the tooltip warning that no label designs are available.
     */
    private var warningPrintLabelToolTipAnchorView: View? = null
    /**
     * A new manager is made each time the view is created. Every touch on the window or the scroll
     * view dismisses all its tooltips.
     */
    private var mToolTipsManager: ToolTipsManager? = null
    private var selectLabelLayout: ConstraintLayout? = null
    private var printAtStartAtEndRadioGroup: RadioGroup? = null
    private var printAtStartRadioButton: RadioButton? = null
    private var printAtEndRadioButton: RadioButton? = null
    /**
     * Completion time worked out when durationSeconds emits. It feeds the summary text and the end
     * date of the preview timer. Until the first emission it holds the construction time.
     */
    var expectedExpiryDate: Date = Date()

    /**
     * Window styling happens in initDialog before the dialog is returned, while no content has
     * been added yet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return initDialog(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Fills the screen each time the dialog starts. On tablets the transparent background is
        // applied here as well as in initDialog.
        dialog?.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        if (isTablet) dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun initDialog(dialog: Dialog): Dialog {
        val window = dialog.window
        val params = window?.attributes
        // Phones get a fast animation, a full-screen window, no title bar and no dimming behind
        // the dialog. requestFeature only works before content is added, which holds because this
        // runs from onCreateDialog.
        if (!isTablet) {
            params?.windowAnimations = R.style.FastDialogAnimation
            dialog.window?.attributes = params
            dialog.window?.setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setDimAmount(0F)
        } else {
            // Tablets get a transparent background, and the window pans when the keyboard opens
            // instead of resizing, so the focused field stays visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        return dialog
    }

    /**
     * Gives SessionManager its session length: from the portal user session when connected to the
     * portal, otherwise from the stored timeout setting.
     */
    override fun getOperatorSessionLength(): Int? {
        return if(Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        }
        else {
            UserDefaultManager.getUserSessionTimeOut()
        }
    }

    companion object {
        fun newTimerWith(template: TimerTemplate): CustomTimerDialogFragment {
            val f = CustomTimerDialogFragment()

            val args = Bundle()
            // Stores the template id under "templateId". onCreateView reads the same key back with
            // getString and passes it to the view model factory.
            args.putSerializable("templateId", template.id)
            f.arguments = args

            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes this fragment as callback so the manager can query getOperatorSessionLength.
        sessionManager = SessionManager(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val templateId = arguments?.getString("templateId")
        // The factory only builds a model when none exists yet for this owner. On later calls
        // ViewModelProviders returns the existing instance, so the template id matters only for
        // the first creation.
        timerViewModel = ViewModelProviders.of(
            this,
            InjectorUtils.provideTimerViewModelFactory(requireContext())
                .also {
                    // Set on the factory before get(), so a newly built view model is tied to this
                    // template.
                    it.timerTemplateId = templateId
                }
        ).get(TimerViewModel::class.java)

        val rootView = inflater.inflate(R.layout.fragment_dialog_custom_timer, container, false)

        labelSpinner = rootView.findViewById(R.id.labelSpinner)
        selectLabelLayout = rootView.findViewById(R.id.selectLabelLayout)
        printAtStartAtEndRadioGroup = rootView.findViewById(R.id.printAtStartAtEndRadioGroup)

        printAtStartRadioButton = rootView.findViewById(R.id.radio_print_at_start)
        printAtEndRadioButton = rootView.findViewById(R.id.radio_print_at_end)

        warningToolTipAnchorView =
            rootView.findViewById(R.id.warningToolTipAnchorView)
        warningPrintLabelToolTipAnchorView =
            rootView.findViewById(R.id.warningPrintLabelToolTipAnchorView)
        // Sets the commit button text now. The template observer sets it again once the template
        // loads.
        rootView.findViewById<Button>(GoopsId.commitButton).setText(R.string.start)

        mToolTipsManager = ToolTipsManager()

        return rootView
    }


    /**
     * Reads its text from timerViewModel.toolTipMessage, so callers set that field first. It does
     * nothing when the message is null or the fragment has no context. On tablets the tooltip is
     * placed next to the anchor inside the dialog's root layout and is skipped when the anchor is
     * null. On phones the anchor is ignored and an alert with a single OK button is shown.
     */
    private fun showToolTipOrAlert(anchorView: View?) {
        val mContext = this.context ?: return
        val tooltipText = timerViewModel.toolTipMessage

        if (tooltipText != null) {
            if (isTablet) {
                anchorView?.let {
                    val builder = ToolTip.Builder(
                        mContext,
                        it,
                        view?.findViewById<ConstraintLayout>(GoopsId.customDialogConstraintLayout),
                        tooltipText, 1
                    )
                    builder.setAlign(1)
                    builder.setBackgroundColor(resources.getColor(R.color.white))
                    builder.setTextAppearance(R.style.timerTemplateLabelWarningTooltipTextAppearance)
                    mToolTipsManager?.show(builder.build())
                }
            } else {
                val alertDialog = AlertDialog.Builder(mContext, R.style.MaterialAlertDialogStyle)
                    .setTitle(mContext.getString(R.string.timers_label_issue_warning_title))
                    .setMessage(tooltipText)
                    .setPositiveButton(mContext.getString(R.string.ok)) { _, _ ->
                        //on confirm
                    }.create()

                alertDialog.show()
            }
        }
    }

    /**
     * With afterViewIsLoaded on a tablet, showing waits for the next layout pass so the anchor has
     * its on-screen position. The listener removes itself, so it runs once, and it reads
     * toolTipMessage at that later moment, not at the time of this call. All other cases show
     * right away.
     */
    private fun showWarningToolTipOrAlert(
        anchorView: View?,
        afterViewIsLoaded: Boolean = false
    ) {
        if (afterViewIsLoaded && isTablet && anchorView != null) {
            val viewTreeObserver = anchorView.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    anchorView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    showToolTipOrAlert(anchorView)
                }
            })
        } else {
            showToolTipOrAlert(anchorView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH still reports those touches to the dialog as outside events.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)


        // Returns false so the touch is not consumed and scrolling and clicks go on as usual.
        // Every touch still closes open tooltips and hides the keyboard.
        val onTouch = object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                mToolTipsManager?.dismissAll()
                Utilities.hideKeyboardFrom(requireContext(), view)
                return false
            }
        }
        dialog?.window?.decorView?.setOnTouchListener(onTouch)
        view.findViewById<ScrollView>(GoopsId.scrollView)?.setOnTouchListener(onTouch)

        // Tapping an icon shows whatever toolTipMessage holds at that moment. The field is shared
        // by both warnings, so the text is the one that was set most recently.
        view.findViewById<ImageView>(GoopsId.warningIconImageView)?.setOnClickListener {
            showWarningToolTipOrAlert(warningToolTipAnchorView)
        }

        view.findViewById<ImageView>(GoopsId.warningIconPrintLabelImageView)?.setOnClickListener {
            showWarningToolTipOrAlert(warningPrintLabelToolTipAnchorView)
        }

        // The LiveData observers registered here are only called once the fragment is started,
        // which happens after onViewCreated. So the listeners from attachHandlers are already in
        // place when the template values arrive, and setting the switch or radio from the template
        // also runs those listeners and updates the model.
        subscribeUI()
        setupSpinner()
        attachHandlers()
    }

    /**
     * Shows the rendered label in a preview dialog titled with the template name. Nothing is shown
     * when the fragment manager is null.
     */
    fun onLabelPreviewClick(timerTemplate: TimerTemplate, labelPreviewBitmap: Bitmap) {
        val frag =
            PreviewLabelDialogFragment.newInstance(timerTemplate.templateName, labelPreviewBitmap)
        fragmentManager?.let {
            frag.show(it, null)
        }
    }

    private fun subscribeUI() {

        // A non-empty list of issues is turned into one alert, with each description followed by a
        // newline. For example, issues "Name missing" and "Duration zero" give "Name
        // missing\nDuration zero\n". getContentIfNotHandled decides whether a given event is
        // shown.
        timerViewModel.onSave.observe(this, Observer {
            it?.getContentIfNotHandled()?.takeIf { it.isNotEmpty() }?.let {
                var validationMessage = ""

                val iterator: Iterator<TimerValidationIssue> = it.iterator()
                for (element in iterator) {
                    validationMessage += (element.description + "\n")
                }

                val showValidationIssues =
                    AlertDialog.Builder(requireContext(), R.style.MaterialAlertDialogStyle)
                        .setTitle(requireContext().getString(R.string.timer_template_validation_title))
                        .setMessage(validationMessage)
                        .setPositiveButton(requireContext().getString(R.string.ok)) { _, _ ->
                        }
                        .create()
                showValidationIssues.show()
            }
        })

        timerViewModel.associatedTimerTemplate.observe(
            this,
            Observer { timerTemplate ->
                timerTemplate?.let { tmplt ->
                    val hasLabelsAssigned = timerViewModel.getLabelsAssignedToTimers().isNotEmpty()
                    requireView().findViewById<EditText>(GoopsId.timerNameEditText).hint =
                        tmplt.templateNameLocalized
                    requireView().findViewById<SwitchCompat>(GoopsId.printLabelCheckBox).isChecked =
                        tmplt.printLabelByDefault
                    // Checking a radio here runs the group listener from attachHandlers, which
                    // stores the matching printing behavior in the model.
                    if (tmplt.isPrintAtStart()) {
                        printAtStartAtEndRadioGroup?.check(R.id.radio_print_at_start)
                    } else {
                        printAtStartAtEndRadioGroup?.check(R.id.radio_print_at_end)
                    }

                    // Only in portal mode: the print-label switch is enabled only when labels
                    // exist. When none exist, a warning icon appears and the no-labels message is
                    // shown once layout finishes. When labels exist, the icon is hidden and the
                    // shared message is cleared.
                    if (this@CustomTimerDialogFragment.isConnectedAndReadingTimersFromPortal) {
                        val printLabelCheckBox =
                            requireView().findViewById<SwitchCompat>(GoopsId.printLabelCheckBox)
                        printLabelCheckBox.isEnabled =
                            timerViewModel.getLabelsAssignedToTimers().isNotEmpty()
                        if (hasLabelsAssigned) {
                            view?.findViewById<ImageView>(GoopsId.warningIconPrintLabelImageView)?.visibility =
                                View.GONE

                            timerViewModel.toolTipMessage = null
                        } else {
                            //has no label associated
                            view?.findViewById<ImageView>(GoopsId.warningIconPrintLabelImageView)?.visibility =
                                View.VISIBLE

                            timerViewModel.toolTipMessage =
                                resources.getString(R.string.no_label_designs_available)

                            showWarningToolTipOrAlert(
                                warningPrintLabelToolTipAnchorView,
                                afterViewIsLoaded = true
                            )
                        }
                        // The select-label row follows the switch here because the switch listener
                        // only runs when the checked state actually changes.
                        if (printLabelCheckBox.isChecked) {
                            selectLabelLayout?.visibility = View.VISIBLE
                        } else {
                            selectLabelLayout?.visibility = View.GONE
                        }
                    }

                    requireView().findViewById<SwitchCompat>(GoopsId.notifyOnAllDevicesCheckBox).isChecked =
                        tmplt.notifyOnAllDevices
                    view?.findViewById<TextView>(GoopsId.titleTextView)?.text =
                        getString(R.string.timer_dialog_title_new_, tmplt.templateName)
                    requireView().findViewById<Button>(GoopsId.commitButton)?.text =
                        getString(R.string.start)

                    // The session dialog is shown first only when a session is required, the
                    // current session has expired, and the label contains the employee name. In
                    // every other case the preview runs at once. If the host is not
                    // SubOpsMainActivity, the safe cast yields null and nothing happens.
                    view?.findViewById<LinearLayout>(GoopsId.btnPreview)?.onClick {
                        if (PermissionsManager.sessionIsRequired(
                                requireContext(),
                                "12"
                            ) &&
                            SessionManager(requireContext()).isExpiredSession() &&
                            timerViewModel.labelHasEmployeeName()
                        ) {
                            (requireActivity() as? SubOpsMainActivity)?.showSessionDialog {
                                previewLogic(timerTemplate = tmplt)
                            }

                        } else {
                            previewLogic(timerTemplate = tmplt)
                        }
                    }
                }
            })

        timerViewModel.timerName.observe(this, Observer { timerName ->
            timerName?.let {
                // setText also runs the TextWatcher from attachHandlers, which passes the same
                // text back to setName.
                requireView().findViewById<EditText>(GoopsId.timerNameEditText).setText(it)
            }
        })

        // Pushes the duration into the picker and works out the completion time from the moment of
        // this emission. For example, 900 seconds emitted at 10:00:00 gives 10:15:00. The value is
        // not refreshed as time passes.
        timerViewModel.durationSeconds.observe(this, Observer { duration ->
            duration?.let {
                val durationSeconds: Int = it.toInt()
                requireView().findViewById<DurationPicker>(GoopsId.pickerDuration)
                    .duration = durationSeconds

                val cal = Calendar.getInstance()
                cal.add(Calendar.SECOND, durationSeconds)
                expectedExpiryDate = cal.time

                requireView().findViewById<TextView>(GoopsId.summaryExpiryTextView).text =
                    getString(R.string.timer_completes_at_, expectedExpiryDate.formatToTimeDefault())
            }
        })

    }

    private fun setupSpinner() {

        // The spinner is only filled in portal mode, with a context, and with at least one
        // assigned label. Otherwise it keeps no adapter and the select-label row stays hidden.
        if (!isConnectedAndReadingTimersFromPortal) {
            return
        }

        val mContext = this.context ?: return

        val labelsAssignedToTimers = timerViewModel.getLabelsAssignedToTimers()
        if (labelsAssignedToTimers.isEmpty()) {
            return
        }

        //spinner
        val ctx = SubWayApplication.getAppContext()

        // Spinner entries are the label names, in the same order as labelsAssignedToTimers, so a
        // spinner position maps directly to a list index.
        val spinnerAdapter = ArrayAdapter<String>(
            ctx,
            android.R.layout.simple_spinner_dropdown_item,
            labelsAssignedToTimers.map { it.name }
        )
        spinnerAdapter.setDropDownViewResource(R.layout.timers_labes_printer_item_result)

        labelSpinner?.adapter = spinnerAdapter

        // If the template has not loaded yet, this is null. Then no label matches unless a label
        // id is also null, and the first entry is selected.
        val selectedLabelId = timerViewModel.associatedTimerTemplate.value?.labelTemplateId

        val index = labelsAssignedToTimers.indexOfFirst { it.id == selectedLabelId }
        if (index != -1) {
            labelSpinner?.setSelection(index)
        } else {
            labelSpinner?.setSelection(0)
        }

        labelSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                //show the selected item text in black
                (view as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                // Position is checked against the list captured at setup time before indexing into
                // it.
                if (position < labelsAssignedToTimers.size) {
                    timerViewModel.setLabel(labelsAssignedToTimers[position])

                    // Runs right after setLabel and reads selectedLabelTemplate.value to decide
                    // which warning to show.
                    configureWarningIcon()
                }
            }

        }
    }

    /**
     * When the selected label has menu item fields, the warning icon is shown and the
     * portal-template message appears once layout finishes. Otherwise the icon is hidden and
     * toolTipMessage is cleared. That also clears any no-labels text set earlier, because both
     * warnings share the field.
     */
    fun configureWarningIcon() {
        val label = timerViewModel.selectedLabelTemplate.value
        if (label != null && label.hasMenuItemField()) {
            view?.findViewById<ImageView>(GoopsId.warningIconImageView)?.visibility =
                View.VISIBLE
            //has associated menu item fields
            timerViewModel.toolTipMessage =
                resources.getString(R.string.create_timer_template_from_portal)

            showWarningToolTipOrAlert(warningToolTipAnchorView, afterViewIsLoaded = true)
        } else {
            view?.findViewById<ImageView>(GoopsId.warningIconImageView)?.visibility =
                View.GONE
            timerViewModel.toolTipMessage = null
        }

    }

    private fun attachHandlers() {
        // Sends every change to the timer name field to the view model.
        requireView().findViewById<EditText>(GoopsId.timerNameEditText).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    timerViewModel.setName(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            }
        )


        // Sends every change to the end-action message field to the view model.
        requireView().findViewById<EditText>(GoopsId.timerTemplateEndMessage).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    timerViewModel.setEndActionMessage(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }
        )

        // The picker's time goes to setTime. The durationSeconds observer may then write a value
        // back into the picker and recompute the expiry time.
        requireView().findViewById<DurationPicker>(GoopsId.pickerDuration).onTimeChangedListener = (object :
            DurationPicker.OnTimeChangedListener {
            override fun onTimeChanged(time: Int) {
                timerViewModel.setTime(time)
            }
        })

        // Only tablets get listeners on the duration increase and decrease switches. On phones the
        // model keeps whatever those values already are.
        if (isTablet) {
            requireView().findViewById<SwitchCompat>(GoopsId.allowDurationDecreaseCheckbox)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    timerViewModel.setAllowDurationDecrease(isChecked)
                }

            requireView().findViewById<SwitchCompat>(GoopsId.allowDurationIncreaseCheckbox)
                ?.setOnCheckedChangeListener { _, isChecked ->
                    timerViewModel.setAllowDurationIncrease(isChecked)
                }
        }

        // Turning printing off disables both radio buttons, dims their group to half opacity,
        // hides the preview button, and hides the select-label row. Turning it on reverses all of
        // this, and the select-label row reappears only in portal mode.
        requireView().findViewById<SwitchCompat>(GoopsId.printLabelCheckBox).setOnCheckedChangeListener { _, isChecked ->
            ZYLog.logLine(
                if (isChecked) "Enable print label [printLabelCheckBox]" else "Disable print label [printLabelCheckBox]",
                "Custom Timer Dialog",
                ""
            )
            timerViewModel.setPrintingEnabled(isChecked)

            if (isConnectedAndReadingTimersFromPortal && isChecked) {
                selectLabelLayout?.visibility = View.VISIBLE
            } else {
                selectLabelLayout?.visibility = View.GONE
            }

            if (!isChecked) {
                printAtStartRadioButton?.isEnabled = false
                printAtEndRadioButton?.isEnabled = false
                printAtStartAtEndRadioGroup?.alpha = 0.5f
                requireView().findViewById<LinearLayout>(GoopsId.btnPreview)?.visibility = View.GONE
            } else {
                printAtStartRadioButton?.isEnabled = true
                printAtEndRadioButton?.isEnabled = true
                printAtStartAtEndRadioGroup?.alpha = 1.0f
                requireView().findViewById<LinearLayout>(GoopsId.btnPreview)?.visibility = View.VISIBLE
            }
        }

        // Maps the checked radio to a printing behavior. Any other id, such as the one reported
        // when the group is cleared, leaves the model unchanged.
        printAtStartAtEndRadioGroup?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == printAtStartRadioButton?.id) {
                timerViewModel.setPrintingBehavior(PrintingBehavior.AtStart)
            } else if (checkedId == printAtEndRadioButton?.id) {
                timerViewModel.setPrintingBehavior(PrintingBehavior.AtEnd)
            }
        }

        requireView().findViewById<SwitchCompat>(GoopsId.notifyOnAllDevicesCheckBox)
            .setOnCheckedChangeListener { _, isChecked ->
                ZYLog.logLine(
                    if (isChecked) "Enable notify on all devices [notifyOnAllDevicesCheckBox]" else "Disable notify on all devices [notifyOnAllDevicesCheckBox]",
                    "Custom Timer Dialog",
                    ""
                )
                timerViewModel.setNotifyOnAllDevices(isChecked)
            }

        requireView().findViewById<Button>(GoopsId.commitButton)
            .setOnClickListener {
                ZYLog.logLine(
                    "Click on Commit button [commitButton] - Creating new timer...",
                    "Custom Timer Dialog",
                    ""
                )
                // Uses the same session check as the preview button, but without the employee-name
                // condition. If the session is expired, the timer is only prepared from the
                // session dialog callback.
                if (PermissionsManager.sessionIsRequired(
                        requireContext(),
                        "12"
                    ) && SessionManager(requireContext()).isExpiredSession()
                ) {
                    (requireActivity() as? SubOpsMainActivity)?.showSessionDialog {
                        prepareTimersData()
                    }

                } else {
                    prepareTimersData()
                }
            }

        // Dismisses without saving anything.
        requireView().findViewById<Button>(GoopsId.cancelButton)
            .setOnClickListener {
                ZYLog.logLine("Click on Cancel button [cancelButton]", "Custom Timer Dialog", "")
                this@CustomTimerDialogFragment.dismiss()
            }
    }

    /**
     * A blank name, such as "  ", is replaced by the hint, which the template observer sets to the
     * localized template name.
     */
    fun prepareTimersData() {
        val nameEditText = requireView().findViewById<EditText>(GoopsId.timerNameEditText)
        timerViewModel.setName(if (nameEditText.text.toString().isBlank())
            nameEditText.hint.toString() else nameEditText.text.toString())
        if (requireView().findViewById<SwitchCompat>(GoopsId.printLabelCheckBox).isChecked) {
            // Printing at start takes a separate path. Printing at end, or printing turned off,
            // falls through to the plain save below.
            if (timerViewModel.getPrintingBehavior() == PrintingBehavior.AtStart) {
                // Saves with shouldPrint = false so the print request is built here from the
                // returned TimerInfo before this dialog is dismissed; if save returns null (for
                // example when validation fails), nothing is printed and the dialog stays open.
                val timerInfo = timerViewModel.save(shouldPrint = false)
                timerInfo?.let {
                    // Builds non-preview printable data from the saved timer and its template.
                    val printableBox = SubWayApplication.printManager.getTimersPrintableData(
                        timerInfo = it,
                        isPreview = false
                    )

                    // Sent with the application context and an empty callback. The dialog is
                    // dismissed right away, without waiting for the print result.
                    PrintActivity.triggerPrintRequest(
                        SubWayApplication.getAppContext(),
                        printRequest = PrintRequest(
                            printableBox = printableBox,
                            requestOrigin = PrintRequest.RequestOrigin.Timers,
                            printFlowRequestType = PrintFlowRequestType.Print
                        ),
                        printCallback = object : PrintCallback {
                        })

                    this@CustomTimerDialogFragment.dismiss()
                }
                // Returns so this path never reaches the second save below, even when save
                // returned null.
                return
            }
        }
        // Saves with the default arguments. The dialog closes only when a result comes back, so a
        // failed save leaves it open while the onSave observer shows any issues.
        if (timerViewModel.save() != null) {
            this@CustomTimerDialogFragment.dismiss()
        }
    }

    private fun previewLogic(
        timerTemplate: TimerTemplate
    ) {
        // Builds a throwaway timer that is never saved: a random id, starting now, ending at
        // expectedExpiryDate, using the template's label.
        val timerDummyForPreview = Timer()
        timerDummyForPreview.id = UUID.randomUUID().toString()
        timerDummyForPreview.startDate = Date()
        timerDummyForPreview.endDate = expectedExpiryDate
        timerDummyForPreview.labelTemplateId = timerTemplate.labelTemplateId
        val printableBox = SubWayApplication.printManager.getTimersPrintableData(
            TimerInfo(timerDummyForPreview, timerTemplate),
            isPreview = true
        )
        // Sent as a preview request with light-theme dialogs. On success, the rendered bitmap, if
        // there is one, opens in the preview dialog. When no bitmap is returned, nothing is shown.
        PrintActivity.triggerPrintRequest(
            SubWayApplication.getAppContext(),
            printRequest = PrintRequest(
                printableBox = printableBox,
                requestOrigin = PrintRequest.RequestOrigin.Timers,
                printFlowRequestType = PrintFlowRequestType.Print
            ).also { r ->
                r.useLightThemeDialogs = true
            },
            printCallback = object : PrintCallback {
                override fun onSuccess(printResult: PrintResult) {
                    printResult.labelBitmap?.let {
                        onLabelPreviewClick(timerTemplate, it)
                    }
                }
            })
    }

    /**
     * Only calls the superclass. Views and the tooltip manager are set up again on the next
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
