/*
 * Room row naming a scale model type by id; isRemoved starts as false.
 */
package com.bridabex.goops.scale.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ScaleModelType(
    @PrimaryKey var id: String,
    var typeName: String? = null,
    var isRemoved: Boolean? = false
)
