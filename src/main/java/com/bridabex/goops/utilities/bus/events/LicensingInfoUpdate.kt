/*
 * Bus event carrying a LicensingModuleWrapper to bus subscribers.
 */
package com.bridabex.goops.utilities.bus.events

import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper

class LicensingInfoUpdate(val licensingModuleWrapper: LicensingModuleWrapper)
