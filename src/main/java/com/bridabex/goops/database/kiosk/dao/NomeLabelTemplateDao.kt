/*
 * Room DAO over NomeLabelTemplate that finds the template of an item or extra, lists those used by
 * timers, and tracks which path-based templates with a jsonUrl still need downloading. The
 * download queries share one filter, so their counts can be compared.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeLabelTemplate

@Dao
abstract class NomeLabelTemplateDao : BaseDao<NomeLabelTemplate> {
    /**
     * A missing or removed item gives null; GROUP BY folds duplicate item rows into one template.
     */
    @Query("SELECT labelTemplate.* FROM NomeLabelTemplate labelTemplate INNER JOIN NomeItem item ON labelTemplate.id = item.labelTemplateId WHERE item.id=:id AND item.variantParentId=:variantParentId AND item.isRemoved=0 GROUP BY labelTemplate.id")
    abstract fun getItemLabelTemplate(id: String?, variantParentId: String?): NomeLabelTemplate?

    @Query("SELECT * FROM NomeLabelTemplate WHERE id=:labelTemplateId")
    abstract fun getLabelTemplateById(labelTemplateId: String?): NomeLabelTemplate?

    @Query("SELECT * FROM NomeLabelTemplate WHERE lower(name)=:name")
    abstract fun getLabelTemplateByName(name: String?): NomeLabelTemplate?

    @Query("SELECT labelTemplate.* FROM NomeLabelTemplate labelTemplate INNER JOIN NomeExtra extra ON labelTemplate.id = extra.labelTemplateId WHERE extra.id=:extraId AND extra.isRemoved=0 GROUP BY labelTemplate.id")
    abstract fun getExtraLabelTemplate(extraId: String?): NomeLabelTemplate?

    @Query("SELECT * FROM NomeLabelTemplate")
    abstract fun findAll(): List<NomeLabelTemplate>

    /**
     * Only these four columns are read, so no other property of the returned templates is loaded
     * from the table.
     */
    @Query("SELECT id, jsonUrl, isRemoved, commissionRFID FROM NomeLabelTemplate")
    abstract fun getIdAndUrlForAll(): List<NomeLabelTemplate>

    /**
     * Pending downloads are path-based templates with a jsonUrl whose isLabelDownloaded is null or
     * 0; getNumberOfLabelsNotDownloaded counts the same rows and needs the same filter.
     */
    @Query("SELECT * FROM NomeLabelTemplate where contentIsPath = 1 AND jsonUrl is NOT null AND (isLabelDownloaded is Null OR isLabelDownloaded = 0)")
    abstract fun getAllLabelsNotDownloaded(): List<NomeLabelTemplate>

    @Query("SELECT COUNT(*) FROM NomeLabelTemplate WHERE contentIsPath = 1 AND jsonUrl is NOT null AND (isLabelDownloaded is Null OR isLabelDownloaded = 0)")
    abstract fun getNumberOfLabelsNotDownloaded(): Int

    /**
     * Adds a retry cap: a template drops out once numberOfAttempts reaches 5, while a null count
     * still qualifies.
     */
    @Query("SELECT * FROM NomeLabelTemplate where contentIsPath = 1 AND (numberOfAttempts < 5 OR numberOfAttempts is Null) AND jsonUrl is NOT null AND (isLabelDownloaded is Null OR isLabelDownloaded = 0)")
    abstract fun getAllLabelsNotDownloadedFiveTimes(): List<NomeLabelTemplate>

    /**
     * DISTINCT because several timers may share one template.
     */
    @Query("SELECT DISTINCT NomeLabelTemplate.* FROM NomeLabelTemplate INNER JOIN timerTemplate ON NomeLabelTemplate.id=timerTemplate.labelTemplateId ORDER BY NomeLabelTemplate.name")
    abstract fun getAllLabelsAssignedToTimers(): List<NomeLabelTemplate>

    /**
     * Counts path-based templates regardless of download state; subtracting
     * getNumberOfLabelsNotDownloaded gives those already marked downloaded, e.g. 12 and 4 give 8.
     */
    @Query("SELECT COUNT(*) FROM NomeLabelTemplate WHERE contentIsPath = 1 AND jsonUrl is NOT null")
    abstract fun getTotalNumberOfLabelsToDownload(): Int

    // Property forms of the queries above, as Kotlin callers read them.
    val allLabelsNotDownloaded: List<NomeLabelTemplate>
        @JvmName("allLabelsNotDownloadedProperty") get() = getAllLabelsNotDownloaded()
    val allLabelsNotDownloadedFiveTimes: List<NomeLabelTemplate>
        /**
         * The same renaming avoids a clash with getAllLabelsNotDownloadedFiveTimes().
         */
        @JvmName("allLabelsNotDownloadedFiveTimesProperty") get() = getAllLabelsNotDownloadedFiveTimes()
}
