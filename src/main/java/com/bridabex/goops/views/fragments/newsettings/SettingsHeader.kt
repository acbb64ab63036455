/*
 * A SettingsRow subtype that carries only a title string.
 */
package com.bridabex.goops.views.fragments.newsettings

data class SettingsHeader(val title: String): SettingsRow()
