package com.bridabex.goops.switchingUsers

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.utilities.ZYLog
import kotlinx.coroutines.async

/**
 * fired when we are ready to delete a user. We first check if this user has any assigned work for the future.
 * If yes, we show the re-assignment options for these assignments
 * If no future work assigned, we remove this user and stop nome session
 */
internal class RemoveUserConfirmationTask (private val switchUsersDialog: SwitchUsersDialog, private val nomeUser: NomeUser, private val dialogInterface: DialogInterface, private val mActivity: FragmentActivity) {
    /**
     * Must be called from a coroutine; an exception thrown while counting comes back out of await
     * here.
     */
    suspend fun execute() {
        // The count runs on bgDispatcher, and await suspends this task until it is known, so the
        // branch below always sees the final count.
        val checkIfUserHasAssignmentsInFuture = switchUsersDialog.uiScope.async(switchUsersDialog.bgDispatcher) {
            switchUsersDialog.getTotalOfFutureAssignments(nomeUser, mActivity)
        }
        val result = checkIfUserHasAssignmentsInFuture.await()
        ZYLog.logLine("This user has $result assignments in the future", SwitchUsersDialog::class.java.simpleName, "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}")
        // A zero or negative count deletes the user at once.
        if (result > 0) {
            ZYLog.logLine("Showing the re-assignment options", SwitchUsersDialog::class.java.simpleName, "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}")
            switchUsersDialog.showChecklistUserAssignmentActions(nomeUser)
        } else {
            ZYLog.logLine("No assignments. Deleting...", SwitchUsersDialog::class.java.simpleName, "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}")
            switchUsersDialog.deleteUserAndStopSession(nomeUser)
        }
        // Dismissed in both branches, after the chosen action has been called.
        dialogInterface.dismiss()
    }
}
