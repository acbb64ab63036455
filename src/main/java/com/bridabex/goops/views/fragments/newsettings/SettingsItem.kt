/*
 * A SettingsRow subtype whose key, type and active flag are fixed, while name, selection, value
 * and warning message can change.
 */
package com.bridabex.goops.views.fragments.newsettings

data class SettingsItem(
    val key: String,
    var name: String,
    val type: Int,
    val details: String? = "",
    val imageName: Int? = null,
    val active: Boolean = true,
    var isSelected: Boolean = false,
    var value: Any? = null,
    var warningMessage: String? = null,
): SettingsRow()
