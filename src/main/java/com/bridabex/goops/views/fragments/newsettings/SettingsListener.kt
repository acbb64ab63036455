/*
 * Declares five callbacks: the two dialog openers take no arguments, and the rest take an item
 * key.
 */
package com.bridabex.goops.views.fragments.newsettings

interface SettingsListener {
    fun openNestedScreen(key: String)

    fun itemSelected(key: String,
                     addToBackStack: Boolean)

    fun openConfigureDialog()

    fun openFilterSwitchDialog()

    fun switchValueChanged(key: String)
}
