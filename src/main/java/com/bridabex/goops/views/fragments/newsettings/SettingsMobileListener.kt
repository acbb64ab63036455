/*
 * Callback letting settings screens show or hide a toolbar user icon.
 */
package com.bridabex.goops.views.fragments.newsettings

interface SettingsMobileListener {
    fun showToolbarUserIcon(visible:Boolean)
}
