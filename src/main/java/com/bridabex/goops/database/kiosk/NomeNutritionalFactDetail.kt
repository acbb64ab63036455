package com.bridabex.goops.database.kiosk

import java.util.UUID

/**
 * Each instance gets a fresh random UUID id unless one is passed, so two defaults never compare
 * equal.
 */
data class NomeNutritionalFactDetail(
    var id :String = UUID.randomUUID().toString(),
    var dailyValue :Int? = null,
    var name  :String? = null,
    var isRemoved :Boolean = false
)
