/*
 * Names the initial inventory view options and parses a stored name into one.
 */
package com.bridabex.inventory.model.enums

enum class  InventoryInitialView {
    tree,
    list,
    flat,
    listIfLinkedOrNotEmpty,
    ;

    companion object {

        private val allInitialViewOptions = arrayOf(
            tree,
            list,
            flat,
            listIfLinkedOrNotEmpty,
        )

        fun from(value: String?): InventoryInitialView {
            return try {
                // valueOf needs the exact, case sensitive constant name; null, an empty string or
                // any unmatched name throws and falls back to listIfLinkedOrNotEmpty.
                valueOf(value ?: "")
            } catch (e: Exception) {
                listIfLinkedOrNotEmpty
            }
        }
    }
}
