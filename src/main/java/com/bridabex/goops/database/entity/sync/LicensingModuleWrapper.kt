/*
 * Optional wrapper whose licensingInfo is null unless supplied.
 */
package com.bridabex.goops.database.entity.sync

data class LicensingModuleWrapper(
    var licensingInfo: LicensingModuleConfiguration? = null,
)
