/*
 * Room row pairing two ids; the pair is its composite primary key, so each is stored once.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity

@Entity(primaryKeys = ["brandTimerTemplateId", "variantParentId"])
data class BrandTimerMenuItemAssoc(
    var brandTimerTemplateId: String,
    var variantParentId: String
)
