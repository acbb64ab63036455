/*
 * Reads menu styles, either the whole table or a single style that is not removed.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeMenuStyle

@Dao
abstract class NomeMenuStyleDao :
    BaseDao<NomeMenuStyle> {
    @Query("SELECT * FROM NomeMenuStyle ")
    abstract fun findAll(): List<NomeMenuStyle>


    /**
     * The style's own id is matched against the menuId argument, so a style is found only when it
     * shares its menu's id.
     */
    @Query("SELECT * FROM NomeMenuStyle WHERE isRemoved = 0 AND id = :menuId")
    abstract fun getStyle(menuId: String) : NomeMenuStyle?
}
