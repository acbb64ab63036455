/*
 * Callbacks the troubleshoot dialog fires after dismissing itself on a button press.
 */
package com.bridabex.goops.troubleshoot

interface TroubleshootDialogListener{
    fun onTroubleshootDialogDismiss()
    fun onSendLogsToSupportClicked()
}
