/*
 * Bus event carrying an optional etag and optional kiosk portal data.
 */
package com.bridabex.goops.utilities.bus.events

import com.bridabex.goops.database.entity.sync.portal.PortalData

class KioskDataUpdate(val etag: String?, val kioskData: PortalData?)
