package com.bridabex.goops.utilities.bus.events

/**
 * Asks the screen showing the progress dialog to close it, showing message when one is given.
 */
class DismissProgressDialogWithMessage(val message: String? = null)
