/*
 * Keeps a setting's enabled state, whether the portal set it, and an optional last-updated text.
 * restoreSetting resets one of four named settings to its default. It writes that default through
 * UserDefaultManager and then stores an empty string in the matching last-updated preference.
 */
package com.bridabex.goops.data

import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.TerminalSharedPreferences

data class OptionSetFromPortalStatus(
    val isEnabled:Boolean,
    val isSetFromPortal:Boolean,
    val lastUpdated: String? = null
) {
    /**
     * Keys other than the four matched below change nothing. The keys are distinct, so at most one
     * branch runs.
     */
    fun restoreSetting(key: String){
        if(key == "SETTINGS_ALLOW_PRINT_PANEL_TO_SHOW"){
            // The default comes from the allowPrintingDialog setting, and is true when that lookup
            // returns null.
            var newValue = NomeSettingsManager.getSettingValue("allowPrintingDialog") ?: true

            //get default value
            UserDefaultManager.setSyncUserDefault(
                key,
                newValue
            )
            // Writing an empty string into the last-updated preference marks the value as no
            // longer a user change.
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                "prefs_show_print_label_dialog_user_last_updated",
                ""
            )
        }
        if(key == "SETTINGS_CLEAR_SEARCH_LABELING"){
            // For the other three keys the default comes from a SettingsData getter.
            var newValue = SettingsData.getClearSearchAfterPrintDefaultValue()
            //get default value
            UserDefaultManager.setSyncUserDefault(
                key,
                newValue
            )
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                "PREFS_CLEAR_SEARCH_LAST_UPDATED",
                ""
            )
        }
        if(key == "SETTINGS_COLLAPSE_CATEGORIES_KIOSK"){
            var newValue = SettingsData.getKioskCategoryCollapsedDefaultValue()

            //get default value
            UserDefaultManager.setSyncUserDefault(
                key,
                newValue
            )
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                "PREFS_KIOSK_CATEGORIES_COLLAPSED_USER_LAST_UPDATED",
                ""
            )
        }
        if(key == "SETTINGS_COLLAPSE_CATEGORIES_MEDIA"){
            var newValue = SettingsData.getMediaCategoryCollapsedDefaultValue()

            //get default value
            UserDefaultManager.setSyncUserDefault(
                key,
                newValue
            )
            TerminalSharedPreferences.getInstance(SubWayApplication.getAppContext()).saveString(
                "PREFS_MEDIA_CATEGORIES_COLLAPSED_USER_LAST_UPDATED",
                ""
            )
        }

    }
}
