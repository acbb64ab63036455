package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NomeItemTimerDetails(
    @PrimaryKey(autoGenerate = false) val id: String,
    val itemKey: String,
    val variantParentId: String,
    val duration: Int? = null,
    val isRemoved: Boolean = false
)
