/*
 * Bus event naming a portal module, whether to show progress, and an optional previous etag.
 */
package com.bridabex.goops.utilities.bus.events

import com.bridabex.goops.manager.PortalDataManager

class DataInsertionUpdate(
    val showProgress: Boolean,
    val module: PortalDataManager.Module,
    val previousEtag: String? = null
)
