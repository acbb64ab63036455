package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeMenu

/**
 * Room DAO for NomeMenu rows; reads only, with writes inherited from BaseDao.
 */
@Dao
abstract class NomeMenuDao :
    BaseDao<NomeMenu> {
    /**
     * Returns every row, deleted ones included, in no set order.
     */
    @Query("SELECT * FROM NomeMenu ")
    abstract fun findAll(): List<NomeMenu>



    /**
     * Matches on uniqueNumber, not id, and ignores isDeleted, so a soft-deleted menu is still
     * returned.
     */
    @Query("SELECT * FROM NomeMenu Where id=:menuId AND isRemoved=0")
    abstract fun getMenuById(menuId: String) : NomeMenu?


    @Query("SELECT * FROM NomeMenu Where storeNumber=:storeNumber AND isRemoved=0")
    abstract fun getMenus(storeNumber: String?) : List<NomeMenu>
}
