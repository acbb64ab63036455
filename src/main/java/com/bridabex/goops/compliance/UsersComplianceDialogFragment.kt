/*
 * Runs a dialog around a UsersComplianceListView. newInstance packs the inputs into arguments,
 * onCreateView unpacks them and registers this fragment as the view's listener, and the view calls
 * back for search, save, dismiss and keyboard hiding. Search refilters the full user list but
 * keeps the view's current picks. On save, the picks are compared with the ids that were required
 * when the dialog opened, and both groups go to the view model with a per-id removed flag before
 * the dialog closes.
 */
package com.bridabex.goops.compliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistRequiredEmployeesViewModel
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.utilities.InjectorUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Argument keys shared by newInstance and the reads in onCreateView and saveChangesClicked.
 */
private const val DATE_STRING = "DATE_STRING"
private const val USERS_COMPLETED_SURVEY_LIST = "USERS_COMPLETED_SURVEY_LIST"
private const val USERS_LIST = "USERS_LIST"
private const val SELECTED_USERS_LIST = "SELECTED_USERS_LIST"
private const val CHECKLIST_KEY = "CHECKLIST_KEY"
private const val SELECTED_NOME_USER_KEY = "SELECTED_NOME_USER_KEY"

/**
 * Lets a manager pick which employees must fill a checklist survey on one date. Users who already
 * filled it are shown as done and cannot be toggled; saving writes the picked users as required
 * and the unpicked ones that were required before as removed.
 */
class UsersComplianceDialogFragment : DialogFragment(), UsersViewListener {

    private var allUsers: List<NomeUser> = listOf()
    /**
     * Baseline of ids required when the dialog opened, used on save to find the ids that were
     * unpicked.
     */
    private var usersRequired: ArrayList<String> = ArrayList()
    private var usersWhoFilledSurvey: List<String> = listOf()
    private var usersListView: UsersComplianceListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        allUsers = arguments?.getSerializable(USERS_LIST) as? ArrayList<NomeUser> ?: ArrayList()
        usersRequired = ArrayList(arguments?.getStringArrayList(SELECTED_USERS_LIST) ?: ArrayList())
        usersWhoFilledSurvey = arguments?.getStringArrayList(USERS_COMPLETED_SURVEY_LIST) ?: ArrayList()
        return UsersComplianceListView(context, null).also {
            usersListView = it
            it.usersViewListener = this
            // The view gets its own copy, so changes to its selection cannot alter the
            // usersRequired baseline.
            it.setUserList(allUsers, usersWhoFilledSurvey, ArrayList(usersRequired))
        }
    }

    override fun onDestroyView() {
        // Disposes the view's subscriptions when the view is torn down.
        usersListView?.compositeDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onSearchQueryChanged(newQuery: String) {
        usersListView?.let {
            // Filters allUsers each time rather than the previous result, so a shorter query
            // brings users back; an empty query matches every name.
            it.setUserList(allUsers.filter { user -> user.name.contains(newQuery, ignoreCase = true) }, usersWhoFilledSurvey, it.selectedUsers)
        }
    }

    override fun saveChangesClicked() {
        val selected = usersListView?.selectedUsers ?: ArrayList()
        val checklistKey = arguments?.getString(CHECKLIST_KEY)
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context)
        // The date must match MM/dd/yyyy; a string that does not match makes LocalDate.parse
        // throw.
        val date = arguments?.getString(DATE_STRING)?.let { LocalDate.parse(it, DateTimeFormatter.ofPattern("MM/dd/yyyy")) }
        // If the key, store number or date is missing, nothing is saved, but the dialog still
        // closes.
        if (checklistKey != null && storeNumber != null && date != null) {
            val removed = usersRequired.filter { it !in selected }
            // Example: required [a, b] and selected [b, c] give removed [a], the list [b, c, a]
            // and flags b=false, c=false, a=true. Removed ids never appear in selected, so the map
            // keys cannot clash.
            val isRemoved = selected.associateWith { false } + removed.associateWith { true }
            ViewModelProvider(this, InjectorUtils.provideChecklistRequiredEmployeesViewModel())
                .get(ChecklistRequiredEmployeesViewModel::class.java)
                .addUpdateEmployeesForDate(context, selected + removed, checklistKey, storeNumber, date, isRemoved)
        }
        dismiss()
    }

    override fun toDismissDialog() {
        dismiss()
    }

    override fun toHideSoftKeyboard() {
        ChecklistUtilities.hideKeyboard(activity)
    }

    companion object {
        /**
         * Inputs travel in the arguments bundle so that onCreateView and saveChangesClicked can
         * read them back.
         */
        fun newInstance(
            allUsers: ArrayList<NomeUser>,
            usersRequired: ArrayList<String>,
            listOfUsersWhoFilledSurvey: ArrayList<String>,
            checklistKey: String,
            userId: String?,
            date: String
        ): UsersComplianceDialogFragment = UsersComplianceDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(USERS_LIST, allUsers)
                putStringArrayList(SELECTED_USERS_LIST, usersRequired)
                putStringArrayList(USERS_COMPLETED_SURVEY_LIST, listOfUsersWhoFilledSurvey)
                putString(CHECKLIST_KEY, checklistKey)
                putString(SELECTED_NOME_USER_KEY, userId)
                putString(DATE_STRING, date)
            }
        }
    }
}
