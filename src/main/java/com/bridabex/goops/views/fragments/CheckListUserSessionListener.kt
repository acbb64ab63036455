/*
 * Declares host callbacks for starting a user session, getting a user name before a follow-up
 * action, and toolbar buttons.
 */
package com.bridabex.goops.views.fragments

interface CheckListUserSessionListener {
    fun startUserSession()
    fun getUserName(nextAction: ()-> Unit)
    fun shouldShowToolbarEditButton(toShow: Boolean)
    fun shouldDisableChecklistSurveyButton(toShow: Boolean)
    fun toolbarEditModeClicked()
}
