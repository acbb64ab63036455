/*
 * Defines the Room data-access object for the app's local SQLite tables: products, printing dates,
 * statuses, users, stores and their hours, settings, steps, bread counts, custom labels, inventory
 * files, delivery orders, baking and retarding data, temperature logs and tenants. Most tables
 * share one sync cycle. Rows are written with REPLACE inserts, read back with a fetchUnsynced
 * method that filters on syncStatus (0 by default), and then moved to another status in bulk by
 * the matching update...Sync method. Key-list fetches let callers load stored rows before merging
 * incoming ones. LiveData and RxJava return types are observed or subscribed to, while plain
 * return types run synchronously on the caller's thread.
 */
package com.bridabex.goops.database.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bridabex.goops.database.entity.BakingRetardingItem
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.database.entity.TempLogFileModel
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.database.entity.sync.BakingOven
import com.bridabex.goops.database.entity.sync.BakingRetardingSchedule
import com.bridabex.goops.database.entity.sync.BakingRetardingSettingsRevision
import com.bridabex.goops.database.entity.sync.BreadCount
import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.entity.sync.CustomLabelPrintReport
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.database.entity.sync.InventoryFile
import com.bridabex.goops.database.entity.sync.OvenType
import com.bridabex.goops.database.entity.sync.PrintingDates
import com.bridabex.goops.database.entity.sync.ProductEntity
import com.bridabex.goops.database.entity.sync.RetardersItem
import com.bridabex.goops.database.entity.sync.RetardingShelf
import com.bridabex.goops.database.entity.sync.SettingsEntity
import com.bridabex.goops.database.entity.sync.Status
import com.bridabex.goops.database.entity.sync.Step
import com.bridabex.goops.database.entity.sync.StepsUser
import com.bridabex.goops.database.entity.sync.Store
import com.bridabex.goops.database.entity.sync.StoreHours
import com.bridabex.goops.database.entity.sync.User
import com.bridabex.goops.database.entity.sync.baking.NBakingArray
import com.bridabex.goops.database.entity.sync.baking.NBakingBatch
import com.bridabex.goops.database.entity.sync.baking.NBakingOven
import com.bridabex.goops.database.entity.sync.baking.NBakingRetardingSchedule
import com.bridabex.goops.database.entity.sync.baking.NBakingSteps
import com.bridabex.goops.database.entity.sync.baking.NRetarder
import com.bridabex.goops.database.entity.sync.baking.NRetarderShelf
import com.bridabex.goops.database.entity.sync.baking.NRetarderShelfContent
import com.bridabex.goops.database.entity.sync.baking.NRetarding
import com.bridabex.goops.database.entity.sync.baking.NewBakingCalculationInfoArray
import com.bridabex.goops.database.entity.sync.baking.SupportedOvenArray
import com.bridabex.goops.utils.Constants
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.ArrayList

/**
 * Room generates the concrete subclass at compile time, and every method here is abstract, so each
 * one becomes generated SQL bound to its parameters. The table names come from Constants inside
 * annotation strings, and annotation arguments must be compile-time constants, so those names have
 * to stay const vals.
 */
@Dao
abstract class MainDao {

    //================================================================================
    // Products Queries starts
    //================================================================================

    @Query("select * from ${Constants.PRODUCT_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedProduct(syncStatus: Int? = 0): List<ProductEntity>

    /**
     * `key` is back-quoted because KEY is an SQLite keyword. "limit 1" stops at the first matching
     * row, so at most one product is read even if several share the key.
     */
    @Query("select * from ${Constants.PRODUCT_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchProductByKey(key: String): ProductEntity

    /**
     * Room expands :keys into one bound placeholder per list element. An empty list matches
     * nothing, and duplicate keys still return each row once. Result order does not follow list
     * order. Very long lists can run into SQLite's limit on bound parameters per statement.
     */
    @Query("select * from ${Constants.PRODUCT_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchProductsByKeys(keys: List<String>): List<ProductEntity>

    /**
     * REPLACE deletes any row that conflicts on the primary key or a unique index and then inserts
     * this one. That makes it an upsert, and every column is overwritten, including columns the
     * passed object leaves null.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveProduct(productEntity: ProductEntity)

    /**
     * Moves every product row whose syncStatus equals oldSync to newSyncStatus and returns how
     * many rows changed. For example, with three rows at 0 and two at 1, updateProductSync(0, 1)
     * returns 3 and leaves all five at 1. The match is on status only, not on key, so rows written
     * after a fetch but before this call are moved too. A null oldSync never matches, because "=
     * NULL" is never true in SQL, and the call returns 0.
     */
    @Query("UPDATE ${Constants.PRODUCT_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateProductSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Room runs a list insert inside one transaction, so the whole batch is stored or none of it
     * is. Duplicate keys inside the list resolve to the last element written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeProducts(list: List<ProductEntity>)

    //================================================================================
    // Products Queries ends
    //================================================================================

    //================================================================================
    // Printing Dates Queries starts
    //================================================================================

    @Query("select * from ${Constants.PRINTING_DATES_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedPrintingDates(syncStatus: Int? = 0): List<PrintingDates>

    /**
     * Single lookup for printing dates; this name is overloaded, and Kotlin chooses this version
     * when a String is passed.
     */
    @Query("select * from ${Constants.PRINTING_DATES_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchPrintingDatesByKey(key: String): PrintingDates

    /**
     * Same name as the single-key lookup; passing a List<String> selects this version, which
     * returns every matching row rather than one.
     */
    @Query("select * from ${Constants.PRINTING_DATES_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchPrintingDatesByKey(keys: List<String>): List<PrintingDates>

    /**
     * Upserts one printing-dates row; the syncStatus value carried by the object is what
     * fetchUnsyncedPrintingDates will later filter on.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun savePrintingDates(printingDates: PrintingDates)

    /**
     * Bulk status move for printing dates, matched by status alone; returns the number of rows
     * changed, or 0 when none hold oldSync.
     */
    @Query("UPDATE ${Constants.PRINTING_DATES_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updatePrintingDatesSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of printing dates in one transaction; an empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storePrintingDates(list: List<PrintingDates>)

    //================================================================================
    // Printing Dates Queries ends
    //================================================================================

    //================================================================================
    // Status Queries starts
    //================================================================================

    @Query("select * from ${Constants.STATUS_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedStatuses(syncStatus: Int? = 0): List<Status>

    /**
     * Returns the status rows whose keys are listed; keys with no stored row are simply absent
     * from the result.
     */
    @Query("select * from ${Constants.STATUS_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchStatusesByKeys(keys: List<String>): List<Status>

    /**
     * Upserts a single status row by its primary key; a stored row with the same key is replaced
     * whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveStatus(staus: Status)

    /**
     * Changes every status row at oldSync to newSyncStatus and returns the count, for example 4 if
     * four rows were at 0.
     */
    @Query("UPDATE ${Constants.STATUS_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateStatusSync(oldSync: Int?, newSyncStatus: Int?) :Int

    /**
     * Batch form of saveStatus, written in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveStatuses(staus: List<Status>)

    //================================================================================
    // Status Queries ends
    //================================================================================

    //================================================================================
    // Users Queries starts
    //================================================================================

    @Query("select * from ${Constants.USERS_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedUsers(syncStatus: Int? = 0): List<User>

    /**
     * Loads the users for the given keys, used to compare stored users with incoming ones; an
     * empty list yields an empty result.
     */
    @Query("select * from ${Constants.USERS_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchUsersByKeys(keys: List<String>): List<User>

    // attribute - sync :0 (0=not synced, 1=synced)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeUsers(list: List<User>)

    /**
     * Despite the parameter name, this takes one User and upserts it with the same REPLACE rule as
     * storeUsers.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeUser(list: User)

    /**
     * Moves all user rows from oldSync to newSyncStatus; with the 0/1 convention above,
     * updateUserSync(0, 1) marks every pending user as synced and returns how many there were.
     */
    @Query("UPDATE ${Constants.USERS_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateUserSync(oldSync: Int?, newSyncStatus: Int?) : Int

    //================================================================================
    // Users Queries ends
    //================================================================================

    //================================================================================
    // Stores Queries starts
    //================================================================================

    @Query("select * from ${Constants.STORES_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncStore(syncStatus: Int? = 0): List<Store>

    /**
     * Stores are looked up by storeNumber rather than by a `key` column, so the key argument here
     * must be a store number.
     */
    @Query("select * from ${Constants.STORES_TABLE_NAME} where storeNumber = :key limit 1")
    abstract fun fetchStoreByKey(key: String): Store

    /**
     * Matches the storeNumber column against the listed values, so callers pass store numbers, not
     * generic keys.
     */
    @Query("select * from ${Constants.STORES_TABLE_NAME} where storeNumber in (:keys)")
    abstract fun fetchStoresByKeys(keys: List<String>): List<Store>

    /**
     * Upserts one store; conflict detection uses the Store entity's primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveStore(store: Store)

    /**
     * Bulk status move for stores, returning the number of store rows changed.
     */
    @Query("UPDATE ${Constants.STORES_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateStoreSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Although it sits in the stores section, this writes to the store-hours table; its rows are
     * read back by fetchUnsyncedStoreHours.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeStoreHours(list: List<StoreHours>)

    /**
     * Takes an ArrayList rather than a List but upserts the same way as saveStore, in one
     * transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStores(store: ArrayList<Store>)

    /**
     * Same query as fetchStoreByKey, but the return type is nullable, so a store number with no
     * row comes back as null for the caller to handle.
     */
    @Query("select * from ${Constants.STORES_TABLE_NAME} where storeNumber= :number limit 1")
    abstract fun getUpdatedLatestStore(number: String): Store?

    //================================================================================
    // Stores Queries ends
    //================================================================================

    //================================================================================
    // Stores Hours Queries starts
    //================================================================================

    @Query("select * from ${Constants.STORE_HOURS_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedStoreHours(syncStatus: Int? = 0): List<StoreHours>

    /**
     * Moves store-hours rows from oldSync to newSyncStatus and returns the count; store rows
     * themselves are untouched.
     */
    @Query("UPDATE ${Constants.STORE_HOURS_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateStoreHoursSync(oldSync: Int?, newSyncStatus: Int?) : Int

    // attribute - sync :0 (0=not synced, 1=synced)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStore(store: Store)

    //================================================================================
    // Stores Hours Queries ends
    //================================================================================

    //================================================================================
    // Settings Queries starts
    //================================================================================

    @Query("select * from ${Constants.SETTINGS_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedSettings(syncStatus: Int? = 0): List<SettingsEntity>

    /**
     * Reads settings for several keys across every store, because there is no storeNumber filter.
     */
    @Query("select * from ${Constants.SETTINGS_TABLE_NAME} where `key` in (:key)")
    abstract fun fetchSettingsByKeys(key: List<String>): List<SettingsEntity>

    /**
     * Returns one setting for the key without regard to store; if several stores hold the same
     * key, which one is returned is not defined by the query.
     */
    @Query("select * from ${Constants.SETTINGS_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchSettingByKey(key: String): SettingsEntity

    /**
     * Narrows by both key and storeNumber and returns a list, so an empty list means the store has
     * no such setting.
     */
    @Query("select * from ${Constants.SETTINGS_TABLE_NAME} where `key` = :key and storeNumber = :storeNumber")
    abstract fun getSettingsForKey(key: String, storeNumber: String): List<SettingsEntity>

    /**
     * Upserts one setting; its syncStatus decides whether fetchUnsyncedSettings will pick it up.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveSetting(setting: SettingsEntity)

    /**
     * Bulk status move for settings, matched on status only; returns rows changed.
     */
    @Query("UPDATE ${Constants.SETTINGS_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateSettingSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Rewrites value on every row with this key, in all stores, and leaves syncStatus as it was,
     * so this change alone does not make the row show up in fetchUnsyncedSettings. Returns the
     * number of rows updated, 0 if the key is absent.
     */
    @Query("UPDATE ${Constants.SETTINGS_TABLE_NAME} SET value = :value WHERE `key` = :key")
    abstract fun updateSettingByKey(key: String, value: String): Int

    /**
     * Batch upsert of settings in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveSettings(setting: List<SettingsEntity>)

    //================================================================================
    // Settings Queries ends
    //================================================================================

    //================================================================================
    // Steps Queries starts
    //================================================================================

    @Query("select * from ${Constants.STEPS_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedSteps(syncStatus: Int? = 0): List<Step>

    /**
     * Loads steps for the listed keys; missing keys produce no rows.
     */
    @Query("select * from ${Constants.STEPS_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchStepsByKeys(keys: List<String>): List<Step>

    /**
     * Returns the first step with this key, stopping after one match.
     */
    @Query("select * from ${Constants.STEPS_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchStepByKey(key: String): Step

    /**
     * Upserts one step by primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveStep(step: Step)

    /**
     * Moves every step row at oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE ${Constants.STEPS_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateStepSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of steps; storeStepArray at the end of this DAO writes the same table with the
     * same REPLACE rule.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveSteps(step: List<Step>)

    //================================================================================
    // Steps Queries ends
    //================================================================================

    //================================================================================
    // Steps User Queries starts
    //================================================================================

    @Query("select * from ${Constants.STEPS_USER_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedStepsUser(syncStatus: Int? = 0): List<StepsUser>

    // attribute - sync :0 (0=not synced, 1=synced)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeStepsUser(list: List<StepsUser>)

    /**
     * Bulk status move for step-user rows, matched by status only; returns rows changed.
     */
    @Query("UPDATE ${Constants.STEPS_USER_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateStepsUserSync(oldSync: Int?, newSyncStatus: Int?) : Int
    //================================================================================
    // Steps User Queries ends
    //================================================================================

    //================================================================================
    // bread_array Queries starts
    //================================================================================

    @Query("select * from ${Constants.BREAD_ARRAY_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedBreadCount(syncStatus: Int? = 0): List<BreadCount>

    /**
     * Upserts one bread-count row into the bread-array table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveBreadCount(breadCount: BreadCount)

    /**
     * Reads bread counts for the listed keys in one query, with one bound parameter per key.
     */
    @Query("select * from ${Constants.BREAD_ARRAY_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchBreadCountByKeys(keys: List<String>): List<BreadCount>

    /**
     * Batch upsert of bread counts in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBreadCount(list: List<BreadCount>)

    /**
     * Moves all bread-count rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE ${Constants.BREAD_ARRAY_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateBreadCountSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Single bread-count lookup by key, stopping at the first match.
     */
    @Query("select * from ${Constants.BREAD_ARRAY_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchBreadCountByKey(key: String): BreadCount

    //================================================================================
    // bread_array Queries ends
    //================================================================================

    //================================================================================
    // label_list Queries starts
    //================================================================================

    @Query("select * from ${Constants.LABEL_LIST_TABLE_NAME} where IFNULL(removed, 0) = 0 and storeNumber = :storeNumber ORDER BY name ASC")
    abstract fun getAllCustomLists(storeNumber : String): LiveData<List<CustomLabelList>>

    /**
     * Unlike getAllCustomLists, this does not filter on removed, so soft-deleted lists still come
     * back here. That is how a removal marked with syncStatus 0 gets picked up.
     */
    @Query("select * from ${Constants.LABEL_LIST_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedLabelEntity(syncStatus: Int? = 0): List<CustomLabelList>

    /**
     * This returns the number of live label templates in the store with this exact name. Any value above 0
     * means the name is taken. Soft-deleted templates do not count, so their names can be reused.
     */
    @Query("SELECT count(*) FROM ${Constants.LABEL_TEMPLATE_TABLE_NAME} where name = :name and storeNumber = :storeNumber and IFNULL(removed, 0) = 0")
    abstract fun checkCustomLabelNameAlreadyUsed(name: String, storeNumber: String) : Int

    /**
     * Soft delete: the row stays but is flagged removed = 1, so list queries that test
     * IFNULL(removed, 0) = 0 hide it. syncStatus is reset, to 0 by default, so
     * fetchUnsyncedLabelEntity returns it again. A null key or storeNumber matches no row, so
     * nothing changes.
     */
    @Query("UPDATE ${Constants.LABEL_LIST_TABLE_NAME} SET removed = 1, syncStatus = :syncStatus WHERE `key` = :key and storeNumber = :storeNumber")
    abstract fun deleteCustomList(
        key: String?,
        storeNumber: String?,
        syncStatus: Int? = 0
    )

    /**
     * Upserts one custom label list; writing a row with removed set back to 0 or null makes it
     * visible again in getAllCustomLists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCustomList(customLabelList: CustomLabelList)

    /**
     * Excludes soft-deleted lists, treating a NULL removed as not removed, so a requested key
     * whose list was deleted is missing from the result.
     */
    @Query("select * from ${Constants.LABEL_LIST_TABLE_NAME} where `key` in (:key) and IFNULL(removed, 0) = 0")
    abstract fun fetchCustomLabelListByKeys(key: List<String>): List<CustomLabelList>

    /**
     * Batch upsert of custom label lists in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeCustomLabelList(list: List<CustomLabelList>)

    /**
     * Moves every label-list row, deleted or not, from oldSync to newSyncStatus; returns rows
     * changed.
     */
    @Query("UPDATE ${Constants.LABEL_LIST_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateLabelEntitySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Same insert behavior as storeCustomLabelList, applied to the list given.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCustomLists(customLabelList: List<CustomLabelList>)

    /**
     * Has no removed filter, unlike fetchCustomLabelListByKeys, so it can return a soft-deleted
     * list.
     */
    @Query("select * from ${Constants.LABEL_LIST_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchCustomLabelListByKey(key: String): CustomLabelList


    //================================================================================
    // label_list Queries ends
    //================================================================================

    //================================================================================
    // Inventory files Queries starts
    //================================================================================

    @Query("select * from ${Constants.INVENTORY_FILE_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedInventoryFiles(syncStatus: Int? = 0): List<InventoryFile>

    /**
     * Upserts one inventory file by primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveInventoryFile(inventoryFile: InventoryFile)

    /**
     * Bulk status move for inventory files; returns the count of rows moved.
     */
    @Query("UPDATE ${Constants.INVENTORY_FILE_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateInventoryFileSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of inventory files in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeInventoryFiles(list: List<InventoryFile>)

    /**
     * Reads inventory files for the listed keys across all stores.
     */
    @Query("select * from ${Constants.INVENTORY_FILE_TABLE_NAME} where `key` in (:keys)")
    abstract fun fetchInventoryByKeys(keys: List<String>): List<InventoryFile>

    /**
     * Each optional filter is written as "(param is neutral OR column = param)". When templateKey
     * is '', the first test is true and every template matches. When isLoaded is 0, every file
     * matches whatever its isLoaded value. For example, ('T1', 1, 'S9') returns only loaded T1
     * files of store S9, while ('', 0, 'S9') returns all files of S9. Passing 0 cannot mean "only
     * not loaded".
     */
    @Query("select * from ${Constants.INVENTORY_FILE_TABLE_NAME} where storeNumber = :storeNumber and (:templateKey = '' or templateKey = :templateKey) and (:isLoaded == 0 or isLoaded=:isLoaded) order by `key` ASC")
    abstract fun getInventoryFiles(
        templateKey: String,
        isLoaded: Int,
        storeNumber: String
    ): List<InventoryFile>

    /**
     * Room binds the Boolean isLoaded as integer 1 or 0. The flag and syncStatus change together
     * in one statement for one key in one store. Returns 1 when the row exists and 0 when it does
     * not.
     */
    @Query("UPDATE ${Constants.INVENTORY_FILE_TABLE_NAME} SET isLoaded = :isLoaded, syncStatus = :newSyncStatus WHERE `key` = :key and storeNumber = :storeNumber")
    abstract fun updateInventoryFiles(
        key: String,
        isLoaded: Boolean,
        newSyncStatus: Int?,
        storeNumber: String
    ) : Int

    //================================================================================
    // Inventory files Queries ends
    //================================================================================

    //================================================================================
    // label_template Queries starts
    //================================================================================
    @Query("select * from ${Constants.LABEL_TEMPLATE_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedCustomLabelTemplate(syncStatus: Int? = 0): List<CustomLabelTemplate>

    /**
     * Keeps only live templates of the store whose version is at or below the given value; with 3,
     * versions 1 to 3 show and version 4 is hidden. A NULL version fails the comparison and is
     * hidden too. The LiveData re-queries when the template table changes.
     */
    @Query("select * from ${Constants.LABEL_TEMPLATE_TABLE_NAME} where IFNULL(removed, 0) = 0  and storeNumber = :storeNumber and version <= :latestLabelTemplatesVersion order by name ASC")
    abstract fun getAllCustomLabels(
        storeNumber: String,
        latestLabelTemplatesVersion: Int
    ): LiveData<List<CustomLabelTemplate>>

    /**
     * Returns only templates not soft-deleted, treating a NULL removed as live.
     */
    @Query("select * from ${Constants.LABEL_TEMPLATE_TABLE_NAME} where `key` in (:key) and IFNULL(removed, 0) = 0")
    abstract fun fetchCustomLabelTemplateByKeys(key: List<String>): List<CustomLabelTemplate>

    /**
     * Batch upsert of label templates in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeCustomLabelTemplates(list: List<CustomLabelTemplate>)

    /**
     * Moves every template row from oldSync to newSyncStatus, including soft-deleted ones; returns
     * rows changed.
     */
    @Query("UPDATE ${Constants.LABEL_TEMPLATE_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateCustomLabelTemplateSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Upserts one template; because REPLACE rewrites the whole row, the object must carry every
     * field that should remain.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndUpdateCustomLabel(customLabelList: CustomLabelTemplate)

    /**
     * List form of insertAndUpdateCustomLabel, run in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndUpdateCustomLabels(customLabelList: List<CustomLabelTemplate>)


    /**
     * Hard delete from the label-size table: the row is removed, not flagged. A row matches only
     * when width, height, unit and storeNumber are all equal to the values given.
     */
    @Query("DELETE FROM ${Constants.LABEL_SIZE_TABLE_NAME} WHERE width = :width and height = :height and unit = :unit and storeNumber = :storeNumber")
    abstract fun deleteCustomLabelSize(
        width: String,
        height: String,
        unit: String,
        storeNumber: String
    )

    /**
     * Soft delete for templates, flagging removed = 1 and resetting syncStatus to 0 by default.
     * The row drops out of getAllCustomLabels and checkCustomLabelNameAlreadyUsed but remains for
     * fetchUnsyncedCustomLabelTemplate.
     */
    @Query("UPDATE ${Constants.LABEL_TEMPLATE_TABLE_NAME} SET removed = 1, syncStatus = :syncStatus WHERE `key` = :key and storeNumber = :storeNumber")
    abstract fun deleteCustomLabel(
        key: String?,
        storeNumber: String?,
        syncStatus: Int? = 0
    )

    /**
     * Has no removed filter, so a soft-deleted template is still returned by key.
     */
    @Query("select * from ${Constants.LABEL_TEMPLATE_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchCustomLabelTemplateByKey(key: String): CustomLabelTemplate

    //================================================================================
    // label_template Queries ends
    //================================================================================

    //================================================================================
    // label_report Queries starts
    //================================================================================

    @Query("select * from ${Constants.LABEL_REPORT_TABLE_NAME} where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedCustomLabelPrintReport(syncStatus: Int? = 0): List<CustomLabelPrintReport>

    /**
     * There is no ORDER BY, so if a store has several report rows, which one "limit 1" returns is
     * not defined by the query.
     */
    @Query("select * from ${Constants.LABEL_REPORT_TABLE_NAME} where storeNumber = :storeNumber limit 1")
    abstract fun fetchCustomLabelPrintReportForStore(storeNumber: String): CustomLabelPrintReport

    /**
     * Upserts one print report by primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndUpdateCustomLabelPrintReport(customLabelPrintReport: CustomLabelPrintReport)

    /**
     * Bulk status move for print reports; returns rows changed.
     */
    @Query("UPDATE ${Constants.LABEL_REPORT_TABLE_NAME} SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateCustomLabelPrintReportSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Single report lookup by key, stopping at the first match.
     */
    @Query("select * from ${Constants.LABEL_REPORT_TABLE_NAME} where `key` = :key limit 1")
    abstract fun fetchCustomLabelPrintReportByKey(key: String): CustomLabelPrintReport

    //================================================================================
    // label_report Queries ends
    //================================================================================


    //================================================================================
    // label_size Queries starts
    //================================================================================

    @Query("SELECT * FROM ${Constants.LABEL_SIZE_TABLE_NAME} WHERE storeNumber = :storeNumber")
    abstract fun getAllCustomLabelSizes(storeNumber: String): LiveData<List<CustomLabelSize>>

    /**
     * Upserts one label size; the rows observed by getAllCustomLabelSizes change as soon as this
     * commits.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndUpdateCustomLabelSize(customLabelSize: CustomLabelSize)

    //================================================================================
    // label_size Queries ends
    //================================================================================

    //================================================================================
    // orderApi  Queries starts
    //================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAndUpdateDeliveryOrders(deliveryOrderList: List<DeliveryOrder>)

    /**
     * Newest orders come first. When two orders share createdDateLong, the larger orderId comes
     * first.
     */
    @Query("SELECT * FROM DeliveryOrder WHERE storeNumber= :storeNumber ORDER BY createdDateLong desc, orderId DESC")
    abstract fun getAllDeliveryOrders(storeNumber : String): LiveData<List<DeliveryOrder>>

    /**
     * Uses the same ordering as getAllDeliveryOrders and keeps only the first row, so it emits the
     * newest order, or null when the store has none.
     */
    @Query("SELECT * FROM DeliveryOrder WHERE storeNumber= :storeNumber ORDER BY createdDateLong desc, orderId DESC LIMIT 1")
    abstract fun getLatestOrder(storeNumber : String): LiveData<DeliveryOrder>

    /**
     * Observes a single order; both orderId and storeNumber must match.
     */
    @Query("SELECT * FROM DeliveryOrder WHERE orderId = :orderId AND storeNumber= :storeNumber")
    abstract fun getDeliveryOrderById(storeNumber: String, orderId: String): LiveData<DeliveryOrder>

    /**
     * Counts statuses other than Complete and Cancelled. A row with a NULL status is not counted,
     * because "!=" against NULL is not true.
     */
    @Query("SELECT count(*) FROM DeliveryOrderStatus WHERE storeNumber= :storeNumber AND status != 'Complete' AND status != 'Cancelled'")
    abstract fun getNumberOfPendingOrders(storeNumber : String): LiveData<Int>

    /**
     * Uses the same status filter as getNumberOfPendingOrders, so list length and count agree,
     * ordered with the most recently updated first.
     */
    @Query("SELECT * FROM DeliveryOrderStatus WHERE storeNumber= :storeNumber AND status != 'Complete' AND status != 'Cancelled' ORDER BY updatedDateLong desc")
    abstract fun getDeliveryOrderStatuses(storeNumber : String): LiveData<List<DeliveryOrderStatus>>

    /**
     * This only deletes statuses whose snooze_date has passed (at or before currentTime). Rows whose
     * snooze_date is null are always kept. Both currentTime and the column must use the same time
     * unit for the comparison to hold.
     */
    @Query("DELETE FROM DeliveryOrderStatus WHERE storeNumber= :storeNumber AND snoozeExpiryDate IS NOT NULL AND snoozeExpiryDate <= :currentTime")
    abstract fun removeSnoozedDeliveryOrderStatus(storeNumber : String , currentTime : Long)

    /**
     * Upserts one order status; the pending count and status list observers re-emit after it
     * commits.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertOrUpdateDeliveryOrderStatus(deliveryOrderStatus: DeliveryOrderStatus)

    /**
     * Observes the status of one order in one store; it emits null while no such row exists.
     */
    @Query("SELECT * FROM DeliveryOrderStatus WHERE orderId = :orderId AND storeNumber= :storeNumber")
    abstract fun getDeliveryOrderStatusById(storeNumber: String, orderId: String): LiveData<DeliveryOrderStatus>

    /**
     * Same query as getLatestOrder, but it runs immediately on the calling thread. Room rejects
     * such queries on the main thread unless the database was built to allow them.
     */
    @Query("SELECT * FROM DeliveryOrder WHERE storeNumber= :storeNumber ORDER BY createdDateLong desc, orderId DESC LIMIT 1")
    abstract fun getLatestOrderSync(storeNumber: String): DeliveryOrder


    //================================================================================
    // orderApi  Queries ends
    //================================================================================

    //================================================================================
    // bakingtab  Queries starts
    //================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveBakingRetardingSchedule(bakingRetardingSchedule: BakingRetardingSchedule)

    /**
     * Upserts one baking-retarding item by primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveBakingRetardingItem(bakingRetardingItem: BakingRetardingItem)

    /**
     * Loads schedules for the listed keys, with one bound parameter per key.
     */
    @Query("select * from BakingRetardingSchedule WHERE `key` in (:keys)")
    abstract fun fetchBakingRetardingSchedulesByKeys(keys: List<String>): List<BakingRetardingSchedule>

    /**
     * Batch upsert of schedules in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveBakingRetardingSchedules(bakingRetardingSchedule: List<BakingRetardingSchedule>)

    /**
     * Schedules whose syncStatus equals the argument, 0 unless another value is passed.
     */
    @Query("select * from BakingRetardingSchedule where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedBakingRetardingSchedule(syncStatus: Int? = 0): List<BakingRetardingSchedule>

    /**
     * Moves every schedule row from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE BakingRetardingSchedule SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateBakingRetardingScheduleSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * If several rows share this key, the one with the largest createdDateLong is returned.
     */
    @Query("select * from BakingRetardingItem WHERE `key` = :key ORDER BY createdDateLong DESC LIMIT 1")
    abstract fun fetchBakingRetardingItem(key: String): BakingRetardingItem

    /**
     * Returns every item with a listed key, with no ordering.
     */
    @Query("select * from BakingRetardingItem WHERE `key` in (:keys)")
    abstract fun fetchBakingRetardingItems(keys: List<String>): List<BakingRetardingItem>

    /**
     * Batch upsert of items; storeBakingItems below performs the same insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveBakingRetardingItems(bakingRetardingItem: List<BakingRetardingItem>)

    /**
     * Items whose syncStatus equals the argument, 0 by default.
     */
    @Query("select * from BakingRetardingItem where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedBakingRetardingItem(syncStatus: Int? = 0): List<BakingRetardingItem>

    /**
     * Bulk status move for items, matched by status only; returns rows changed.
     */
    @Query("UPDATE BakingRetardingItem SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateBakingRetardingItemSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Upserts one settings revision.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBakingRetardingSettingsRevision(bakingRetardingSettingsRevision: BakingRetardingSettingsRevision)

    /**
     * Batch upsert of settings revisions in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBakingRetardingSettingsRevisions(list: List<BakingRetardingSettingsRevision>)

    /**
     * Reads revisions for the listed keys.
     */
    @Query("select * from BakingRetardingSettingsRevision WHERE `key` in (:keys)")
    abstract fun fetchBakingRevisionsByKeys(keys: List<String>): List<BakingRetardingSettingsRevision>


    /**
     * There is no limit clause, but the single-object return type makes Room read only the first
     * matching row.
     */
    @Query("select * from BakingRetardingSettingsRevision WHERE `key` = :key")
    abstract fun fetchBakingRevisionByKey(key: String): BakingRetardingSettingsRevision

    /**
     * Revisions at the given syncStatus, 0 by default.
     */
    @Query("select * from BakingRetardingSettingsRevision where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedBakingRetardingSettingsRevision(syncStatus: Int? = 0): List<BakingRetardingSettingsRevision>

    /**
     * Bulk status move for revisions; returns rows changed.
     */
    @Query("UPDATE BakingRetardingSettingsRevision SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateBakingRetardingSettingsRevisionSync(oldSync: Int?, newSyncStatus: Int?) : Int

    //================================================================================
    // bakingtab  Queries ends
    //================================================================================
    //================================================================================
    // new bakingtab  Queries starts
    //================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBakingCalculationInfo(list: List<NewBakingCalculationInfoArray>)

    /**
     * Calculation-info rows at the given syncStatus, 0 by default.
     */
    @Query("select * from NewBakingCalculationInfoArray where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewCalculationInfoArray(syncStatus: Int? = 0): List<NewBakingCalculationInfoArray>

    /**
     * Moves all calculation-info rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE NewBakingCalculationInfoArray SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewCalculationInfoArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Writes the same BakingRetardingItem table with the same REPLACE rule as
     * saveBakingRetardingItems.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBakingItems(list: List<BakingRetardingItem>)

    /**
     * Writes the BakingRetardingSchedule table with the same REPLACE rule as
     * saveBakingRetardingSchedules.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBakingSchedule(list: List<BakingRetardingSchedule>)

    /**
     * Batch upsert of ovens in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeBakingOven(list: List<BakingOven>)

    /**
     * Ovens at the given syncStatus, 0 by default.
     */
    @Query("select * from BakingOven where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedBakingOven(syncStatus: Int? = 0): List<BakingOven>

    /**
     * Bulk status move for ovens; returns rows changed.
     */
    @Query("UPDATE BakingOven SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateBakingOvenSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of NBakingArray rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewBakingArray(list: List<NBakingArray>)

    /**
     * NBakingArray rows at the given syncStatus.
     */
    @Query("select * from NBakingArray where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewBakingArray(syncStatus: Int? = 0): List<NBakingArray>

    /**
     * Moves NBakingArray rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE NBakingArray SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewBakingArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of NRetarding rows in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewRetardingArray(list: List<NRetarding>)

    /**
     * Reads NRetarding rows for the listed keys.
     */
    @Query("select * from NRetarding WHERE `key` in (:keys)")
    abstract fun fetchNewRetardingArray(keys: List<String>): List<NRetarding>

    /**
     * NRetarding rows at the given syncStatus, 0 by default.
     */
    @Query("select * from NRetarding where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewRetardingArray(syncStatus: Int? = 0): List<NRetarding>

    /**
     * Bulk status move for NRetarding; returns rows changed.
     */
    @Query("UPDATE NRetarding SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewRetardingArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of NBakingOven rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewOvenArray(list: List<NBakingOven>)

    /**
     * NBakingOven rows at the given syncStatus.
     */
    @Query("select * from NBakingOven where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewOvenArray(syncStatus: Int? = 0): List<NBakingOven>

    /**
     * Moves NBakingOven rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE NBakingOven SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewBakingOvenArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of NBakingSteps rows in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewBakingStepArrayArray(list: List<NBakingSteps>)

    /**
     * NBakingSteps rows at the given syncStatus, 0 by default.
     */
    @Query("select * from NBakingSteps where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewBakingStepArray(syncStatus: Int? = 0): List<NBakingSteps>

    /**
     * Bulk status move for NBakingSteps; returns rows changed.
     */
    @Query("UPDATE NBakingSteps SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewBakingStepArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Reads NBakingRetardingSchedule rows for the listed keys.
     */
    @Query("select * from NBakingRetardingSchedule WHERE `key` in (:keys)")
    abstract fun fetchNewBakingRetardingScheduleArray(keys: List<String>): List<NBakingRetardingSchedule>

    /**
     * Batch upsert of NBakingRetardingSchedule rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewBakingRetardingScheduleArray(list: List<NBakingRetardingSchedule>)

    /**
     * NBakingRetardingSchedule rows at the given syncStatus.
     */
    @Query("select * from NBakingRetardingSchedule where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewBakingRetardingScheduleArray(syncStatus: Int? = 0): List<NBakingRetardingSchedule>

    /**
     * Moves NBakingRetardingSchedule rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE NBakingRetardingSchedule SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewBakingRetardingScheduleArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of NBakingBatch rows in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewBakingBatchArray(list: List<NBakingBatch>)

    /**
     * NBakingBatch rows at the given syncStatus, 0 by default.
     */
    @Query("select * from NBakingBatch where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewBakingBatchArray(syncStatus: Int? = 0): List<NBakingBatch>

    /**
     * Bulk status move for NBakingBatch; returns rows changed.
     */
    @Query("UPDATE NBakingBatch SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewBakingBatchArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of shelf-content rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewRetarderShelfContentArray(list: List<NRetarderShelfContent>)

    /**
     * NRetarderShelfContent rows at the given syncStatus.
     */
    @Query("select * from NRetarderShelfContent where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewRetarderShelfContentArray(syncStatus: Int? = 0): List<NRetarderShelfContent>

    /**
     * Moves shelf-content rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE NRetarderShelfContent SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewRetarderShelfContentArraySync(oldSync: Int?, newSyncStatus: Int?) : Int


    /**
     * Batch upsert of NRetarderShelf rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewRetarderShelfArray(list: List<NRetarderShelf>)

    /**
     * NRetarderShelf rows at the given syncStatus, 0 by default.
     */
    @Query("select * from NRetarderShelf where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewRetarderShelfArray(syncStatus: Int? = 0): List<NRetarderShelf>

    /**
     * Bulk status move for NRetarderShelf; returns rows changed.
     */
    @Query("UPDATE NRetarderShelf SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewRetarderShelfArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of NRetarder rows in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeNewRetarderArray(list: List<NRetarder>)

    /**
     * NRetarder rows at the given syncStatus.
     */
    @Query("select * from NRetarder where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedNewRetarderArray(syncStatus: Int? = 0): List<NRetarder>

    /**
     * Moves NRetarder rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE NRetarder SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateNewRetarderArraySync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of oven types.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeOvenType(list: List<OvenType>)

    /**
     * OvenType rows at the given syncStatus, 0 by default.
     */
    @Query("select * from OvenType where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedOvenType(syncStatus: Int? = 0): List<OvenType>

    /**
     * Bulk status move for oven types; returns rows changed.
     */
    @Query("UPDATE OvenType SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateOvenTypeSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of SupportedOvenArray rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeSupportedOvenArray(list: List<SupportedOvenArray>)

    /**
     * SupportedOvenArray rows at the given syncStatus.
     */
    @Query("select * from SupportedOvenArray where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedSupportedOvenArray(syncStatus: Int? = 0): List<SupportedOvenArray>

    /**
     * Moves SupportedOvenArray rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE SupportedOvenArray SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateSupportedOvenArraySync(oldSync: Int?, newSyncStatus: Int?) : Int


    /**
     * Takes an ArrayList and upserts every retarder in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeRetarders(list: ArrayList<RetardersItem>)

    /**
     * RetardersItem rows at the given syncStatus, 0 by default.
     */
    @Query("select * from RetardersItem where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedRetardersItem(syncStatus: Int? = 0): List<RetardersItem>

    /**
     * Bulk status move for retarders; returns rows changed.
     */
    @Query("UPDATE RetardersItem SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateRetardersItemSync(oldSync: Int?, newSyncStatus: Int?) : Int

    /**
     * Batch upsert of retarding shelves.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeRetardingShelf(list: List<RetardingShelf>)

    /**
     * RetardingShelf rows at the given syncStatus.
     */
    @Query("select * from RetardingShelf where syncStatus = :syncStatus")
    abstract fun fetchUnsyncedRetardingShelf(syncStatus: Int? = 0): List<RetardingShelf>

    /**
     * Moves RetardingShelf rows from oldSync to newSyncStatus and returns the count.
     */
    @Query("UPDATE RetardingShelf SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateRetardingShelfSync(oldSync: Int?, newSyncStatus: Int?) : Int


    /**
     * Reads NBakingBatch rows for the listed keys; an empty list returns nothing.
     */
    @Query("select * from NBakingBatch WHERE `key` in (:keys)")
    abstract fun fetchNewBakingBatch(keys: List<String>): List<NBakingBatch>

    /**
     * Reads NBakingArray rows for the listed keys.
     */
    @Query("select * from NBakingArray WHERE `key` in (:keys)")
    abstract fun fetchNewBakingByKeys(keys: List<String>): List<NBakingArray>

    //================================================================================
    // new bakingtab  Queries ends
    //================================================================================

    //================================================================================
    // Temperature Queries starts
    //================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTempLogs(tempLogs: List<TempLogFileModel>)

    /**
     * The query runs when the Single is subscribed to and returns the logs in ascending id order.
     * An empty table yields an empty list.
     */
    @Query("select * from TempLogFileModel ORDER BY id ASC")
    abstract fun getTempLogs(): Single<List<TempLogFileModel>>

    //================================================================================
    // Temperature Queries ends
    //================================================================================

    //================================================================================
    // ORG cloud Queries starts
    //================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTenants(tenants: List<Tenant>)

    /**
     * Room runs this query on subscription, with tenants sorted by name.
     */
    @Query("select * from Tenant order by name ASC")
    abstract fun getTenants(): Maybe<List<Tenant>>

    /**
     * Synchronous twin of getTenants with the same ordering, run on the calling thread.
     */
    @Query("select * from Tenant order by name ASC")
    abstract fun getTenantsList(): List<Tenant>

    /**
     * Removes every tenant. insertTenants only adds or overwrites, so replacing the whole set
     * means calling this first. The two calls are separate statements, not one transaction here.
     */
    @Query("DELETE FROM Tenant")
    abstract fun deleteAllTenants()

    //================================================================================
    // ORG cloud Queries ends
    //================================================================================

    //================================================================================
    // Delete Queries starts
    //================================================================================
    @Query("DELETE from NewBakingCalculationInfoArray where createdDateLong <=:date")
    abstract fun deleteNewBakingCalculationInfoArrayBeforeDate(date: Long): Int

    /**
     * The date arrives as a String and is compared with createdDateLong, deleting rows at or
     * before it; the return value is the number of rows deleted.
     */
    @Query("DELETE FROM BakingRetardingSchedule WHERE createdDateLong <= :date")
    abstract fun deleteBakingRetardingSchedulesBeforeDate(date: String): Int

    /**
     * Same inclusive cutoff for NBakingRetardingSchedule, with the date again bound as text;
     * returns rows deleted.
     */
    @Query("DELETE FROM NBakingRetardingSchedule WHERE createdDateLong <= :date")
    abstract fun deleteNBakingRetardingSchedulesBeforeDate(date: String): Int

    /**
     * Deletes revisions whose createdDateLong is at or before date, which is inclusive, and
     * returns how many rows went. The date must use the same unit as the column.
     */
    @Query("DELETE from BakingRetardingSettingsRevision where createdDateLong <=:date")
    abstract fun deleteBakingRetardingSettingsRevisionBeforeDate(date: Long): Int

    //================================================================================
    // Delete Queries Ends
    //================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun storeStepArray(list: List<Step>)

}
