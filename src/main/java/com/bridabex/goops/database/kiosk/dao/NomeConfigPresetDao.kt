/*
 * Stores and reads the configuration presets of a store. The list and search queries return the
 * presets of one store and menu in position order. Each preset carries the style of an item that
 * shares its variantParentId. Every write sets syncStatus and updateDate in the same statement as
 * the change. A sync step then picks the changed rows with fetchSyncingConfigPresets and moves
 * them between states with updateConfigPresetSyncState.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeConfigPresetResult

/**
 * Saved item configurations (presets) of a store. syncStatus 0 marks a local change not yet sent
 * and 2 a preset being sent.
 */
@Dao
abstract class NomeConfigPresetDao : BaseDao<NomeConfigPreset> {

    /**
     * Looks up by id alone, so a removed preset is returned as well.
     */
    @Query("SELECT * FROM NomeConfigPreset WHERE id = :configPresetId")
    abstract fun getConfigPresetById(configPresetId: String?): NomeConfigPreset?

    @Query("SELECT * FROM NomeConfigPreset WHERE lower(name) = :name AND menuId IS :menuId AND categoryId IS :categoryId AND isRemoved = 0 LIMIT 1")
    abstract fun getConfigPresetByName(name: String?, menuId: String?, categoryId: String?): NomeConfigPreset?

    @Query("SELECT preset.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeConfigPreset preset LEFT JOIN NomeItem item ON item.variantParentId = preset.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE preset.locationNumber = :storeNumber AND preset.menuId = :menuId AND (:categoryId IS NULL OR preset.categoryId = :categoryId) AND preset.isRemoved = 0 GROUP BY preset.id ORDER BY preset.position")
    abstract fun getAllConfigPresets(storeNumber: String?, menuId: String?, categoryId: String?): List<NomeConfigPresetResult>

    /**
     * A null categoryId makes `:categoryId IS NULL` true, so presets of every category of the menu
     * match. The item join by variantParentId can match several variants, and GROUP BY preset.id
     * keeps one row per preset. A null query matches nothing.
     */
    @Query("SELECT preset.*, style.bgColor AS bgColor, style.txtColor AS txtColor, style.isBold AS isBold, style.isItalic AS isItalic, style.isUnderline AS isUnderline FROM NomeConfigPreset preset LEFT JOIN NomeItem item ON item.variantParentId = preset.variantParentId LEFT JOIN NomeMenuStyle style ON style.id = item.menuStyleId WHERE preset.locationNumber = :storeNumber AND preset.menuId = :menuId AND (:categoryId IS NULL OR preset.categoryId = :categoryId) AND preset.isRemoved = 0 AND preset.name LIKE '%' || :query || '%' GROUP BY preset.id ORDER BY preset.position")
    abstract fun searchConfigPresets(query: String?, storeNumber: String?, menuId: String?, categoryId: String?): List<NomeConfigPresetResult>

    /**
     * Overwrites name and price with the values given, nulls included. It records the sync status
     * and time in the same statement.
     */
    @Query("UPDATE NomeConfigPreset SET name = :name, price = :price, syncStatus = :syncStatus, updateDate = :updateDate WHERE id = :configPresetId")
    abstract fun updateConfigPreset(configPresetId: String?, name: String?, price: String?, syncStatus: Int?, updateDate: Long?)

    /**
     * Soft delete. The row stays with isRemoved = 1, so fetchSyncingConfigPresets can still pick
     * it up by its new status, while the list and search queries skip it.
     */
    @Query("UPDATE NomeConfigPreset SET isRemoved = 1, syncStatus = :syncStatus, updateDate = :updateDate WHERE id = :configPresetId")
    abstract fun removeConfigPreset(configPresetId: String?, syncStatus: Int?, updateDate: Long?)

    /**
     * The default of 2 applies only when a Kotlin caller omits the argument. Passing null matches
     * no row, since `= NULL` is never true.
     */
    @Query("SELECT * FROM NomeConfigPreset WHERE syncStatus = :syncingStatus")
    abstract fun fetchSyncingConfigPresets(syncingStatus: Int? = 2): List<NomeConfigPreset>

    /**
     * Moves all rows from one state to another. For example, (0, 2) marks every unsent local
     * change as being sent.
     */
    @Query("UPDATE NomeConfigPreset SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateConfigPresetSyncState(oldSync: Int?, newSyncStatus: Int?)
}
