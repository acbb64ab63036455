package com.bridabex.goops.switchingUsers

/**
 * Callback for closing the user dialog without selecting anyone.
 */
interface CancelUserDialogInterface {
    /**
     * Called when close is clicked
     */
    fun onCancelUserClicked()
}
