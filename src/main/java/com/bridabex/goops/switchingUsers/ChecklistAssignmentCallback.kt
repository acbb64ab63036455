package com.bridabex.goops.switchingUsers

import android.content.DialogInterface
import android.view.View
import com.bridabex.goops.R
import com.bridabex.goops.nome.models.NomeUser
import org.threeten.bp.LocalDate

/**
 * Fired when we are done with the on assignments actions
 * - Update the database with the new employee selected
 * - Refresh users list
 * - Close parent dialog
 */
internal class ChecklistAssignmentCallback (private val switchUsersDialog: SwitchUsersDialog, private val nomeUser: NomeUser, private val dialogInterface: DialogInterface) : (ArrayList<String>, ArrayList<LocalDate>) -> Unit {
    override fun invoke(listOfUsersToAssignTo: ArrayList<String>, assignmentDates: ArrayList<LocalDate>) {
        // we need to re assign this user's future checklist assignments to the selected users
        switchUsersDialog.switchUserDialogListener?.reAssignUserAssignments(nomeUser.id, listOfUsersToAssignTo)
        // refresh the users list to update with any changes we made
        val newList = switchUsersDialog.getUsersFromDatabase() ?: arrayListOf()
        // Throws if the dialog's view is gone; the list is redrawn with the current edit mode and
        // whether the PIN view is showing.
        switchUsersDialog.view!!.findViewById<UsersListView>(R.id.userView).setUserList(newList, switchUsersDialog.unAssignUsersChecklistEditMode, switchUsersDialog.view!!.findViewById<View>(R.id.pinView).visibility == View.VISIBLE)
        // Dismissed only after the re-assignment request and the list refresh.
        dialogInterface.dismiss()
    }
}
