/*
 * Declares host callbacks for the toolbar edit-mode and per-employee buttons, location permissions
 * and requests, and starting a user session.
 */
package com.bridabex.goops.views.fragments

import androidx.annotation.ColorInt

interface ChecklistListener{
    fun showChecklistEditModeButton()
    fun showChecklistPerEmployeeButton()
    /**
     * The flag is nullable and defaults to false, so callers can omit it.
     */
    fun hideChecklistEditModeButton(fromDestroyMethod: Boolean? = false)
    fun hideChecklistPerEmployeeButton(fromDestroyMethod: Boolean? = false)
    fun changeToolbarEditModeButtonColor(@ColorInt color: Int)
    fun shouldShowChecklistEditModeDoneButton()
    fun checkLocationPermissions(): Boolean
    fun getLocation(
        firstTimeRequestLocation: Boolean = false,
        completionBlock: () -> Unit
    )
    fun startMonitoringLocationForChecklist()
    fun startUserSession()
}
