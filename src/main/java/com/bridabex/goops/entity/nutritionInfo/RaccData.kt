/*
 * Holds serving display settings: dual-column flag, factor, serving name, visibility toggles.
 */
package com.bridabex.goops.entity.nutritionInfo

data class RaccData(
    val isDual: Boolean = false,
    val factor: Int? = null,
    val servingDisplayName: String? = null,
    val showAbout: Boolean,
    val hideNetWeightValue: Boolean = false
)
