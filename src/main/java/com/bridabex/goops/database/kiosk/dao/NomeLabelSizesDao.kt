/*
 * Room DAO selecting the NomeLabelSizes of one store, each kept only while a live
 * NomeLabelSizeAssoc points at it. The longer queries narrow that set to sizes reached from live
 * menu items, extras or timers, and every query groups so each size comes back once.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeLabelSizes

@Dao
abstract class NomeLabelSizesDao : BaseDao<NomeLabelSizes> {
    /**
     * GROUP BY collapses the join to one row per linked size, so a size used by several templates
     * is returned once.
     */
    @Query("SELECT * FROM NomeLabelSizes labelSizes INNER JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = :storeNumber GROUP BY labelSizesAssoc.labelSizeId")
    abstract fun getLabelSizes(storeNumber: String?): List<NomeLabelSizes>

    /**
     * At most one row, since both the id filter and the grouping pin a single size; null when that
     * size has no live association in the store.
     */
    @Query("SELECT * FROM NomeLabelSizes labelSizes INNER JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = :storeNumber AND labelSizes.id = :id GROUP BY labelSizesAssoc.labelSizeId")
    abstract fun getLabelSize(id: String?, storeNumber: String?): NomeLabelSizes?

    @Query("SELECT * FROM NomeLabelSizes")
    abstract fun findAll(): List<NomeLabelSizes>

    /**
     * The WHERE tests columns of every joined table, so unmatched rows drop out and these LEFT
     * JOINs act as inner joins: a size stays only if its template is set on a live NomeItem that
     * has a live menu entry.
     */
    @Query("SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId LEFT JOIN NomeITEM nomeItem ON labelSizesAssoc.labelTemplateId = nomeItem.labelTemplateId LEFT JOIN NomeMenuItemAssoc nomeMenuItemAssoc ON nomeItem.id = nomeMenuItemAssoc.itemId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = :storeNumber AND nomeItem.isRemoved =0  AND nomeMenuItemAssoc.isRemoved = 0 GROUP BY labelSizes.id")
    abstract fun getLabelSizesForItems(storeNumber: String?): List<NomeLabelSizes>

    /**
     * Reaches items through NomeItemLabelTemplate instead of NomeItem.labelTemplateId, matching
     * the item on both key and variant parent id, so any template linked to a live menu item
     * through that table counts.
     */
    @Query("SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizesAssoc.labelSizeId = labelSizes.id LEFT JOIN NomeLabelTemplate nomeLabelTemplate ON nomeLabelTemplate.id = labelSizesAssoc.labelTemplateId LEFT JOIN NomeItemLabelTemplate nomeItemLabelTemplate ON nomeItemLabelTemplate.labelTemplateKey = nomeLabelTemplate.id LEFT JOIN NomeItem nomeItem ON nomeItem.id = nomeItemLabelTemplate.itemKey AND nomeItem.variantParentId = nomeItemLabelTemplate.variantParentId LEFT JOIN NomeMenuItemAssoc nomeMenuItemAssoc ON nomeMenuItemAssoc.itemId = nomeItem.id WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = :storeNumber AND nomeItem.isRemoved =0  AND nomeMenuItemAssoc.isRemoved = 0 GROUP BY labelSizes.id")
    abstract fun getLabelSizesForItemsWithDual(storeNumber: String?): List<NomeLabelSizes>

    /**
     * Same pattern for add-ons: the template must belong to a live NomeExtra that has a live
     * NomeItemExtraAssoc row.
     */
    @Query("SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId LEFT JOIN NomeExtra nomeExtra ON labelSizesAssoc.labelTemplateId = nomeExtra.labelTemplateId LEFT JOIN NomeItemExtraAssoc nomeItemExtraAssoc on nomeItemExtraAssoc.extraId = nomeExtra.id WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = :storeNumber AND nomeExtra.isRemoved =0  AND nomeItemExtraAssoc.isRemoved= 0 GROUP BY labelSizes.id ")
    abstract fun getLabelSizesForAddons(storeNumber: String?): List<NomeLabelSizes>

    /**
     * Keeps only sizes whose template is used by a live TimerTemplate.
     */
    @Query("SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId LEFT JOIN TimerTemplate timerTemplate ON labelSizesAssoc.labelTemplateId = timerTemplate.labelTemplateId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = :storeNumber AND timerTemplate.isRemoved =0 GROUP BY labelSizes.id ")
    abstract fun getLabelSizesForTimers(storeNumber: String?): List<NomeLabelSizes>
}
