/*
 * Exposes support settings from PortalSettingsRepository. The BohaOps flavor gets an empty string
 * for the URL and email and false for chat support, while hasChat is always read from the
 * repository.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import com.bridabex.goops.repository.PortalSettingsRepository
import com.bridabex.goops.utilities.Flavor

class PortalSettingsViewModel(private val portalSettingsRepository: PortalSettingsRepository) : ViewModel() {

    val kbUrl: String
        get() {
            if (Flavor.isBohaOps()) return ""
            return portalSettingsRepository.getKbUrl()
        }

    val hasChat: Boolean
        get() {
            return portalSettingsRepository.getSupportHasChat()
        }

    val supportEmail: String
        get() {
            if (Flavor.isBohaOps()) return ""
            return portalSettingsRepository.getSupportEmail()
        }

    /**
     * Exposed to Java as getIsChatSupported.
     */
    @get:JvmName("getIsChatSupported")
    val isChatSupported: Boolean
        get() {
            if (Flavor.isBohaOps()) return false
            // When not connected to the portal, chat counts as supported whatever hasChat says;
            // when connected, hasChat decides.
            if (!Flavor.isConnectedToPortal()) return true
            return Flavor.isConnectedToPortal() && hasChat
        }
}
