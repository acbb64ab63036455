/*
 * Shows a paged, searchable list of NomeUser entries for the switch-users dialog and passes taps,
 * edits and removals to a UsersViewListener owner. On tablets, and on phones in
 * CHECKLIST_ASSIGNMENT, users are split into pages of up to three RecyclerView columns; otherwise
 * phones put the whole list in the first column. setDialogMode should run before setUserList,
 * because the mode fixes the column count, the rows per column and which page setup runs;
 * updateLayout then sets button, search and column visibility. Shared state (usersList,
 * currentPage, pageIndex, numberOfUsersPerPage, numberOfUserColumns) feeds getUsersListByPage,
 * which every slicing and visibility decision goes through. A one-shot global layout listener
 * measures the first column to work out how many rows fit.
 */
package com.bridabex.goops.switchingUsers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.ceil
import com.mcxiaoke.koi.ext.floor
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialog.MODE
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.sharedcomponents.constants.UserManagement
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt

/**
 * Acts as the click listener for its own done button and as the OnUserClickListener of every
 * adapter it builds, so taps in all three columns come back to this class.
 */
@Suppress("NAME_SHADOWING")
class UsersListView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), View.OnClickListener, UsersListAdapter.OnUserClickListener {

    /**
     * Read once at construction; every tablet or phone branch below uses this snapshot.
     */
    private var isTablet = SubWayApplication.isTablet

    /**
     * Full, unpaged list from the last setUserList call; updateLayout and getPageOfUser slice it
     * page by page.
     */
    private var usersList: List<NomeUser> = ArrayList()
    /**
     * Last tapped user, kept across adapter rebuilds so the highlight can be restored; only
     * resetUserClicked clears it.
     */
    private var userClicked: NomeUser? = null
    /**
     * Read-only view of the last tapped user, for callers outside this class.
     */
    val selectedUser: NomeUser?
        get() = userClicked
    /**
     * Invoked once after the first column is measured, with the rows per column and the userView
     * height in pixels, which may be null.
     */
    var treeObserverCallback: ((Int, Int?) -> Unit)? = null
    /**
     * Owns the dialog-level widgets (cancel, add user, pagination, PIN view) and receives user
     * actions; every call is null-safe, so nothing happens while it is unset.
     */
    var usersViewListener: UsersViewListener? = null
    var compositeDisposable: CompositeDisposable? = null
    private var parentListener: MvvmFragment.MvvmFragmentListener? = null
    /**
     * Handed to each adapter when it is created, so a change takes effect only after
     * setUserAdapter rebuilds the columns.
     */
    var sessionExpired: Boolean = false
    private var usersListFirstAdapter: UsersListAdapter? = null
    private var usersListSecondAdapter: UsersListAdapter? = null
    private var usersListThirdAdapter: UsersListAdapter? = null
    /**
     * Stays NORMAL until setDialogMode runs; NORMAL falls into the else branches of setUserList
     * and updateLayout.
     */
    private var dialogMode: SwitchUsersDialog.MODE = MODE.NORMAL
    /**
     * Rows per column on one page: 7 by default, set to 6 or 7 on phones by setDialogMode, and
     * replaced by the measured value once callTreeObserver fires.
     */
    private var numberOfUsersPerPage: Int = 7
    /**
     * Columns per page, so one page holds numberOfUsersPerPage * numberOfUserColumns users, for
     * example 7 * 3 = 21.
     */
    private var numberOfUserColumns: Int = 3
    /**
     * Zero-based page being shown; the page label displays currentPage + 1.
     */
    var currentPage = 0
    /**
     * Holds the total number of pages rather than an index; setupPagination and
     * setupForUserManagement set it, and getPageOfUser uses it as the upper bound of its search.
     */
    var pageIndex = 0
    /**
     * The same list instance is passed to every adapter built here, so all columns work on one
     * checklist selection.
     */
    var selectedUsersForChecklistEditMode = ArrayList<NomeUser>()

    /**
     * Column selectors for getUsersListByPage; any value other than firstListInt or secondListInt
     * selects the third column.
     */
    private val firstListInt = 1
    private val secondListInt = 2
    private val thirdListInt = 3

    init {
        init(context)
    }

    /**
     * Inflates the layout into this LinearLayout, so every findViewById in the class searches
     * these inflated children.
     */
    private fun init(context: Context) {
        View.inflate(context, R.layout.dialog_users_list_layout, this)

        // Tablets measure straight away; phones measure only later, when setDialogMode selects
        // CHECKLIST_ASSIGNMENT.
        if (isTablet) {
            callTreeObserver()
        }

        setClickListeners()
        initSearchView()
        usersViewListener?.setAddUserVisibility(View.VISIBLE)

        // Show the cancel button when a session is not required
        if (!PermissionsManager.sessionIsRequired(context)) {
            ZYLog.logLine(
                "Set CancelButtonVisibility - Visible -- Session required: " + PermissionsManager.sessionIsRequired(context),
                "user dialog - " + dialogMode.name,
                ""
            )
            usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
        }
    }

    /**
     * Drops the selection, so the next adapter rebuild highlights nothing and getPageOfUser keeps
     * the current page.
     */
    fun resetUserClicked() { userClicked = null }

    /**
     * Stores the mode and, on phones, switches the layout to match it. It must run before
     * setUserList, whose pagination reads the row and column counts set here.
     */
    fun setDialogMode(newMode: SwitchUsersDialog.MODE) {
        dialogMode = newMode
        if (!isTablet) {
            // Captured before branching so the non-checklist path can reset the height on the same
            // params object.
            val paramsUserView = findViewById<LinearLayout>(GoopsR.id.userView).layoutParams
            if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
                // Six rows and a user area 41% tall leave room for the second column that is made
                // visible here; callTreeObserver then measures again and may replace the six.
                numberOfUsersPerPage = 6
                findViewById<LinearLayout>(GoopsR.id.searchView)?.background = AppCompatResources.getDrawable(context, R.color.black)
                findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.VISIBLE
                findViewById<TextView>(GoopsR.id.userDialogTitle)?.visibility = View.GONE
                usersViewListener?.setAddUserVisibility(View.GONE)
                val params = findViewById<LinearLayout>(GoopsR.id.userView)?.layoutParams as ConstraintLayout.LayoutParams
                params.matchConstraintPercentHeight = 0.41f
                findViewById<LinearLayout>(GoopsR.id.userView)?.layoutParams = params

                callTreeObserver()
            } else {
                // Chooses between the manage-users and user-selection titles; the checklist branch
                // hides the title instead.
                findViewById<TextView>(GoopsR.id.userDialogTitle)?.text = if (dialogMode == MODE.USER_MANAGEMENT) context?.getString(R.string.settings_manage_users)
                else context?.getString(R.string.user_selection)
                findViewById<LinearLayout>(GoopsR.id.searchView)?.background = AppCompatResources.getDrawable(context, R.color.colorPrimary)
                parentListener?.hideToolbarOperatorName()
                numberOfUsersPerPage = 7
                // A height of 0 lets ConstraintLayout size userView from its constraints, which
                // undoes the percentage height set for checklist assignment.
                paramsUserView?.height = 0
                findViewById<LinearLayout>(GoopsR.id.userView)?.layoutParams = paramsUserView
                findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.GONE
                findViewById<TextView>(GoopsR.id.userDialogTitle)?.visibility = View.VISIBLE
                ZYLog.logLine(
                    "Set AddUserVisibility - VISIBLE",
                    "user dialog  - setDialogMode - " + dialogMode.name,
                    ""
                )

                usersViewListener?.setAddUserVisibility(View.VISIBLE)
            }
        }

        // Runs on both device types. For example, LOGIN gets 2 columns, so a page holds 2 *
        // numberOfUsersPerPage users.
        numberOfUserColumns = if (dialogMode == MODE.LOGIN ||
            dialogMode == MODE.CHECKLIST_ASSIGNMENT
        ) 2 else 3
    }

    /**
     * Lets callers choose the column count, except in CHECKLIST_ASSIGNMENT, which stays at 2
     * whatever is passed.
     */
    fun setNumberOfUserColumns(newValue: Int) {
        numberOfUserColumns = if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) 2 else newValue
    }

    /*
    Tree observer expands the user list to occupy the space available
     */
    private fun callTreeObserver() {
        // Only the first list is measured
        findViewById<RecyclerView>(GoopsR.id.firstList).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself first, so this runs only on the first layout pass;
                // later size changes do not recount the rows.
                override fun onGlobalLayout() {
                    // Fetch allowed amount of users
                    findViewById<RecyclerView>(GoopsR.id.firstList).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val listSize: Int = findViewById<RecyclerView>(GoopsR.id.firstList).height
                    // If density is missing, it falls back to 1, so the pixel height is treated as
                    // dp.
                    val density: Float? = (context?.resources?.displayMetrics)?.density
                    val heightDp: Int = (listSize / (density ?: 1f)).toInt()
                    // The dp height is divided by 65 on tablets or 40 on phones; a fraction of 0.9
                    // or more rounds up, anything less is dropped. Trace: 645 / 65 = 9.92 gives
                    // 10, while 640 / 65 = 9.85 gives 9.
                    val roundingValue = heightDp / (if (isTablet) 65.0 else 40.0)
                    numberOfUsersPerPage = if ((roundingValue - floor(roundingValue)) >= 0.9)
                        roundingValue.roundToInt() else floor(roundingValue).toInt()
                    // Runs after numberOfUsersPerPage is updated, so the owner can re-page using
                    // the new count.
                    treeObserverCallback?.invoke(
                        numberOfUsersPerPage,
                        findViewById<LinearLayout>(GoopsR.id.userView)?.height
                    )
                }
            })
    }

    /**
     * Only the done button is routed to onClick; touches on the columns just drop search focus and
     * hide the keyboard.
     */
    private fun setClickListeners() {
        findViewById<Button>(GoopsR.id.switchUsersDialogDone).setOnClickListener(this)

        // On phones the first column gets no touch listener; the second and third columns always
        // get one.
        if (isTablet)
            findViewById<RecyclerView>(GoopsR.id.firstList)?.setOnTouchListener { _, _ ->
                clearSearchViewFocus()
                // Returning true marks the touch as consumed by this listener.
                true
            }

        findViewById<RecyclerView>(GoopsR.id.secondList)?.setOnTouchListener { _, _ ->
            clearSearchViewFocus()
            true
        }
        findViewById<RecyclerView>(GoopsR.id.thirdList)?.setOnTouchListener { _, _ ->
            clearSearchViewFocus()
            true
        }

    }

    /**
     * True for managers, or for a master access code while not connected to the portal;
     * onEditClicked uses it to skip the edit-permission check.
     */
    private fun checkIfManager(): Boolean {
        return ((Utilities.isManager(context)) || (PermissionsManager.isMasterAccessCode() && !Flavor.isConnectedToPortal()))
    }

    /**
     * Hides the soft keyboard through the owner, then removes focus from the search field.
     */
    fun clearSearchViewFocus() {
        usersViewListener?.toHideSoftKeyboard()
        findViewById<SearchView>(GoopsR.id.userSearchView)?.clearFocus()
    }

    /**
     * Empties the field without submitting; the query listener still fires, which resets
     * currentPage to 0 and notifies the owner.
     */
    fun clearSearchQuery() {
        findViewById<SearchView>(GoopsR.id.userSearchView)?.setQuery("", false)
    }

    /**
     * Returns the trimmed query, or an empty string when the view or its query is missing.
     */
    fun getSearchQuery(): String {
        return findViewById<SearchView>(GoopsR.id.userSearchView)?.query?.toString()?.trim() ?: ""
    }

    /**
     * Steps back one page when the current page's first column would be empty. With 7 rows, 3
     * columns and 21 users, page 1 starts at index 21, gets nobody, and currentPage drops to 0.
     * Page 0 is never left, and nothing is redrawn here; setUserAdapter reads the new value.
     */
    fun updateCurrentPage(newUsers: List<NomeUser>) {
        val filteredUsers: ArrayList<NomeUser> = getUsersListByPage(newUsers, currentPage, firstListInt)

        if (filteredUsers.isEmpty() && currentPage != 0) {
            currentPage -= 1
        }
    }

    /**
     * Stores the list, sets mode-specific buttons and the page count, moves to the page holding
     * the selected user, then builds the columns for that page.
     */
    fun setUserList(users: List<NomeUser>, unassigningUsers: Boolean, isPinViewVisible : Boolean) {
        usersList = users

        // Phone-only styling for the SubOps flavor, applied before the mode is considered.
        if (!isTablet && Flavor.isSubOps()) {
            usersViewListener?.setAddUserButtonTextColor(ContextCompat.getColor(context, R.color.orange))
            usersViewListener?.setAddUserButtonBackground(ContextCompat.getDrawable(context, R.drawable.button_add_user_mobile_subops))
            usersViewListener?.setClearFilterButtonTextColor(ContextCompat.getColor(context, R.color.orange))
            usersViewListener?.setClearFilterButtonBackground(ContextCompat.getDrawable(context, R.drawable.button_add_user_mobile_subops))
        }

        when (dialogMode) {
            MODE.USER_MANAGEMENT -> {
                findViewById<Button>(GoopsR.id.switchUsersDialogDone)?.visibility = View.VISIBLE
                usersViewListener?.setCancelButtonVisibility(View.INVISIBLE)
                ZYLog.logLine(
                    "Set CancelButtonVisibility - INVISIBLE - USER_MANAGEMENT",
                    "user dialog - setUserList",
                    ""
                )
                usersViewListener?.setClearFilterVisibility(View.INVISIBLE)
                usersViewListener?.changeAddUserButtonText(context?.getString(R.string.add_user))
                // User management uses its own page count, which is computed on phones as well as
                // tablets.
                setupForUserManagement()
            }
            MODE.CHECKLIST_USER_FILTER -> {
                usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
                ZYLog.logLine(
                    "Set CancelButtonVisibility - VISIBLE - CHECKLIST_USER_FILTER",
                    "user dialog - setUserList",
                    ""
                )
                usersViewListener?.changeAddUserButtonText(context?.getString(R.string.checklist_edit_filter_users))
                setupPagination()
            }
            MODE.CHECKLIST_USER_REASSIGNMENT -> {
                usersViewListener?.changeAddUserButtonText(context?.getString(R.string.checklist_edit_mode_assign))
                findViewById<TextView>(GoopsR.id.checklistReassignmentLabel).visibility = View.VISIBLE
                ZYLog.logLine(
                    "Set CancelButtonVisibility - VISIBLE - CHECKLIST_USER_REASSIGNMENT",
                    "user dialog - setUserList",
                    ""
                )
                usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
                findViewById<Button>(GoopsR.id.switchUsersDialogDone)?.visibility = View.GONE
                setupPagination()
            }
            MODE.CHECKLIST_ASSIGNMENT -> {
                usersViewListener?.changeAddUserButtonText(if (unassigningUsers) context.getString(R.string.checklist_edit_mode_unassign)
                else context.getString(R.string.checklist_edit_mode_assign))
                setupPagination()
            }
            MODE.LOGIN -> {
                setupPagination()
            }
            MODE.CHECKLIST_HEALTH_SURVEY -> {
                usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
                ZYLog.logLine(
                    "Set CancelButtonVisibility - VISIBLE - CHECKLIST_HEALTH_SURVEY",
                    "user dialog - setUserList",
                    ""
                )
                // Three columns unless the PIN view is visible; setNumberOfUserColumns would still
                // force 2 in checklist assignment.
                setNumberOfUserColumns(if (!isPinViewVisible) 3 else 2)
                setupPagination()
            }
            else -> {
                setNumberOfUserColumns(if (!isPinViewVisible) 3 else 2)
                setupPagination()
            }
        }

        // Must follow the setup calls above, because getPageOfUser searches from currentPage up to
        // the pageIndex they have just set.
        currentPage = getPageOfUser()

        setUserAdapter(users)
    }

    /**
     * Sets the cancel, add-user and clear-filter buttons, the search width and column visibility
     * for the current mode. In most modes isEnabled widens the search view and hides the extra
     * columns. Call it after setUserList so usersList and currentPage match what is shown.
     */
    fun updateLayout(isEnabled: Boolean, showManagersOnly: Boolean) {
        usersViewListener?.setClearFilterVisibility(if (dialogMode == MODE.CHECKLIST_USER_FILTER) View.VISIBLE else View.GONE)
        if (dialogMode == MODE.CHECKLIST_USER_FILTER) {
            usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
            ZYLog.logLine(
                "Set CancelButtonVisibility - VISIBLE - CHECKLIST_USER_FILTER",
                "user dialog  - updateLayout",
                ""
            )
        } else if (Flavor.isConnectedToPortal()) {
            // When connected to the portal, the two checklist editing modes leave cancel to their
            // own branches below; every other mode hides it, with GONE when enabled and INVISIBLE
            // otherwise.
            when (dialogMode) {
                MODE.CHECKLIST_ASSIGNMENT -> {
                }
                MODE.CHECKLIST_USER_REASSIGNMENT -> {
                }
                else -> {
                    ZYLog.logLine(
                        "Set CancelButtonVisibility - VISIBLE/GONE - " + dialogMode.name + " - enabled " + isEnabled,
                        "user dialog  - updateLayout",
                        ""
                    )
                    usersViewListener?.setCancelButtonVisibility(if (isEnabled) View.GONE else View.INVISIBLE)
                }
            }
        }


        // The cancel and add-user settings in this block run later, so they can override those
        // made above.
        when (dialogMode) {
            // In user management the done button is shown and add user follows showManagersOnly;
            // in checklist assignment both cancel and add user are hidden.
            MODE.USER_MANAGEMENT, MODE.CHECKLIST_ASSIGNMENT -> {
                if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
                    ZYLog.logLine(
                        "Set CancelButtonVisibility - GONE - CHECKLIST_ASSIGNMENT",
                        "user dialog  - updateLayout",
                        ""
                    )
                    usersViewListener?.setCancelButtonVisibility(View.GONE)
                    ZYLog.logLine(
                        "Set AddUserVisibility - GONE - CHECKLIST_ASSIGNMENT",
                        "user dialog  - updateLayout",
                        ""
                    )
                    usersViewListener?.setAddUserVisibility(View.GONE)
                } else {
                    findViewById<Button>(GoopsR.id.switchUsersDialogDone)?.visibility = View.VISIBLE
                    ZYLog.logLine(
                        "Set AddUserVisibility - VISIBLE/GONE - " + dialogMode.name + " - showManagersOnly " + showManagersOnly,
                        "user dialog  - updateLayout",
                        ""
                    )
                    if (!showManagersOnly) {
                        usersViewListener?.setAddUserVisibility(View.VISIBLE)
                    } else {
                        usersViewListener?.setAddUserVisibility(View.GONE)
                    }
                }
                // The search view spans the row when enabled or in checklist assignment; otherwise
                // its width is set to 0.
                val layoutParams = findViewById<SearchView>(GoopsR.id.userSearchView).layoutParams
                layoutParams?.width = if (isEnabled || dialogMode == MODE.CHECKLIST_ASSIGNMENT)
                    LayoutParams.MATCH_PARENT else 0

                // If the page needs no third column, the second column is hidden while enabled.
                // Otherwise the third column appears only in user management, and only when its
                // slice of this page has users.
                if (shouldDisplayOneList(usersList.size, currentPage)) {
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility =
                        if (isEnabled) View.GONE else View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                } else {
                    if (dialogMode == MODE.USER_MANAGEMENT) {
                        findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility =
                            if (getUsersListByPage(
                                    usersList,
                                    currentPage,
                                    thirdListInt
                                ).isEmpty()
                            ) View.GONE else View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                    }
                }
            }
            // Reassignment always shows cancel and add user and sets the search width to 0.
            MODE.CHECKLIST_USER_REASSIGNMENT -> {
                ZYLog.logLine(
                    "Set CancelButtonVisibility - VISIBLE - CHECKLIST_USER_REASSIGNMENT",
                    "user dialog  - updateLayout",
                    ""
                )
                usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
                ZYLog.logLine(
                    "Set AddUserVisibility - VISIBLE - CHECKLIST_USER_REASSIGNMENT",
                    "user dialog  - updateLayout",
                    ""
                )
                usersViewListener?.setAddUserVisibility(View.VISIBLE)
                val layoutParams = findViewById<SearchView>(GoopsR.id.userSearchView).layoutParams
                layoutParams?.width = 0

                if (shouldDisplayOneList(usersList.size, currentPage)) {
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility =
                        if (isEnabled) View.GONE else View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = if (getUsersListByPage(
                            usersList,
                            currentPage,
                            thirdListInt
                        ).isEmpty()
                    ) View.GONE else View.VISIBLE
                }
            }
            // Login hides add user, widens page navigation and search, and never shows the third
            // column; when one list is enough, only the first column stays.
            MODE.LOGIN -> {
                usersViewListener?.setAddUserVisibility(View.GONE)
                usersViewListener?.setUserPageNavigationWidth(LayoutParams.MATCH_PARENT)
                val layoutParams = findViewById<SearchView>(GoopsR.id.userSearchView).layoutParams
                layoutParams?.width = LayoutParams.MATCH_PARENT
                if (shouldDisplayOneList(
                        usersList.size,
                        currentPage
                    )
                ) {
                    findViewById<RecyclerView>(GoopsR.id.firstList)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.GONE
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                }
            }
            // Health survey first hides add user. On tablets it shows it again, unless connected
            // to the portal with Required user management and the current user is not a manager.
            MODE.CHECKLIST_HEALTH_SURVEY -> {
                ZYLog.logLine(
                    "Set AddUserVisibility - GONE - CHECKLIST_HEALTH_SURVEY",
                    "user dialog  - updateLayout",
                    ""
                )
                usersViewListener?.setAddUserVisibility(View.GONE)
                if (isTablet) {
                    ZYLog.logLine(
                        "Set AddUserVisibility - VISIBLE/GONE - isManager " + Utilities.isManager(
                            context
                        ) + " - connectedToPortal: " +
                                Flavor.isConnectedToPortal() + " - User Management: " + AppSharedPreferences.getInstance(
                            context
                        ).userManagement.name + " - CHECKLIST_HEALTH_SURVEY",
                        "user dialog  - updateLayout",
                        ""
                    )
                    if (Flavor.isConnectedToPortal()) {
                        if (AppSharedPreferences.getInstance(context).userManagement == UserManagement.Required)
                            usersViewListener?.setAddUserVisibility(if (Utilities.isManager(context))
                                View.VISIBLE else View.GONE)
                        else
                            usersViewListener?.setAddUserVisibility(View.VISIBLE)
                    } else {
                        usersViewListener?.setAddUserVisibility(View.VISIBLE)
                    }
                }
                ZYLog.logLine(
                    "Set CancelButtonVisibility - VISIBLE - CHECKLIST_HEALTH_SURVEY",
                    "user dialog  - updateLayout",
                    ""
                )
                usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
                val layoutParams = findViewById<SearchView>(GoopsR.id.userSearchView).layoutParams
                layoutParams?.width = if (isEnabled) LayoutParams.MATCH_PARENT else 0
                if (shouldDisplayOneList(
                        usersList.size,
                        currentPage
                    )
                ) {
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility =
                        if (isEnabled) View.GONE else View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                    // Made INVISIBLE, so it keeps its space, whenever the page needs no third
                    // column.
                    findViewById<Button>(GoopsR.id.switchUsersDialogDone)?.visibility = View.INVISIBLE
                } else {
                    if (isEnabled) {
                        findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                    } else {
                        findViewById<RecyclerView>(GoopsR.id.thirdList)?.apply {
                            visibility =
                                if (getUsersListByPage(usersList, currentPage, thirdListInt).isEmpty())
                                    View.GONE else View.VISIBLE
                        }
                    }
                }

                // The page count is recomputed here, so any change to the row or column count
                // since setUserList is taken into account.
                setupPagination()
            }
            else -> {
                // For NORMAL and the other unlisted modes, add user is hidden when
                // showManagersOnly is set, except in the user filter mode; on tablets the next
                // block replaces this choice.
                if ((dialogMode != MODE.CHECKLIST_USER_FILTER) && showManagersOnly) {
                    ZYLog.logLine(
                        "Set AddUserVisibility - GONE - else - " + dialogMode.name + " - showManagersOnly " + showManagersOnly,
                        "user dialog  - updateLayout - " + dialogMode.name,
                        ""
                    )
                    usersViewListener?.setAddUserVisibility(View.GONE)
                } else {
                    ZYLog.logLine(
                        "Set AddUserVisibility - VISIBLE - else - " + dialogMode.name + " - showManagersOnly " + showManagersOnly,
                        "user dialog  - updateLayout - " + dialogMode.name,
                        ""
                    )
                    usersViewListener?.setAddUserVisibility(View.VISIBLE)
                }
                if (isTablet) {
                    // On tablets, portal plus Required user management limits add user to
                    // managers; in every other case it is shown.
                    if (Flavor.isConnectedToPortal() &&
                        AppSharedPreferences.getInstance(
                            context
                        ).userManagement == UserManagement.Required && (dialogMode != MODE.CHECKLIST_USER_FILTER)
                    ) {
                        ZYLog.logLine(
                            "Set AddUserVisibility - VISIBLE/GONE - else - isManager " + Utilities.isManager(
                                context
                            ) + " - connected to portal " +
                                    Flavor.isConnectedToPortal() + " - User Management: " + AppSharedPreferences.getInstance(
                                context
                            ).userManagement.name,
                            "user dialog  - updateLayout - " + dialogMode.name,
                            ""
                        )
                        usersViewListener?.setAddUserVisibility(if (Utilities.isManager(context))
                            View.VISIBLE else View.GONE)
                    } else {
                        ZYLog.logLine(
                            "Set AddUserVisibility - VISIBLE - else - connected to portal " + Flavor.isConnectedToPortal() + " - User Management: " + AppSharedPreferences.getInstance(
                                context
                            ).userManagement.name,
                            "user dialog  - updateLayout - " + dialogMode.name,
                            ""
                        )

                        usersViewListener?.setAddUserVisibility(
                            View.VISIBLE
                        )
                    }
                }

                // This reduces to: connected to the portal with Required user management, or not
                // connected with a session required. Either one hides cancel, and the filter mode
                // never hides it. For example, offline with no session required leaves cancel
                // visible.
                if ((Flavor.isConnectedToPortal() || PermissionsManager.sessionIsRequired(context)) &&
                    (!Flavor.isConnectedToPortal() ||
                            AppSharedPreferences.getInstance(context).userManagement == UserManagement.Required)
                    && dialogMode != MODE.CHECKLIST_USER_FILTER
                ) {
                    ZYLog.logLine(
                        "Set CancelButtonVisibility - GONE - else - connected to portal: " + Flavor.isConnectedToPortal() + " - session required: " + PermissionsManager.sessionIsRequired(
                            context
                        ) + " - User Management: " + AppSharedPreferences.getInstance(context).userManagement.name,
                        "user dialog  - updateLayout - " + dialogMode.name,
                        ""
                    )
                    usersViewListener?.setCancelButtonVisibility(View.GONE)
                } else {
                    usersViewListener?.setCancelButtonVisibility(View.VISIBLE)
                    ZYLog.logLine(
                        "Set CancelButtonVisibility - VISIBLE - else - connected to portal: " + Flavor.isConnectedToPortal() + " - session required: " + PermissionsManager.sessionIsRequired(
                            context
                        ) + " - User Management: " + AppSharedPreferences.getInstance(context).userManagement.name,
                        "user dialog  - updateLayout - " + dialogMode.name,
                        ""
                    )
                }
                val layoutParams = findViewById<SearchView>(GoopsR.id.userSearchView).layoutParams
                layoutParams?.width = if (isEnabled) LayoutParams.MATCH_PARENT else 0
                if (shouldDisplayOneList(
                        usersList.size,
                        currentPage
                    )
                ) {
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility =
                        if (isEnabled) View.GONE else View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                    findViewById<Button>(GoopsR.id.switchUsersDialogDone)?.visibility = View.INVISIBLE
                } else {
                    if (isEnabled) {
                        findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
                    } else {
                        findViewById<RecyclerView>(GoopsR.id.thirdList)?.apply {
                            visibility =
                                if (getUsersListByPage(usersList, currentPage, thirdListInt).isEmpty()
                                ) View.GONE else View.VISIBLE
                        }
                    }
                }

                setupPagination()
            }
        }
        // Runs for every mode, once visibility and page counts are set.
        usersViewListener?.updatePaginationArrowVisibility()

        // On phones this runs last and overrides the column and search settings above. Only
        // checklist assignment keeps a second column, the third is always hidden, and search spans
        // the row.
        if (!isTablet) {
            if (dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
                findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.GONE
            }
            findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.GONE
            findViewById<SearchView>(GoopsR.id.userSearchView).layoutParams?.width =
                LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Counts pages and shows page navigation only when there is more than one page. On phones
     * outside checklist assignment everything is one page and the bottom bar is hidden. Example:
     * 50 users with 7 rows and 3 columns gives ceil(50 / 21) = 3 pages, and the page_out_of text
     * followed by 3.
     */
    private fun setupPagination() {
        if (isTablet || dialogMode == MODE.CHECKLIST_ASSIGNMENT) {

            pageIndex = ceil(usersList.size.toDouble() / (numberOfUsersPerPage * numberOfUserColumns)).toInt()
            // Navigation is also hidden when there are fewer users than one column holds. With
            // zero users, pageIndex is 0 and this branch is taken, because 0 is less than
            // numberOfUsersPerPage.
            if (pageIndex == 1 || usersList.size < numberOfUsersPerPage) {
                usersViewListener?.setUserPageNavigationVisibility(View.INVISIBLE)
                usersViewListener?.setBottomLayoutVisibility(View.VISIBLE, true)
            } else {
                usersViewListener?.setBottomLayoutVisibility(View.VISIBLE)
                usersViewListener?.setUserPageNavigationVisibility(View.VISIBLE)
                val totalPages: String = " " + context.getString(R.string.user_dialog_page_out_of) + " " + pageIndex.toString()
                usersViewListener?.updateTotalPagesText(totalPages)
            }

        } else {
            pageIndex = 1
            usersViewListener?.setUserPageNavigationVisibility(View.INVISIBLE)
            usersViewListener?.setBottomLayoutVisibility(View.GONE)
        }
    }

    /**
     * Same page count as setupPagination but without the device check, so a phone in user
     * management with 50 users gets 3 pages and visible navigation.
     */
    private fun setupForUserManagement() {
        pageIndex = ceil(usersList.size.toDouble() / (numberOfUsersPerPage * numberOfUserColumns)).toInt()
        if (pageIndex == 1 || usersList.size < numberOfUsersPerPage) {
            usersViewListener?.setUserPageNavigationVisibility(View.INVISIBLE)
            usersViewListener?.setBottomLayoutVisibility(View.VISIBLE, true)
        } else {
            usersViewListener?.setBottomLayoutVisibility(View.VISIBLE)
            usersViewListener?.setUserPageNavigationVisibility(View.VISIBLE)
            val totalPages: String = " " + context.getString(R.string.user_dialog_page_out_of) + " " + pageIndex.toString()
            usersViewListener?.updateTotalPagesText(totalPages)
        }
    }

    /**
     * Any change to the text returns to page 0 and passes the raw, untrimmed text to the owner.
     */
    private fun initSearchView() {
        findViewById<SearchView>(GoopsR.id.userSearchView)
            ?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    currentPage = 0
                    usersViewListener?.onSearchQueryChanged(newText)
                    // Returning false leaves SearchView's default handling of text changes in
                    // place.
                    return false
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning true marks the submit as handled, so SearchView skips its default
                    // submit action.
                    return true
                }
            })
    }

    /**
     * Matches by view id; the done button is the only view this class registers with
     * setOnClickListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.switchUsersDialogDone -> usersViewListener?.toDismissDialog()
            R.id.switchUsersDialogClearFilter -> usersViewListener?.onClearUserFilterClicked()
        }
    }

    /**
     * Long press and the remove button follow the same path: users with the delete permission get
     * a confirmation, everyone else gets a short toast.
     */
    override fun onLongClicked(adapter: UsersListAdapter, nomeUser: NomeUser) {
        if (PermissionsManager.doesCurrentUserHavePermission(
                context,
                PermissionsManager.fetchDeletePermissions(),
                "2"
            )
        )
            usersViewListener?.toShowRemoveUserConfirmation(nomeUser)
        else
            Toast.makeText(
                context,
                context.getString(R.string.you_do_not_have_permission),
                Toast.LENGTH_SHORT
            ).show()
    }

    override fun onRemoveClicked(adapter: UsersListAdapter, nomeUser: NomeUser) {
        if (PermissionsManager.doesCurrentUserHavePermission(
                context,
                PermissionsManager.fetchDeletePermissions(),
                "2"
            )
        )
            usersViewListener?.toShowRemoveUserConfirmation(nomeUser)
        else
            Toast.makeText(
                context,
                context.getString(R.string.you_do_not_have_permission),
                Toast.LENGTH_SHORT
            ).show()
    }

    /**
     * Managers skip the edit permission check; the current trimmed search text is passed along
     * with the user to the add/edit dialog.
     */
    override fun onEditClicked(adapter: UsersListAdapter, nomeUser: NomeUser) {
        if (this.checkIfManager() ||
            PermissionsManager.doesCurrentUserHavePermission(
                context,
                PermissionsManager.fetchEditPermissions(),
                "2"
            )
        ) {
            val searchViewText = findViewById<SearchView>(GoopsR.id.userSearchView)?.query?.toString()?.trim()
            usersViewListener?.toShowAddEditDialog(nomeUser, searchViewText)
        } else
            Toast.makeText(
                context,
                context.getString(R.string.you_do_not_have_permission),
                Toast.LENGTH_SHORT
            ).show()
    }

    /**
     * Clears the highlight in all three columns, then highlights the tapped user in its own
     * adapter, except in user management, where nothing stays highlighted.
     */
    override fun onUserClicked(adapter: UsersListAdapter, nomeUser: NomeUser) {
        // Reset selected color
        usersListFirstAdapter?.setSelectedItemID(null)
        usersListFirstAdapter?.notifyDataSetChanged()
        usersListSecondAdapter?.setSelectedItemID(null)
        usersListSecondAdapter?.notifyDataSetChanged()
        usersListThirdAdapter?.setSelectedItemID(null)
        usersListThirdAdapter?.notifyDataSetChanged()

        if (dialogMode != MODE.USER_MANAGEMENT) {
            adapter.setSelectedItemID(nomeUser.id)
            adapter.notifyDataSetChanged()
        }

        clearSearchViewFocus()
        userClicked = nomeUser
        usersViewListener?.setSelectedUserName("${userClicked?.firstName} ${userClicked?.lastName}")

        // A session starts at once, without the PIN view, in two cases. Type 1 starts when PIN is
        // not enforced and the device is off the portal or the user has no PIN; type 2 starts when
        // PIN is not enforced and there is no PIN. Every other case, including a null type,
        // enables the PIN view. Example: type 1, PIN not enforced, portal connected, PIN set gives
        // the PIN view.
        val type: Int? = nomeUser.type
        val shouldStartSession: Boolean = when {
            type == null -> false
            (type == 1) && !UserDefaultManager.userEnforcePin ->
                !Flavor.isConnectedToPortal() || nomeUser.pin.isNullOrEmpty()
            else -> false
        }

        if (shouldStartSession || (nomeUser.type != null && nomeUser.type == 2 && nomeUser.pin.isNullOrEmpty() && !UserDefaultManager.userEnforcePin)) {
            usersViewListener?.toStartUserSession(nomeUser)
            usersViewListener?.enablePinView(false)
        } else {
            usersViewListener?.enablePinView(true)
        }


        ZYLog.logLine(
            "User selected " + nomeUser.firstName + " " + nomeUser.lastName + " | ID = " + nomeUser.id,
            SwitchUsersDialog::class.java.simpleName,
            ""
        )
    }

    /**
     * Fills the columns for currentPage. Tablets and checklist assignment fill two or three
     * columns and update the page label; phones otherwise put the whole list in the first column.
     * A null list changes nothing.
     */
    fun setUserAdapter(users: List<NomeUser>?) {
        if (isTablet || dialogMode == MODE.CHECKLIST_ASSIGNMENT) {
            if (users != null) {
                if (users.isNotEmpty()) {
                    if (shouldDisplayOneList(users.size, currentPage)) {
                        setFirstRecyclerView(getUsersListByPage(users, currentPage, firstListInt))
                        setSecondRecyclerView(getUsersListByPage(users, currentPage, secondListInt))
                    } else {
                        setFirstRecyclerView(getUsersListByPage(users, currentPage, firstListInt))
                        setSecondRecyclerView(getUsersListByPage(users, currentPage, secondListInt))
                        setThirdRecyclerView(getUsersListByPage(users, currentPage, thirdListInt))
                    }
                    usersViewListener?.updateCurrentPageText((currentPage + 1).toString())
                } else {
                    // An empty list keeps the first two columns visible with their border and
                    // empties the existing adapters instead of building new ones.
                    findViewById<RecyclerView>(GoopsR.id.firstList)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.firstList)?.background =
                        context?.let {
                            ContextCompat.getDrawable(it, R.drawable.background_grey_bordered)
                        }
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(GoopsR.id.secondList)?.background =
                        context?.let {
                            ContextCompat.getDrawable(it, R.drawable.background_grey_bordered)
                        }
                    usersListFirstAdapter?.usersList?.clear()
                    usersListSecondAdapter?.usersList?.clear()
                    usersListThirdAdapter?.usersList?.clear()
                    usersListFirstAdapter?.notifyDataSetChanged()
                    usersListSecondAdapter?.notifyDataSetChanged()
                    usersListThirdAdapter?.notifyDataSetChanged()
                }

                // The owner is asked to check the layout after any column change, including the
                // empty case.
                usersViewListener?.toCheckLayoutChanges()
            }
        } else {
            if (users != null) {
                setFirstRecyclerView(getUsersListByPage(users, currentPage, firstListInt))
                usersViewListener?.toCheckLayoutChanges()
            }
        }
    }

    /**
     * True when the current page needs no third column, and always true on phones outside
     * checklist assignment. Otherwise it compares the list size with the third column's start
     * index: with 3 columns, 7 rows and page 0, 14 users gives true and 15 gives false.
     */
    private fun shouldDisplayOneList(userListSize: Int, page: Int): Boolean {
        return (!isTablet && dialogMode != MODE.CHECKLIST_ASSIGNMENT
                || (userListSize <= (numberOfUserColumns * page + 2) * numberOfUsersPerPage))
    }

    /**
     * Builds a fresh adapter on each call and restores the highlight from userClicked. The
     * background is plain white only on phones outside checklist assignment; elsewhere it is the
     * bordered one.
     */
    private fun setFirstRecyclerView(list: ArrayList<NomeUser>) {
        usersListFirstAdapter = UsersListAdapter(
            list,
            this,
            dialogMode,
            selectedUsersForChecklistEditMode,
            sessionExpired,
            context
        )
        usersListFirstAdapter?.setSelectedItemID(if (dialogMode != MODE.USER_MANAGEMENT) userClicked?.id else null)
        findViewById<RecyclerView>(GoopsR.id.firstList)?.background =
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    if (!isTablet && dialogMode != MODE.CHECKLIST_ASSIGNMENT)
                        R.color.white
                    else
                        R.drawable.background_grey_bordered
                )
            }
        // The layout manager depends only on the device type, so phones in checklist assignment
        // still get a plain LinearLayoutManager.
        findViewById<RecyclerView>(GoopsR.id.firstList)?.layoutManager = if (isTablet)
            CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        else LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(GoopsR.id.firstList)?.adapter = usersListFirstAdapter
        findViewById<RecyclerView>(GoopsR.id.firstList)?.visibility = View.VISIBLE
    }

    private fun setSecondRecyclerView(list: ArrayList<NomeUser>) {
        usersListSecondAdapter = UsersListAdapter(
            list,
            this,
            dialogMode,
            selectedUsersForChecklistEditMode,
            sessionExpired,
            context
        )
        usersListSecondAdapter?.setSelectedItemID(if (dialogMode != MODE.USER_MANAGEMENT) userClicked?.id else null)
        findViewById<RecyclerView>(GoopsR.id.secondList)?.background =
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    if (!isTablet && dialogMode != MODE.CHECKLIST_ASSIGNMENT)
                        R.color.white
                    else
                        R.drawable.background_grey_bordered
                )
            }
        findViewById<RecyclerView>(GoopsR.id.secondList)?.layoutManager = if (isTablet)
            CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        else LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(GoopsR.id.secondList)?.adapter = usersListSecondAdapter
        findViewById<RecyclerView>(GoopsR.id.secondList)?.visibility = View.VISIBLE
    }

    /**
     * The third column is only filled on tablets or in checklist assignment, so it always gets the
     * bordered background and CustomLinearLayoutManager.
     */
    private fun setThirdRecyclerView(list: ArrayList<NomeUser>) {
        usersListThirdAdapter = UsersListAdapter(
            list,
            this,
            dialogMode,
            selectedUsersForChecklistEditMode,
            sessionExpired,
            context
        )
        usersListThirdAdapter?.setSelectedItemID(if (dialogMode != MODE.USER_MANAGEMENT) userClicked?.id else null)
        findViewById<RecyclerView>(GoopsR.id.thirdList)?.background =
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.background_grey_bordered
                )
            }
        findViewById<RecyclerView>(GoopsR.id.thirdList)?.layoutManager =
            CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(GoopsR.id.thirdList)?.adapter = usersListThirdAdapter
        findViewById<RecyclerView>(GoopsR.id.thirdList)?.visibility = View.VISIBLE
    }

    // Finds the page whose first or second list contains the clicked user
    private fun getPageOfUser(): Int {
        // Phones outside checklist assignment show the whole list, so the page number is not used
        // for slicing there.
        if (!isTablet && dialogMode != MODE.CHECKLIST_ASSIGNMENT) {
            return 1
        }
        // Searches from currentPage through pageIndex inclusive; a null userClicked matches
        // nothing, so the current page is kept.
        for (i in currentPage..pageIndex) {
            if (getUsersListByPage(usersList, i, firstListInt).filter { it == userClicked }.isNotEmpty())
                return i
            if (getUsersListByPage(usersList, i, secondListInt).filter { it == userClicked }.isNotEmpty())
                return i
        }

        return currentPage
    }

    /**
     * Returns one column of one page. Columns follow each other in order, so column c of page p
     * starts at (columns * p + c - 1) * rows. Example with 3 columns, 7 rows, 30 users and page 1:
     * the first column gets indices 21 to 27, the second 28 and 29, and the third starts at 35,
     * past the end, so it is empty.
     */
    private fun getUsersListByPage(users: List<NomeUser>, page: Int, list: Int): ArrayList<NomeUser> {
        if (!isTablet && dialogMode != MODE.CHECKLIST_ASSIGNMENT) {
            return ArrayList(users)
        }

        val beginIndex: Int = when (list) {
            firstListInt -> (numberOfUserColumns * page) * numberOfUsersPerPage
            secondListInt -> (numberOfUserColumns * page + 1) * (numberOfUsersPerPage)
            else -> (numberOfUserColumns * page + 2) * (numberOfUsersPerPage)
        }
        val endIndex = beginIndex + numberOfUsersPerPage

        // A start index exactly at the end gives an empty sublist, and a start past the end
        // returns a new empty list, so pages beyond the data come back empty rather than throwing.
        return when {
            (endIndex <= users.size) -> ArrayList(users.subList(beginIndex, endIndex))
            (beginIndex > users.size) -> ArrayList()
            else -> ArrayList(users.subList(beginIndex, users.size))
        }
    }

}
