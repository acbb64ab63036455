/*
 * Reads the categories of one location, either by key or by name; writes come from BaseDao.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.Category

@Dao
abstract class CategoryDao : BaseDao<Category> {

    @Query("SELECT * FROM categories WHERE `key` = :categoryKey AND locationId = :locationId")
    abstract fun get(categoryKey: String, locationId: String): Category

    /**
     * Lookup by name; if several categories share a name, Room returns the first row it reads.
     */
    @Query("SELECT * FROM categories WHERE name = :value AND locationId = :locationId")
    abstract fun getByValue(value: String, locationId: String): Category
}
