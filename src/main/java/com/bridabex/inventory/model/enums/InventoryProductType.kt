/*
 * Maps a stored type string to one of two product types.
 */
package com.bridabex.inventory.model.enums

enum class InventoryProductType(val value: String) {
    ZYItem("ZYItem"),
    NomeItem("NomeItem"),

    ;

    companion object {
        fun withValue(string: String?): InventoryProductType {
            // Null or any unmatched string, including a differently cased name, defaults to
            // ZYItem.
            return if (string == ZYItem.value) ZYItem else if (string == NomeItem.value) NomeItem else ZYItem
        }
    }
}
