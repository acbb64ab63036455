package com.bridabex.goops.switchingUsers

import com.bridabex.goops.nome.models.NomeUser

/**
 * Implemented by the host screen to receive the outcome of the switch-users dialog.
 */
interface SwitchUsersDialogCallback {
    /**
     * Called when user is selected
     */
    fun onUserSelected(pin: String?, nomeUser: NomeUser?, serialNumber: String?, showManagersOnly: Boolean)

    /**
     * Called when close is clicked
     */
    fun onCancelClicked()
}
