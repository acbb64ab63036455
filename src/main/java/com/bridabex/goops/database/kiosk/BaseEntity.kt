/*
 * Sealed base whose removal flag Gson serializes via @Expose, defaulting to false.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.Expose

sealed class BaseEntity(
    @Expose
    var isRemoved: Boolean? = false
){}
