/*
 * Callbacks for settings screens: nested navigation, switch changes and dialogs.
 */
package com.bridabex.goops.settings.fragments

interface SettingsListener {

    fun openNestedScreen( key: String )
    fun switchValueChanged( key: String )
    fun openConfigureDialog( )
    fun openFilterSwitchDialog( )

}
