/*
 * Adapts a licensing info listener to one optional callback that takes a pair of licensing
 * configuration and error message. Success sends the wrapper's licensingInfo with a null error.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.manager.ScheduleManager

class SISignInFragmentGetLicensingInfoListener(private val callback: ((Pair<LicensingModuleConfiguration?, String?>) -> Unit)?): ScheduleManager.LicensingInfoListener {
    override fun onSuccess(result: LicensingModuleWrapper?) {
        // A null wrapper yields a pair of two nulls.
        callback?.invoke(Pair(result?.licensingInfo, null))
    }

    override fun onError(errorMessage: String) {
        // The received message is replaced by a fixed text, and the configuration slot is null.
        callback?.invoke(Pair(null, "Failed to get licensing info"))
    }
}
