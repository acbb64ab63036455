/*
 * Maps stored integer codes 0 to 3 to item sorting orders, defaulting to Category.
 */
package com.bridabex.inventory.model.enums

enum class ItemSorting(val value: Int) {

    Category(0),
    LocationByPosition(1),
    Name(2),
    LocationByName(3);

    companion object {
        /**
         * Lists LocationByName before Name, so this array does not follow the code values.
         */
        private val allSortingOptions = arrayOf(
            Category,
            LocationByPosition,
            LocationByName,
            Name,
        )

        fun withValue(value: Int): ItemSorting {
            // Codes outside 0 to 3 fall back to Category, the same as code 0.
            return when (value) {
                0 -> Category;
                1 -> LocationByPosition;
                2 -> Name;
                3 -> LocationByName;
                else -> Category;
            }
        }
    }
}
