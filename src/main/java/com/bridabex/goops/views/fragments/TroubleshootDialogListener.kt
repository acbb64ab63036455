/*
 * Receives each troubleshoot dialog button outcome, called after the dialog dismisses itself.
 */
package com.bridabex.goops.views.fragments

interface TroubleshootDialogListener {
    fun onTroubleshootDialogDismiss()
    fun onSendLogsToSupportClicked()
}
