/*
 * Holds settings screen state: the main settings rows, the tablet flag, the selected position and
 * the current setting key.
 */
package com.bridabex.goops.settings.viewModels

import android.content.Context

import androidx.lifecycle.ViewModel

import com.bridabex.goops.data.SettingsData
import com.bridabex.goops.data.SettingsRow
import com.bridabex.goops.subventory.SubWayApplication

import java.util.ArrayList

class SettingsViewModel : ViewModel() {

    var context: Context? = SubWayApplication.getAppContext()

    /**
     * Built once, at construction, from the context above; property initializers run in
     * declaration order, so context is already set here.
     */
    val settingsList: ArrayList<SettingsRow> =
        SettingsData.getMainSettingsList( context )

    val isTablet: Boolean =
        SubWayApplication.isTablet

    var lastSelectedPosition: Int = 1

    var currentSettingKey: String? = null

}
