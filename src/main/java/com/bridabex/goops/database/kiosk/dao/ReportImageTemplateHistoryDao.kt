/*
 * Links report images to template histories, and finds which images would become unreferenced when
 * a template history is dropped.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageEntity
import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageTemplateHistoryAssoc

@Dao
abstract class ReportImageTemplateHistoryDao : BaseDao<ReportImageTemplateHistoryAssoc> {
    /**
     * Returns the images linked to templateHistoryId that no other template history links to. For
     * example, if image A is linked to histories 1 and 2 and image B only to 1, history 1 yields
     * just B. The query must run before deleteByTemplateHistoryId, because once the links are
     * deleted the join finds nothing.
     */
    @Query("SELECT reportImages.* FROM ReportImageEntity reportImages INNER JOIN reportImageTemplateHistoryAssoc reportImageAssoc ON reportImages.imageHash=reportImageAssoc.reportImageId AND reportImageAssoc.templateHistoryId =:templateHistoryId AND reportImages.imageHash NOT IN (SELECT reportImages.imageHash FROM ReportImageEntity reportImages INNER JOIN reportImageTemplateHistoryAssoc reportImageAssoc ON reportImages.imageHash=reportImageAssoc.reportImageId AND reportImageAssoc.templateHistoryId <>:templateHistoryId )")
    abstract fun getReportImagesToDelete(templateHistoryId: Int): List<ReportImageEntity>
    /**
     * Deletes only the link rows. The images themselves are removed through ReportImageDao.
     */
    @Query("DELETE FROM ReportImageTemplateHistoryAssoc WHERE templateHistoryId=:templateHistoryId")
    abstract fun deleteByTemplateHistoryId(templateHistoryId: Int)
}
