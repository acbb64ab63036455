/*
 * A custom LinearLayout that shows a list of users split across three side-by-side RecyclerViews
 * and paged with next and previous buttons. After the first layout pass, a row count is measured
 * from the first list's height. setUserList then computes the page count, jumps to the page
 * holding the last clicked user, and rebuilds the adapters. Each page holds numberOfUserColumns *
 * numberOfUsersPerPage users, sliced column by column by getUsersListByPage. Save, dismiss, search
 * and keyboard events are forwarded to usersViewListener.
 */
package com.bridabex.goops.compliance

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.mcxiaoke.koi.ext.ceil
import com.mcxiaoke.koi.ext.floor
import com.bridabex.accuops.debug.R
import com.bridabex.goops.switchingUsers.CustomLinearLayoutManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

class UsersComplianceListView : LinearLayout, View.OnClickListener,UsersComplianceListAdapter.OnLongClickListener, UsersComplianceListAdapter.OnUserClickListener{
    /**
     * Holds the throttled save-click subscription made in setClickListeners; nothing in this class
     * disposes it.
     */
    var compositeDisposable : CompositeDisposable? = CompositeDisposable()
    private var usersList: List<NomeUser> = mutableListOf()
    private var usersCompletedSurveyList: List<String> =mutableListOf()
    /**
     * This same list instance is handed to every adapter built by the set*RecyclerView methods.
     */
    var selectedUsers: ArrayList<String> = ArrayList()
    private var usersListFirstAdapter: UsersComplianceListAdapter? = null
    private var usersListSecondAdapter: UsersComplianceListAdapter? = null
    private var usersListThirdAdapter: UsersComplianceListAdapter? = null
    /**
     * Default used until the global layout listener measures the real row count; calls to
     * setUserList before that pass slice pages by 7.
     */
    private var numberOfUsersPerPage: Int = 7
    private var numberOfUserColumns: Int =3
    private val firstListInt = 1
    private val secondListInt = 2
    private val thirdListInt = 3
    /**
     * Total number of pages, recomputed by setupUsers; currentPage is kept in 0 until pageIndex -
     * 1 by the navigation buttons.
     */
    private var pageIndex: Int = 0
    /**
     * Zero-based; the page label shows currentPage + 1.
     */
    private var currentPage: Int = 0 // Start with page 1
    /**
     * Last user tapped; each rebuilt adapter gets its id as selectedItemID, so the highlight
     * survives paging and reloads.
     */
    private var userClicked: NomeUser? =null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context?) {
        // Inflation must come first, because every later step looks views up with findViewById.
        inflate(context, R.layout.dialog_compliance_users_list_layout, this)
        callTreeObserver()
        setClickListeners()
        initSearchView()

        //Button visibility
        findViewById<Button>(R.id.saveCompliance)?.visibility=View.VISIBLE
        context?.let { findViewById<Button>(R.id.cancelCompliance)?.visibility=View.VISIBLE }
    }
    fun setNumberOfUserColumns(newValue:Int){
        numberOfUserColumns=newValue
    }


    /**
     * Measures how many 65dp rows fit in the first list once it has a real height, then reports
     * that through treeObserverCallback.
     */
    private fun callTreeObserver(){
        findViewById<RecyclerView>(R.id.firstList).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @Suppress("DEPRECATION")
                override fun onGlobalLayout() {
                    // layout has happened here
                    findViewById<RecyclerView>(R.id.firstList).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    val listSize = findViewById<RecyclerView>(R.id.firstList).height

                    val scale = context?.resources?.displayMetrics?.density ?: 1f
                    val heightInDp = (listSize / scale).toInt()

                    // how many 65dp rows fit into the list
                    val roundingValue = heightInDp.toDouble() / 65

                    // A fraction of 0.9 or more rounds up, otherwise it floors: 452dp / 65 = 6.95
                    // gives 7 rows, while 400dp / 65 = 6.15 gives 6.
                    numberOfUsersPerPage = if ((roundingValue - floor(roundingValue)) >= 0.9) {
                        roundingValue.roundToInt()
                    } else {
                        floor(roundingValue).toInt()
                    }
                    // The second argument is null when no userView is found.
                    treeObserverCallback?.let { it(numberOfUsersPerPage, findViewById<LinearLayout>(R.id.userView)?.height) }
                }
            })
        }
    private fun setClickListeners(){
        findViewById<Button>(R.id.switchUsersDialogDone).setOnClickListener(this)
        findViewById<Button>(R.id.cancelCompliance).setOnClickListener(this)
        findViewById<ImageView>(R.id.buttonNextPage).setOnClickListener(this)
        findViewById<ImageView>(R.id.buttonPreviousPage).setOnClickListener(this)
        // Returning true marks each touch on the three lists as consumed by this listener, after
        // clearing search focus and asking for the keyboard to be hidden.
        findViewById<RecyclerView>(R.id.firstList)?.setOnTouchListener { _, _ ->
            clearSearchViewFocus()
            true
        }
        findViewById<RecyclerView>(R.id.secondList)?.setOnTouchListener { _, _ ->
            clearSearchViewFocus()
            true
        }
        findViewById<RecyclerView>(R.id.thirdList)?.setOnTouchListener { _, _ ->
            clearSearchViewFocus()
            true
        }


        // throttleFirst lets through only the first click in each 1000 ms window, so rapid taps
        // call saveChangesClicked once.
        val disposable: Disposable? = RxView.clicks(findViewById<Button>(R.id.saveCompliance))
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            ?.doOnError { Log.e("error","multiple clicks", ) }
            ?.subscribe {
                usersViewListener?.saveChangesClicked()
            }
        disposable?.let { mDisposable -> compositeDisposable?.add(mDisposable) }
        }

    fun getSearchQuery(): String {
        // Returns an empty string when the search view is missing or its query is null.
        return findViewById<SearchView>(R.id.userSearchView)?.query?.toString()?.trim() ?: ""
    }
    var usersViewListener: UsersViewListener? = null
    /**
     * Order matters: setupUsers must set pageIndex before getPageOfUser searches pages, and both
     * must run before the adapters are built. Columns are reset to 3 on each call.
     */
    fun setUserList(users: List<NomeUser>, usersCompletedSurvey: List<String>, selectedUsers: ArrayList<String>) {
        usersList = users
        this.usersCompletedSurveyList = usersCompletedSurvey
        this.selectedUsers=selectedUsers
        setNumberOfUserColumns(3)
        setupUsers()
        currentPage=getPageOfUser()
        setUserAdapter(usersList)
    }

    private fun setupUsers(){
        // Pages are users divided by users per page, rounded up: 50 users with 7 rows and 3
        // columns gives 50 / 21 = 2.38, so 3 pages. An empty list gives 0.
        pageIndex = ceil(usersList.size.toDouble() / (numberOfUsersPerPage * numberOfUserColumns)).toInt().also {pageIndex = it.toInt() }
        // Navigation is hidden for a single page or when there are fewer users than one column
        // holds. The bottom bar is then collapsed only if every one of its children is GONE.
        if (pageIndex == 1 || usersList.size < numberOfUsersPerPage) {
            findViewById<LinearLayout>(R.id.userPageNavigation)?.visibility =
                INVISIBLE
            findViewById<LinearLayout>(R.id.bottomLayout).visibility =
                if (areAllBottomLayoutChildrenGone()) GONE else VISIBLE
        }
        else {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.userPageNavigation)?.visibility = VISIBLE
            findViewById<TextView>(R.id.textTotalPages)?.text =
                StringBuilder(" / ${pageIndex}")
        }
    }

    fun clearSearchViewFocus(){
        usersViewListener?.toHideSoftKeyboard()
        findViewById<SearchView>(R.id.userSearchView)?.clearFocus()
    }
    private fun initSearchView() {
        findViewById<SearchView>(R.id.userSearchView)?.setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }

                // Any query change sends the view back to the first page before the listener
                // reloads data. Returning false leaves default handling to the SearchView.
                override fun onQueryTextChange(newText: String?): Boolean {
                    currentPage=0
                    usersViewListener?.onSearchQueryChanged(newText.orEmpty())
                    return false
                }
            })

        }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.switchUsersDialogDone,R.id.cancelCompliance -> {
                usersViewListener?.toDismissDialog()
            }
            R.id.buttonNextPage -> {
                // Bounds keep currentPage between 0 and pageIndex - 1; out-of-range taps do
                // nothing.
                if (currentPage < pageIndex - 1) {
                    currentPage++
                    setUserAdapter(usersList)
                }
            }
            R.id.buttonPreviousPage -> {
                if (currentPage > 0) {
                    currentPage--
                    setUserAdapter(usersList)
                }
            }
        }
    }

    /**
     * Long clicks are accepted and ignored.
     */
    override fun onLongClicked(adapter: UsersComplianceListAdapter, nomeUser: NomeUser) {
        return
    }

    /**
     * Clears the highlight in all three adapters, then marks only the tapped user in the adapter
     * that reported it. At most one row across the columns stays selected.
     */
    override fun onUserClicked(adapter: UsersComplianceListAdapter, nomeUser: NomeUser) {
        usersListFirstAdapter?.selectedItemID = null
        usersListFirstAdapter?.notifyDataSetChanged()
        usersListSecondAdapter?.selectedItemID = null
        usersListSecondAdapter?.notifyDataSetChanged()
        usersListThirdAdapter?.selectedItemID = null
        usersListThirdAdapter?.notifyDataSetChanged()
        adapter.selectedItemID = nomeUser.id
        adapter.notifyDataSetChanged()
        clearSearchViewFocus()

        userClicked=nomeUser
    }
    private fun setUserAdapter(usersList: List<NomeUser>) {
        if (usersList.isNotEmpty()) {
            // When every user fits before the second column's start on this page, the second slice
            // is empty or partial and the third is only cleared, not rebuilt. For example, with 7
            // rows, 7 users on page 0 take this branch and 8 users do not.
            if (shouldDisplayOneList(usersList.size,currentPage)) {
                setFirstRecyclerView(
                    getUsersListByPage(
                        usersList,
                        currentPage, firstListInt
                    )
                )
                setSecondRecyclerView(
                    getUsersListByPage(
                        usersList,
                        currentPage, secondListInt
                    )
                )
                // The old third adapter is emptied in place rather than replaced, so stale users
                // from a previous page disappear.
                usersListThirdAdapter?.usersList?.clear()
                usersListThirdAdapter?.notifyDataSetChanged()
            } else {
                setFirstRecyclerView(
                    getUsersListByPage(
                        usersList,
                        currentPage, firstListInt
                    )
                )
                setSecondRecyclerView(
                    getUsersListByPage(
                        usersList,
                        currentPage, secondListInt
                    )
                )
                setThirdRecyclerView(
                    getUsersListByPage(
                        usersList,
                        currentPage, thirdListInt
                    )
                )
            }
            findViewById<TextView>(R.id.textPageCurrent)?.text = (currentPage + 1).toString()
        } else {
            // With no users, both the first and second lists stay visible and bordered while all
            // existing adapters are emptied. Adapters not yet built are skipped by the safe calls.
            findViewById<RecyclerView>(R.id.firstList)?.visibility= VISIBLE
            findViewById<RecyclerView>(R.id.firstList)?.background =context?.getDrawable(R.drawable.background_grey_bordered)
            findViewById<RecyclerView>(R.id.secondList)?.visibility= VISIBLE
            findViewById<RecyclerView>(R.id.secondList)?.background =context?.getDrawable(R.drawable.background_grey_bordered)
            usersListFirstAdapter?.usersList?.clear()
            usersListSecondAdapter?.usersList?.clear()
            usersListThirdAdapter?.usersList?.clear()
            usersListFirstAdapter?.notifyDataSetChanged()
            usersListSecondAdapter?.notifyDataSetChanged()
            usersListThirdAdapter?.notifyDataSetChanged()
        }

    }

    private fun shouldDisplayOneList(userListSize:Int, page:Int): Boolean {
        // True when userListSize <= (cols * page + 1) * rows, that is, when the users end inside
        // the first column of this page.
        return userListSize <= (((numberOfUserColumns * page) + 1) * numberOfUsersPerPage)
    }

    /**
     * A new adapter and layout manager are created on every page change rather than updating the
     * existing adapter.
     */
    private fun setFirstRecyclerView(list:ArrayList<NomeUser>) {
        usersListFirstAdapter = UsersComplianceListAdapter(
            usersList = list,
            onLongClickListener = this,
            mItemClickListener = this,
            selectedUsers = selectedUsers,
            usersKeysCompletedSurvey = usersCompletedSurveyList
        )

        // The selection must be set before the adapter is attached, so the first bind already
        // shows the highlighted user.
        usersListFirstAdapter!!.selectedItemID = userClicked?.id

        findViewById<RecyclerView>(R.id.firstList)?.background =context?.getDrawable(R.drawable.background_grey_bordered)
        findViewById<RecyclerView>(R.id.firstList)?.layoutManager = CustomLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.firstList)?.adapter =
            usersListFirstAdapter
        findViewById<RecyclerView>(R.id.firstList)?.visibility= VISIBLE
    }
    private fun setSecondRecyclerView(list:ArrayList<NomeUser>) {
        usersListSecondAdapter = UsersComplianceListAdapter(
            usersList = list,
            onLongClickListener = this,
            mItemClickListener = this,
            selectedUsers = selectedUsers,
            usersKeysCompletedSurvey = usersCompletedSurveyList
        )

        usersListSecondAdapter!!.selectedItemID = userClicked?.id
        findViewById<RecyclerView>(R.id.secondList)?.background =context?.getDrawable(R.drawable.background_grey_bordered)
        findViewById<RecyclerView>(R.id.secondList)?.layoutManager = CustomLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.secondList)?.adapter =
            usersListSecondAdapter
        findViewById<RecyclerView>(R.id.secondList)?.visibility= VISIBLE
    }
    private fun setThirdRecyclerView(list:ArrayList<NomeUser>) {
        usersListThirdAdapter = UsersComplianceListAdapter(
            usersList = list,
            onLongClickListener = this,
            mItemClickListener = this,
            selectedUsers = selectedUsers,
            usersKeysCompletedSurvey = usersCompletedSurveyList
        )

        usersListThirdAdapter!!.selectedItemID = userClicked?.id
        findViewById<RecyclerView>(R.id.thirdList)?.background =context?.getDrawable(R.drawable.background_grey_bordered)
        findViewById<RecyclerView>(R.id.thirdList)?.layoutManager = CustomLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.thirdList)?.adapter =
            usersListThirdAdapter
        findViewById<RecyclerView>(R.id.thirdList)?.visibility= VISIBLE
    }
    /**
     * Returns true only when bottomLayout has at least one child and every child is GONE. Null
     * children count as gone, and a layout with no children returns false.
     */
    private fun areAllBottomLayoutChildrenGone(): Boolean {
        var hasLoopReachedEnd = false
        val totalChildren = findViewById<LinearLayout>(R.id.bottomLayout)?.childCount ?: 0
        for (index in 0 until totalChildren) {
            val childAtIndex = findViewById<LinearLayout>(R.id.bottomLayout)?.getChildAt(index)
            if (childAtIndex != null && childAtIndex.visibility != GONE) {
                hasLoopReachedEnd = false
                break
            }
            hasLoopReachedEnd = true
        }
        return if (totalChildren != 0) {
            hasLoopReachedEnd
        } else {
            false
        }
    }

    /**
     * Returns the page index that contains userClicked, or currentPage if the user is not found or
     * no user has been clicked.
     */
    private fun getPageOfUser():Int{
        // The search starts from the current page and checks the first, second and third slices of
        // each page, comparing users with ==. If the clicked user is not found, the page stays
        // unchanged.
        for(tempIndex in currentPage..pageIndex){
            val firstList = getUsersListByPage(usersList,
                tempIndex,
                firstListInt).filter { nomeUser -> nomeUser == userClicked }
            if (firstList.isNotEmpty()){
                return tempIndex
            }
            else{
                val secondList= getUsersListByPage(usersList,
                    tempIndex,
                    secondListInt).filter { nomeUser -> nomeUser == userClicked }
                if (secondList.isNotEmpty()){
                    return tempIndex
                }
                val thirdList= getUsersListByPage(usersList,
                    tempIndex,
                    thirdListInt).filter { nomeUser -> nomeUser == userClicked }
                if (thirdList.isNotEmpty()){
                    return tempIndex
                }
            }
        }
        return currentPage
    }

    private fun getUsersListByPage(users: List<NomeUser>, index: Int,list: Int): ArrayList<NomeUser> {
        val fromIndex:Int
        // A page's columns take consecutive runs of numberOfUsersPerPage users. With 7 rows and 3
        // columns, page 1 starts the first column at 21, the second at 28 and the third at 35.
        if (list==firstListInt) fromIndex = (numberOfUserColumns * index) * numberOfUsersPerPage
            else {
            fromIndex = if (list==secondListInt) ((numberOfUserColumns * index) + 1) * numberOfUsersPerPage else ((numberOfUserColumns * index) + 2) * numberOfUsersPerPage
        }
        // toIndex may pass the list end; the when below trims it or returns an empty slice.
        val toIndex = numberOfUsersPerPage + fromIndex
        return when {
            // For 30 users on page 1, the second column gets 28 until 30, giving 2 users. The
            // third has fromIndex 35 > 30 and comes back empty. When fromIndex equals the size,
            // the else branch yields an empty sublist.
            toIndex <= users.size -> {
                ArrayList(users.subList(fromIndex, toIndex))
            }
            fromIndex > users.size -> ArrayList()
            else -> {
                ArrayList(users.subList(fromIndex, users.size))
            }
        }
    }
    /**
     * Set by the host before layout completes to receive the measured rows per page and the
     * userView height.
     */
    public var treeObserverCallback: ((Int, Int?) -> Unit)? = null
}
