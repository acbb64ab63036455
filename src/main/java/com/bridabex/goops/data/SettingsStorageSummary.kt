/*
 * Settings row holding a string resource id for storage medium.
 */
package com.bridabex.goops.data

import androidx.annotation.StringRes

data class SettingsStorageSummary(
    @StringRes val storageMedium: Int
) : SettingsRow()
