/*
 * A dialog for starting a timer from a template or editing an existing timer, backed by a
 * TimerViewModel built from the "templateId" or "timerId" argument. onCreateView creates the view
 * model and subscribes observers that fill the name, duration, expiry summary, print options and
 * step-button states. onViewCreated then wires the inputs, which write back into the view model;
 * holding an hour or minute button repeats the step through a main-thread Handler. Commit saves
 * through the view model, may print a label first, and dismisses; the preview button builds a
 * temporary timer, runs a print request and shows the returned bitmap.
 */
package com.bridabex.goops.views.fragments.timers

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.isPrintAtStart
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatToTimeDefault
import com.bridabex.goops.viewmodel.TimerViewModel
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import com.bridabex.sharedcomponents.manager.SessionManager

import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Layout depends on isTablet: phones get a full-screen, undimmed window and tablets a wrap-content
 * one; edit mode is recognised only by the presence of the "timerId" argument.
 */
class TimerDialogFragment: DialogFragment() {

    /**
     * Read once when the fragment object is created.
     */
    private val isTablet = SubWayApplication.isTablet
    lateinit var timerViewModel: TimerViewModel
    private var titleText = ""
    /**
     * Starts as the creation time and is replaced with now plus the duration each time the
     * duration observer fires; the label preview uses it as the end date.
     */
    private var expectedExpiryDate = Date()
    /**
     * Set on the first prepareTimerData call and never reset, so one dialog instance commits at
     * most once.
     */
    private var alreadyCommitedTimer = false
    private var userSessionListener: UserSessionListener? = null
    /**
     * Only set by editTimer; when present it is used for the preview and its print callback
     * instead of a freshly built TimerInfo.
     */
    private var timerInfo: TimerInfo? = null
    private var printTimerLabelCallback: (() -> Unit)? = null

    private var printLabelLayout: ConstraintLayout? = null
    private var printAtStartAtEndRadioGroup: RadioGroup? = null
    private var printAtStartRadioButton: RadioButton? = null
    private var printAtEndRadioButton: RadioButton? = null

    companion object {

        /**
         * Only the template id goes into the arguments bundle; the view model factory resolves the
         * template from it.
         */
        fun newTimerWith(template: TimerTemplate): TimerDialogFragment {
            val fragment = TimerDialogFragment()

            val args = Bundle()
            args.putSerializable("templateId", template.id)
            fragment.arguments = args
            return fragment
        }

        /**
         * The timer id goes into the arguments, while timerInfo and the print callback are held in
         * fields rather than the bundle.
         */
        fun editTimer(editedTimer: Timer, timerInfo: TimerInfo?, printTimerLabelCallback: () -> Unit): TimerDialogFragment {
            val fragment = TimerDialogFragment()

            val args = Bundle()
            args.putSerializable("timerId", editedTimer.id)
            fragment.arguments = args
            fragment.timerInfo = timerInfo
            fragment.printTimerLabelCallback = printTimerLabelCallback

            return fragment
        }
    }

    /**
     * Window features are set on the platform dialog before the fragment's view is placed in it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        return initDialog(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Phones get the full-size layout again here, once the dialog is being shown, in addition
        // to the setting applied in initDialog.
        if (!isTablet) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Runs from onCreateDialog, before any content is set, which requestFeature requires; on
     * phones it also picks the fast animation style and removes the dim behind the window.
     */
    fun initDialog(dialog: Dialog): Dialog {
        val wlmp = dialog.window?.attributes

        if (!isTablet) {
            wlmp?.windowAnimations = R.style.FastDialogAnimation
            dialog.window?.attributes = wlmp
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setDimAmount(0f)
        } else {
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with the activity's inflater rather than the one passed in.
        val layout = requireActivity().layoutInflater.inflate(
            R.layout.fragment_dialog_timer,
            container
        )

        // Only one of these is expected to be set, depending on which factory method built the
        // fragment; the factory gets both.
        val id = arguments?.getString("templateId")
        val timerId = arguments?.getString("timerId")

        val timerSelectionFactory =
            InjectorUtils.provideTimerViewModelFactory(requireContext())
        timerSelectionFactory.timerId = timerId
        timerSelectionFactory.timerTemplateId = id

        printLabelLayout = layout.findViewById(R.id.printLabelLayout)
        printAtStartAtEndRadioGroup = layout.findViewById(R.id.printAtStartAtEndRadioGroup)
        printAtStartRadioButton = layout.findViewById(R.id.radio_print_at_start)
        printAtEndRadioButton = layout.findViewById(R.id.radio_print_at_end)

        // Observers are subscribed before the view is returned; they reach widgets through view?,
        // and LiveData only delivers while this fragment is at least started, which is after the
        // view exists.
        timerViewModel = ViewModelProviders.of(this, timerSelectionFactory)
            .get(TimerViewModel::class.java)

        subscribeUi()

        return layout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        userSessionListener = try {
            activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UserSessionListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        userSessionListener = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Not-touch-modal lets touches outside the dialog reach the windows behind it, and
        // watch-outside-touch also delivers them to this window as outside events.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        // Any touch on the window hides the keyboard; returning false leaves the event to normal
        // handling.
        dialog?.window?.decorView?.setOnTouchListener { _, _ ->
            Utilities.hideKeyboardFrom(requireContext(), view)

            return@setOnTouchListener false
        }

        attachHandlers()
    }

    /**
     * Each observer is tied to the fragment's own lifecycle, so it is removed when the fragment is
     * destroyed.
     */
    private fun subscribeUi() {
        timerViewModel.associatedTimerTemplate.observe(this, Observer { timerTemplate ->
            if (timerTemplate != null) {
                val timerNameView = view?.findViewById<EditText>(R.id.timerNameEditText)
                timerNameView?.hint = timerTemplate.templateNameLocalized
                val isEditing = arguments?.getString("timerId") != null

                // Editing of the notify switch is allowed unless the template explicitly sets
                // allowEditingNotifyOnAllDevices to false; null counts as allowed.
                view?.findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox)?.isEnabled = timerTemplate.allowEditingNotifyOnAllDevices == null || timerTemplate.allowEditingNotifyOnAllDevices == true

                // The print switch and the start/end radio buttons are shown but locked here, and
                // half transparency marks them as read-only.
                view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.isEnabled = false
                view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.alpha = 0.5F

                // Print at start & end
                printAtStartRadioButton?.isEnabled = false
                printAtEndRadioButton?.isEnabled = false
                printAtStartAtEndRadioGroup?.alpha = 0.5F
                // The radio choice only mirrors the template's print-at-start setting; the user
                // cannot change it in this dialog.
                if (timerTemplate.isPrintAtStart()) {
                    printAtStartAtEndRadioGroup?.check(R.id.radio_print_at_start)
                } else {
                    printAtStartAtEndRadioGroup?.check(R.id.radio_print_at_end)
                }

                // A new timer takes its print and notify defaults from the template, while an edit
                // takes them from timerInfo and hides the print switch and radio group.
                if (!isEditing) {
                    val btnPreview = view?.findViewById<LinearLayout>(R.id.btnPreview)
                    // printLabelProxy decides both the preview button's visibility and the switch
                    // state, so the two always agree for a new timer.
                    if (timerViewModel.printLabelProxy(timerTemplate.printLabelByDefault)) {
                        btnPreview?.visibility = View.VISIBLE
                    } else {
                        btnPreview?.visibility = View.GONE
                    }
                    view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.isChecked = timerViewModel.printLabelProxy(timerTemplate.printLabelByDefault)
                    view?.findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox)?.isChecked = timerTemplate.notifyOnAllDevices
                } else {
                    view?.findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox)?.isChecked = timerInfo?.timer?.notifyOnAllDevices == true

                    view?.findViewById<TextView>(R.id.printLabel)?.visibility = View.INVISIBLE

                    view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.visibility = View.INVISIBLE
                    printAtStartAtEndRadioGroup?.visibility = View.GONE

                    val btnPreview = view?.findViewById<LinearLayout>(R.id.btnPreview)
                    if (timerViewModel.printLabelProxy(timerInfo?.printLabelByDefault)) {
                        btnPreview?.visibility = View.VISIBLE
                    } else {
                        // In edit mode a hidden preview button keeps its space as INVISIBLE,
                        // whereas for a new timer it is removed with GONE.
                        btnPreview?.visibility = View.INVISIBLE
                    }
                    view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.isChecked = timerViewModel.printLabelProxy(timerInfo?.printLabelByDefault)
                }

                titleText = if (isEditing) {
                    getString(R.string.timer_dialog_title_edit)
                } else {
                    getString(R.string.timer_dialog_title_new_, timerTemplate.templateNameLocalized)
                }

                view?.findViewById<TextView>(R.id.titleTextView)?.text = this.titleText
                view?.findViewById<Button>(R.id.commitButton)?.text = getString(if (isEditing) R.string.update else R.string.start)
                // When the session check applies, the label needs an employee name and the session
                // has expired, the preview waits until the activity's session dialog completes; if
                // the activity is not a SubOpsMainActivity, nothing happens.
                view?.findViewById<LinearLayout>(R.id.btnPreview)?.onClick {
                    // Check session id
                    if (PermissionsManager.sessionIsRequired(requireContext(), "12") && SessionManager(requireContext()).isExpiredSession() && timerViewModel.labelHasEmployeeName()) {
                        (requireActivity() as? SubOpsMainActivity)?.let { activity ->
                            activity.showSessionDialog { initTimerAndLabelPreview(timerTemplate) }
                        }
                    } else {
                        initTimerAndLabelPreview(timerTemplate)
                    }
                }
            }
        })

        timerViewModel.timerName.observe(this, Observer { timerName ->
            timerName?.let { timerName ->
                view?.findViewById<EditText>(R.id.timerNameEditText)?.setText(timerName)
            }
        })

        // The duration is split into whole hours and the minutes left over, for example 5400
        // seconds gives 5400 / 3600 = 1 hour and (5400 / 60) % 60 = 30 minutes; leftover seconds
        // are not shown.
        timerViewModel.durationSeconds.observe(this, Observer { durationInSeconds ->
            durationInSeconds?.let { durationInSeconds ->
                val remainingSeconds = (durationInSeconds).toInt()
                val remainingMinutes = (remainingSeconds / 60) % 60
                val remainingHours = remainingSeconds / (60 * 60)
                view?.findViewById<TextView>(R.id.remainingHourTextView)?.text = remainingHours.toString()
                view?.findViewById<TextView>(R.id.remainingMinuteTextView)?.text = remainingMinutes.toString()

                // The expiry is now plus the full duration at the moment the value arrives, so
                // 5400 seconds observed at 10:00 gives 11:30.
                val cal = Calendar.getInstance()
                cal.add(Calendar.SECOND, remainingSeconds)
                expectedExpiryDate = cal.time

                view?.findViewById<TextView>(R.id.summaryExpiryTextView)?.text = getString(R.string.timer_completes_at_, expectedExpiryDate.formatToTimeDefault())
            }
        })

        // Reaching a limit both disables that step button and clears its auto-repeat flag, which
        // stops a running long-press loop at the bound.
        timerViewModel.remainingTimerAllowed.observe(this, Observer { remainingTimerAllowed ->
            remainingTimerAllowed?.let { remainingTimerAllowed ->
                view?.findViewById<Button>(R.id.incHourButton)?.isEnabled = remainingTimerAllowed.incrementHourAllowed
                if (!remainingTimerAllowed.incrementHourAllowed) {
                    mAutoIncrementHour = false
                }
                view?.findViewById<Button>(R.id.decHourButton)?.isEnabled = remainingTimerAllowed.decrementHourAllowed
                if (!remainingTimerAllowed.decrementHourAllowed) {
                    mAutoDecrementHour = false
                }
                view?.findViewById<Button>(R.id.incMinuteButton)?.isEnabled = remainingTimerAllowed.incrementMinuteAllowed
                if (!remainingTimerAllowed.incrementMinuteAllowed) {
                    mAutoIncrementMinute = false
                }
                view?.findViewById<Button>(R.id.decMinuteButton)?.isEnabled = remainingTimerAllowed.decrementMinuteAllowed
                if (!remainingTimerAllowed.decrementMinuteAllowed) {
                    mAutoDecrementMinute = false
                }
            }
        })
    }

    /**
     * Builds a throwaway timer that is never saved, with a random id, starting now and ending at
     * expectedExpiryDate, only to render a label for preview.
     */
    private fun initTimerAndLabelPreview(timerTemplate: TimerTemplate) {
        val timer = Timer()
        timer.id = UUID.randomUUID().toString()
        timer.startDate = Date()
        timer.endDate = expectedExpiryDate
        context?.let { mContext ->
            val databaseInstance = AppDatabase.getAppDatabase(mContext)
            // Item and menu keys are looked up in the local database by the template's
            // brandTemplateId; without that id, or without a context, the timer keeps no item
            // keys.
            timerTemplate.brandTemplateId?.let { brandIdStr ->
                val rspsTimerBrandAssoc = databaseInstance.brandTimerNomeItemAssocDao().getBrandTimer(brandIdStr)
                timer.menuItemId = rspsTimerBrandAssoc?.variantParentId

                val timerItemAssoc = databaseInstance.timerAssignedItemAssocDao().getTimerItemAssocByTimer(brandIdStr)
                timer.itemKey = timerItemAssoc?.itemKey
                timer.sizeKey = timerItemAssoc?.sizeKey
                timer.itemVariantParentKey = timerItemAssoc?.variantParentId
            }
        }

        // When editing, the existing timerInfo is rendered instead of the throwaway timer; the
        // preview flag passed here is true, unlike the commit path.
        val printableBox = SubWayApplication.printManager.getTimersPrintableData(timerInfo ?: TimerInfo(timer, timerTemplate), true)
        // Marks the print request as a reprint when the view model is editing an existing timer.
        printableBox.isReprint = timerViewModel.editing

        val request = PrintRequest(printableBox, PrintRequest.RequestOrigin.Timers, PrintFlowRequestType.Print)
        // The request asks for light-themed dialogs in the print flow.
        request.useLightThemeDialogs = true
        PrintActivity.triggerPrintRequest(SubWayApplication.getAppContext(), request, object : PrintCallback {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onError(exception: CoRException?) {
                super.onError(exception)
            }

            // Only a successful result that carries a bitmap opens the preview; cancel and error
            // defer to the interface defaults.
            override fun onSuccess(result: PrintResult) {
                result.labelBitmap?.let { bitmap -> onLabelPreviewClick(timerTemplate, bitmap) }
            }
        })
    }

    /**
     * The preview's print button prints through printTimerLabelCallback only when timerInfo is
     * set, which is the edit case; it always closes the preview.
     */
    private fun onLabelPreviewClick(timerTemplate: TimerTemplate, labelPreviewBitmap: Bitmap) {
        val frag = PreviewLabelDialogFragment.newInstance(timerTemplate.templateName, labelPreviewBitmap)
        frag.printCallback = {
            this.timerInfo?.let { timerInfo ->
                ZYLog.logLine("Click on print label [labelPreviewImageView] at ${timerInfo.name}", "Timers Dashboard", "")
                printTimerLabelCallback?.invoke()
            }
            frag.dismiss()
        }
        // Shown on the child fragment manager so the preview belongs to this dialog.
        frag.show(this.childFragmentManager, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachHandlers() {
        val timerNameView = view?.findViewById<EditText>(R.id.timerNameEditText)
        // Every text change is pushed to the view model, which also lets prepareTimerData read the
        // current name.
        timerNameView?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val timerName = s.toString()
                timerViewModel.setName(timerName)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Both switches forward a change to the view model only when the user may change store
        // settings; otherwise the switch moves but the view model keeps its value.
        view?.findViewById<SwitchCompat>(R.id.notifyOnAllDevicesCheckBox)?.setOnCheckedChangeListener { _, isChecked ->
            if (PermissionsManager.canChangeStoreSettings()) {
                ZYLog.logLine("${if (isChecked) "Enable" else "Disable"} notify on all devices [notifyOnAllDevicesCheckBox]", "Timer Dialog", "")
                timerViewModel.setNotifyOnAllDevices(isChecked)
            }
        }

        view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.setOnCheckedChangeListener { _, isChecked ->
            if (PermissionsManager.canChangeStoreSettings()) {
                ZYLog.logLine("${if (isChecked) "Enable" else "Disable"} print label [printLabelCheckBox]", "Timer Dialog", "")
                timerViewModel.setPrintingEnabled(isChecked)
            }
        }

        // Each step button does one step per click; a long press sets its repeat flag and starts
        // RptUpdater, and lifting or cancelling the touch clears the flag so the loop stops.
        view?.findViewById<Button>(R.id.decMinuteButton)?.let {
            it.setOnClickListener { timerViewModel.decrementMinutes() }
            it.setOnLongClickListener {
                mAutoDecrementMinute = true
                repeatUpdateHandler.post(RptUpdater())
                false
            }
            // Returning false keeps the button's own click and long-click handling working after
            // this listener has looked at the event.
            it.setOnTouchListener { _, event ->
                if (event != null) {
                    if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && mAutoDecrementMinute) {
                        mAutoDecrementMinute = false;
                    }
                }

                return@setOnTouchListener false
            }
        }
        view?.findViewById<Button>(R.id.incMinuteButton)?.let {
            it.setOnClickListener { timerViewModel.incrementMinutes() }
            it.setOnLongClickListener {
                mAutoIncrementMinute = true
                repeatUpdateHandler.post(RptUpdater())
                false
            }
            it.setOnTouchListener { _, event ->
                if (event != null) {
                    if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && mAutoIncrementMinute) {
                        mAutoIncrementMinute = false;
                    }
                }

                return@setOnTouchListener false
            }
        }
        view?.findViewById<Button>(R.id.decHourButton)?.let {
            it.setOnClickListener { timerViewModel.decrementHours() }
            it.setOnLongClickListener {
                mAutoDecrementHour = true
                repeatUpdateHandler.post(RptUpdater())
                false
            }
            it.setOnTouchListener { _, event ->
                if (event != null) {
                    if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && mAutoDecrementHour) {
                        mAutoDecrementHour = false;
                    }
                }

                return@setOnTouchListener false
            }
        }
        view?.findViewById<Button>(R.id.incHourButton)?.let {
            it.setOnClickListener { timerViewModel.incrementHours() }
            it.setOnLongClickListener {
                mAutoIncrementHour = true
                repeatUpdateHandler.post(RptUpdater())
                false
            }
            it.setOnTouchListener { _, event ->
                if (event != null) {
                    if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && mAutoIncrementHour) {
                        mAutoIncrementHour = false;
                    }
                }

                return@setOnTouchListener false
            }
        }

        // The commit waits for the session dialog when the session check applies and the session
        // has expired, and otherwise saves at once.
        view?.findViewById<Button>(R.id.commitButton)?.setOnClickListener {
            if (PermissionsManager.sessionIsRequired(requireContext(), "12") && SessionManager(requireContext()).isExpiredSession()) {
                (requireActivity() as? SubOpsMainActivity)?.let { activity ->
                    activity.showSessionDialog { prepareTimerData() }
                }
            } else prepareTimerData()
        }
        view?.findViewById<Button>(R.id.cancelButton)?.setOnClickListener {
            ZYLog.logLine("Click on Cancel button [cancelButton]", "Timer Dialog", "")
            dismiss()
        }
    }

    /**
     * These flags drive RptUpdater and are cleared by touch release or by the view model's limit
     * observer.
     */
    private var mAutoIncrementMinute = false
    private var mAutoDecrementMinute = false
    private var mAutoIncrementHour = false
    private var mAutoDecrementHour = false
    private val repeatUpdateHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A 50 ms delay gives about 20 steps per second while a button is held.
     */
    private val repDelay = 50L

    /**
     * Each run does one step for the first set flag, checked in the order increment minute,
     * decrement minute, decrement hour, increment hour, then posts a new instance; once no flag is
     * set the chain ends.
     */
    private inner class RptUpdater : Runnable {

        override fun run() {
            if (mAutoIncrementMinute) {
                timerViewModel.incrementMinutes()

                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoDecrementMinute) {
                timerViewModel.decrementMinutes()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoDecrementHour) {
                timerViewModel.decrementHours()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            } else if (mAutoIncrementHour) {
                timerViewModel.incrementHours()
                repeatUpdateHandler.postDelayed(RptUpdater(), repDelay)
            }
        }
    }

    /**
     * Runs directly or after the session dialog; the guard stops a second tap or a second callback
     * from saving twice.
     */
    internal fun prepareTimerData() {
        if (alreadyCommitedTimer) {
            return
        }

        alreadyCommitedTimer = true
        // A blank name falls back to the field's hint, which the template observer set to the
        // template's localized name.
        val timerName = view?.findViewById<EditText>(R.id.timerNameEditText)?.text.toString().let { timerName ->
            if (timerName.isBlank()) {
                view?.findViewById<EditText>(R.id.timerNameEditText)?.hint.toString()
            } else {
                timerName
            }
        }
        timerViewModel.setName(timerName)

        // The template's end-action message is copied to the timer only when connected to the
        // portal and reading timers from it.
        if (Flavor.isConnectedToPortal() && UserDefaultManager.readTimersFromPortal) {
            val associatedTimerTemplate = timerViewModel.associatedTimerTemplate.value
            timerViewModel.setEndActionMessage(associatedTimerTemplate?.endActionMessageLocalized)
        }

        val printLabelIsEnabled = view?.findViewById<SwitchCompat>(R.id.printLabelCheckBox)?.isChecked.let {
            timerViewModel.printLabelProxy(it)
        }

        // When printing is on and the behavior is AtStart, the timer is saved with save(false),
        // the returned TimerInfo is turned into printable data and sent to the printer, and then
        // the dialog closes; otherwise it is only saved and closed.
        if (printLabelIsEnabled && timerViewModel.getPrintingBehavior() == PrintingBehavior.AtStart) {
            val timerInfo = timerViewModel.save(false)

            val printableBox = SubWayApplication.printManager.getTimersPrintableData(timerInfo, false)
            printTimer(printableBox)
            dismiss()
        } else {
            timerViewModel.save()
            dismiss()
        }
    }

    /**
     * The print request uses the application context and its callbacks only defer to the interface
     * defaults, so this dialog does not react to the print result.
     */
    private fun printTimer(printableBox: PrintableBox) {
        PrintActivity.triggerPrintRequest(SubWayApplication.getAppContext(), PrintRequest(printableBox, PrintRequest.RequestOrigin.Timers, PrintFlowRequestType.Print), object : PrintCallback {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onError(exception: CoRException?) {
                super.onError(exception)
            }

            override fun onSuccess(result: PrintResult) {
                super.onSuccess(result)
            }
        })
    }
}
