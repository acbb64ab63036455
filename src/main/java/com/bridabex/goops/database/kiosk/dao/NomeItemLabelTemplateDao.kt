/*
 * Room DAO reading the label templates attached to one item variant, matched on both itemKey and
 * variantParentId and skipping rows flagged isRemoved.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItemLabelTemplate

@Dao
abstract class NomeItemLabelTemplateDao : BaseDao<NomeItemLabelTemplate> {
    @Query("SELECT * FROM `NomeItemLabelTemplate` WHERE `itemKey`=:itemKey  AND `variantParentId`=:variantParentId AND `isRemoved`=0")
    abstract fun getNomeItemLabelTemplate(itemKey: String?, variantParentId: String?): List<NomeItemLabelTemplate>

    /**
     * Returns the variant's other templates in sortOrder, leaving out labelTemplateKey; a null
     * itemKey, variantParentId or labelTemplateKey compares as SQL NULL, so the query then returns
     * nothing.
     */
    @Query("SELECT * FROM `NomeItemLabelTemplate` WHERE `itemKey`=:itemKey AND `variantParentId`=:variantParentId  AND `labelTemplateKey`!=:labelTemplateKey AND `isRemoved`=0 ORDER by `sortOrder`")
    abstract fun getNomeItemLabelTemplatesExceptMain(itemKey: String?, variantParentId: String?, labelTemplateKey: String?): List<NomeItemLabelTemplate>

    @Query("SELECT * FROM `NomeItemLabelTemplate`")
    abstract fun getAll(): List<NomeItemLabelTemplate>
}
