/*
 * Pairs a response status string with its ConfigurationMiddleWrapper result, and neither may be
 * null.
 */
package com.bridabex.goops.configuration

class ConfigurationModelWrapper(
        var status: String,
        var result: ConfigurationMiddleWrapper
)
