/*
 * Pairs a station name with its category list, both nullable and mutable, and renders both in
 * toString.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.entity.aramarkEntity.CategoryEntity

class StationEntity(var station: String?, var categories: ArrayList<CategoryEntity>?) {
    override fun toString(): String {
        return "StationEntity(station=$station, categories=$categories)"
    }
}
