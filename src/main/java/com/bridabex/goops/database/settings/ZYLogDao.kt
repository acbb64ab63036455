/*
 * Room access to zyLog for counting, paging, listing and clearing rows.
 */
package com.bridabex.goops.database.settings

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao

@Dao
abstract class ZYLogDao : BaseDao<ZYLog> {
    /**
     * Counts distinct string values by grouping first, rather than counting raw rows.
     */
    @Query("Select count(*) From (Select string From zyLog GROUP BY string)")
    abstract fun getCount(): Int

    /**
     * Returns distinct strings 20 at a time, so offset 0 is the first page and offset 40 is the
     * third.
     */
    @Query("Select string From zyLog GROUP BY string LIMIT 20 OFFSET :offset")
    abstract fun getItems(offset: Int): MutableList<String>

    @Query("Select * From zyLog")
    abstract fun getAll(): MutableList<ZYLog>

    @Query("Delete From zyLog")
    abstract fun nukeTable()
}
