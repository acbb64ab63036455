/*
 * Callbacks for search text changes, saving, dismissing a dialog and hiding the keyboard.
 */
package com.bridabex.goops.compliance

interface UsersViewListener {
    fun onSearchQueryChanged(newQuery: String)
    fun saveChangesClicked()
    fun toDismissDialog()
    fun toHideSoftKeyboard()
}
