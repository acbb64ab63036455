/*
 * Kiosk module settings: the flags default to false, order defaults to zero, and json must supply
 * the StationEntity list.
 */
package com.bridabex.goops.configuration

import com.bridabex.goops.entity.StationEntity

class KioskConfigModel(
        var licensed: Boolean? = false,
        var enabled: Boolean? = false,
        var order: Int? = 0,
        var json: ArrayList<StationEntity>
)
