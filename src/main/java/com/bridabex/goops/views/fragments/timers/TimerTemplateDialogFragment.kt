/*
 * Shows a full-screen dialog for creating, editing or just viewing a timer template, backed by a
 * TimerTemplateViewModel. onCreateView reads the fragment arguments to pick the title, button text
 * and view model factory, then caches the views it needs. onViewCreated wires every input so each
 * edit goes straight into the view model. subscribeUI fills the form each time the view model's
 * currentTimerTemplate emits, and closes the dialog or lists errors when onSave emits. When the
 * app is connected to the portal and reads timers from it, a label spinner and warning icons
 * appear; the warning text is kept in the view model's shared toolTipMessage.
 */
package com.bridabex.goops.views.fragments.timers

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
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
import androidx.lifecycle.ViewModelProviders
import com.mcxiaoke.koi.ext.onClick
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.isABrandTemplate
import com.bridabex.goops.database.entity.toVariationMode
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.hasMenuItemField
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.DurationPicker
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.TimerTemplateViewModel
import com.bridabex.goops.viewmodel.factories.TimerTemplateViewModelFactory
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import java.util.Calendar
import java.util.Date
import java.util.UUID

class TimerTemplateDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView, so any use before that point (for example in onCreateDialog)
     * throws because it is still uninitialised.
     */
    lateinit var timerTemplateViewModel: TimerTemplateViewModel

    /**
     * String resource id chosen in onCreateView and written to the title view in onViewCreated; it
     * stays null until onCreateView runs.
     */
    private var title: Int? = null
    /**
     * Created again in every onCreateView; both touch listeners call dismissAll on it so that any
     * touch closes open tooltips.
     */
    private var mToolTipsManager: ToolTipsManager? = null
    /**
     * Holds the last phone warning dialog so it can be dismissed before a new one is shown, which
     * stops repeated warnings from stacking.
     */
    private var warningAlert: AlertDialog? = null

    private var labelSpinner: Spinner? = null
    /**
     * Tooltip anchors for the menu item warning and the label design warning; on tablets the
     * tooltip is placed below whichever anchor is passed in.
     */
    private var warningToolTipAnchorView: View? = null
    private var warningPrintLabelToolTipAnchorView: View? = null
    private var selectLabelLayout: ConstraintLayout? = null
    private var dropdownIcon: ImageView? = null

    private var printAtStartAtEndRadioGroup: RadioGroup? = null
    private var printAtEndRadioButton: RadioButton? = null
    private var printAtStartRadioButton: RadioButton? = null

    /**
     * Both flags are read once, when the fragment is constructed, so a change to the portal
     * settings while the dialog is open has no effect on it.
     */
    private val isTablet: Boolean = SubWayApplication.isTablet
    private val isConnectedAndReadingTimersFromPortal: Boolean =
        Flavor.isConnectedToPortal() && UserDefaultManager.readTimersFromPortal

    /**
     * Recomputed on every currentTimerTemplate emission as the time of that emission plus the
     * template duration, then used as the end date of the preview timer.
     */
    private var expectedExpiryDate: Date = Date()

    /**
     * Lets the base class build the dialog, then styles its window for phone or tablet before any
     * content is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return initDialog(dialog)
    }

    /**
     * Runs after the window exists on every start and stretches it to full width and height; on
     * tablets this is the only place the window is sized.
     */
    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }
    }

    /**
     * On phones, requestFeature(FEATURE_NO_TITLE) must run before content is set, which is why
     * this happens in onCreateDialog; the window also gets no dim and a fast animation. On tablets
     * the background is transparent, and SOFT_INPUT_ADJUST_PAN moves the window instead of
     * resizing it when the keyboard opens.
     */
    private fun initDialog(dialog: Dialog): Dialog {
        val attrs = dialog.window?.attributes
        if (!isTablet) {
            attrs?.windowAnimations = R.style.FastDialogAnimation
            dialog.window?.attributes = attrs

            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)

            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setDimAmount(0.0f)
        } else {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        return dialog
    }

    /**
     * Picks the title from the arguments. A null or empty templateId gives new_template; otherwise
     * a non-empty brandTemplateId with portal reading on gives view_template, and anything else
     * gives edit_template. The portal connection itself is not checked here. An empty templateId
     * still counts as non-null, so it goes to the factory overload that takes an id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Get the template Id if there is one
        val timerTemplateId = this.arguments?.getString("templateId")

        // Is there an associated menu item ?
        this.arguments?.getBoolean("isPinned", false)

        // Get the brand template Id
        val brandTemplateId = this.arguments?.getString("brandTemplateId")

        // Define the title depending on the usage
        this.title = when {
            timerTemplateId.isNullOrEmpty() -> R.string.new_template
            !brandTemplateId.isNullOrEmpty() && UserDefaultManager.readTimersFromPortal -> R.string.view_template
            else -> R.string.edit_template
        }

        // Get the viewModel
        val factory: TimerTemplateViewModelFactory = if (timerTemplateId != null) {
            InjectorUtils.provideTimerTemplateViewModelFactory(requireContext(), timerTemplateId)
        } else {
            InjectorUtils.provideTimerTemplateViewModelFactory(requireContext())
        }

        // The factory is only used when the fragment's ViewModelStore has no
        // TimerTemplateViewModel yet; otherwise the existing instance is returned.
        timerTemplateViewModel = ViewModelProviders.of(this, factory).get(TimerTemplateViewModel::class.java)

        val layout: Int = R.layout.timer_template_add_edit
        val view = inflater.inflate(layout, container, false)

        // Define spinner
        labelSpinner = view.findViewById(R.id.labelSpinner)
        dropdownIcon = view.findViewById(R.id.dropdown_icon)

        // Select Label layout, will show when print label checkbox is checked
        selectLabelLayout = view.findViewById(R.id.selectLabelLayout)

        // Print at start & at end
        printAtStartAtEndRadioGroup = view.findViewById(R.id.printAtStartAtEndRadioGroup)
        printAtStartRadioButton = view.findViewById(R.id.radio_print_at_start)
        printAtEndRadioButton = view.findViewById(R.id.radio_print_at_end)

        // Warning tool tip anchor view for menu item
        warningToolTipAnchorView = view.findViewById(R.id.warningToolTipAnchorView)

        // Label warning tool tip anchor view
        warningPrintLabelToolTipAnchorView = view.findViewById(R.id.warningPrintLabelToolTipAnchorView)

        // Change the title of the button depending on the flow
        val commitButton = view.findViewById<Button>(R.id.commitButton)
        // Uses the same empty test as the title, so a null or empty templateId shows Create and
        // any other value shows Update.
        commitButton.setText(if (timerTemplateId.isNullOrEmpty()) R.string.create else R.string.update);

        // Configure view only layout
        val viewOnlyLayout = view.findViewById<LinearLayout>(R.id.viewOnlyLinearLayout)
        // The view-only banner uses the same test that chose view_template: a non-empty
        // brandTemplateId and portal reading switched on.
        if (viewOnlyLayout != null) {
            val shouldBeVisible = !brandTemplateId.isNullOrEmpty() &&
                    UserDefaultManager.readTimersFromPortal
            viewOnlyLayout.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
        }

        // A new manager is made for each created view, so tooltips from an earlier view are not
        // tracked by it.
        mToolTipsManager = ToolTipsManager()

        return view;
    }

    /**
     * Returns without doing anything when there is no context or toolTipMessage is null, so
     * callers must set the message first. On tablets it shows a white tooltip below and
     * left-aligned to the anchor, kept inside dialogConstraintLayout; a null anchor shows nothing.
     * On phones it ignores the anchor, dismisses any earlier warning and shows an alert with a
     * single OK button.
     */
    private fun showWarningToolTipOrAlert(anchorView: View?) {
        val mContext = this.context ?: return
        val message = timerTemplateViewModel.toolTipMessage ?: return

        if (isTablet) {
            anchorView?.let { anchorView ->
                val boundView: ConstraintLayout = requireView().findViewById(R.id.dialogConstraintLayout)
                val builder: ToolTip.Builder = ToolTip.Builder(mContext, anchorView, boundView, message, ToolTip.POSITION_BELOW)
                builder.setAlign(ToolTip.ALIGN_LEFT)
                builder.setBackgroundColor(resources.getColor(R.color.white))
                builder.setTextAppearance(R.style.timerTemplateLabelWarningTooltipTextAppearance)
                mToolTipsManager?.show(builder.build())
            }
        } else {
            warningAlert?.dismiss()
            val alert = AlertDialog
                .Builder(mContext, R.style.MaterialAlertDialogStyle)
                .setTitle(mContext.getString(R.string.timers_label_issue_warning_title))
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.ok)) { _, _ -> }
                .create()
            warningAlert = alert
            alert.show()
        }
    }

    /**
     * With afterViewIsLoaded on a tablet, the tooltip waits for the next global layout pass so the
     * anchor has a real position. Otherwise, including on every phone, the warning shows at once.
     */
    private fun showWarningToolTip(anchorView: View?, afterViewIsLoaded: Boolean) {
        if (afterViewIsLoaded && isTablet) {
            anchorView?.let { anchorView ->

                anchorView.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {

                        val viewTreeObserver = anchorView.viewTreeObserver
                        if (viewTreeObserver != null) {
                            // The listener removes itself first, so it fires once instead of on
                            // every later layout pass.
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }

                        // The message is read now, at layout time, not when the listener was
                        // added; if clearWarningIconAndMessage has nulled it in between, nothing
                        // is shown.
                        showWarningToolTipOrAlert(anchorView)
                    }
                })
            }
        } else {
            showWarningToolTipOrAlert(anchorView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);

        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog window to the windows behind it,
        // and FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window as outside events.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Listener on the whole dialog
        dialog?.window?.decorView?.setOnTouchListener { _, _ ->
            this.mToolTipsManager?.dismissAll()
            Utilities.hideKeyboardFrom(requireContext(), view)

            return@setOnTouchListener false
        }

        // Listener on the scroll view part
        requireView().findViewById<ScrollView>(R.id.scrollView)
            .setOnTouchListener { _, _ ->
            this.mToolTipsManager?.dismissAll()
            Utilities.hideKeyboardFrom(requireContext(), view)

            return@setOnTouchListener false
        }

        // Observers are registered against the fragment's lifecycle, so LiveData delivers values
        // only once it is at least STARTED, which is after this method returns.
        subscribeUI()

        // Setup the spinner
        setupSpinner()

        // Applies the title id chosen in onCreateView; it is skipped if that id is null.
        title?.let {
            requireView().findViewById<TextView>(R.id.titleTextView)?.text = resources.getText(it)
        }

        // Buttons actions
        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener {
            ZYLog.logLine("Click on Cancel button [cancelButton]", TimerTemplateDialogFragment::class.java.simpleName, "")
            dismiss()
        }

        // Only asks the view model to save. The result comes back through the onSave observer in
        // subscribeUI, which either closes the dialog or shows the errors.
        requireView().findViewById<Button>(R.id.commitButton).setOnClickListener {
            ZYLog.logLine("Click on Commit button [commitButton] - Creating new timer template", TimerTemplateDialogFragment::class.java.simpleName, "")
            timerTemplateViewModel.save()
        }

        // If the warning icon is clicked next to the associated menu item field
        requireView().findViewById<ImageView>(R.id.warningIconImageView)?.setOnClickListener {
            // Passes false because the view is already laid out when the user taps the icon, so
            // the anchor position is known.
            showWarningToolTip(warningToolTipAnchorView, false)
        }

        // If the warning icon is clicked next to the label designs
        requireView().findViewById<ImageView>(R.id.warningIconPrintLabelImageView)?.setOnClickListener {
            showWarningToolTip(warningPrintLabelToolTipAnchorView, false)
        }

        // Fields update
        requireView().findViewById<DurationPicker>(R.id.pickerDuration).onTimeChangedListener = (object : DurationPicker.OnTimeChangedListener {
            override fun onTimeChanged(time: Int) {
                timerTemplateViewModel.setTime(time)
            }
        })

        // Reads the full field text instead of using s. Text set by the currentTimerTemplate
        // observer also fires this, so every emission writes the name back into the view model.
        requireView().findViewById<EditText>(R.id.timerTemplateNameEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Nothing to do
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing to do
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                timerTemplateViewModel.setTemplateName(requireView().findViewById<EditText>(R.id.timerTemplateNameEditText).text.toString())
            }

        })

        // Works like the name watcher: both user typing and setText from the observer push the
        // whole end message into the view model.
        requireView().findViewById<EditText>(R.id.timerTemplateEndMessage).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Nothing to do
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing to do
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                timerTemplateViewModel.setEndActionMessage(requireView().findViewById<EditText>(R.id.timerTemplateEndMessage).text.toString())
            }

        })

        // CompoundButton calls this listener whenever the checked state changes, including when
        // setupPrintLabel sets isChecked, so programmatic changes also update the view model and
        // the radio buttons.
        requireView().findViewById<SwitchCompat>(R.id.printLabelCheckBox).setOnCheckedChangeListener { _, checked ->
            timerTemplateViewModel.setPrintLabel(checked)

            ZYLog.logLine("Print Label is ${if (checked) "enabled" else "disabled"}", TimerTemplateDialogFragment::class.java.simpleName, "")

            // Select Label layout + manage warning for Timers from Portal
            if (isConnectedAndReadingTimersFromPortal) {
                selectLabelLayout?.visibility = if (checked) View.VISIBLE else View.GONE
                if (checked) {
                    val timerTemplate = timerTemplateViewModel.currentTimerTemplate.value
                    configureWarningIcon(timerTemplate, timerTemplateViewModel.selectedLabelTemplate.value)
                } else {
                    // hide warning if there is any
                    clearWarningIconAndMessage()
                }
            }

            // Manage "print at start" and "print at end"
            if (!checked) {
                printAtStartRadioButton?.isEnabled = false
                printAtEndRadioButton?.isEnabled = false
                printAtStartAtEndRadioGroup?.alpha = 0.5f
            } else {
                printAtStartRadioButton?.isEnabled = true
                printAtEndRadioButton?.isEnabled = true
                printAtStartAtEndRadioGroup?.alpha = 1f
            }
        }

        // Sends the switch state to the view model and logs it; the observer sets this switch from
        // lockingActionAllowed.
        requireView().findViewById<SwitchCompat>(R.id.allowDurationDecreaseCheckbox).setOnCheckedChangeListener { _, checked ->
            timerTemplateViewModel.setAllowDurationDecrease(checked)

            ZYLog.logLine("Timer ${if (checked) "Allow" else "Forbid"} duration decrease", TimerTemplateDialogFragment::class.java.simpleName, "")
        }

        // Same pattern as the decrease switch, for allowing the timer duration to be increased.
        requireView().findViewById<SwitchCompat>(R.id.allowDurationIncreaseCheckbox).setOnCheckedChangeListener { _, checked ->
            timerTemplateViewModel.setAllowDurationIncrease(checked)

            ZYLog.logLine("${if (checked) "Allow" else "Forbid"} duration increase", TimerTemplateDialogFragment::class.java.simpleName, "")
        }

        // Sends the notify-on-all-devices choice to the view model and logs it.
        requireView().findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox).setOnCheckedChangeListener { _, checked ->
            timerTemplateViewModel.setNotifyOnAllDevices(checked)

            ZYLog.logLine("${if (checked) "Notify" else "Don't notify"} On All Devices", TimerTemplateDialogFragment::class.java.simpleName, "")
        }

        // Maps the checked radio id to a PrintingBehavior. Any other id, including -1 when the
        // group is cleared, matches no branch and leaves the view model unchanged.
        printAtStartAtEndRadioGroup?.setOnCheckedChangeListener { _, checkedId ->
            when {
                printAtStartRadioButton != null && checkedId == printAtStartRadioButton!!.id -> {
                    timerTemplateViewModel.setPrintingBehavior(PrintingBehavior.AtStart)
                }

                printAtEndRadioButton != null && checkedId == printAtEndRadioButton!!.id -> {
                    timerTemplateViewModel.setPrintingBehavior(PrintingBehavior.AtEnd)
                }
            }
        }
    }

    /**
     * Fills the spinner with the names of labelsAssignedToTimers as they are at this moment; later
     * changes to that list do not reach the spinner. It preselects the entry whose id equals the
     * template's labelTemplateId, and a result of -1 keeps the default first entry. Spinner
     * reports its first selection to the listener after layout, so onItemSelected can run once
     * without any user action.
     */
    private fun setupSpinner() {
        // Check rules, should not go here if not from the portal
        if (!isConnectedAndReadingTimersFromPortal) return

        // Get the context or return if not available
        val mContext = this.context ?: return

        // Get labels
        val labelsAssignedToTimers = timerTemplateViewModel.labelsAssignedToTimers

        // Assign to spinner and change layout for results
        val adapter = ArrayAdapter(
            SubWayApplication.getAppContext(),
            android.R.layout.simple_spinner_dropdown_item,
            labelsAssignedToTimers.map { it.name }
        )

        // The collapsed spinner uses the platform dropdown item layout, while open rows use the
        // app's own item layout.
        adapter.setDropDownViewResource(R.layout.timers_labes_printer_item_result)
        labelSpinner?.adapter = adapter
        val selection = labelsAssignedToTimers.indexOfFirst { it.id == timerTemplateViewModel.currentTimerTemplate.value?.labelTemplateId }
        if (selection != -1) {
            labelSpinner?.setSelection(selection)
        }

        // Events for spinner value change
        labelSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            // Records the chosen label, then re-runs the menu item warning check against the label
            // selected in the view model.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // To update the color
                (view as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.black))

                // Guards against a position outside the captured list, so the list lookup below
                // cannot throw.
                if (position < labelsAssignedToTimers.size) {
                    val selectedLabel = labelsAssignedToTimers[position]
                    timerTemplateViewModel.setLabel(selectedLabel)

                    // Now update the warning label
                    val timerTemplate = timerTemplateViewModel.currentTimerTemplate.value
                    configureWarningIcon(timerTemplate, timerTemplateViewModel.selectedLabelTemplate.value)
                }
            }
        }
    }

    /**
     * Hides only the menu item warning icon, but nulls the message that is shared with the label
     * design warning, so a pending tooltip of either kind shows nothing.
     */
    private fun clearWarningIconAndMessage() {
        requireView().findViewById<ImageView>(R.id.warningIconImageView)?.visibility = View.GONE
        timerTemplateViewModel.toolTipMessage = null
    }

    /**
     * With no label, or a label without a menu item field, the warning is cleared. If the label
     * has a menu item field and the template is not a brand template, it asks the user to create
     * the template from the portal. A brand template that is connected to a menu item clears the
     * warning. A brand template without one asks the user to link a menu item from the portal.
     */
    fun configureWarningIcon(timerTemplate: TimerTemplate?, labelTemplate: NomeLabelTemplate?) {
        // Label Linked
        if (labelTemplate != null && labelTemplate.hasMenuItemField()) {
            val isBrand: Boolean = timerTemplate != null && timerTemplate.isABrandTemplate()
            if (isBrand) {
                // Is the brand template has menu item associated, hide warning
                if (timerTemplateViewModel.isTimerTemplateConnectedToAMenuItem()) {
                    clearWarningIconAndMessage()
                } else {
                    requireView().findViewById<ImageView>(R.id.warningIconImageView)?.visibility = View.VISIBLE
                    timerTemplateViewModel.toolTipMessage = resources.getString(R.string.link_menu_item_from_portal)
                    showWarningToolTip(warningToolTipAnchorView, true)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.warningIconImageView)?.visibility = View.VISIBLE
                timerTemplateViewModel.toolTipMessage = resources.getString(R.string.create_timer_template_from_portal)
                showWarningToolTip(warningToolTipAnchorView, true)
            }
        } else {
            // Otherwise it's not linked, hide it
            clearWarningIconAndMessage()
        }
    }

    /**
     * Opens the preview dialog titled with the template name. If fragmentManager is null, nothing
     * is shown.
     */
    fun onLabelPreviewClick(timerTemplate: TimerTemplate, labelPreviewBitmap: Bitmap?) {
        val previewDialogFragment: PreviewLabelDialogFragment = PreviewLabelDialogFragment.newInstance(timerTemplate.templateName, labelPreviewBitmap)

        fragmentManager?.let {
            previewDialogFragment.show(it, null)

        }
    }

    /**
     * Registers the preview button (tablets only) and the two view model observers that drive the
     * rest of the form.
     */
    private fun subscribeUI() {
        // Print preview
        if (this.isTablet) {
            // Does nothing if no template is loaded yet. Otherwise it builds a throwaway Timer
            // with a random id that starts now and ends at expectedExpiryDate, so the label shows
            // the expiry the template would produce. The timer is wrapped with the template and
            // sent as a Timers print request with light theme dialogs; a successful result that
            // carries a bitmap opens the preview.
            requireView().findViewById<LinearLayout>(R.id.btnPreview)?.apply {
                onClick {
                    timerTemplateViewModel.currentTimerTemplate.value?.let {
                        val timer = Timer().apply {
                            id = UUID.randomUUID().toString()
                            startDate = Date()
                            endDate = expectedExpiryDate
                        }

                        val timerInfo = TimerInfo(timer, it)
                        val printableBox =
                            SubWayApplication.printManager.getTimersPrintableData(timerInfo, true)

                        val ctx = SubWayApplication.getAppContext()

                        val printResult =
                            PrintRequest(
                                printableBox,
                                PrintRequest.RequestOrigin.Timers,
                                PrintFlowRequestType.Print
                            )

                        printResult.apply { useLightThemeDialogs = true }

                        PrintActivity.triggerPrintRequest(ctx, printResult, object : PrintCallback {
                            override fun onSuccess(result: PrintResult) {
                                result.labelBitmap?.let { bitmap ->
                                    onLabelPreviewClick(it, bitmap)
                                }
                            }
                        })
                    }
                }
            }
        }

        // getContentIfNotHandled hands the event over at most once, so a re-delivered value does
        // not close the dialog again or repeat the alert. An empty list closes the dialog;
        // otherwise each issue description is followed by a newline, so two issues A and B become
        // the message "A\nB\n".
        timerTemplateViewModel.onSave.observe(this) { event ->
            event?.getContentIfNotHandled()?.let { errors ->
                if (errors.isEmpty()) {
                    dismiss()
                } else {
                    var validationMessage = ""
                    for (issue in errors) {
                        validationMessage += issue.description + "\n"
                    }

                    val alert = AlertDialog
                        .Builder(requireContext(), R.style.MaterialAlertDialogStyle)
                        .setTitle(requireContext().getString(R.string.timer_template_validation_title))
                        .setMessage(validationMessage)
                        .setPositiveButton(requireContext().getString(R.string.ok)) { _, _ -> }
                        .create()
                    alert.show()
                }
            }
        }

        // Each emission refills every field from the template, then applies brand and portal
        // rules, and finally calls setupPrintLabel.
        timerTemplateViewModel.currentTimerTemplate.observe(this) {
            it?.apply {
                // Compute the expected expiry date
                val calendar = Calendar.getInstance()
                // duration is in seconds: a duration of 900 emitted at 10:00:00 gives an
                // expectedExpiryDate of 10:15:00.
                calendar.add(Calendar.SECOND, this.duration)
                expectedExpiryDate = calendar.time

                // Configure View
                requireView().findViewById<EditText>(R.id.timerTemplateNameEditText).run {
                    setText(this@apply.templateNameLocalized)
                }

                requireView().findViewById<EditText>(R.id.timerTemplateEndMessage).run {
                    setText(this@apply.endActionMessageLocalized)
                }

                requireView().findViewById<DurationPicker>(R.id.pickerDuration).run {
                    this.duration = this@apply.duration
                }

                requireView().findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox).run {
                    this.isChecked = this@apply.notifyOnAllDevices
                }

                requireView().findViewById<SwitchCompat>(R.id.allowDurationDecreaseCheckbox).run {
                    // A null lockingActionAllowed turns both duration switches off.
                    this.isChecked = this@apply.lockingActionAllowed?.allowTimeDecrease ?: false
                }

                requireView().findViewById<SwitchCompat>(R.id.allowDurationIncreaseCheckbox).run {
                    this.isChecked = this@apply.lockingActionAllowed?.allowTimeIncrease ?: false
                }

                // Brand templates never allow the duration switches to be changed. With portal
                // reading on, the end message and notify switch are also disabled, the text fields
                // are dimmed and Commit is hidden. The name stays editable unless the template is
                // pinned.
                if (this.isABrandTemplate()) {
                    // Remove edition options for brand templates
                    if (UserDefaultManager.readTimersFromPortal) {
                        requireView().findViewById<EditText>(R.id.timerTemplateEndMessage).isEnabled = false
                        requireView().findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox).isEnabled = false

                        requireView().findViewById<EditText>(R.id.timerTemplateNameEditText).run {
                            alpha = 0.5f
                        }

                        requireView().findViewById<EditText>(R.id.timerTemplateEndMessage).run {
                            alpha = 0.5f
                        }

                        requireView().findViewById<Button>(R.id.commitButton)?.visibility = View.GONE
                    }

                    if (this.isPinned == true && UserDefaultManager.readTimersFromPortal) {
                        requireView().findViewById<EditText>(R.id.timerTemplateNameEditText).isEnabled = false
                    }

                    requireView().findViewById<SwitchCompat>(R.id.allowDurationDecreaseCheckbox).isEnabled = false
                    requireView().findViewById<SwitchCompat>(R.id.allowDurationIncreaseCheckbox).isEnabled = false

                    // A pinned brand template read from the portal gets no duration variation.
                    // Otherwise the picker mode comes from lockingActionAllowed, and if either
                    // that or its mode is null the picker's current mode is kept.
                    val isLinkedToALocalMenuItem = this.isPinned == true && UserDefaultManager.readTimersFromPortal
                    if (isLinkedToALocalMenuItem) {
                        requireView().findViewById<DurationPicker>(R.id.pickerDuration).variationMode = DurationPicker.VariationMode.NONE
                    } else {
                        this.lockingActionAllowed?.let { l ->
                            l.toVariationMode()?.let { v ->
                                requireView().findViewById<DurationPicker>(R.id.pickerDuration).variationMode = v
                            }
                        }
                    }
                } else {
                    // User is connected to the portal, reading timers from portal
                    if (Flavor.isConnectedToPortal() && UserDefaultManager.readTimersFromPortal) {
                        if (this.printLabelByDefault) {
                            // if "print label by default" is checked but there is no label associated
                            if (this.labelTemplateId.isNullOrEmpty()) {
                                // if there are label designs available
                                if (!timerTemplateViewModel.labelsAssignedToTimers.isEmpty()) {
                                    // select the first available label design
                                    this.labelTemplateId = timerTemplateViewModel.labelsAssignedToTimers.first().id
                                } else {
                                    // print label by default set to false and disabled
                                    printLabelByDefault = false
                                }
                            }
                        }
                    }
                }

                // Runs after the portal fix-up above, so it sees the filled-in labelTemplateId or
                // the cleared printLabelByDefault.
                setupPrintLabel(this, timerTemplateViewModel.labelsAssignedToTimers, Flavor.isConnectedToPortal(), UserDefaultManager.readTimersFromPortal)
            }
        }
    }

    /**
     * The switch is first set from printLabelByDefault (in portal mode it also needs a non-empty
     * label list), which fires its listener, and then the start/end choice is restored. Brand
     * templates then lock every print control. For other templates in portal mode, the switch is
     * enabled only when labels exist and is set again to whether labelTemplateId is in the list:
     * an id "x" missing from the list leaves it off even if printLabelByDefault is on. If the
     * switch ends up on in portal mode and labels exist, the label picker is shown. The label
     * warning icon is forced hidden outside portal mode.
     */
    private fun setupPrintLabel(timerTemplate: TimerTemplate, labelsAssignedToTimers: List<NomeLabelTemplate>, isConnectedToPortal: Boolean, isReadingTimersFromPortal: Boolean) {
        val areTimersFromPortal = isConnectedToPortal && isReadingTimersFromPortal

        // Print label checkbox (disabled for brand templates)
        requireView().findViewById<SwitchCompat>(R.id.printLabelCheckBox).isChecked = if (areTimersFromPortal) {
            timerTemplate.printLabelByDefault && !labelsAssignedToTimers.isEmpty()
        } else {
            timerTemplate.printLabelByDefault;
        }

        // Manage print at start or at end
        when (timerTemplate.printingBehavior) {
            // Any other printingBehavior, including null, leaves the radio group as it was.
            PrintingBehavior.AtStart -> printAtStartAtEndRadioGroup?.check(R.id.radio_print_at_start)
            PrintingBehavior.AtEnd -> printAtStartAtEndRadioGroup?.check(R.id.radio_print_at_end)
            else -> {}
        }

        // If is a brand template, it should be created from the portal only
        if (timerTemplate.isABrandTemplate()) {
            // Disable print on label for brand templates
            requireView().findViewById<SwitchCompat>(R.id.printLabelCheckBox).isEnabled = false

            // Disable print at start / at end
            printAtStartRadioButton?.isEnabled = false
            // The switch listener has already enabled these if isChecked was set to true, so this
            // block must come after the isChecked assignment to keep them disabled.
            printAtEndRadioButton?.isEnabled = false
            printAtStartAtEndRadioGroup?.alpha = 0.5f

            // disable label selection
            labelSpinner?.isEnabled = false
            labelSpinner?.alpha = 0.5f
            dropdownIcon?.alpha = 0.5f
        } else if (areTimersFromPortal) {
            // Enable print label only if there are label designs available
            requireView().findViewById<SwitchCompat>(R.id.printLabelCheckBox).isEnabled = !labelsAssignedToTimers.isEmpty()

            // Check if there is a Label Design in the list of the ones from the portal
            requireView().findViewById<SwitchCompat>(R.id.printLabelCheckBox).isChecked =
                if (timerTemplate.labelTemplateId.isNullOrEmpty()) {
                    // No label associated to the timer template
                    false
                } else {
                    // A label is associated to the timer template, check it exists in the list of labels assigned to timers
                    labelsAssignedToTimers.any { it.id == timerTemplate.labelTemplateId }
                }

            // Warn that there are no Label Designs available
            if (labelsAssignedToTimers.isEmpty()) {
                // The no-labels warning uses the shared toolTipMessage and waits for layout on
                // tablets; no later step in this method overwrites it, because the picker step
                // below needs labels to exist.
                requireView().findViewById<ImageView>(R.id.warningIconPrintLabelImageView)?.visibility = View.VISIBLE

                timerTemplateViewModel.toolTipMessage = resources.getString(R.string.no_label_designs_available)
                showWarningToolTip(warningPrintLabelToolTipAnchorView, true)

            } else {
                // If there are Label designs available hide warning
                requireView().findViewById<ImageView>(R.id.warningIconPrintLabelImageView)?.visibility = View.GONE
                // Clearing here is safe to follow with configureWarningIcon below, which may set a
                // menu item warning message again.
                timerTemplateViewModel.toolTipMessage = null
            }
        }

        // Manage select label layout
        if (requireView().findViewById<SwitchCompat>(R.id.printLabelCheckBox).isChecked && areTimersFromPortal) {
            // If there are labels available, show select label layout
            if (!labelsAssignedToTimers.isEmpty()) {
                // Show layout
                selectLabelLayout?.visibility = View.VISIBLE

                // Display warning if needed for label design
                configureWarningIcon(timerTemplate, timerTemplateViewModel.selectedLabelTemplate.value)
            }
        }

        // Manage the visibility of the print label warning
        if (requireView().findViewById<ImageView>(R.id.warningIconPrintLabelImageView) != null) {
            // Hide warning icon when timers are not from the portal
            requireView().findViewById<ImageView>(R.id.warningIconPrintLabelImageView).visibility =
                if (areTimersFromPortal) {
                    // In portal mode the current visibility is written back unchanged, keeping
                    // whatever the branches above decided.
                    requireView().findViewById<ImageView>(R.id.warningIconPrintLabelImageView).visibility
                } else {
                    View.GONE
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
