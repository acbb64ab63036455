/*
 * Callback letting settings code show or hide a toolbar user icon.
 */
package com.bridabex.goops.settings.fragments

interface SettingsMobileListener {

    fun showToolbarUserIcon( visible: Boolean )

}
