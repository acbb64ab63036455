/*
 * Three inventory template feature identifiers as compile-time String constants.
 */
package com.bridabex.inventory.model.enums

object InventoryTemplateFeature{
    const val Inventory = "inventory"
    const val Prepping = "prepping"
    const val DailyProduction = "dailyProduction"
}
