/*
 * Declares the callbacks that a user-switching screen exposes to other code. Through them, other
 * code adjusts the screen's pagination, add-user, cancel and clear-filter controls, bottom layout,
 * selected name and PIN view, and hands off actions such as dismissing, showing dialogs, starting
 * a user session and reacting to search changes. Visibility, colors and widths are passed as plain
 * Int values.
 */
package com.bridabex.goops.switchingUsers

import android.graphics.drawable.Drawable
import com.bridabex.goops.nome.models.NomeUser

interface UsersViewListener {
    fun setUserPageNavigationVisibility(visibility: Int)
    fun updateCurrentPageText(newText: String)
    fun updateTotalPagesText(newText: String)
    fun setAddUserVisibility(visibility: Int)
    fun setCancelButtonVisibility(visibility: Int)
    fun changeAddUserButtonText(newText: String?)
    fun setAddUserButtonBackground(background: Drawable?)
    fun setAddUserButtonTextColor(newColor: Int)
    fun setUserPageNavigationWidth(newWidth: Int)
    fun setClearFilterVisibility(visibility: Int)
    fun setClearFilterButtonBackground(background: Drawable?)
    fun setClearFilterButtonTextColor(newColor: Int)
    /**
     * checkBottomLayoutChildrenFirst is a nullable Boolean that defaults to false, so callers may
     * pass only the visibility.
     */
    fun setBottomLayoutVisibility(visibility: Int, checkBottomLayoutChildrenFirst: Boolean? = false)
    fun setSelectedUserName(userName: String)
    fun enablePinView(isEnabled: Boolean)
    fun updatePaginationArrowVisibility()
    fun toDismissDialog()
    fun toShowAddEditDialog(nomeUser: NomeUser? = null, searchQuery: String?)
    fun toStartUserSession(nomeUser: NomeUser)
    fun toShowRemoveUserConfirmation(nomeUser: NomeUser)
    fun onSearchQueryChanged(newQuery: String?)
    fun onClearUserFilterClicked()
    fun toCheckLayoutChanges()
    fun toHideSoftKeyboard()
}
