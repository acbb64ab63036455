/*
 * Maps stored integer codes 0 to 2 to item filtering modes.
 */
package com.bridabex.inventory.model.enums

enum class InventoryListItemFiltering(val value: Int) {
    InventoryItemsOnly(0),
    AllItems(1),
    Critical(2),
    ;

    companion object {
        fun from(value: Int): InventoryListItemFiltering {
            // Any code outside 0 to 2, such as -1 or 3, falls back to InventoryItemsOnly, the same
            // result as 0.
            return when (value) {
                0 -> InventoryItemsOnly
                1 -> AllItems
                2 -> Critical
                else -> InventoryItemsOnly
            }
        }
    }
}
