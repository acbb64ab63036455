/*
 * Shows a dialog where a user is picked from a paged user list and, when a PIN is needed,
 * confirmed on an on-screen keypad to start a session. In the checklist modes the same list
 * instead collects users and dates to assign, unassign, reassign or filter. A companion factory
 * sets the mode and inputs before attach, and onAttach binds the host activity's listeners.
 * onViewCreated then loads users from the database and wires up the list view, keypad and buttons.
 * After that the list view drives the dialog through the UsersViewListener overrides, and most
 * paths end in a callback or host call followed by a dismiss.
 */
package com.bridabex.goops.switchingUsers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.formatToEEEEMMMMdd
import com.bridabex.checklist.utilities.isItUUID
import com.bridabex.checklist.utilities.isToday
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.DateSelectorView
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.limitNameLength
import com.bridabex.goops.utilities.removeDashes
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset

/**
 * The class handles its own button clicks, keypad presses and list view callbacks. Each of these
 * reads views through requireView, so none may run before onViewCreated.
 */
class SwitchUsersDialog : DialogFragment(),
    View.OnClickListener,
    UserKeypad.OnKeyPadClickListener,
    UsersViewListener {

    /**
     * Holds the digits typed so far. In LOGIN mode they are passed on as typed; otherwise signIn
     * hashes them with SHA-256 for type 2 users before the database check. CLR, the back action
     * and a wrong PIN reset it to empty.
     */
    private var pin: String = ""
    /**
     * Receives the final selection or cancel. Only the first newInstance overload sets it, and
     * onDestroy clears it.
     */
    private var callback: SwitchUsersDialogCallback? = null
    private var cancelUserDialogListener: CancelUserDialogInterface? = null
    /**
     * Run by startUserSession after any session start and before callback.onUserSelected.
     */
    var nextAction: (() -> Unit)? = null
    /**
     * The host activity, cast in onAttach in every mode except LOGIN. In LOGIN it stays null, so
     * every call made through it is skipped.
     */
    internal var switchUserDialogListener: SwitchUserDialogListener? = null
    /**
     * Assigned in onViewCreated. Until then getUsersFromDatabase returns null and the delete call
     * does nothing.
     */
    private var usersDao: UsersDao? = null
    /**
     * The list last handed to the list view, either by setupView or by a search. The page buttons
     * redraw from it, so paging stays inside the current search result.
     */
    private var usersList: List<NomeUser>? = null
    private var compositeDisposable = CompositeDisposable()
    private var serialNumber: String? = null
    /**
     * Set by stopSessionIfNeeded when the deleted user owns the live session. toDismissDialog
     * reads it to end that session as the dialog closes.
     */
    private var nomeUserToStopSession: NomeUser? = null
    /**
     * Copied into the list view in onViewCreated. The first factory sets it from isSessionExpired,
     * treating null as false.
     */
    var sessionExpired: Boolean = false
    /**
     * Shared by reference with the list view in onViewCreated, so selections made there land in
     * this same list. onAddUsersButtonClicked reads it to build the ID list.
     */
    private val selectedUsersForChecklistEditMode = ArrayList<NomeUser>()
    /**
     * IDs already assigned to the checklist. A non-empty list switches the dialog into unassign
     * mode and limits the shown users to these IDs.
     */
    private var assignedUsersIDChecklistEditMode: List<String> = ArrayList()
    /**
     * IDs to preselect. onViewCreated matches each one against a user's id or keyDash.
     */
    private var filteredUsersChecklistEditMode: List<String> = ArrayList()
    /**
     * The user being deleted. They are left out of the reassignment list, and in reassignment mode
     * their assignments are removed when the dialog closes through toDismissDialog.
     */
    private var deletedUserForReAssignment: NomeUser? = null
    var selectedDateForChecklistAssignment: LocalDate = LocalDate.now()
    private var dialogMode: MODE = MODE.NORMAL
    /**
     * The date the selector opens on and the header shows. It is taken in UTC unless the second
     * factory supplies one.
     */
    private var checklistCurrentDate = LocalDate.now(ZoneOffset.UTC)
    /**
     * Derived in onViewCreated from assignedUsersIDChecklistEditMode. It must be set before the
     * first getUsersFromDatabase call, which filters on it.
     */
    internal var unAssignUsersChecklistEditMode: Boolean = false
    /**
     * Dates preselected in the date selector; they are used only in unassign mode.
     */
    private var listOfDaysUnAssignment: List<LocalDate> = ArrayList()
    /**
     * Receives the chosen user IDs and dates, where empty lists mean the filter was cleared. While
     * it is set, toDismissDialog does not take its early dismiss after ending a session.
     */
    var checklistNextActionCallback: ((ArrayList<String>, ArrayList<LocalDate>) -> Unit)? = null
    /**
     * When true, getUsersFromDatabase asks only for managers of the stored store number. A valid
     * PIN then goes to the callback instead of starting a session.
     */
    private var showManagersOnly = false
    /**
     * Main-thread scope for the remove-user flow; the count itself runs on bgDispatcher.
     */
    internal val uiScope = CoroutineScope(Dispatchers.Main)
    internal val bgDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * Catches exceptions from the remove-user coroutine and only prints their stack trace.
     */
    private val handler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
    var employeeSurveySelection: Boolean = false
    /**
     * Measured height of dialogUsersLayout with the bottom bar included. It stays 0 until the
     * first tablet layout pass records it.
     */
    private var dialogNormalHeight = 0
    /**
     * Height used when the bottom bar is collapsed: the full height minus the bottom bar, plus the
     * spacer. For example, 900 minus 120 plus 24 gives 804.
     */
    private var dialogNormalHeightWithoutBottomLayout = 0

    /**
     * Inflates the dialog body. Every view lookup below depends on this view existing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.custom_dialog_switch_users, container, false)
    }

    /**
     * Tablet-only listener on the list view. The first pass with real sizes records both heights;
     * every pass after that picks the collapsed or full height.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (dialogNormalHeight <= 0 ||
            dialogNormalHeightWithoutBottomLayout <= 0
        ) {
            // Falls back to 0 when the view is missing, and the guard above then retries on the
            // next pass.
            dialogNormalHeight = view?.findViewById<View>(R.id.dialogUsersLayout)?.height
                ?: 0
            dialogNormalHeightWithoutBottomLayout = (
                dialogNormalHeight -
                    (requireView().findViewById<LinearLayout>(R.id.bottomLayout)?.height ?: 0)
                ) + (
                requireView().findViewById<View>(R.id.userDialogSpacing)?.layoutParams?.height
                    ?: 0
                )
        }

        // This resizes after a layout pass that changed the height due. The bottom area is collapsed
        // only when all of its children are gone, and never in checklist assignment mode. (Setting
        // the same height again would ask for another layout, and so on without end.)
        view?.findViewById<View>(R.id.dialogUsersLayout)?.layoutParams?.let {
            val height =
                if (areAllBottomLayoutChildrenGone() &&
                    dialogMode != MODE.CHECKLIST_ASSIGNMENT
                ) {
                    dialogNormalHeightWithoutBottomLayout
                } else {
                    dialogNormalHeight
                }
            if (it.height != height) {
                it.height = height
                view?.findViewById<View>(R.id.dialogUsersLayout)?.layoutParams = it
            }
        }
    }

    /**
     * Shows the name that the list view reports as selected.
     */
    override fun setSelectedUserName(userName: String) {
        requireView().findViewById<TextView>(R.id.userSelectedName).text = userName
    }

    /**
     * The mode must already be set by newInstance, because it decides here whether the host
     * activity has to implement both listener interfaces.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (dialogMode != MODE.LOGIN) {
            // A host that does not implement the interface fails at once with a ClassCastException
            // that names the activity.
            switchUserDialogListener = try {
                activity as SwitchUserDialogListener
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    activity.toString() +
                        " must implement SwitchUserDialogListener"
                )
            }
            cancelUserDialogListener = try {
                activity as CancelUserDialogInterface
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    activity.toString() +
                        " must implement CancelUserDialogListener"
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before any getUsersFromDatabase call, since that query filters to assigned
        // users when this flag is true.
        unAssignUsersChecklistEditMode = assignedUsersIDChecklistEditMode.isNotEmpty()
        context?.let { mContext ->
            usersDao = AppDatabase.getAppDatabase(mContext).nomeUsersDao()

            // Preselection uses the normalized list, so a type 2 user's keyDash is already filled
            // in. For example, an ID in filteredUsers that equals a user's keyDash selects that
            // user even though its id differs.
            val userListWhichCanBeUnAssigned = getUsersFromDatabase() ?: java.util.ArrayList()
            filteredUsersChecklistEditMode.forEach { userID ->
                userListWhichCanBeUnAssigned
                    .find { it.id == userID || it.keyDash == userID }?.let { user ->
                        selectedUsersForChecklistEditMode.add(user)
                    }
            }
            // Sizes the dialog to 81% by 85% of the display, but only when its layout params are
            // RelativeLayout params. On a 1080 by 1920 display that gives 874 by 1632 pixels,
            // because toInt truncates 874.8.
            var params = requireView().findViewById<View>(R.id.dialogUsersLayout)?.layoutParams
            var displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            if (params is RelativeLayout.LayoutParams)
            {
                var width = displayMetrics.widthPixels
                var height = displayMetrics.heightPixels
                width = (width * 0.81).toInt()
                height = (height * 0.85).toInt()
                params.width = width
                params.height = height
                requireView().findViewById<View>(R.id.dialogUsersLayout)?.layoutParams = params
            }

            requireView().findViewById<Button>(R.id.switchUsersDialogCancelForPerEmployeeSelection)
                ?.setOnClickListener(this)

            // Checklist assignment mode shows the date selector and assign/cancel buttons instead of the PIN view.
            if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
                // On phones, assignment mode also gets a black background and the assign/cancel
                // row.
                if (!SubWayApplication.isTablet) {
                    requireView().findViewById<ConstraintLayout>(R.id.editMode)?.setBackgroundColor(Color.BLACK)
                    requireView().findViewById<LinearLayout>(R.id.assignCancelLayout)?.visibility = View.VISIBLE
                }
                requireView().findViewById<View>(R.id.checklistAssignmentDateLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<Button>(R.id.checklistAssignmentCancel).visibility =
                    View.VISIBLE
                requireView().findViewById<Button>(R.id.checklistAssignmentAssign).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.pinView).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txtChecklistAssignmentDay).text =
                    formatDateForChecklistAssignment()
                requireView().findViewById<DateSelectorView>(R.id.dateSelectorView)
                    .enableTodaysDate()
                // In unassign mode the dates to unassign are preselected; in other modes none are
                // passed.
                requireView().findViewById<DateSelectorView>(R.id.dateSelectorView)
                    .setCurrentSelectedDate(
                        checklistCurrentDate,
                        if (unAssignUsersChecklistEditMode) listOfDaysUnAssignment else null
                    )

                requireView().findViewById<Button>(R.id.checklistAssignmentCancel)
                    .setOnClickListener(this)
                requireView().findViewById<Button>(R.id.checklistAssignmentAssign)
                    .setOnClickListener(this)
                // One button serves both actions, and its label follows unassign mode.
                requireView().findViewById<Button>(R.id.checklistAssignmentAssign).text =
                    getString(if (unAssignUsersChecklistEditMode) R.string.checklist_edit_mode_unassign else R.string.checklist_edit_mode_assign)
            } else {
                // On phones outside assignment mode, the assign/cancel row is hidden and the user
                // list is anchored above the add-user area instead.
                if (!SubWayApplication.isTablet) {
                    requireView().findViewById<ConstraintLayout>(R.id.editMode)?.setBackgroundColor(Color.WHITE)
                    requireView().findViewById<LinearLayout>(R.id.assignCancelLayout)?.visibility = View.GONE
                    val constraintLayout = view.findViewById<ConstraintLayout>(R.id.editMode)
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(constraintLayout)
                    constraintSet.connect(R.id.userView, ConstraintSet.BOTTOM, R.id.addUserLayout, ConstraintSet.TOP, 0)
                    constraintSet.applyTo(constraintLayout)
                }
                requireView().findViewById<View>(R.id.checklistAssignmentDateLayout).visibility =
                    View.GONE
                requireView().findViewById<Button>(R.id.checklistAssignmentCancel).visibility =
                    View.GONE
                requireView().findViewById<Button>(R.id.checklistAssignmentAssign).visibility =
                    View.GONE
            }

            // The PIN area starts visible if the portal is connected, PIN entry is enforced or the
            // dialog is for login. enablePinView may hide it again further down.
            setPinViewVisibility(
                if (Flavor.isConnectedToPortal() ||
                    UserDefaultManager.userEnforcePin ||
                    dialogMode === MODE.LOGIN
                 ) View.VISIBLE else View.GONE
            )

            // The list view gets the mode, the expiry flag, the shared disposable and the shared
            // selection list before any user list is set.
            requireView().findViewById<UsersListView>(R.id.userView)?.setDialogMode(dialogMode)
            requireView().findViewById<UsersListView>(R.id.userView)?.sessionExpired = sessionExpired
            requireView().findViewById<UsersListView>(R.id.userView)?.compositeDisposable = compositeDisposable
            requireView().findViewById<UsersListView>(R.id.userView)?.selectedUsersForChecklistEditMode = selectedUsersForChecklistEditMode

            // Phones outside assignment mode fill the list at once. In every other case filling
            // waits for the list view's treeObserverCallback, and tablets also add the height
            // listener, which onDestroy removes.
            if (!SubWayApplication.isTablet && dialogMode != MODE.CHECKLIST_ASSIGNMENT) {
                val usersInDB = getUsersFromDatabase() ?: ArrayList()
                setupView(usersInDB)
            } else {
                requireView().findViewById<UsersListView>(R.id.userView)
                    ?.treeObserverCallback = { _, _ ->
                        val usersInDB = getUsersFromDatabase() ?: ArrayList()
                        setupView(usersInDB)
                    }
                if (SubWayApplication.isTablet) {
                    requireView().findViewById<UsersListView>(R.id.userView)?.viewTreeObserver?.addOnGlobalLayoutListener(
                        globalLayoutListener
                    )
                }
            }

            requireView().findViewById<UsersListView>(R.id.userView)?.usersViewListener = this

            // Read once here. It is sent with every onUserSelected call and shown on the login
            // screen.
            serialNumber = NomeUtils.getDeviceSerialNumber(mContext)

            if (Flavor.isBohaOps() && dialogMode == MODE.LOGIN) {
                requireView().findViewById<TextView>(R.id.deviceId)?.text = serialNumber
                requireView().findViewById<LinearLayout>(R.id.deviceIdLayout)?.visibility =
                    View.VISIBLE
            }

            // Sets the list once more, whichever branch ran above.
            setupView(getUsersFromDatabase() ?: java.util.ArrayList())
            // Phones always start with the PIN area disabled. Tablets disable it only in the
            // checklist and user management modes and otherwise just hide the keyboard.
            if (!SubWayApplication.isTablet) {
                enablePinView(isEnabled = false)
            } else {
                if (dialogMode == MODE.LOGIN)
                    hideSoftKeyboard()
                else if (dialogMode == MODE.CHECKLIST_USER_REASSIGNMENT ||
                    dialogMode == MODE.CHECKLIST_ASSIGNMENT ||
                    dialogMode == MODE.USER_MANAGEMENT ||
                    dialogMode == MODE.CHECKLIST_USER_FILTER
                ) {
                    enablePinView(isEnabled = false)
                } else {
                    hideSoftKeyboard()
                }
            }
        }

        requireView().findViewById<Button>(R.id.switchUsersDialogCancel)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.buttonNextPage)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.buttonPreviousPage)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.switchUsersDialogClearFilter)?.setOnClickListener(this)

        // Only the first click in any 1000 ms window is handled, so a double tap opens one dialog.
        // The subscription is disposed with compositeDisposable in onDestroy.
        RxView.clicks(requireView().findViewById(R.id.addUser))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .doOnError { throwable -> throwable.printStackTrace() }
                .subscribe {
                    if (dialogMode === MODE.CHECKLIST_USER_FILTER) onAddUsersButtonClicked()
                    else {
                        // The first check already requires the portal, so the bracketed part
                        // always holds here. The denial toast therefore shows whenever the portal
                        // is connected, user management is Required and the current user is not a
                        // manager.
                        if (Flavor.isConnectedToPortal() &&
                                !Utilities.isManager(context) &&
                                (AppSharedPreferences.getInstance(SubWayApplication.appContext).userManagement ==
                                        UserManagement.Required) &&
                            (
                                Flavor.isConnectedToPortal() ||
                                    !PermissionsManager.doesCurrentUserHavePermission(
                                        context,
                                        PermissionsManager.fetchAddPermissions(),
                                        "2"
                                    )
                                )
                        ) {
                            Toast.makeText(
                                context,
                                context?.getString(R.string.you_do_not_have_permission),
                                Toast.LENGTH_SHORT
                            ).show()
                            return@subscribe
                        }

                        // Checklist modes return the selection to the caller. Other modes open the
                        // add/edit dialog, which carries over the current search text as the new
                        // user's name.
                        if (dialogMode === MODE.CHECKLIST_ASSIGNMENT || dialogMode === MODE.CHECKLIST_USER_REASSIGNMENT ||
                            dialogMode === MODE.CHECKLIST_USER_FILTER
                        ) onAddUsersButtonClicked()
                        else {
                            if (!checkIfRegularEmployee()) {
                                toShowAddEditDialog(
                                    newStr = requireView()
                                        .findViewById<UsersListView>(R.id.userView)?.getSearchQuery()
                                )
                            } else {
                                Toast.makeText(
                                    context,
                                    context?.getString(R.string.you_do_not_have_permission),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
                .let { compositeDisposable.add(it) }

        // Keeps the system keyboard off the PIN field, so digits come only from UserKeypad. The
        // touch listener below also consumes touches and hides any open keyboard.
        requireView().findViewById<EditText>(R.id.editTextPin)?.showSoftInputOnFocus = false
        // Binds the keypad to keypadLayout with this fragment as listener, so each press arrives
        // in onKeypadButtonClick.
        val userKeypad = context?.let {
            UserKeypad.newInstance(
                it,
                view.findViewById(R.id.keypadLayout),
                this
            )
        }
        userKeypad?.initializeComponents()
        view.findViewById<Button>(R.id.signInButton)?.setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.editTextPin)
            ?.setOnTouchListener { v, _ ->
                val imm =
                    v?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
                true
            }

        // Returns false so the touch still reaches the click listener below.
        view.findViewById<RelativeLayout>(R.id.parentLayout)
            ?.setOnTouchListener { _, _ ->
                hideSoftKeyboard()
                requireView().findViewById<UsersListView>(
                    R.id.userView
                )?.clearSearchViewFocus()
                false
            }

        // Tapping outside closes the dialog only in NORMAL or health survey mode, and only when no
        // session is required.
        view.findViewById<RelativeLayout>(R.id.parentLayout)?.setOnClickListener {
            context?.let { mContext ->
                if ((dialogMode == MODE.CHECKLIST_HEALTH_SURVEY ||
                        dialogMode == MODE.NORMAL) &&
                    !PermissionsManager.sessionIsRequired(mContext)
                ) {
                    dialog?.dismiss()
                }
            }
        }

        view.findViewById<UsersListView>(R.id.userView)
            ?.setOnTouchListener { _, _ ->
                hideSoftKeyboard()
                requireView().findViewById<UsersListView>(
                    R.id.userView
                )?.clearSearchViewFocus()
                false
            }

        // onCreate made the dialog non-cancelable. It becomes cancelable only in two cases: phone
        // user management and filter modes, or NORMAL and health survey modes when no session is
        // required.
        context?.let {
            if (!SubWayApplication.isTablet && (
                    dialogMode === MODE.USER_MANAGEMENT ||
                        dialogMode === MODE.CHECKLIST_USER_FILTER
                    )
            ) {
                isCancelable = true
            } else if ((dialogMode == MODE.CHECKLIST_HEALTH_SURVEY ||
                    dialogMode == MODE.NORMAL) &&
                !PermissionsManager.sessionIsRequired(it)
            ) {
                isCancelable = true
            }
        }

        // On phones the back key is consumed on release and routed to backButtonClicked. It
        // therefore closes the PIN area first rather than the dialog.
        if (!SubWayApplication.isTablet) {
            dialog?.setOnKeyListener(
                DialogInterface
                    .OnKeyListener { _, keyCode, event ->
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                            backButtonClicked()
                            return@OnKeyListener true
                        }
                        false
                    }
            )
        }

        setupToolbar()
    }

    /**
     * Back first collapses an open PIN area and clears its digits. A cancelable dialog is
     * dismissed only when no PIN area is showing. A non-cancelable one never dismisses here, and
     * it also hides the back button.
     */
    private fun backButtonClicked() {
        if (isCancelable) {
            if (requireView().findViewById<View>(R.id.pinView).visibility == View.VISIBLE) {
                requireView().findViewById<View>(R.id.pinView).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.editTextPin).setText("")
                pin = ""
            } else {
                dismiss()
            }
        } else {
            if (requireView().findViewById<View>(R.id.pinView).visibility == View.VISIBLE) {
                requireView().findViewById<View>(R.id.pinView).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.editTextPin).setText("")
                pin = ""
                requireView().findViewById<TextView>(R.id.backButton)?.visibility = View.GONE
            }
        }
    }

    /**
     * The first check needs a phone, so the second check reduces to not being in assignment mode.
     * The toolbar therefore shows only on phones outside checklist assignment.
     */
    private fun setupToolbar() {
        if (!SubWayApplication.isTablet &&
                (
                    dialogMode != MODE.CHECKLIST_ASSIGNMENT ||
                        SubWayApplication.isTablet
                    )
        ) {
            requireView().findViewById<RelativeLayout>(
                R.id
                    .usersDialogToolbar
            )
                ?.visibility = View.VISIBLE
            // The back button stays visible while the PIN area is shown, in user management,
            // filter and health survey modes, and in NORMAL mode when no session is required. In
            // every other case it is hidden.
            context?.let { mContext ->
                requireView().findViewById<TextView>(R.id.backButton)?.let { backButton ->
                    backButton.visibility = if (requireView().findViewById<View>(R.id.pinView).visibility != View.VISIBLE &&
                        (
                            dialogMode != MODE.USER_MANAGEMENT &&
                                dialogMode != MODE.CHECKLIST_USER_FILTER &&
                                dialogMode != MODE.CHECKLIST_HEALTH_SURVEY &&
                                (
                                    dialogMode != MODE.NORMAL ||
                                        PermissionsManager.sessionIsRequired(mContext)
                                    )
                            )
                    ) View.GONE else View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.backButton)?.setOnClickListener(this)

                requireView().findViewById<TextView>(R.id.toolbar_store_number)?.text =
                    StoreManagerGoOps.currentStoreNumberForDisplay(mContext)

                if (!SubWayApplication.isTablet) {
                    requireView().findViewById<RelativeLayout>(R.id.usersDialogToolbar)
                        ?.findViewById<LinearLayout>(R.id.toolbar_subtitle)?.visibility = View.GONE
                }

                // The operator name is shortened by limitNameLength. It is blanked when the
                // session has expired, the name is blank or the portal is connected.
                requireView().findViewById<TextView>(R.id.toolbar_operator_name)?.let {
                    var operatorName = limitNameLength(
                                AppSharedPreferences.getInstance(
                                    mContext
                                ).operatorName
                            )
                    operatorName =
                        if (isExpiredSession() || operatorName.isBlank() ||
                            Flavor.isConnectedToPortal()
                        ) ""
                        else {
                            if (SubWayApplication.isTablet)
                                requireView().findViewById<TextView>(
                                    R.id.toolbar_store_number
                                )?.let { store -> store.text = "${store.text} - " }
                            operatorName
                        }
                    it.text = operatorName
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.usersDialogToolbar)?.visibility =
                View.GONE
        }
    }

    /**
     * Treats a missing context as expired, so the toolbar hides the operator name while the
     * fragment is detached.
     */
    fun isExpiredSession(): Boolean {
        context?.let { return SessionManager(it).isExpiredSession }
        return true
    }

    /**
     * First ends the live session if the user deleted earlier owns it, comparing IDs without
     * regard to case. In reassignment mode it then deletes the removed user's assignments through
     * the host. The final dismiss runs on every path, even after the early one.
     */
    override fun toDismissDialog() {
        val nomeSessionManager = context?.let { SessionManager(it) }
        if (nomeSessionManager != null && !nomeSessionManager.isExpiredSession) {
            val sessionUserID: String? = nomeSessionManager.getSessionUserPublicID()
            if (sessionUserID.equals(nomeUserToStopSession?.id, true)) {
                switchUserDialogListener?.endCurrentSession()
                // With the portal connected, Required user management and no checklist callback,
                // the dialog is dismissed right after the session ends.
                if (Flavor.isConnectedToPortal() &&
                    context?.let { AppSharedPreferences.getInstance(it).userManagement == UserManagement.Required } == true &&
                    checklistNextActionCallback == null
                ) {
                    dismiss()
                }
            }
        }
        if (dialogMode == MODE.CHECKLIST_USER_REASSIGNMENT) {
            deletedUserForReAssignment?.id?.let { userID ->
                switchUserDialogListener?.checkAndDeleteChecklistAssignmentForUser(userID)
            }
        }

        hideSoftKeyboard()

        dismiss()
    }

    /**
     * Checks the selection before handing it back. Reassignment needs at least one user, filter
     * mode accepts any selection including none, and other modes need at least one user and one
     * date. A failed check shows showErrorDialogAssignment and keeps the dialog open.
     */
    fun onAddUsersButtonClicked() {
        if ((
                dialogMode === MODE.CHECKLIST_USER_REASSIGNMENT &&
                selectedUsersForChecklistEditMode.isEmpty()
            ) ||
            (
                dialogMode !== MODE.CHECKLIST_USER_REASSIGNMENT &&
                dialogMode !== MODE.CHECKLIST_USER_FILTER &&
                (
                    selectedUsersForChecklistEditMode.isEmpty() ||
                    requireView().findViewById<DateSelectorView>(R.id.dateSelectorView).selectedDateList.isEmpty()
                )
            )
        ) {
            showErrorDialogAssignment()
        } else {
            // Sends IDs in the form the checklist data uses. Type 2 users send keyDash, or the
            // MD5-derived GUID of id when keyDash is empty; all other users send id. The dialog
            // closes after the callback returns.
            checklistNextActionCallback?.invoke(
                ArrayList(
                    selectedUsersForChecklistEditMode.map {
                        if (it.type == 2) it.keyDash.isNullOrEmpty().let { value ->
                            if (value) Utilities.md5ToGuid(it.id) else (it.keyDash ?: it.id)
                        } else it.id
                    }
                ),
                ArrayList(requireView().findViewById<DateSelectorView>(R.id.dateSelectorView).selectedDateList)
            )
            dismiss()
        }
    }

    /**
     * Empty user and date lists tell the caller that the filter was cleared.
     */
    override fun onClearUserFilterClicked() {
        checklistNextActionCallback?.invoke(ArrayList(), ArrayList())
        dismiss()
    }

    /**
     * Matches without regard to case against the full name or the employee ID. For example, the
     * query 'Ann' becomes 'ann' and matches 'Joanne Smith'. A null query leaves the list
     * unchanged.
     */
    override fun onSearchQueryChanged(newQuery: String?) {
        newQuery?.lowercase(Locale.getDefault())?.let { newStr ->
            val newData = getUsersFromDatabase()?.filter { user ->
                user.firstName.plus(" ").plus(user.lastName)
                    .lowercase(Locale.getDefault()).contains(newStr) ||
                    user.employeeId?.lowercase(Locale.getDefault())?.contains(newStr.lowercase(Locale.getDefault())) ?: false
            }

            usersList = ArrayList<NomeUser>().apply { addAll(newData ?: listOf()) }
            setupView(usersList ?: java.util.ArrayList())
        }

        // Handles a search that leaves no users when no PIN is required (not login, no portal, no
        // enforced PIN). The PIN area is disabled and the list view's clicked user is reset.
        if (usersList != null && usersList!!.isEmpty() && (
                dialogMode != MODE.LOGIN &&
                    !Flavor.isConnectedToPortal() &&
                    !UserDefaultManager.userEnforcePin
                )
        ) {
            enablePinView(isEnabled = false)
            requireView().findViewById<UsersListView>(R.id.userView)?.resetUserClicked()
        }
    }

    /**
     * These overrides let the list view reach the private dialog helpers.
     */
    override fun toHideSoftKeyboard() {
        hideSoftKeyboard()
    }

    override fun toShowRemoveUserConfirmation(nomeUser: NomeUser) {
        showRemoveUserConfirmationDialog(nomeUser)
    }

    override fun toShowAddEditDialog(nomeUser: NomeUser?, newStr: String?) {
        showAddEditDialog(nomeUser, newStr)
    }

    override fun toStartUserSession(nomeUser: NomeUser) {
        startUserSession(nomeUser)
    }

    /**
     * Elvis binds tighter than &&, so a missing sign-in button counts as disabled. The layout
     * counts as PIN-enabled only if all three hold: the button is enabled, PIN entry is enforced
     * or the mode is LOGIN, and the mode is not user management.
     */
    override fun toCheckLayoutChanges() {
        val isEnabled =
            requireView().findViewById<Button>(R.id.signInButton)?.isEnabled ?: false &&
                (
                    UserDefaultManager.userEnforcePin ||
                        dialogMode === MODE.LOGIN
                    ) &&
                dialogMode != MODE.USER_MANAGEMENT
        checkLayoutChanges(isEnabled)
    }

    /**
     * Picks the message from what is missing. Users but no dates gives the no-date error. No users
     * in reassignment, or dates with no users, gives the no-users error. Anything else, such as
     * neither being chosen, gives the combined error.
     */
    private fun showErrorDialogAssignment() {
        var errorMessage: String = if (requireView()
                .findViewById<DateSelectorView>(R.id.dateSelectorView)
                .selectedDateList.isEmpty() &&
            selectedUsersForChecklistEditMode.isNotEmpty()
        ) {
            getString(R.string.checklist_assignment_no_date_selected_error)
        } else if ((
                dialogMode === MODE.CHECKLIST_USER_REASSIGNMENT &&
                    selectedUsersForChecklistEditMode.isEmpty()
                ) ||
            (
                requireView()
                    .findViewById<DateSelectorView>(R.id.dateSelectorView)
                    .selectedDateList.isNotEmpty() &&
                    selectedUsersForChecklistEditMode.isEmpty()
                )
        ) {
            getString(R.string.users_dialog_no_users_selected_error)
        } else {
            getString(R.string.checklist_assignment_no_date_no_user_selected)
        }

        // The warning has only an OK button and cannot be cancelled any other way; the switch
        // dialog itself stays open.
        val builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.warning))
            ?.setMessage(errorMessage)
            ?.setCancelable(false)
            ?.setPositiveButton(android.R.string.ok, null)
            ?.create()
            ?.show()
    }

    /**
     * Stores the list for paging, then hands it to the list view. The unassign flag and whether
     * the PIN area is visible right now go along with it.
     */
    private fun setupView(usersInDb: List<NomeUser>) {
        usersList = usersInDb
        requireView().findViewById<UsersListView>(R.id.userView)?.setUserList(
            usersInDb,
            unAssignUsersChecklistEditMode,
            requireView().findViewById<View>(R.id.pinView).visibility == View.VISIBLE
        )
    }

    /**
     * Tells the host the dialog was cancelled and disposes the throttled add-user subscription. On
     * tablets it also detaches the height listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
        cancelUserDialogListener?.onCancelUserClicked()
        cancelUserDialogListener = null
        compositeDisposable.dispose()
        if (SubWayApplication.isTablet) {
            view?.findViewById<UsersListView>(R.id.userView)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                globalLayoutListener
            )
        }
    }

    /**
     * In user management mode the default edits the list's selected user; elsewhere null opens the
     * dialog for a new user. inputName prefills the name.
     */
    private fun showAddEditDialog(
        nomeUser: NomeUser? = if (dialogMode === MODE.USER_MANAGEMENT) {
            requireView().findViewById<UsersListView>(R.id.userView)
                ?.selectedUser
        } else {
            null
        },
        inputName: String? = ""
    ) {

        val addEditUserDialog = AddEditUserDialog.newInstance(
            nomeUser,
            inputString = inputName
        ) { shouldRefreshList, returnedUser ->
            if (shouldRefreshList) {
                if (dialogMode === MODE.USER_MANAGEMENT) {
                    // In user management mode, refresh the list.
                    setupView(getUsersFromDatabase() ?: ArrayList())
                    requireView().findViewById<UsersListView>(R.id.userView)?.clearSearchQuery()
                    // If the edited user owns the current session, the stored operator name and ID
                    // are refreshed.
                    if (returnedUser != null) {
                        handleCurrentSessionUserIfNeeded(returnedUser)
                    }
                } else {
                    // Otherwise start a session with the returned user.
                    startUserSession(returnedUser)
                }
            }
        }
        // Shown through the parent fragment manager; nothing happens if the fragment is not
        // attached.
        fragmentManager?.let { addEditUserDialog.show(it, AddEditUserDialog::class.simpleName) }
    }

    /**
     * The host is notified before the framework finishes the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        cancelUserDialogListener?.onCancelUserClicked()
        super.onDismiss(dialog)
    }

    /**
     * Asks for confirmation first. On yes, if checklist licensing is enabled and not marked coming
     * soon, future assignments are counted off the main thread. A count above zero offers reassign
     * or delete; otherwise the user is deleted at once.
     */
    private fun showRemoveUserConfirmationDialog(nomeUser: NomeUser) {
        val builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
        builder?.setMessage(getString(R.string.confirm_remove_user))
        builder?.setCancelable(true)
        builder?.setNegativeButton(
            context?.getString(R.string.no)
        ) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        builder?.setPositiveButton(context?.getString(R.string.yes)) { dialogInterface, _ ->
            val licensingInfo: LicensingModuleConfiguration? =
                LicensingInfo.getLicenses(SubWayApplication.appContext)

            if (licensingInfo != null && licensingInfo.checklist?.enabled == true &&
                licensingInfo.checklist?.comingSoon != true
            ) {
                ZYLog.logLine(
                    "Checklist is enabled. Checking if there are assignments for " +
                        "${nomeUser.firstName} ${nomeUser.lastName}",
                    SwitchUsersDialog::class.java.simpleName,
                    "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}"
                )
                // Without an activity nothing happens and the confirmation stays open.
                activity?.let { mActivity ->
                    uiScope.launch(handler) {
                        // The count runs on the IO dispatcher, and the result comes back to the
                        // main thread before any dialog is shown.
                        val totalOfFutureAssignments = withContext(bgDispatcher) {
                            getTotalOfFutureAssignments(nomeUser, mActivity)
                        }
                        if (totalOfFutureAssignments > 0) {
                            showChecklistUserAssignmentActions(nomeUser)
                        } else {
                            deleteUserAndStopSession(nomeUser)
                        }
                        // The confirmation closes only after the follow-up action has run.
                        dialogInterface.dismiss()
                    }
                }
            } else {
                ZYLog.logLine(
                    "Checklist is not enabled.",
                    SwitchUsersDialog::class.java.simpleName,
                    "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}"
                )
                deleteUserAndStopSession(nomeUser)

                dialogInterface.dismiss()
            }
        }
        builder?.create()?.show()
    }

    /**
     * Turns the view model's callback into a suspending result. The coroutine resumes once with
     * the count and waits until the callback fires. The view model is scoped to this fragment.
     */
    internal suspend fun getTotalOfFutureAssignments(
        nomeUser: NomeUser,
        mActivity: Activity
    ): Int = suspendCoroutine { cont ->
        ChecklistUtilities.doInBackground {
            val factory = InjectorUtils.provideChecklistViewModelFactory()
            val viewModel = ViewModelProviders.of(this, factory)
                .get(ChecklistViewModel::class.java)

            viewModel.getFutureAssignmentsForUser(
                nomeUser.id
            ) { totalOfFutureAssignments ->
                cont.resume(totalOfFutureAssignments)
            }
        }
    }

    /**
     * Not cancelable, so the user has to pick one of the two actions. Both actions delete the user
     * first.
     */
    internal fun showChecklistUserAssignmentActions(nomeUser: NomeUser) {
        val builder: AlertDialog.Builder? = context?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.warning))

        builder?.setCancelable(false)
        builder?.setMessage(getString(R.string.checklist_assignment_user_reassignment_message))
        builder?.setPositiveButton(
            getString(R.string.Assign_other_users)
        ) { dialogInterface, _ ->
            ZYLog.logLine(
                "Assigning this user's future assignments to other user(s)",
                SwitchUsersDialog::class.java.simpleName,
                "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}"
            )
            deleteUserAndStopSession(nomeUser)

            // Opens a nested reassignment dialog that leaves out the deleted user. Its callback
            // sends the chosen IDs to this dialog's host listener and then closes the warning.
            newInstance(
                dialogMode = MODE.CHECKLIST_USER_REASSIGNMENT,
                deletedUserForReAssignment = nomeUser
            ).apply {
                checklistNextActionCallback = { newUserIDs, _ ->
                    this@SwitchUsersDialog.switchUserDialogListener
                        ?.reAssignUserAssignments(nomeUser.id, newUserIDs)
                    dialogInterface.dismiss()
                }
            }.show(childFragmentManager, SwitchUsersDialog::class.simpleName)
        }
        builder?.setNegativeButton(
            getString(R.string.delete_assignments)
        ) { dialogInterface, _ ->
            ZYLog.logLine(
                "Deleting user's future assignments ",
                SwitchUsersDialog::class.java.simpleName,
                "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}"
            )
            deleteUserAndStopSession(nomeUser)

            // Removes the deleted user's assignments through the host.
            switchUserDialogListener?.checkAndDeleteChecklistAssignmentForUser(nomeUser.id)

            dialogInterface.dismiss()
        }
        builder?.create()?.show()
    }

    /**
     * Deletes the user with the sync status from Utilities.getSyncStatus, then reloads the list.
     * The shorter list goes to updateCurrentPage before the redraw. The session is only marked for
     * ending here; toDismissDialog ends it.
     */
    internal fun deleteUserAndStopSession(
        nomeUser: NomeUser
    ) {
        ZYLog.logLine(
            "Deleting user ${nomeUser.firstName} ${nomeUser.lastName}",
            SwitchUsersDialog::class.java.simpleName,
            "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}"
        )
        usersDao?.deleteUser(
            nomeUser.id,
            Utilities.getSyncStatus(
                SubWayApplication.appContext,
                0
            )
        )

        usersList = getUsersFromDatabase()
        requireView().findViewById<UsersListView>(R.id.userView)
            ?.updateCurrentPage(usersList ?: java.util.ArrayList())
        setupView(usersList ?: java.util.ArrayList())
        stopSessionIfNeeded(nomeUser)
    }

    /**
     * Records the user only when the session is live and its public ID matches the user's id,
     * ignoring case.
     */
    private fun stopSessionIfNeeded(nomeUser: NomeUser) {
        val nomeSessionManager = context?.let { SessionManager(it) }
        if (nomeSessionManager != null) {
            if (!nomeSessionManager.isExpiredSession &&
                nomeSessionManager.getSessionUserPublicID().equals(nomeUser.id, true)
            ) {
                this.nomeUserToStopSession = nomeUser
            }
        }
    }

    /**
     * Only the user who owns the session updates the stored operator details. A null employee ID
     * is saved as an empty string.
     */
    private fun handleCurrentSessionUserIfNeeded(nomeUser: NomeUser) {
        val nomeSessionManager = context?.let { SessionManager(it) }

        if (nomeSessionManager?.getSessionUserPublicID().equals(nomeUser.id, true)) {
            val operatorName = nomeUser.firstName + " " + nomeUser.lastName
            var operatorID = nomeUser.employeeId
            if (operatorID == null) {
                operatorID = ""
            }

            context?.let {
                AppSharedPreferences.getInstance(it).saveOperatorName(operatorName)
                AppSharedPreferences.getInstance(it).saveOperatorID(operatorID)
            }
        }
    }

    /**
     * Hides the keyboard for both the activity's focused view and this fragment's view, whichever
     * window holds it.
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            (activity?.currentFocus)?.windowToken, 0
        )
        inputMethodManager.hideSoftInputFromWindow(
            (view)?.windowToken, 0
        )
    }

    /**
     * Phones keep the default size and use a fast animation. Tablets use a full-screen, undimmed,
     * transparent window anchored at bottom center. The keyboard is kept hidden there, and the
     * window pans when input appears.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val layoutParams = dialog.window?.attributes
        if (!SubWayApplication.isTablet) {
            layoutParams?.windowAnimations = R.style.FastDialogAnimation
            dialog.window?.attributes = layoutParams
        } else {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            dialog.window?.setDimAmount(0f)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        return dialog
    }

    /**
     * Uses a frameless style, and the dialog is not cancelable until onViewCreated decides
     * otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.UsersDialogFragment)
        isCancelable = false
    }

    /**
     * Picks the query by the first matching case: managers only, then login, then reassignment
     * (which drops the deleted user), then the store's users. Each user's IDs are then normalized
     * in place and the list is sorted by first name. Unassign mode keeps only already assigned
     * users. Returns null while usersDao is unset.
     */
    internal fun getUsersFromDatabase(): MutableList<NomeUser>? {
        val temp: MutableList<NomeUser>? = when {
            showManagersOnly -> {
                ZYLog.log("Querying for manager users")
                usersDao?.getManagers(UserDefaultManager.storeNumber)?.toMutableList()
            }
            dialogMode === MODE.LOGIN -> {
                ZYLog.log("Querying for login users")
                usersDao?.getAllUsersAtLogin()?.toMutableList()
            }
            dialogMode == MODE.CHECKLIST_USER_REASSIGNMENT -> {
                ZYLog.log("Querying for checklist reassignment users")
                usersDao?.getAllUsers(StoreManagerGoOps.currentStoreNumber(context))
                    ?.toMutableList()
                    ?.apply {
                        // Runs before normalization, so the removal compares the objects exactly
                        // as the DAO returned them.
                        deletedUserForReAssignment?.let { deletedUser -> remove(deletedUser) }
                    }
            }
            unAssignUsersChecklistEditMode -> {
                ZYLog.log("Querying for checklist users ot unassign")
                usersDao?.getAllUsers(StoreManagerGoOps.currentStoreNumber(context))?.toMutableList()
            }
            else -> {
                ZYLog.log("Querying for users")
                usersDao?.getAllUsers(StoreManagerGoOps.currentStoreNumber(context))?.toMutableList()
            }
        }

        (
            0 until (
                temp?.count()
                    ?: 0
                )
            ).toMutableList().forEach {
                temp?.let { user ->
                    if (user[it].type == 2) {
                        user[it].keyDash = if (user[it].id.isItUUID()) {
                            user[it].id
                        } else {
                            Utilities.md5ToGuid(user[it].id)
                        }
                    } else {
                        user[it].id = user[it].id.let { id ->
                            val withoutDashes = removeDashes(id)
                            if (withoutDashes == null) {
                                id
                            } else {
                                withoutDashes
                            }
                        }
                    }
                }
            }

        // Sorting is skipped for lists of zero or one user.
        if (temp != null && temp.size > 1) {
            temp.sortBy { it.firstName }
        }
        // In unassign mode the filtered result is returned before the count log. Users of type 2,
        // or not created by the app, match on keyDash when it is set and on id otherwise; all
        // other users match on id.
        if (unAssignUsersChecklistEditMode) {
            return temp?.filter { nomeUser ->
                if (nomeUser.type == 2 ||
                    nomeUser.isCreatedByApp == false
                ) {
                    if (!nomeUser.keyDash.isNullOrEmpty()) {
                        assignedUsersIDChecklistEditMode.contains(nomeUser.keyDash)
                    } else {
                        assignedUsersIDChecklistEditMode.contains(nomeUser.id)
                    }
                } else {
                    assignedUsersIDChecklistEditMode.contains(nomeUser.id)
                }
            }?.toMutableList()
        }
        ZYLog.log("Number of users found is ${temp?.size}")
        return temp
    }

    /**
     * Removes the last digit. A one-character PIN becomes empty, so "7" gives "" and "123" gives
     * "12".
     */
    private fun clickedDEL(str: String): String {
        var newStr = ""
        if (str.length > 1) {
            newStr = str.substring(0, str.length - 1)
        }
        return newStr
    }

    /**
     * Single dispatcher for all registered buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> {
                backButtonClicked()
            }
            // Next moves forward only while below the last page. With a pageIndex of 3, pages 0
            // and 1 advance and page 2 does not. The list redraws from usersList.
            R.id.buttonNextPage -> {
                val mUserView = requireView().findViewById<UsersListView>(R.id.userView)
                if (mUserView != null) {
                    val currentPage: Int = mUserView.currentPage
                    val pageIndex = mUserView.pageIndex
                    if (currentPage < pageIndex - 1) {
                        mUserView.currentPage = mUserView.currentPage + 1
                        mUserView.setUserAdapter(usersList)
                    }
                }
            }
            // Previous stops at page 0.
            R.id.buttonPreviousPage -> {
                val mUserView = requireView().findViewById<UsersListView>(R.id.userView)
                if (mUserView != null) {
                    val currentPage: Int = mUserView.currentPage
                    if (currentPage > 0) {
                        mUserView.currentPage = mUserView.currentPage - 1
                        mUserView.setUserAdapter(usersList)
                    }
                }
            }
            R.id.checklistAssignmentAssign -> {
                onAddUsersButtonClicked()
            }
            // Both cancel buttons close the dialog without calling back.
            R.id.checklistAssignmentCancel,
            R.id.switchUsersDialogCancelForPerEmployeeSelection -> {
                dismiss()
            }
            R.id.signInButton -> signIn(v)
            // Notifies the host and the callback, then goes through toDismissDialog, so a pending
            // session end or reassignment cleanup still runs.
            R.id.switchUsersDialogCancel -> {
                cancelUserDialogListener?.onCancelUserClicked()
                callback?.onCancelClicked()
                toDismissDialog()
            }
            // Does the same as onClearUserFilterClicked.
            R.id.switchUsersDialogClearFilter -> {
                checklistNextActionCallback?.invoke(ArrayList(), ArrayList())
                dismiss()
            }
            R.id.switchUsersDialogDone -> {
                toDismissDialog()
            }
        }
    }

    /**
     * With the PIN area showing and the mode not user management, both a user and a PIN are
     * required. Outside login the PIN is checked against the database; in login it goes to the
     * callback unchecked. Otherwise the button opens the add dialog prefilled with the trimmed
     * search text.
     */
    private fun signIn(v: View) {
        if (requireView().findViewById<View>(R.id.pinView).visibility !== View.GONE &&
            dialogMode !== MODE.USER_MANAGEMENT
        ) {
            if (requireView().findViewById<UsersListView>(R.id.userView)?.selectedUser == null) {
                Utilities.showSnackBar(
                    v,
                    context?.getString(R.string.select_user),
                    context?.getString(R.string.ok),
                    0,
                    null
                )
            } else if (pin.isEmpty()) {
                Utilities.showSnackBar(
                    v,
                    context?.getString(R.string.pin_required),
                    context?.getString(R.string.ok),
                    0,
                    null
                )
            } else {
                ZYLog.logLine(
                    "Click on Sign In button [signInButton]",
                    SwitchUsersDialog::class.java.simpleName,
                    ""
                )
                if (dialogMode !== MODE.LOGIN) {
                    // Type 2 users are looked up by the SHA-256 hash of the PIN; all others by the
                    // PIN as typed.
                    val securePin: String? = if (requireView()
                        .findViewById<UsersListView>(R.id.userView)
                        ?.selectedUser?.type == 2
                    ) NomeUtils.getSHA256(pin) else pin
                    if (checkUserValidity(
                            securePin,
                            requireView()
                                .findViewById<UsersListView>(R.id.userView)?.selectedUser
                        )
                    ) {
                        // Managers-only mode reports the manager to the callback and closes,
                        // without starting a session.
                        if (!showManagersOnly) {
                            startUserSession(requireView()
                                .findViewById<UsersListView>(R.id.userView).selectedUser)
                        } else {
                            callback?.onUserSelected(
                                pin,
                                requireView().findViewById<UsersListView>(R.id.userView)?.selectedUser,
                                serialNumber,
                                showManagersOnly
                            )
                            dialog?.dismiss()
                        }
                    } else {
                        // A wrong PIN is cleared so the next attempt starts empty.
                        pin = ""
                        requireView().findViewById<EditText>(R.id.editTextPin).setText(pin)
                        Utilities.showSnackBar(
                            v,
                            context?.getString(R.string.pin_incorrect),
                            context?.getString(R.string.ok),
                            0,
                            null
                        )
                    }
                } else {
                    // This path does not dismiss the dialog.
                    callback?.onUserSelected(
                        pin,
                        requireView().findViewById<UsersListView>(R.id.userView)?.selectedUser,
                        serialNumber,
                        showManagersOnly
                    )
                }
            }
        } else {
            showAddEditDialog(
                inputName =
                requireView().findViewById<UsersListView>(R.id.userView)?.getSearchQuery()?.trim()
                    ?.toString()
            )
        }
    }

    /**
     * Returns true when the DAO finds a user in the stored store number with this ID and PIN
     * value, and false when there is no context.
     */
    private fun checkUserValidity(hashVal: String?, user: NomeUser?): Boolean {
        context?.let {
            val temp: NomeUser? =
                AppDatabase.getAppDatabase(it)
                    .nomeUsersDao()
                    .getUserToValidatePin(UserDefaultManager.storeNumber, hashVal, user?.id)

            return temp != null
        }

        return false
    }

    /**
     * An empty key changes nothing but still rewrites the field. For example, pin '12' plus '3'
     * gives '123' with the cursor after the 3; DEL then gives '12' and CLR gives ''.
     */
    override fun onKeypadButtonClick(keypadButton: String) {
        if (keypadButton.isNotEmpty()) {
            when (keypadButton) {
                "CLR" -> pin = ""
                "DEL" -> pin = clickedDEL(pin)
                else -> pin += keypadButton
            }
        }
        requireView().findViewById<EditText>(R.id.editTextPin)?.setText(pin)
        requireView().findViewById<EditText>(R.id.editTextPin)?.text?.length?.let {
            requireView().findViewById<EditText>(R.id.editTextPin)?.setSelection(
                it
            )
        }
    }

    /**
     * Outside the checklist modes, enabling shows the PIN area except in user management. Tablets
     * then use 2 list columns, and 3 when it is hidden. Phones show the back button either way.
     */
    override fun enablePinView(isEnabled: Boolean) {
        // Checklist assignment, reassignment and filter modes never use the PIN entry, so it stays
        // hidden and disabled there.
        if (this.dialogMode === MODE.CHECKLIST_ASSIGNMENT ||
            this.dialogMode === MODE.CHECKLIST_USER_REASSIGNMENT ||
            this.dialogMode === MODE.CHECKLIST_USER_FILTER
        ) {
            requireView().findViewById<Button>(R.id.signInButton)?.isEnabled = false
            requireView().findViewById<EditText>(R.id.editTextPin)?.isEnabled = false
            setPinViewVisibility(View.GONE)
            checkLayoutChanges(isEnabled = false)
        } else {
            requireView().findViewById<Button>(R.id.signInButton)?.isEnabled = isEnabled
            requireView().findViewById<EditText>(R.id.editTextPin)?.isEnabled = isEnabled
            if (isEnabled && this.dialogMode !== MODE.USER_MANAGEMENT) {
                setPinViewVisibility(View.VISIBLE)
                if (SubWayApplication.isTablet) {
                    requireView().findViewById<UsersListView>(R.id.userView)
                        .setNumberOfUserColumns(2)
                } else {
                    requireView().findViewById<TextView>(R.id.backButton)?.visibility =
                        View.VISIBLE
                }
            } else {
                setPinViewVisibility(View.GONE)
                if (!SubWayApplication.isTablet) {
                    requireView().findViewById<TextView>(R.id.backButton)?.visibility =
                        View.VISIBLE
                }
                requireView().findViewById<UsersListView>(R.id.userView)
                    .setNumberOfUserColumns(3)
            }
            // NORMAL and health survey modes redraw the list so it follows the new PIN state.
            if (this.dialogMode === MODE.NORMAL ||
                this.dialogMode === MODE.CHECKLIST_HEALTH_SURVEY
            ) {
                usersList?.let { setupView(it) }
            }
            checkLayoutChanges(isEnabled && this.dialogMode !== MODE.USER_MANAGEMENT)
        }
    }

    /**
     * Acts only on tablets that require a PIN (portal or enforced) outside login. An enabled state
     * there forces the PIN area visible and resets the dialog height once both heights are known.
     * The list view is then told to lay out for PIN if it is enabled or already showing.
     */
    private fun checkLayoutChanges(isEnabled: Boolean) {
        if (SubWayApplication.isTablet &&
            isEnabled &&
            dialogMode != MODE.LOGIN &&
            (Flavor.isConnectedToPortal() || UserDefaultManager.userEnforcePin)
        ) {
            setPinViewVisibility(View.VISIBLE)
            if (dialogNormalHeightWithoutBottomLayout > 0 && dialogNormalHeight > 0) {
                view?.findViewById<View>(R.id.dialogUsersLayout)?.layoutParams?.let { params ->
                    params.height =
                        if (areAllBottomLayoutChildrenGone() &&
                            dialogMode != MODE.CHECKLIST_ASSIGNMENT
                        ) {
                            dialogNormalHeightWithoutBottomLayout
                        } else {
                            dialogNormalHeight
                        }
                    view?.findViewById<View>(R.id.dialogUsersLayout)?.layoutParams = params
                }
            }
        }
        requireView().findViewById<UsersListView>(R.id.userView)
            ?.updateLayout(
                isEnabled ||
                    requireView().findViewById<View>(R.id.pinView).visibility ===
                    View.VISIBLE,
                showManagersOnly
            )
    }

    /**
     * User management never starts a session or closes. Health survey skips the session but still
     * runs nextAction, the callback and dismiss. A null user starts no session, but everything
     * else still runs.
     */
    private fun startUserSession(nomeUser: NomeUser?) {
        if (dialogMode !== MODE.USER_MANAGEMENT) {
            if (dialogMode != MODE.CHECKLIST_HEALTH_SURVEY) {
                val nomeSessionManager = context?.let { SessionManager(it) }
                nomeUser?.let {
                    nomeSessionManager?.startSession(
                        it.firstName + " " + it.lastName,
                        it.id,
                        it.role,
                        it.employeeId
                    )
                    ZYLog.logLine(
                        "Starting nomeSession ${it.firstName} ${it.lastName}",
                        SwitchUsersDialog::class.java.simpleName,
                        "ID = ${it.id} | Employee ID = ${it.employeeId}"
                    )
                }
            }
            nextAction?.invoke()
            callback?.onUserSelected(pin, nomeUser, serialNumber, showManagersOnly)
            dismiss()
        }
    }

    /**
     * On tablets the middle guideline moves to 100% of the width when the PIN area is gone, giving
     * the list the whole width. It moves to 51% when the PIN area shows.
     */
    private fun setPinViewVisibility(visibility: Int) {
        requireView().findViewById<View>(R.id.pinView)?.visibility = visibility
        if (SubWayApplication.isTablet) {
            requireView().findViewById<Guideline>(R.id.layoutGuideLineMiddle)
                ?.layoutParams?.let { lp: ViewGroup.LayoutParams ->
                    val params: ConstraintLayout.LayoutParams = lp as ConstraintLayout.LayoutParams
                    params.guidePercent =
                        if (visibility == View.GONE) 1.0f
                        else 0.51f
                    requireView().findViewById<Guideline>(R.id.layoutGuideLineMiddle)?.layoutParams =
                        params
                }
        }
    }

    companion object {
        /**
         * General factory that sets fields on the new instance before it is shown. The mode has to
         * be given here because onAttach reads it.
         */
        fun newInstance(
            dialogMode: MODE,
            showManagersOnly: Boolean = false,
            callback: SwitchUsersDialogCallback? = null,
            nextAction: (() -> Unit)? = null,
            isSessionExpired: Boolean? = false,
            deletedUserForReAssignment: NomeUser? = null
        ): SwitchUsersDialog {
            return SwitchUsersDialog().apply {
                this.dialogMode = dialogMode
                this.showManagersOnly = showManagersOnly
                this.callback = callback
                this.nextAction = nextAction
                this.deletedUserForReAssignment = deletedUserForReAssignment
                this.sessionExpired = isSessionExpired ?: false
            }
        }

        /**
         * Checklist factory that supplies the preselected IDs, the dates to unassign, the assigned
         * IDs and the selector's start date. A non-empty assigned ID list turns on unassign mode.
         */
        fun newInstance(
            dialogMode: MODE,
            filteredUsers: List<String>,
            listOfLocalDatesUnAssignment: List<LocalDate>,
            selectedUsersForChecklistEditMode: List<String>,
            currentDate: LocalDate
        ): SwitchUsersDialog {
            return SwitchUsersDialog().apply {
                this.dialogMode = dialogMode
                this.checklistCurrentDate = currentDate
                filteredUsersChecklistEditMode = filteredUsers
                this.listOfDaysUnAssignment = listOfLocalDatesUnAssignment
                this.assignedUsersIDChecklistEditMode = selectedUsersForChecklistEditMode
            }
        }
    }

    /**
     * NORMAL is the mode when no factory sets one.
     */
    enum class MODE { NORMAL, CHECKLIST_ASSIGNMENT, CHECKLIST_USER_FILTER, LOGIN, USER_MANAGEMENT, CHECKLIST_USER_REASSIGNMENT, CHECKLIST_HEALTH_SURVEY }

    /**
     * Prefixes the localized today string and a comma when the date is today; otherwise it returns
     * only the formatted date.
     */
    private fun formatDateForChecklistAssignment(): String {
        val mLocale = LocaleManager.getLocale()

        return (if (checklistCurrentDate.isToday()) context?.getString(R.string.today) + ", " else "") +
            checklistCurrentDate.formatToEEEEMMMMdd(mLocale)
    }

    /**
     * True for a non-manager when the portal is connected and user management is Required. Such
     * users are refused when they try to add a user.
     */
    private fun checkIfRegularEmployee(): Boolean {
        return (
            Flavor.isConnectedToPortal() &&
                AppSharedPreferences.getInstance(SubWayApplication.appContext).userManagement ==
                UserManagement.Required &&
                !Utilities.isManager(context)
            )
    }

    /**
     * Phones always report true. On tablets it is true only if bottomLayout has children and none
     * of them is VISIBLE. INVISIBLE counts as gone, and zero children gives false.
     */
    private fun areAllBottomLayoutChildrenGone(): Boolean =
        if (!SubWayApplication.isTablet) true
        else {
            !(0 until (requireView().findViewById<LinearLayout>(R.id.bottomLayout)?.childCount ?: 0))
                .any { position ->
                    requireView().findViewById<LinearLayout>(R.id.bottomLayout)
                        ?.getChildAt(position)
                        ?.visibility == View.VISIBLE
                } && (requireView().findViewById<LinearLayout>(R.id.bottomLayout)?.childCount ?: 0) != 0
        }

    /**
     * Applies only when the device is a tablet, employee survey selection is on and the portal is
     * connected. Then the per-employee cancel replaces the regular one and is sized to match
     * sign-in once laid out. Otherwise only the regular cancel's visibility changes.
     */
    override fun setCancelButtonVisibility(visibility: Int) {
        if (SubWayApplication.isTablet && employeeSurveySelection && Flavor.isConnectedToPortal()) {
            // One-shot listener that removes itself after copying the width, so later layouts do
            // not resize again.
            requireView().findViewById<Button>(R.id.signInButton).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view?.findViewById<Button>(R.id.switchUsersDialogCancelForPerEmployeeSelection)?.layoutParams?.let {
                        it.width = requireView().findViewById<Button>(R.id.signInButton).width
                        view?.findViewById<Button>(R.id.switchUsersDialogCancelForPerEmployeeSelection)?.layoutParams = it
                    }
                    requireView().findViewById<Button>(R.id.signInButton).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            // Widens the page navigation's share of the row to a weight of 1.09. The cast needs
            // LinearLayout params.
            requireView().findViewById<View>(R.id.userPageNavigation).layoutParams.let {
                (it as LinearLayout.LayoutParams).weight = 1.09f
                requireView().findViewById<View>(R.id.userPageNavigation).layoutParams = it
            }
            requireView().findViewById<LinearLayout>(R.id.layoutCancelPerEmployeeSelection)?.visibility = visibility
            requireView().findViewById<Button>(R.id.switchUsersDialogCancelForPerEmployeeSelection)?.visibility = visibility
            requireView().findViewById<Button>(R.id.switchUsersDialogCancel)?.visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.switchUsersDialogCancel)?.visibility = visibility
        }
    }

    override fun setUserPageNavigationVisibility(visibility: Int) {
        requireView().findViewById<View>(R.id.userPageNavigation)?.visibility = visibility
    }

    /**
     * INVISIBLE keeps the arrows' space. With a pageIndex of 3, page 0 hides previous and page 2
     * hides next; with a single page both are hidden.
     */
    override fun updatePaginationArrowVisibility() {
        val totalPages = requireView().findViewById<UsersListView>(R.id.userView).pageIndex
        val currentPage = requireView().findViewById<UsersListView>(R.id.userView).currentPage

        if (currentPage == 0) {
            requireView().findViewById<View>(R.id.buttonPreviousPage)?.visibility = View.INVISIBLE
        } else {
            requireView().findViewById<View>(R.id.buttonPreviousPage)?.visibility = View.VISIBLE
        }

        if (currentPage == totalPages - 1) {
            requireView().findViewById<View>(R.id.buttonNextPage)?.visibility = View.INVISIBLE
        } else {
            requireView().findViewById<View>(R.id.buttonNextPage)?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the width on the existing params object changes; the object is not assigned back to the
     * view.
     */
    override fun setUserPageNavigationWidth(newWidth: Int) {
        requireView().findViewById<View>(R.id.userPageNavigation)?.layoutParams?.let { layoutParam ->
            layoutParam.width = newWidth
        }
    }

    /**
     * On phones, invisibleLayout follows the clear-filter button.
     */
    override fun setClearFilterVisibility(visibility: Int) {
        requireView().findViewById<Button>(R.id.switchUsersDialogClearFilter)?.visibility = visibility
        if (!SubWayApplication.isTablet)
            requireView().findViewById<LinearLayout>(
                R.id.invisibleLayout
            )?.visibility = visibility
    }

    override fun setClearFilterButtonTextColor(newColor: Int) {
        requireView().findViewById<Button>(R.id.switchUsersDialogClearFilter)?.setTextColor(newColor)
    }

    override fun setClearFilterButtonBackground(background: Drawable?) {
        requireView().findViewById<Button>(R.id.switchUsersDialogClearFilter)?.setBackground(background)
    }

    override fun setAddUserVisibility(visibility: Int) {
        requireView().findViewById<Button>(R.id.addUser)?.visibility = visibility
    }

    /**
     * When asked to check the children first and all of them are gone, the bar is hidden:
     * INVISIBLE in assignment mode so it keeps its space, GONE elsewhere. In every other case the
     * given visibility is applied.
     */
    override fun setBottomLayoutVisibility(visibility: Int, checkBottomLayoutChildrenFirst: Boolean?) {
        requireView().findViewById<LinearLayout>(R.id.bottomLayout)?.visibility =
            if (checkBottomLayoutChildrenFirst == true &&
                areAllBottomLayoutChildrenGone()
            ) {
                if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
                    View.INVISIBLE
                } else View.GONE
            } else visibility

        // On tablets the spacer appears only when the bar is GONE. The dialog height is reset once
        // both heights are known.
        if (SubWayApplication.isTablet) {
            view?.findViewById<View>(R.id.userDialogSpacing)?.let {
                it.visibility =
                    if (requireView()
                            .findViewById<LinearLayout>(R.id.bottomLayout)?.visibility ==
                        View.GONE
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            if (dialogNormalHeightWithoutBottomLayout > 0 && dialogNormalHeight > 0) {
                view?.findViewById<View>(R.id.dialogUsersLayout)?.layoutParams?.let { params ->
                    params.height =
                        if (areAllBottomLayoutChildrenGone() &&
                            dialogMode != MODE.CHECKLIST_ASSIGNMENT
                        ) {
                            dialogNormalHeightWithoutBottomLayout
                        } else {
                            dialogNormalHeight
                        }
                    view?.findViewById<View>(R.id.dialogUsersLayout)?.layoutParams = params
                }
            }
        }
    }

    override fun updateCurrentPageText(newText: String) {
        requireView().findViewById<TextView>(R.id.textPageCurrent)?.text = newText
    }

    override fun updateTotalPagesText(newText: String) {
        requireView().findViewById<TextView>(R.id.textTotalPages)?.text = newText
    }

    override fun changeAddUserButtonText(newText: String?) {
        requireView().findViewById<Button>(R.id.addUser)?.text = newText
    }

    override fun setAddUserButtonTextColor(newColor: Int) {
        requireView().findViewById<Button>(R.id.addUser)?.setTextColor(newColor)
    }

    override fun setAddUserButtonBackground(background: Drawable?) {
        requireView().findViewById<Button>(R.id.addUser)?.setBackground(background)
    }

    // Callbacks to the hosting activity for user deletion, reassignment and session handling.
    interface SwitchUserDialogListener {
        // Use this method to see if this user has any assignments, and also delete those
        fun checkAndDeleteChecklistAssignmentForUser(userID: String)
        // Reassigns the user's checklist assignments to the given users.
        fun reAssignUserAssignments(userID: String, newUserIDList: List<String>)
        // Ends the current user session.
        fun endCurrentSession()
    }
}
