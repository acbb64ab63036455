/*
 * Pairs an optional store key with an optional list of settings models.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel

class PreppingSettingsWrapper {
    var storeKey: String? = null
    var settingsArray: ArrayList<PreppingSettingsModel>? = null
}
