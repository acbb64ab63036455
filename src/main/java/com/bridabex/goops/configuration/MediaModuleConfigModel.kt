/*
 * Media module settings with false and zero defaults. Unlike the other modules, json is a single
 * nullable MediaModuleWrapper rather than a list.
 */
package com.bridabex.goops.configuration

import com.bridabex.goops.database.entity.sync.kiosk.MediaModuleWrapper

class MediaModuleConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: MediaModuleWrapper? = null
)
