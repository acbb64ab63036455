/*
 * Orders StoreConfig entries by the natural ordering of their locationName.
 */
package com.bridabex.inventory.viewmodel

import com.bridabex.inventory.model.StoreConfig

internal class LocationNameComparator : Comparator<StoreConfig> {
    override fun compare(a: StoreConfig, b: StoreConfig): Int = compareValues(a.locationName, b.locationName)
}
