/*
 * Room table row for a scale model keyed by id; isRemoved starts as false.
 */
package com.bridabex.goops.scale.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ScaleModel(
    @PrimaryKey var id: String,
    var scaleModelTypeKey: String? = null,
    var modelName: String? = null,
    var isRemoved: Boolean? = false
)
