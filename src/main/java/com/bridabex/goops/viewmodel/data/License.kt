/*
 * Pairs a nullable licensing module configuration, which can be reassigned, with a fixed error
 * that defaults to null.
 */
package com.bridabex.goops.viewmodel.data

import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration

data class License (
        var licensingModuleConfiguration: LicensingModuleConfiguration?,
        val error: Throwable? = null
)
