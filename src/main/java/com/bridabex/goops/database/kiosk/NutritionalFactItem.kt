/*
 * Plain data holder, not a Room entity, that ties an item to a nutritional panel. Its type marks
 * the kind of entry, and factor and itemName default to null.
 */
package com.bridabex.goops.database.kiosk

data class NutritionalFactItem(var nutritionalPanelId: String?,
                               var itemId: String?,
                               var factor: Float?=null,
                               var type: NutritionalFactItemType,
                               var netWeight: Float?,
                               var netWeightUom: String?,
                               var netWeightValue: String?,
                               var itemName: String?=null)
