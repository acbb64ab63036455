/*
 * Holds a named group of prepping count items; both fields default to empty.
 */
package com.bridabex.goops.entity

data class PreppingItemsGroupForCounts (
    var groupName: String = "",
    var items: ArrayList<PreppingItemDataForCounts> = ArrayList()
)
