/*
 * Reads portal support settings by key from NomeSettingsManager, with an empty string for a
 * missing email or URL and true for a missing chat flag.
 */
package com.bridabex.goops.repository

import com.bridabex.goops.NomeSettingsManager

class PortalSettingsRepository {
    private val SETTING_ID_KB_HAS_CHAT = "hasChat"
    private val SETTING_ID_SUPPORT_EMAIL = "supportEmail"
    private val SETTING_ID_KB_URL = "KBURL"

    fun getSupportEmail(): String {
        return NomeSettingsManager.getSettingValue(SETTING_ID_SUPPORT_EMAIL) ?: ""
    }

    fun getSupportHasChat(): Boolean {
        // String.toBoolean turns any stored value other than "true" (in any letter case) into
        // false.
        return NomeSettingsManager.getSettingValue(SETTING_ID_KB_HAS_CHAT)?.toBoolean() ?: true
    }

    fun getKbUrl(): String {
        return NomeSettingsManager.getSettingValue(SETTING_ID_KB_URL) ?: ""
    }
}
