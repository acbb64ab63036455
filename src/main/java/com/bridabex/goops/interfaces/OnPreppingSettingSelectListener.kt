/*
 * Callback receiving the chosen prepping settings item, which may be null.
 */
package com.bridabex.goops.interfaces

import com.bridabex.goops.database.entity.PreppingSettingsItem

interface OnPreppingSettingSelectListener {
  fun onPreppingSettingSelect(preppingThawingSetting: PreppingSettingsItem?)
}
