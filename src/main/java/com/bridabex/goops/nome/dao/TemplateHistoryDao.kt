/*
 * Room access to NomeTemplateHistory rows, which are looked up by print report id and, optionally,
 * by entity id as well.
 */
package com.bridabex.goops.nome.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.bridabex.goops.nome.models.NomeTemplateHistory

@Dao
abstract class TemplateHistoryDao :
    BohaBaseDao<NomeTemplateHistory> {

    /**
     * Returns the new row id; a row already holding the same id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertWithId(templateHistory: NomeTemplateHistory): Long

    /**
     * Null when no row matches; a null argument matches no row, since SQL = is never true against
     * NULL.
     */
    @Query("SELECT * FROM NomeTemplateHistory WHERE printReportId=:reportId AND entityId=:entityId")
    abstract fun getLabelTemplate(reportId: String?, entityId: String?): NomeTemplateHistory?

    @Query("SELECT * FROM NomeTemplateHistory WHERE printReportId=:reportId")
    abstract fun getLabelTemplates(reportId: String): List<NomeTemplateHistory?>?

}
