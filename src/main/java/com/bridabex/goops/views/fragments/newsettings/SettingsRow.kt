/*
 * Sealed base for settings rows; subclasses share its package and module.
 */
package com.bridabex.goops.views.fragments.newsettings

sealed class SettingsRow
