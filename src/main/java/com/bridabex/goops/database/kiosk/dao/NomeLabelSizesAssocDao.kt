/*
 * Room DAO joining label templates to their label sizes through NomeLabelSizeAssoc, skipping
 * removed associations; both lookups return LabelSizeResult rows with the size's dimensions,
 * names, type and RFID flag plus the association's mainSize.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeLabelSizeAssoc
import com.bridabex.goops.database.kiosk.result.LabelSizeResult

@Dao
abstract class NomeLabelSizesAssocDao : BaseDao<NomeLabelSizeAssoc> {
    /**
     * GROUP BY labelSizeId keeps one row per size when a template links the same size more than
     * once; mainSize then comes from whichever of the grouped rows SQLite picks.
     */
    @Query("SELECT labelSize.Id as id, labelSize.width as width, labelSize.height as height, labelSize.displayWidth as displayWidth, labelSize.displayHeight as displayHeight, labelSize.displayWidthMm as displayWidthMm, labelSize.displayHeightMm as displayHeightMm, labelSize.labelType as labelType, labelSize.labelName as labelName, labelSize.labelNameMm as labelNameMm, labelSize.isRfid as isRfid,sizeAssoc.mainSize as mainSize FROM NomeLabelSizes labelSize INNER JOIN NomeLabelSizeAssoc sizeAssoc ON labelSize.id = sizeAssoc.labelSizeId WHERE sizeAssoc.labelTemplateId=:labelTemplateId AND sizeAssoc.isRemoved=0 GROUP BY sizeAssoc.labelSizeId")
    abstract fun getLabelSizes(labelTemplateId: String?): List<LabelSizeResult>

    /**
     * Same columns for several templates at once: a size shared by two of them appears once, and
     * an empty list matches no row.
     */
    @Query("SELECT labelSize.Id as id, labelSize.width as width, labelSize.height as height, labelSize.displayWidth as displayWidth, labelSize.displayHeight as displayHeight, labelSize.displayWidthMm as displayWidthMm, labelSize.displayHeightMm as displayHeightMm, labelSize.labelType as labelType, labelSize.labelName as labelName, labelSize.labelNameMm as labelNameMm, labelSize.isRfid as isRfid, sizeAssoc.mainSize as mainSize FROM NomeLabelSizes labelSize INNER JOIN NomeLabelSizeAssoc sizeAssoc ON labelSize.id = sizeAssoc.labelSizeId WHERE sizeAssoc.labelTemplateId in (:labelTemplateIds)  AND sizeAssoc.isRemoved=0 GROUP BY sizeAssoc.labelSizeId")
    abstract fun getLabelSizesByIds(labelTemplateIds: ArrayList<String>): List<LabelSizeResult>

    @Query("SELECT * FROM NomeLabelSizeAssoc")
    abstract fun findAll(): List<NomeLabelSizeAssoc>
}
