package com.bridabex.inventory.model.enums

enum class InventoryProductType(val value: String) {
    ZYItem("ZYItem"),
    NomeItem("NomeItem"),

    ;

    companion object {
        fun withValue(string: String?): InventoryProductType? {
            // Any other string, null included, gives ZYItem, so this never returns null despite
            // the nullable type.
            return if (string == ZYItem.value) ZYItem else if (string == NomeItem.value) NomeItem else ZYItem
        }
    }
}
