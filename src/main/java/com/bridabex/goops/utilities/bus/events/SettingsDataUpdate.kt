/*
 * Bus event built from an optional etag and settings portal data.
 */
package com.bridabex.goops.utilities.bus.events

import com.bridabex.goops.database.entity.sync.portal.PortalData

class SettingsDataUpdate(private val etag: String?, private val settingsData: PortalData?)
