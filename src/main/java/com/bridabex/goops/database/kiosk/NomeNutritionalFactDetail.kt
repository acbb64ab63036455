/*
 * Room entity for a named daily value; each new instance gets a random UUID string id unless one
 * is passed.
 */
package com.bridabex.goops.database.kiosk

import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NomeNutritionalFactDetail(
    @PrimaryKey var id :String = UUID.randomUUID().toString(),
    var dailyValue :Int? = null,
    var name  :String? = null,
    var isRemoved :Boolean = false
)
