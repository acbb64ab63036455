/*
 * Room entity for one nutritional fact row; every column except id and the two Boolean flags is
 * nullable.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The caller must supply id, because it has no default.
 */
@Entity
data class NomeNutritionalFact(
    @PrimaryKey var id :String,
    var percentage  :Float? = null,
    var value :Float? = null,
    var name  :String? = null,
    var type  :Int? = null,
    var level  :Int? = null,
    var uom  :String? = null,
    var order :Int? = null,
    var style  :String? = null,
    var nutritionalPanelId  :String? = null,
    var simplified :Boolean = false,
    var isRemoved :Boolean = false
)
