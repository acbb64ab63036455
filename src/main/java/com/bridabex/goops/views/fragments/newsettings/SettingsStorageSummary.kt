/*
 * Settings row holding a storage medium Int; equality compares that value.
 */
package com.bridabex.goops.views.fragments.newsettings

data class SettingsStorageSummary(val storageMedium: Int): SettingsRow()
