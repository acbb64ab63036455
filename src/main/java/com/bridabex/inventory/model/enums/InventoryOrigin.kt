/*
 * Maps origin strings to origins, matching exactly and case sensitively.
 */
package com.bridabex.inventory.model.enums

enum class InventoryOrigin(val origin: String) {

    Unknown(""),
    Local("local"),
    Cloud("cloud"),
    Pos("POS"),

    ;

    companion object {
        fun fromOrigin(fromOrigin: String?): InventoryOrigin {
            // Null, "Local" or any other text gives Unknown, whose origin string is empty, so the
            // raw text is not kept.
            return when (fromOrigin) {
                "local" -> Local
                "cloud" -> Cloud
                "POS" -> Pos
                else -> Unknown
            }
        }
    }
}
