/*
 * Room entity pairing a brandId with a userPublicId.
 */
package com.bridabex.goops.nome.models

import androidx.room.Entity

/**
 * The composite key stores each brand-user pair at most once.
 */
@Entity(primaryKeys = ["brandId", "userPublicId"])
class UserBrandAssoc (
        var brandId: String,
        var userPublicId: String
)
