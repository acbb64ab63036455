/*
 * Pairs a nullable list of PreppingThawingItem records with an optional Throwable that defaults to
 * null.
 */
package com.bridabex.goops.viewmodel.data

import com.bridabex.goops.database.entity.sync.PreppingThawingItem

data class PreppingThawingList constructor(
        var preppingThawingList: List<PreppingThawingItem>?,
        val error: Throwable? = null
)
