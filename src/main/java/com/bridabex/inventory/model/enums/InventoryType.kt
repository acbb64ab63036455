/*
 * Maps integer codes 0 to 3 to inventory types, with Unknown carrying -1.
 */
package com.bridabex.inventory.model.enums

enum class InventoryType(val type: Int) {

    OnHand(0),
    Delivery(1),
    Transfer(2),
    Waste(3),
    Unknown(-1),

    ;

    companion object {
        fun typeWithRawValue(rawValue: Int): InventoryType {
            // Any other code, including -1, maps to Unknown, so Unknown round trips through its
            // type value.
            return when (rawValue) {
                0 -> OnHand
                1 -> Delivery
                2 -> Transfer
                3 -> Waste
                else -> Unknown
            }
        }
    }
}
