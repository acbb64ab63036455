package com.bridabex.goops.utilities.bus.events

/**
 * Asks the screen to show the progress dialog with this message.
 */
class ShowProgressDialogWithMessage(val message: String)
