/*
 * Pairs a nullable configuration model with an error that defaults to null; the model can be
 * reassigned later, the error cannot.
 */
package com.bridabex.goops.viewmodel.data

import com.bridabex.goops.configuration.ConfigurationModelWrapper

data class Configuration (
        var configurationModel: ConfigurationModelWrapper?,
        val error: Throwable? = null
)
