/*
 * Room row linking a scale model key to a unit symbol; isRemoved defaults to null, not false.
 */
package com.bridabex.goops.scale.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ScaleModelAssignedUoM(
    @PrimaryKey var id: String,
    var scaleModelKey: String? = null,
    var uoMSymbol: String? = null,
    var isRemoved: Boolean? = null
)
