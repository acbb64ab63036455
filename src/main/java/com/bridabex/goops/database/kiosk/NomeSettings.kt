/*
 * Room table storing an optional name and value under each string id.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NomeSettings(@PrimaryKey var id: String,
                        var name: String? = null,
                        var value: String? = null
)
