/*
 * Generic module settings whose json holds untyped key-value maps, which ConfigurationModel reuses
 * for several modules.
 */
package com.bridabex.goops.configuration

class PreppingConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: ArrayList<HashMap<String, Any>>
)
