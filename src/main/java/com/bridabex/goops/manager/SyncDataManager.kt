/*
 * Merges batches of incoming records into the local database, with one public method per entity
 * type, using DAOs taken from the single AppDatabase instance obtained when the manager is built.
 * Most update methods follow one path: they collect the incoming keys and fetch the matching local
 * rows in one query. For each incoming item they then either overwrite a found row whose sync
 * status is 1 or build a new row marked 1, and they write the collected list in one DAO call.
 * Found rows with any other status are skipped, unless the caller flags the data as local
 * (settings, users) or, for unscheduled prepping, as coming from the server. The brand timer
 * methods save the previous version of each brand template as a history row;
 * updateTimerTemplateArray reads those rows and then deletes all of them, so it must run after the
 * brand template updates for those changes to reach the child timer templates.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.BrandTimerTemplate
import com.bridabex.goops.database.entity.BrandTimerTemplateHistory
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerFile
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.entity.sync.CustomLabelPrintReport
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.database.entity.sync.InventoryFile
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfo
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.entity.sync.PrintingDates
import com.bridabex.goops.database.entity.sync.ProductEntity
import com.bridabex.goops.database.entity.sync.SettingsEntity
import com.bridabex.goops.database.entity.sync.Status
import com.bridabex.goops.database.entity.sync.Store
import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
import com.bridabex.goops.database.entity.sync.User
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao
import com.bridabex.goops.database.kiosk.BrandTimerMenuItemAssoc
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.TimerAssignedItemAssoc
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.nome.dao.userDaos.ModulesDao
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao
import com.bridabex.goops.nome.dao.userDaos.RolesDao
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao
import com.bridabex.goops.nome.models.Modules
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.Permissions
import com.bridabex.goops.nome.models.Roles
import com.bridabex.goops.nome.models.RolesPermissions
import com.bridabex.goops.nome.models.UsersRoles
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.usDefault

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds no state besides the context and the DAO references below. The context is also used for
 * the tenant lookup, for building the custom timer template and for the alarm helper.
 */
class SyncDataManager constructor(private val context: Context) {

    /**
     * Every DAO field below is read from this one database object at construction, so all the
     * methods write through the same database.
     */
    private val appDatabase = AppDatabase.getAppDatabase(context)
    /**
     * In this class this DAO serves stores, settings, statuses, users, inventory files, printing
     * dates, products, custom label lists, custom label templates and custom label print reports.
     */
    private val mainDao = appDatabase.agendaDao()
    private val preppingRevisionDao = appDatabase.preppingRevisionDao()
    private val preppingThawingScheduleDao = appDatabase.preppingThawingScheduleDao()
    private val preppingThawingItemDao = appDatabase.preppingThawingItemDao()
    private val unscheduledPreppingDao = appDatabase.unscheduledPreppingDao()
    private val preppingCalculationInfoDao = appDatabase.preppingCalculationInfoDao()
    private val preppingProductsConfigurationDao: PreppingProductsConfigurationDao =
            appDatabase.preppingProductsConfigurationDao()

    /**
     * timerDao through brandTimerTemplateHistoryDao, together with nomeItemsDao and
     * brandTimerNomeItemAssocDao, are used by the timer and brand timer methods at the end of the
     * class.
     */
    private val timerDao = appDatabase.timerDao()
    private val timerTemplateDao = appDatabase.timerTemplateDao()
    private val labelTemplateDao = appDatabase.nomeLabelTemplateDao()
    private val timerFileDao = appDatabase.timerFileDao()
    private val brandTimerTemplateDao = appDatabase.brandTimerTemplateDao()
    private val timerAssignedItemAssocDao = appDatabase.timerAssignedItemAssocDao()
    private val brandTimerTemplateHistoryDao = appDatabase.brandTimerTemplateHistoryDao()
    private val nomeUsersDao = appDatabase.nomeUsersDao()
    private val nomeItemsDao = appDatabase.nomeItemDao()
    private val brandTimerNomeItemAssocDao = appDatabase.brandTimerNomeItemAssocDao()
    private val employeeOffDutyDao: EmployeeOffDutyDao = appDatabase.employeeOffDutyDao()

    /**
     * These role DAOs back the plain insert methods below and the user role merge in
     * updateUserRolesDate.
     */
    private val rolesDao: RolesDao = appDatabase.rolesDao()
    private val permissionsDao: PermissionsDao = appDatabase.permissionsDao()
    private val modulesDao: ModulesDao = appDatabase.modulesDao()
    private val rolesPermissionsDao: RolesPermissionDao = appDatabase.rolePermissionDao()
    private val userRolesDao: UserRolesDao = appDatabase.userRolesDao()

    /**
     * The four insert methods here hand their lists straight to the DAO with no key lookup and no
     * sync status check, so what happens to rows that already exist is decided by the DAO's
     * insertAll.
     */
    fun insertModules(modules: List<Modules>) {
        modulesDao.insertAll(modules)
    }

    fun insertPermissions(permissions: List<Permissions>) {
        permissionsDao.insertAll(permissions)
    }

    fun insertRoles(roles: List<Roles>) {
        rolesDao.insertAll(roles)
    }

    fun insertRolesPermissions(rolesPermissions: List<RolesPermissions>) {
        rolesPermissionsDao.insertAll(rolesPermissions)
    }

    /**
     * Merges incoming stores by storeNumber. A found local row is refreshed only when its
     * syncStatus is 1 and otherwise left out of the write; an unknown store becomes a new row
     * marked 1. All qualifying rows are saved together at the end.
     */
    fun updateCurrentStoreDate(storeArray: ArrayList<Store>) {
        // Taken once, so every missing timestamp filled in during this call gets the same value.
        val dateRightNow= Date() //Right Now Date
        var storeFound: Store? = null
        val newStores: ArrayList<Store> = arrayListOf()
        // Null store numbers become "" in the key list. Those items are skipped by the let below,
        // so the placeholder only widens the query.
        val storesFound = mainDao.fetchStoresByKeys(storeArray.map { it.storeNumber ?: "" })
        for (store in storeArray) {
            store.storeNumber?.let {
                //Get the item that was found, checking if it matches the one we're looking for
                storeFound = storesFound?.firstOrNull{foundItem -> foundItem.storeNumber == store.storeNumber}
                storeFound?.let{safeStore ->
                    //Found; if the local item is not synced yet (status other than 1), keep our current one
                    if(safeStore.syncStatus != null && safeStore.syncStatus == 1) {
                        //Local copy is synced, take the incoming values
                        redefineStoreFromExisting(store, safeStore, dateRightNow)
                        // The fetched row object itself is changed and saved again, so its fields
                        // not touched by redefineStoreFromExisting keep their local values.
                        newStores.add(safeStore)
                    }
                    //Everything else, do nothing
                } ?: run {
                    //Not found, create a new item
                    val storeToINsert = Store()
                    redefineStoreFromExisting(store, storeToINsert, dateRightNow)
                    storeToINsert.syncStatus = 1 //Marking as synced, since it was a new object
                    newStores.add(storeToINsert)
                }
            }
        }
        // A single write for the whole batch. The list is empty when every store was skipped or
        // lacked a number.
        mainDao.insertStores(newStores)
    }

    /**
     * The first argument is the source of the values (the incoming store) and the second is the
     * row being written. Only storeNumber, didLoadInventoryTemplates and the two timestamps are
     * copied. A missing incoming timestamp is replaced by dateRightNow, so a found row with
     * createdDateLong 1000 and an incoming null ends up with the current time, not 1000.
     */
    private fun redefineStoreFromExisting(existingObject: Store, newStore: Store, dateRightNow: Date) {
        newStore.storeNumber = existingObject.storeNumber
        newStore.didLoadInventoryTemplates = existingObject.didLoadInventoryTemplates
        if (existingObject.createdDateLong != null) {
            newStore.createdDateLong = existingObject.createdDateLong
        } else {
            newStore.createdDateLong = dateRightNow.time
        }
        if (existingObject.updatedDateLong != null) {
            newStore.updatedDateLong = existingObject.updatedDateLong
        } else {
            newStore.updatedDateLong = dateRightNow.time
        }
    }

    /**
     * With fromServer false, the incoming settings count as a local change. Found rows are
     * overwritten whatever their status, and the status comes from
     * Utilities.getSyncStatus(context, 0) instead of 1.
     */
    fun updateCurrentSettingsData(settingArray: ArrayList<SettingsEntity>, fromServer: Boolean = true) {
        val dateRightNow= Date() //Right Now Date
        val settingsFound = mainDao.fetchSettingsByKeys(settingArray.map { it.key ?: "" })
        var settingFound: SettingsEntity? = null
        val newSettings: ArrayList<SettingsEntity> = arrayListOf()
        for(setting in settingArray) {
            // Items without a key or without a storeNumber are skipped and never written.
            val settingKey = setting.key ?: continue
            setting.storeNumber ?: continue
            settingFound = settingsFound?.firstOrNull { setting.key == it.key }
            settingFound?.let {safeSetting -> //Found, check incoming data
                if (safeSetting.syncStatus != null && safeSetting.syncStatus == 1 || !fromServer) {
                    //Local copy is synced or the change is local, take the incoming values
                    redefineSettingsFromExisting(setting, safeSetting, dateRightNow)
                    // Server data is marked synced; local data gets whatever
                    // Utilities.getSyncStatus returns for 0.
                    safeSetting.syncStatus = if (fromServer) 1 else  //That means this is the object coming from the server, mark it as 1
                    Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
                    newSettings.add(safeSetting)
                }
            } ?: run {
                //Not found, create a new item
                val settingToInsert = SettingsEntity()
                settingToInsert.key = settingKey
                redefineSettingsFromExisting(setting, settingToInsert, dateRightNow)
                // The store number is set only on new rows; a found row keeps the store number it
                // already had.
                setting.storeNumber?.let { settingToInsert.storeNumber = it }
                settingToInsert.syncStatus =  if(fromServer) 1 //That means this is the object coming from the server, mark it as 1
                else Utilities.getSyncStatus( SubWayApplication.getAppContext(), 0 )
                newSettings.add(settingToInsert)
            }
        }

        // Saves all new and refreshed settings in one call.
        mainDao.saveSettings(newSettings)
    }

    /**
     * Inside the nested run blocks the unqualified name and value belong to the inner receiver,
     * the incoming setting, which is why each write names settingFound explicitly. Name and value
     * are copied only when non-null, while the timestamps fall back to dateRightNow.
     */
    private fun redefineSettingsFromExisting(setting: SettingsEntity, settingFound: SettingsEntity, dateRightNow: Date) {
        settingFound.run {
            setting.run{
                name?.let{settingFound.name = it}
                value?.let{settingFound.value = it}
                settingFound.createdDateLong =
                        setting.createdDateLong ?: dateRightNow.time
                settingFound.updatedDateLong =
                        setting.updatedDateLong ?: dateRightNow.time
            }
        }
    }

    /**
     * Same merge as the stores, keyed by Status.key: found rows are refreshed only when synced,
     * and unknown keys are inserted with status 1. There is no fromServer switch here.
     */
    fun updateCurrentStatusData(statusArray: ArrayList<Status>) {
        val dateRightNow= Date()
        val statusesFound = mainDao.fetchStatusesByKeys(statusArray.map { it.key ?: "" })
        var statusFound: Status? = null
        val newStatuses: ArrayList<Status> = arrayListOf()
        for(status in statusArray) {
            // A status without a key is skipped.
            status.key ?: continue
            statusFound = statusesFound?.firstOrNull {status.key == it.key}
            statusFound?.let {safeStatus ->
                if(safeStatus.syncStatus != null && safeStatus.syncStatus == 1) {
                    //Local copy is synced, take the incoming values
                    redefineStatusFromExisting(status, safeStatus, dateRightNow)
                    newStatuses.add(safeStatus)
                }
            } ?: run {//Not found, create a new item
                val statusToInsert = Status()
                redefineStatusFromExisting(status, statusToInsert, dateRightNow)
                // The store number is copied only for new rows; redefineStatusFromExisting does
                // not touch it, so found rows keep theirs.
                statusToInsert.storeNumber = status.storeNumber
                statusToInsert.syncStatus = 1 //New objects come from the server, mark them as synced
                newStatuses.add(statusToInsert)
            }
        }

        mainDao.saveStatuses(newStatuses)
    }

    /**
     * The key is always assigned; the description only when the incoming one is non-null; the
     * timestamps fall back to the call's current time.
     */
    private fun redefineStatusFromExisting(status: Status, newStatus: Status, dateRightNow: Date) {
        newStatus.run {
            key = status.key
            status.statusDescription?.let{ statusDescription = it }
            createdDateLong = status.createdDateLong
                ?: dateRightNow.time
            updatedDateLong = status.updatedDateLong
                ?: dateRightNow.time
        }
    }

    /**
     * Merges users by key. fromServer works as in updateCurrentSettingsData: false forces found
     * rows to be overwritten and gives them the status from Utilities.getSyncStatus.
     */
    fun updateCurrentUserData(userArray: ArrayList<User>, fromServer: Boolean = true) {
        val dateRightNow= Date() //Right Now Date
        val usersFound = mainDao.fetchUsersByKeys(userArray.map { it.key ?: "" })
        var userFound: User? = null
        val newUsers: ArrayList<User> = arrayListOf()
        for(user in userArray) {
            val userKey = user.key ?: continue
            userFound = usersFound?.firstOrNull{user.key == it.key }
            userFound?.let {safeUser -> //Found, check incoming data
                if (safeUser.syncStatus != null && safeUser.syncStatus == 1 || !fromServer) {
                    //Local copy is synced or the change is local, take the incoming values
                    redefineUserFromExisting(user, safeUser, dateRightNow)
                    safeUser.syncStatus = if(fromServer) 1 else //That means this is the object coming from the server, mark it as 1
                        Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
                    newUsers.add(safeUser)
                }
            } ?: run {//Not found, create a new item
                // New users are built with the key and store number through the constructor.
                // syncStatus is not assigned here, so it keeps the value the User constructor
                // gives it.
                val userToInsert = User(userKey, user.storeNumber)
                redefineUserFromExisting(user, userToInsert, dateRightNow)
                newUsers.add(userToInsert)
            }
        }

        // One batch write of found and new users.
        mainDao.storeUsers(newUsers)
    }

    /**
     * Copies only the name (when non-null) and the two timestamps. The store number of a found
     * user is never changed by this merge.
     */
    private fun redefineUserFromExisting(user: User, newUser: User, dateRightNow: Date) {
        // Missing timestamps fall back to the current time
        newUser.run{
            user.name?.let{name = it }
            createdDateLong = user.createdDateLong ?: dateRightNow.time
            updatedDateLong = user.updatedDateLong ?: dateRightNow.time
        }
}

    /**
     * Merges inventory files by key. Found files are refreshed only when synced, and new files are
     * inserted with status 1. Files without a key are skipped by the let below.
     */
    fun updateCurrentInventoryFiles(inventoryFileArray: ArrayList<InventoryFile>) {
        val dateRightNow= Date() //Right Now Date
        var itemFound: InventoryFile? = null
        val newFiles: ArrayList<InventoryFile> = arrayListOf()
        val filesFound = mainDao.fetchInventoryByKeys(inventoryFileArray.map { it.key ?: "" })
        for (inventoryFile in inventoryFileArray) {
            // The key is non-null inside this block, so the match below compares against a real
            // key rather than the "" placeholder used in the query.
            inventoryFile.key?.let { inventoryFileKey ->
                itemFound = filesFound?.firstOrNull { it.key == inventoryFileKey }
                itemFound?.let {safeItem -> //Found, check incoming data
                    if (safeItem.syncStatus != null && safeItem.syncStatus == 1) {
                        //Local copy is synced, take the incoming values
                        redefineInvetoryFromExisting(inventoryFile, safeItem, dateRightNow)
                        safeItem.syncStatus =1
                        newFiles.add(safeItem)
                    }
                } ?: run {//Not found, create a new item
                    val inventoryFileToInsert = InventoryFile()
                    redefineInvetoryFromExisting(inventoryFile, inventoryFileToInsert, dateRightNow)
                    inventoryFileToInsert.syncStatus =
                        1 //New objects come from the server, mark them as synced
                    newFiles.add(inventoryFileToInsert)
                }
            }
        }

        mainDao.storeInventoryFiles(newFiles)
    }

    /**
     * The key is always copied. Every other field except the timestamps is copied only when the
     * incoming value is non-null, so a found file keeps its local templateKey, rawJson or isLoaded
     * when the incoming ones are missing.
     */
    private fun redefineInvetoryFromExisting(inventoryFile: InventoryFile, newInventory: InventoryFile, dateRightNow: Date) {
        // Missing timestamps fall back to the current time
        newInventory.run {
            key = inventoryFile.key
            inventoryFile.storeNumber?.let { storeNumber = it }
            createdDateLong = inventoryFile.createdDateLong ?: dateRightNow.time
            updatedDateLong = inventoryFile.updatedDateLong ?: dateRightNow.time
            // The creation and deadline dates go through getter and setter methods instead of
            // properties; the same non-null rule applies.
            inventoryFile.getCreationgDateLong()?.let { setCreationgDateLong(it) }
            inventoryFile.getDeadlineDateLong()?.let { setDeadlineDateLong(it) }
            inventoryFile.templateKey?.let { templateKey = it }
            inventoryFile.rawJson?.let { rawJson = it }
            inventoryFile.isLoaded?.let { isLoaded = it }
        }
    }
    /**
     * Merges prepping calculation info by key. Unlike the lookups above, null keys are dropped
     * with filterNotNull rather than sent as "".
     */
    fun updateCurrentPreppingCalculationInfoData(preppingCalculationInfoArray: ArrayList<PreppingCalculationInfo>) {
        val dateRightNow = Date() //Right Now Date
        val preppingCalculationInfoArrayFound =
                preppingCalculationInfoDao.fetchPreppingCalculationInfoByKeys(
                        preppingCalculationInfoArray.map({ it.key }).filterNotNull()
                )
        var preppingCalculationInfoFound: PreppingCalculationInfo? = null
        val newPreppingCalculationInfoArray: ArrayList<PreppingCalculationInfo> = arrayListOf()
        for (preppingCalculationInfo in preppingCalculationInfoArray) {
            // Items without a key are skipped.
            preppingCalculationInfo.key?.let { infoKey ->
                preppingCalculationInfoFound =
                        preppingCalculationInfoArrayFound?.firstOrNull {
                            infoKey == it.key
                        }
                preppingCalculationInfoFound?.let {
                    // Only synced found rows are refreshed; the helper returns the same row
                    // object, which is added straight to the write list.
                    if (it.syncStatus != null && it.syncStatus == 1) {
                        newPreppingCalculationInfoArray.add(
                                redefinePreppingCalculationInfoFromExisting(preppingCalculationInfo, it, dateRightNow)
                        )
                    }
                } ?: run {
                    // New rows get their status of 1 inside the helper, so none is set here.
                    val preppingCalculationInfoToAdd = PreppingCalculationInfo()
                    newPreppingCalculationInfoArray.add(redefinePreppingCalculationInfoFromExisting(
                            preppingCalculationInfo,
                            preppingCalculationInfoToAdd,
                            dateRightNow)
                    )
                }
            }

        }
        // One batch insert of the refreshed and new rows.
        preppingCalculationInfoDao.insertPreppingCalculationInfos(newPreppingCalculationInfoArray)
    }


    /**
     * Copies key, rawJson and storeNumber when non-null, fills missing timestamps with
     * dateRightNow and always sets syncStatus to 1. It returns the second argument after changing
     * it in place.
     */
    private fun redefinePreppingCalculationInfoFromExisting(
            existingObject: PreppingCalculationInfo,
            newPreppingCalculationInfo: PreppingCalculationInfo,
            dateRightNow: Date
    ): PreppingCalculationInfo {
        existingObject.key?.let {
            newPreppingCalculationInfo.key = it
        }

        existingObject.rawJson?.let {
            newPreppingCalculationInfo.rawJson = it
        }

        existingObject.storeNumber?.let {
            newPreppingCalculationInfo.storeNumber = it
        }

        if (existingObject.createdDateLong != null) {
            newPreppingCalculationInfo.createdDateLong = existingObject.createdDateLong
        } else {
            newPreppingCalculationInfo.createdDateLong = dateRightNow.time
        }

        if (existingObject.updatedDateLong != null) {
            newPreppingCalculationInfo.updatedDateLong = existingObject.updatedDateLong
        } else {
            newPreppingCalculationInfo.updatedDateLong = dateRightNow.time
        }

        newPreppingCalculationInfo.syncStatus = 1

        return newPreppingCalculationInfo
    }


    /**
     * Same merge as the calculation info, for products configurations. The lookup uses the DAO's
     * synchronous fetch and drops null keys before querying.
     */
    fun updateCurrentPreppingProductsConfigurationData(preppingProductsConfigurationArray: ArrayList<PreppingProductsConfiguration>) {
        val dateRightNow = Date() //Right Now Date
        val preppingProductsConfigurationArrayFound =
                preppingProductsConfigurationDao.fetchPreppingProductsConfigurationByKeysSync(
                        preppingProductsConfigurationArray.map({ it.key }).filterNotNull()
                )
        var preppingProductsConfigurationFound: PreppingProductsConfiguration? = null
        val newPreppingProductsConfigurationArray: ArrayList<PreppingProductsConfiguration> = arrayListOf()
        for (preppingProductsConfiguration in preppingProductsConfigurationArray){
            preppingProductsConfiguration.key?.let { preppingProductsConfigurationKey ->
                preppingProductsConfigurationFound =
                        preppingProductsConfigurationArrayFound?.firstOrNull{
                            preppingProductsConfigurationKey == it.key
                        }
                // Rows with a status other than 1 are left as they are and not written.
                preppingProductsConfigurationFound?.let{
                    if (it.syncStatus != null && it.syncStatus == 1) {
                        newPreppingProductsConfigurationArray.add(
                                redefinePreppingProductsConfigurationFromExisting(
                                        preppingProductsConfiguration, it, dateRightNow
                                )
                        )
                    }
                } ?: run {
                    // A blank configuration is filled by the helper, which also marks it synced.
                    val preppingProductsConfigToAdd = PreppingProductsConfiguration()

                    newPreppingProductsConfigurationArray.add(
                            redefinePreppingProductsConfigurationFromExisting(
                                    preppingProductsConfiguration, preppingProductsConfigToAdd, dateRightNow
                            )
                    )
                }
            }


        }
        // One batch insert of everything collected.
        preppingProductsConfigurationDao.insertPreppingProductsConfigurations(newPreppingProductsConfigurationArray)
    }

    /**
     * Copies key, rawJson and storeNumber when non-null, fills missing timestamps with
     * dateRightNow, sets syncStatus to 1 and returns the same object it was given.
     */
    private fun redefinePreppingProductsConfigurationFromExisting(existingObject: PreppingProductsConfiguration,
                                                                  newPreppingProductsConfiguration: PreppingProductsConfiguration,
                                                                  dateRightNow: Date
    ): PreppingProductsConfiguration {
        existingObject.key?.let { safeKey ->
            newPreppingProductsConfiguration.key = safeKey
        }

        existingObject.rawJson?.let {
            newPreppingProductsConfiguration.rawJson = it
        }

        existingObject.storeNumber?.let {
            newPreppingProductsConfiguration.storeNumber = it
        }

        if (existingObject.createdDateLong != null) {
            newPreppingProductsConfiguration.createdDateLong = existingObject.createdDateLong
        } else {
            newPreppingProductsConfiguration.createdDateLong = dateRightNow.time
        }

        if (existingObject.updatedDateLong != null) {
            newPreppingProductsConfiguration.updatedDateLong = existingObject.updatedDateLong
        } else {
            newPreppingProductsConfiguration.updatedDateLong = dateRightNow.time
        }

        newPreppingProductsConfiguration.syncStatus = 1

        return newPreppingProductsConfiguration
    }

    /**
     * Merges prepping settings revisions by key. Synced found rows are refreshed, unknown keys are
     * inserted with status 1, and the rest are skipped.
     */
    fun updateCurrentPreppingRevisionData(preppingSettingsRevisionArray: ArrayList<PreppingSettingsRevision>) {
        val dateRightNow = Date() //Right Now Date
        val preppingSettingsRevisions =
                preppingRevisionDao.fetchPreppingSettingsRevisions(
                        preppingSettingsRevisionArray.map { it.key ?: "" }
                )
        var preppingSettingsRevisionFound: PreppingSettingsRevision? = null
        val newPreppingSettingsRevisions: ArrayList<PreppingSettingsRevision> = arrayListOf()
        for (preppingRevision in preppingSettingsRevisionArray) {
            // A revision without a key is skipped.
            preppingRevision.key ?: continue
            preppingSettingsRevisionFound = preppingSettingsRevisions?.firstOrNull{
                preppingRevision.key == it.key
            }
            preppingSettingsRevisionFound?.let {
                if (it.syncStatus != null && it.syncStatus == 1) {
                    //Local copy is synced, take the incoming values
                    redefinePreppingSettingsRevisionFromExisting(preppingRevision, it, dateRightNow)
                    newPreppingSettingsRevisions.add(it)
                }
            } ?: run {//Not found, create a new item
                val preppingSettingsRevisionToAdd = PreppingSettingsRevision()
                redefinePreppingSettingsRevisionFromExisting(preppingRevision, preppingSettingsRevisionToAdd, dateRightNow)
                preppingSettingsRevisionToAdd.syncStatus = 1
                newPreppingSettingsRevisions.add(preppingSettingsRevisionToAdd)
            }
        }
        preppingRevisionDao.saveRevisions(newPreppingSettingsRevisions)
    }

    /**
     * No status is set inside this helper; the caller marks new rows as 1 and found rows keep
     * their existing 1.
     */
    private fun redefinePreppingSettingsRevisionFromExisting(existingObject: PreppingSettingsRevision,
                                                             newPreppingRevision: PreppingSettingsRevision,
                                                             dateRightNow: Date) {
        existingObject.key?.let { preppingRevisionKey ->
            newPreppingRevision.key = preppingRevisionKey
        }

         existingObject.storeNumber?.let {
             newPreppingRevision.storeNumber = it
         }

        if (existingObject.createdDateLong != null) {
            newPreppingRevision.createdDateLong = existingObject.createdDateLong
        } else {
            newPreppingRevision.createdDateLong = dateRightNow.time
        }

        if (existingObject.updatedDateLong != null) {
            newPreppingRevision.updatedDateLong = existingObject.updatedDateLong
        } else {
            newPreppingRevision.updatedDateLong = dateRightNow.time
        }

        // The etag is replaced only by a non-null incoming value.
        existingObject.etag?.let {
                newPreppingRevision.etag = it
        }

        // Unlike the other fields, a null incoming rawJson is not ignored: it overwrites the
        // stored JSON with "", so a refreshed revision with no payload loses its previous rawJson.
        if (existingObject.rawJson != null) {
            newPreppingRevision.rawJson = existingObject.rawJson
        } else {
            newPreppingRevision.rawJson = ""
        }
    }

    /**
     * Merges thawing items by key, then writes them in batches rather than in one call.
     */
    fun updateCurrentPreppingThawingItemData(mList: ArrayList<PreppingThawingItem>) {
        val dateRightNow= Date()
        // Sorts the caller's list in place by createdDateLong, ascending; Kotlin's nullable
        // ordering puts items with a null createdDateLong first. The result is that new rows are
        // collected oldest first.
        if( mList.size > 1) {
            mList.sortBy { it.createdDateLong }
        }
        // No keys from mList are passed to this lookup, so the rows matched below are whatever
        // this DAO call returns.
        val preppingsFound: List<PreppingThawingItem>? =
                preppingThawingItemDao.getPreppingItemsByKeys()
        var preppingItemFound: PreppingThawingItem? = null
        val newPreppingArray: ArrayList<PreppingThawingItem> = arrayListOf()
        for (preppingItem in mList) {
            preppingItem.key?.let { preppingItemKey ->
                preppingItemFound = preppingsFound?.firstOrNull { preppingItemKey == it.key }
                preppingItemFound?.let {
                    // Found items are refreshed only when synced; otherwise they are not written.
                    if (it.syncStatus != null && it.syncStatus == 1) {
                        //Local copy is synced, take the incoming values
                        redefinePreppingItemFromExisting(preppingItem, it, dateRightNow)
                        newPreppingArray.add(it)
                    }
                } ?: run {//Not found, create a new item
                    val preppingItemToAdd = PreppingThawingItem()
                    // The store number is set only on new items; redefinePreppingItemFromExisting
                    // never copies it, so found items keep theirs.
                    preppingItemToAdd.storeNumber = preppingItem.storeNumber
                    redefinePreppingItemFromExisting(preppingItem, preppingItemToAdd, dateRightNow)
                    preppingItemToAdd.syncStatus = 1
                    newPreppingArray.add(preppingItemToAdd)
                }
            }

        }
        // Insert in batches
        val mListNew = ArrayList<PreppingThawingItem>()
        // count is the zero-based index within newPreppingArray.
        for ((count, item) in newPreppingArray.withIndex()) {
            mListNew.add(item)
            // Flushes whenever the index is a multiple of 100. With 250 items the writes are 1
            // item (index 0), 100 items (1 to 100), 100 items (101 to 200), and then the final
            // call below writes the remaining 49.
            if (count % 100 == 0) {
                preppingThawingItemDao.insertPreppingThawingItems(mListNew)
                // Cleared after each flush so no item is written twice.
                mListNew.clear()
            }
        }
        // Writes whatever is left after the loop. With 101 items this list is empty, since index
        // 100 has just been flushed.
        preppingThawingItemDao.insertPreppingThawingItems(mListNew)
    }

    /**
     * Every field is copied only when the incoming value is non-null, so found items keep their
     * local values otherwise. The exceptions are createdDateLong and updatedDateLong, which fall
     * back to dateRightNow, and isAdded, which falls back to false.
     */
    private fun redefinePreppingItemFromExisting(existingObject: PreppingThawingItem,
                                                 newPreppingItem: PreppingThawingItem,
                                                 dateRightNow: Date) {
        existingObject.key?.let {
            newPreppingItem.key = it
        }

        existingObject.printedValue?.let {
            newPreppingItem.printedValue = it
        }

        existingObject.inventoryKey?.let {
            newPreppingItem.inventoryKey = it
        }

        existingObject.containersValue?.let {
            newPreppingItem.containersValue = it
        }

        existingObject.countValue?.let {
            newPreppingItem.countValue = it
        }

        existingObject.userContainersValue?.let {
            newPreppingItem.userContainersValue = it
        }

        existingObject.userKey?.let {
            newPreppingItem.userKey = it
        }

        existingObject.scheduleKey?.let {
            newPreppingItem.scheduleKey = it
        }

        existingObject.unscheduledPreppingKey?.let {
            newPreppingItem.unscheduledPreppingKey = it
        }

        if (existingObject.createdDateLong != null) {
            newPreppingItem.createdDateLong = existingObject.createdDateLong
        } else  {
            newPreppingItem.createdDateLong = dateRightNow.time
        }

        existingObject.countedDateLong?.let {
            newPreppingItem.countedDateLong = it
        }

        existingObject.completedTimeLong?.let {
            newPreppingItem.completedTimeLong = it
        }

        existingObject.reprintedValue?.let {
            newPreppingItem.reprintedValue = it
        }

        if (existingObject.updatedDateLong != null) {
            newPreppingItem.updatedDateLong = existingObject.updatedDateLong
        }  else  {
            newPreppingItem.updatedDateLong = dateRightNow.time
        }

        // A null incoming isAdded resets a found item's flag to false rather than keeping the
        // local value.
        if (existingObject.isAdded != null) {
            newPreppingItem.isAdded = existingObject.isAdded
        }  else  {
            newPreppingItem.isAdded = false
        }

        existingObject.cambroSize?.let {
            newPreppingItem.cambroSize = it
        }

        existingObject.actualTotalLoose?.let {
            newPreppingItem.actualTotalLoose = it
        }

        existingObject.actualTotalCase?.let {
            newPreppingItem.actualTotalCase = it
        }

        existingObject.userContainersPercentage?.let {
            newPreppingItem.userContainersPercentage = it
        }

        existingObject.configKey?.let {
            newPreppingItem.configKey = it
        }

    }

    /**
     * Merges thawing schedules by key. Synced found rows are refreshed, unknown keys are inserted
     * with status 1, and schedules without a key are skipped.
     */
    fun updateCurrentPreppingThawingScheduleData(preppingScheduleArray: ArrayList<PreppingThawingSchedule>) {
        val dateRightNow = Date() //Right Now Date
        val preppingScheduleArrayFound =
                preppingThawingScheduleDao.fetchPreppingThawingSchedulesByKeys(
                        preppingScheduleArray.map { it.key ?: "" }
                )
        var preppingThawingScheduleFound: PreppingThawingSchedule? = null
        val newPreppingScheduleArray: ArrayList<PreppingThawingSchedule> = arrayListOf()
        for (preppingThawingSchedule in preppingScheduleArray) {
            preppingThawingSchedule.key ?: continue
            preppingThawingScheduleFound = preppingScheduleArrayFound?.firstOrNull {
                preppingThawingSchedule.key == it.key
            }
            // Unsynced stored schedules are neither changed nor written.
            preppingThawingScheduleFound?.let {preppingFromStorage ->
                if (preppingFromStorage.syncStatus != null && preppingFromStorage.syncStatus == 1) {
                    redefinePreppingScheduleFromExisting(preppingThawingSchedule, preppingFromStorage, dateRightNow)
                    newPreppingScheduleArray.add(preppingFromStorage)
                }
            } ?: run {//Not found, create a new item
                val scheduleToStore = PreppingThawingSchedule()
                redefinePreppingScheduleFromExisting(preppingThawingSchedule, scheduleToStore, dateRightNow)
                scheduleToStore.syncStatus = 1
                newPreppingScheduleArray.add(scheduleToStore)
            }
        }
        preppingThawingScheduleDao.insertPreppingThawingSchedules(newPreppingScheduleArray)
    }

    /**
     * Copies key, day, storeNumber, revisionKey, templateKey and the start and end times only when
     * non-null. Timestamps and scheduledStartDate get fallbacks from the call's current time.
     */
    private fun redefinePreppingScheduleFromExisting(existingObject: PreppingThawingSchedule, newPreppingThawingSchedule: PreppingThawingSchedule, dateRightNow: Date) {
        existingObject.key?.let { safeKey ->
            newPreppingThawingSchedule.key = safeKey
        }

        existingObject.day?.let {
            newPreppingThawingSchedule.day = it
        }

        existingObject.storeNumber?.let {
            newPreppingThawingSchedule.storeNumber = it
        }

        existingObject.revisionKey?.let {
            newPreppingThawingSchedule.revisionKey = it
        }

        existingObject.templateKey?.let {
            newPreppingThawingSchedule.templateKey = it
        }

        if (existingObject.createdDateLong != null) {
            newPreppingThawingSchedule.createdDateLong = existingObject.createdDateLong
        } else  {
            newPreppingThawingSchedule.createdDateLong = dateRightNow.time
        }

        if (existingObject.updatedDateLong != null) {
            newPreppingThawingSchedule.updatedDateLong = existingObject.updatedDateLong
        } else  {
            newPreppingThawingSchedule.updatedDateLong = dateRightNow.time
        }

        // A missing start date is replaced by the current time as a string in
        // Parameters.TIME_FORMAT_FOR_SYNC, the same dateRightNow used for the other fallbacks.
        if (existingObject.scheduledStartDate != null) {
            newPreppingThawingSchedule.scheduledStartDate = existingObject.scheduledStartDate
        } else  {
            val formatterForPortalResponse: SimpleDateFormat =
                    SimpleDateFormat(Parameters.TIME_FORMAT_FOR_SYNC, Locale.getDefault().usDefault())
            newPreppingThawingSchedule.scheduledStartDate = formatterForPortalResponse.format(dateRightNow)
        }

        existingObject.endTimeLong?.let {
            newPreppingThawingSchedule.endTimeLong = it
        }

        existingObject.startTimeLong?.let {
            newPreppingThawingSchedule.startTimeLong = it
        }

    }

    /**
     * Merges unscheduled prepping by key. Here the flag works the other way round from the
     * settings and users merges: server data overwrites any found row, while local data overwrites
     * only synced rows. New rows also get the latest settings revision of their store.
     */
    fun updateCurrentPreppingThawingUnscheduledData(unscheduledPreppingArray: ArrayList<UnscheduledPrepping>, fromServer: Boolean) {
        val dateRightNow= Date()
        // The lookup runs in chunks of at most 500 keys; 1200 keys mean three queries of 500, 500
        // and 200. Null keys still count toward a chunk as "", and chunks whose query returns null
        // are dropped by mapNotNull.
        val unscheduledArrayFound = mutableListOf<UnscheduledPrepping?>()

        // Look up the existing rows in chunks of 500 keys
        unscheduledArrayFound.addAll(
                unscheduledPreppingArray.asSequence()
                        .map { it.key ?: "" }
                        .chunked(500)
                        .mapNotNull { unscheduledPreppingDao.getUnscheduledPreppingsByKeys(it) }
                        .flatten()
                        .toList()
        )

        var scheduleFound: UnscheduledPrepping? = null
        val newUnscheduledArray: ArrayList<UnscheduledPrepping> = arrayListOf()
        for (schedule in unscheduledPreppingArray) {
            schedule.key?.let { safeKey ->
                scheduleFound = unscheduledArrayFound.firstOrNull { safeKey == it?.key }

                scheduleFound?.let { safeSchedule ->
                    if (safeSchedule.syncStatus != null && safeSchedule.syncStatus == 1 || fromServer) {
                        // local copy is synced or the data comes from the server, update object
                        schedule.activity?.let {
                            safeSchedule.activity = it
                        }

                        schedule.dateString?.let {
                            safeSchedule.dateString = it
                        }

                        schedule.time?.let {
                            safeSchedule.time = it
                        }

                        schedule.quantity?.let {
                            safeSchedule.quantity = it
                        }

                        schedule.type?.let {
                            safeSchedule.type = it
                        }

                        schedule.epochDate?.let {
                            safeSchedule.epochDate = it
                        }

                        schedule.storeNumber?.let {
                            safeSchedule.storeNumber = it
                        }

                        if (schedule.createdDateLong != null) {
                            safeSchedule.createdDateLong = schedule.createdDateLong
                        } else  {
                            safeSchedule.createdDateLong = dateRightNow.time
                        }

                        // Server data is marked synced; local data gets the status from
                        // Utilities.getSyncStatus for 0.
                        safeSchedule.syncStatus = if (fromServer) {
                            //That means this is the object coming from the server, mark it as 1
                            1
                        } else {
                            Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
                        }

                        if (schedule.updatedDateLong != null) {
                            safeSchedule.updatedDateLong = schedule.updatedDateLong
                        } else  {
                            safeSchedule.updatedDateLong = dateRightNow.time
                        }

                        newUnscheduledArray.add(safeSchedule)
                    }
                }  ?: run {//Not found, create a new item
                    val scheduleToStore = UnscheduledPrepping()
                    // The key is set first; the remaining fields are copied only when non-null, as
                    // in the found branch.
                    scheduleToStore.key = safeKey

                    // assume new prepping scheduled.
                    // insert new prepping
                    schedule.activity?.let {
                        scheduleToStore.activity = it
                    }

                    schedule.dateString?.let {
                        scheduleToStore.dateString = it
                    }

                    schedule.time?.let {
                        scheduleToStore.time = it
                    }

                    schedule.quantity?.let {
                        scheduleToStore.quantity = it
                    }

                    schedule.type?.let {
                        scheduleToStore.type = it
                    }

                    schedule.epochDate?.let {
                        scheduleToStore.epochDate = it
                    }

                    schedule.storeNumber?.let {
                        scheduleToStore.storeNumber = it
                    }

                    if (schedule.createdDateLong != null) {
                        scheduleToStore.createdDateLong = schedule.createdDateLong
                    } else  {
                        scheduleToStore.createdDateLong = dateRightNow.time
                    }

                    scheduleToStore.syncStatus = if (fromServer) {
                        // That means this is the object coming from the server, mark it as 1
                        1
                    } else {
                        Utilities.getSyncStatus(SubWayApplication.getAppContext(), 0)
                    }

                    if (schedule.updatedDateLong != null) {
                        scheduleToStore.updatedDateLong = schedule.updatedDateLong
                    } else  {
                        scheduleToStore.updatedDateLong = dateRightNow.time
                    }

                    // One revision query for each new row, using the store number just copied
                    // (which may still be null). Found rows never get their revisionKey changed in
                    // this method.
                    val latestPreppingSettingsRevision: PreppingSettingsRevision? =
                            preppingRevisionDao.getLatestPreppingSettingsRevision(scheduleToStore.storeNumber)

                    // With no revision, or a revision without a key, revisionKey is left null.
                    if (latestPreppingSettingsRevision?.key != null) {
                        scheduleToStore.revisionKey = latestPreppingSettingsRevision.key
                    } else  {
                        scheduleToStore.revisionKey = null
                    }

                    newUnscheduledArray.add(scheduleToStore)

                }
            }

        }
        // Saves found and new rows in one call.
        unscheduledPreppingDao.saveUnscheduledInStorage(newUnscheduledArray)
    }

    /**
     * Merges printing dates by key. Synced found rows take the incoming values, unknown keys
     * become new rows with status 1, and dates without a key are skipped.
     */
    fun updateCurrentPrintingDate(printingDatesArray: ArrayList<PrintingDates>){
        val dateRightNow = Date() //Right Now Date
        val datesFounnd = mainDao.fetchPrintingDatesByKey(
                printingDatesArray.map { it.key ?: "" }
        )
        var printingDateFound: PrintingDates? = null
        val newDates: ArrayList<PrintingDates> = arrayListOf()
        for (printingDate in printingDatesArray) {
            val printingDateKey = printingDate.key ?: continue
            printingDateFound = datesFounnd?.firstOrNull{printingDateKey == it.key}
            printingDateFound?.let { safePrintingDate ->
                if(safePrintingDate.syncStatus != null && safePrintingDate.syncStatus == 1) {
                    //Local copy is synced, take the incoming values
                    printingDate.storeNumber?.let { safePrintingDate.storeNumber = it }
                    // For found rows a missing timestamp is replaced by now; the other fields keep
                    // their local values when the incoming value is null.
                    safePrintingDate.createdDateLong = printingDate.createdDateLong ?: dateRightNow.time
                    safePrintingDate.updatedDateLong = printingDate.updatedDateLong ?: dateRightNow.time
                    printingDate.name?.let { safePrintingDate.name = it }
                    printingDate.activity?.let { safePrintingDate.activity = it }
                    printingDate.value?.let { safePrintingDate.value = it }
                    printingDate.howToCustomText?.let { safePrintingDate.howToCustomText = it }
                    newDates.add(safePrintingDate)
                }

            } ?: run {

                val printingDateToAdd = PrintingDates()
                printingDateToAdd.key = printingDateKey
                printingDate.storeNumber?.let { printingDateToAdd.storeNumber = it }
                printingDateToAdd.createdDateLong = printingDate.createdDateLong ?: dateRightNow.time
                printingDateToAdd.updatedDateLong = printingDate.updatedDateLong ?: dateRightNow.time
                printingDate.name?.let { printingDateToAdd.name = it }
                printingDate.activity?.let { printingDateToAdd.activity = it }
                printingDate.value?.let { printingDateToAdd.value = it }
                printingDate.howToCustomText?.let { printingDateToAdd.howToCustomText = it }
                // Only new rows are assigned status 1 here; refreshed rows already have 1.
                printingDateToAdd.syncStatus = 1
                newDates.add(printingDateToAdd)
            }
        }
        // One batch write.
        mainDao.storePrintingDates(newDates)
    }

    /**
     * Merges products by key with the same rule: synced found rows are refreshed, unknown keys are
     * inserted with status 1, and products without a key are skipped.
     */
    fun updateCurrentProduct(productsArray: ArrayList<ProductEntity>) {
        val dateRightNow= Date() //Right Now Date
        val productsFound = mainDao.fetchProductsByKeys(
                productsArray.map { it.key ?: "" }
        )
        var productFound: ProductEntity? = null
        val newProducts: ArrayList<ProductEntity> = arrayListOf()

        for(product in productsArray) {
            val productKey = product.key ?: continue
            productFound = productsFound?.firstOrNull{it.key == productKey}

            productFound?.let {safeFoundProduct ->
                if (safeFoundProduct.syncStatus != null && safeFoundProduct.syncStatus == 1) {
                    // local copy is synced, take the incoming values
                    product.isPrintingDisabled?.let {
                        safeFoundProduct.isPrintingDisabled = it
                    }

                    product.storeNumber?.let {
                        safeFoundProduct.storeNumber = it
                    }

                    if (product.createdDateLong != null) {
                        safeFoundProduct.createdDateLong = product.createdDateLong
                    } else  {
                        safeFoundProduct.createdDateLong = dateRightNow.time
                    }

                    if (product.updatedDateLong != null) {
                        safeFoundProduct.updatedDateLong = product.updatedDateLong
                    } else  {
                        safeFoundProduct.updatedDateLong = dateRightNow.time
                    }

                    product.enabled?.let {
                        safeFoundProduct.enabled = it
                    }

                    product.itemKey?.let {
                        safeFoundProduct.itemKey = it
                    }

                    product.printingSubtitle?.let {
                        safeFoundProduct.printingSubtitle = it
                    }

                    product.printingTitle?.let {
                        safeFoundProduct.printingTitle = it
                    }

                    newProducts.add(safeFoundProduct)
                }
            }  ?: run {
                // not found, create new item
                val productToAdd = ProductEntity()
                productToAdd.key = productKey
                product.isPrintingDisabled?.let {
                    productToAdd.isPrintingDisabled = it
                }

                product.storeNumber?.let {
                    productToAdd.storeNumber = it
                }

                if (product.createdDateLong != null) {
                    productToAdd.createdDateLong = product.createdDateLong
                } else  {
                    productToAdd.createdDateLong = dateRightNow.time
                }

                if (product.updatedDateLong != null) {
                    productToAdd.updatedDateLong = product.updatedDateLong
                } else  {
                    productToAdd.updatedDateLong = dateRightNow.time
                }

                product.enabled?.let {
                    productToAdd.enabled = it
                }

                product.itemKey?.let {
                    productToAdd.itemKey = it
                }

                product.printingSubtitle?.let {
                    productToAdd.printingSubtitle = it
                }

                product.printingTitle?.let {
                    productToAdd.printingTitle = it
                }
                // The found branch does not reassign syncStatus, because reaching it requires the
                // stored status to be 1 already.
                productToAdd.syncStatus = 1
                newProducts.add(productToAdd)
            }
        }
        // One batch write of refreshed and new products.
        mainDao.storeProducts(newProducts)
    }

    /**
     * Merges custom label lists by key, following the same synced-only overwrite rule.
     */
    fun updateCustomLabelListData(customLabelListArray: ArrayList<CustomLabelList>) {
        val dateRightNow= Date() //Right Now Date
        val customFound = mainDao.fetchCustomLabelListByKeys(
                customLabelListArray.map { it.key ?: "" }
        )
        var listFound: CustomLabelList? = null
        val newCustom: ArrayList<CustomLabelList> = arrayListOf()
        for (customLabelList in customLabelListArray) {
            val customLabelListKey = customLabelList.key ?: continue
            listFound = customFound?.firstOrNull {customLabelListKey == it.key}

            listFound?.let {safeList ->
                if(safeList.syncStatus != null && safeList.syncStatus == 1) {
                    //Local copy is synced, take the incoming values
                    if (customLabelList.createdDateLong != null) {
                        safeList.createdDateLong = customLabelList.createdDateLong
                    } else {
                        safeList.createdDateLong = dateRightNow.time
                    }

                    customLabelList.value?.let {
                        safeList.value = it
                    }

                    customLabelList.name?.let {
                        safeList.name = it
                    }

                    // removed is copied only when present, so a missing flag leaves a found list's
                    // local value in place.
                    customLabelList.removed?.let{
                        safeList.removed = it
                    }

                    if (customLabelList.updatedDateLong != null) {
                        safeList.updatedDateLong = customLabelList.updatedDateLong
                    } else  {
                        safeList.updatedDateLong = dateRightNow.time
                    }

                    newCustom.add(safeList)
                }
            } ?: run {

                val listToAdd = CustomLabelList()
                listToAdd.key = customLabelListKey
                if (customLabelList.createdDateLong != null) {
                    listToAdd.createdDateLong = customLabelList.createdDateLong
                } else {
                    listToAdd.createdDateLong = dateRightNow.time
                }

                customLabelList.value?.let {
                    listToAdd.value = it
                }

                customLabelList.name?.let {
                    listToAdd.name = it
                }

                customLabelList.removed?.let{
                    listToAdd.removed = it
                }

                if (customLabelList.updatedDateLong != null) {
                    listToAdd.updatedDateLong = customLabelList.updatedDateLong
                } else  {
                    listToAdd.updatedDateLong = dateRightNow.time
                }

                customLabelList.storeNumber?.let {
                    listToAdd.storeNumber = it
                }
                // New lists are marked synced.
                listToAdd.syncStatus = 1
                newCustom.add(listToAdd)
            }

        }
        // One batch write.
        mainDao.insertCustomLists(newCustom)
    }

    /**
     * Merges custom label templates by key. Synced found rows are refreshed, unknown keys are
     * inserted with status 1, and templates without a key are skipped.
     */
    fun updateCustomLabelTemplateData(customLabelTemplateArray: ArrayList<CustomLabelTemplate>) {
        val dateRightNow= Date() //Right Now Date
        val customFound = mainDao.fetchCustomLabelTemplateByKeys(
                customLabelTemplateArray.map { it.key ?: "" }
        )
        var templateFound: CustomLabelTemplate? = null
        val newCustom: ArrayList<CustomLabelTemplate> = arrayListOf()
        for (template in customLabelTemplateArray) {
            val templateKey = template.key ?: continue
            templateFound = customFound?.firstOrNull {templateKey == it.key}

            templateFound?.let {safeTemplate ->
                if(safeTemplate.syncStatus != null && safeTemplate.syncStatus == 1) {
                    //Local copy is synced, take the incoming values
                    if (template.createdDateLong != null) {
                        safeTemplate.createdDateLong = template.createdDateLong
                    } else {
                        safeTemplate.createdDateLong = dateRightNow.time
                    }

                    template.json?.let {
                        safeTemplate.json = it
                    }

                    template.name?.let {
                        safeTemplate.name = it
                    }

                    template.removed?.let{
                        safeTemplate.removed = it
                    }

                    // version is assigned without a null check, unlike the other fields, so a
                    // found template always takes the incoming version as it is.
                    safeTemplate.version = template.version

                    if (template.updatedDateLong != null) {
                        safeTemplate.updatedDateLong = template.updatedDateLong
                    } else  {
                        safeTemplate.updatedDateLong = dateRightNow.time
                    }
                    newCustom.add(safeTemplate)
                }
            } ?: run {

                val templateToAdd = CustomLabelTemplate()
                templateToAdd.key = templateKey
                // The store number is assigned directly, so a new template can be stored with
                // whatever the incoming value is, null included.
                templateToAdd.storeNumber = template.storeNumber
                if (template.createdDateLong != null) {
                    templateToAdd.createdDateLong = template.createdDateLong
                } else {
                    templateToAdd.createdDateLong = dateRightNow.time
                }

                template.json?.let {
                    templateToAdd.json = it
                }

                template.name?.let {
                    templateToAdd.name = it
                }

                template.removed?.let{
                    templateToAdd.removed = it
                }

                templateToAdd.version = template.version

                if (template.updatedDateLong != null) {
                    templateToAdd.updatedDateLong = template.updatedDateLong
                } else  {
                    templateToAdd.updatedDateLong = dateRightNow.time
                }

                templateToAdd.syncStatus = 1
                newCustom.add(templateToAdd)
            }
        }
        // One call writes both the refreshed and the new templates.
        mainDao.insertAndUpdateCustomLabels(newCustom)
    }

    /**
     * Stores the incoming users when not connected to the portal. Existing local users are only
     * overwritten when they are already synced; unknown users are added as synced.
     * */
    fun updateNewUsersData(newUserArray: ArrayList<NomeUser>) {

        // only insert users if we are disconnected from the portal
        if (!Flavor.isConnectedToPortal()) {
            // Everything here runs only while Flavor reports no portal connection; otherwise the
            // method writes nothing.
            var itemFound: NomeUser? = null
            val usersArrayToInsert = ArrayList<NomeUser>()
            // Loads all local users once and matches each incoming user against them by id.
            val nomeUsersFound = nomeUsersDao.getAllUsersNoFilter()

            for (nomeUser in newUserArray) {
                itemFound = nomeUsersFound?.firstOrNull {
                    it.id == nomeUser.id
                }

                itemFound?.let {safeUser ->
                    if (safeUser.syncState == 1) {
                        // local copy is synced, take the incoming values
                        nomeUser.firstName?.let {
                            safeUser.firstName = it
                        }
                        nomeUser.lastName?.let {
                            safeUser.lastName = it
                        }
                        nomeUser.role?.let {
                            safeUser.role = it
                        }
                        nomeUser.roleType?.let {
                            safeUser.roleType = it
                        }
                        nomeUser.employeeId?.let {
                            safeUser.employeeId = it
                        }
                        nomeUser.pin?.let {
                            safeUser.pin = it
                        }
                        nomeUser.serialNumber?.let {
                            safeUser.serialNumber = it
                        }
                        nomeUser.type?.let {
                            safeUser.type = it
                        }
                        nomeUser.storeNumber?.let {
                            safeUser.storeNumber = it
                        }
                        // Missing dates fall back to the current UTC LocalDateTime rather than a
                        // millisecond value as in the other merges.
                        safeUser.createdDate = nomeUser.createdDate ?: LocalDateTime.now(
                                ZoneOffset.UTC
                        )
                        safeUser.updatedDate = nomeUser.updatedDate ?: LocalDateTime.now(
                                ZoneOffset.UTC
                        )
                        // isRemoved is copied without a null check, so the incoming value always
                        // replaces the local flag.
                        safeUser.isRemoved = nomeUser.isRemoved
                        usersArrayToInsert.add(safeUser)
                    }
                } ?: run {
                    // not found, create a new item
                    val nomeUserToAdd = NomeUser(nomeUser.id)
                    nomeUser.firstName?.let {
                        nomeUserToAdd.firstName = it
                    }
                    nomeUser.lastName?.let{
                        nomeUserToAdd.lastName = it
                    }
                    nomeUser.role?.let {
                        nomeUserToAdd.role = it
                    }
                    nomeUser.roleType?.let {
                        nomeUserToAdd.roleType = it
                    }
                    nomeUser.employeeId?.let {
                        nomeUserToAdd.employeeId = it
                    }
                    nomeUser.pin?.let {
                        nomeUserToAdd.pin = it
                    }
                    nomeUser.serialNumber?.let {
                        nomeUserToAdd.serialNumber = it
                    }
                    nomeUser.type?.let {
                        nomeUserToAdd.type = it
                    }
                    nomeUser.storeNumber?.let {
                        nomeUserToAdd.storeNumber = it
                    }

                    nomeUserToAdd.createdDate = nomeUser.createdDate
                            ?: LocalDateTime.now(ZoneOffset.UTC)
                    nomeUserToAdd.updatedDate = nomeUser.updatedDate
                            ?: LocalDateTime.now(ZoneOffset.UTC)
                    nomeUserToAdd.isRemoved = nomeUser.isRemoved
                    nomeUserToAdd.syncState = 1
                    usersArrayToInsert.add(nomeUserToAdd)
                }
            }
            // One batch insert of refreshed and new users.
            nomeUsersDao.insertAllUsers(usersArrayToInsert)
        }
    }

    /**
     * Merges the incoming user roles into the local ones. Existing roles are only overwritten
     * when already synced; new roles fall back to the given store number and tenant id. */
    fun updateUserRolesDate(userRolesArray: ArrayList<UsersRoles>, storeNumber: String, tenantId: String) {
        // Matches incoming roles by key against all local user roles, which are loaded once.
        var itemFound: UsersRoles? = null
        val userRolesArrayToInsert = ArrayList<UsersRoles>()
        val userRolesFound = userRolesDao.getAllUserRolesNoFilter()

        for (userRole in userRolesArray) {
            itemFound = userRolesFound?.firstOrNull {
                it.key == userRole.key
            }

            itemFound?.let {safeUserRole ->
                if (safeUserRole.syncStatus != null && safeUserRole.syncStatus == 1) {
                    // local copy is synced, take the incoming values
                    userRole.userKey?.let {
                        safeUserRole.userKey = it
                    }
                    userRole.roleKey?.let {
                        safeUserRole.roleKey = it
                    }
                    userRole.storeNumber?.let{
                        safeUserRole.storeNumber = it
                    }
                    userRole.tenantId?.let {
                        safeUserRole.tenantId = it
                    }
                    userRole.createdBy?.let{
                        safeUserRole.createdBy = it
                    }
                    userRole.lastUpdateBy?.let {
                        safeUserRole.lastUpdateBy = it
                    }
                    // isRemoved is copied unconditionally, unlike the fields above.
                    safeUserRole.isRemoved = userRole.isRemoved
                    // missing timestamps fall back to the current UTC time in the sync format
                    safeUserRole.createdAt = userRole.createdAt
                            ?: LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC))
                                    .toString()
                    // Timestamps are strings in Parameters.TIME_FORMAT_FOR_SYNC; a missing one
                    // becomes the current UTC time in that format.
                    safeUserRole.lastUpdatedAt = userRole.lastUpdatedAt
                            ?: LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC))
                                    .toString()

                    userRolesArrayToInsert.add(safeUserRole)
                }
            } ?: run {
                // not found, create a new item
                val userRoleToAdd = UsersRoles()
                userRoleToAdd.key = userRole.key
                userRole.userKey?.let {
                    userRoleToAdd.userKey = it
                }
                userRole.roleKey?.let{
                    userRoleToAdd.roleKey = it
                }
                userRoleToAdd.isRemoved = userRole.isRemoved
                // New roles without their own storeNumber or tenantId take the method's arguments;
                // found roles never use these arguments.
                userRoleToAdd.storeNumber = userRole.storeNumber ?: storeNumber

                userRoleToAdd.tenantId = userRole.tenantId ?: tenantId

                userRole.createdBy?.let{
                    userRoleToAdd.createdBy = it
                }
                userRole.lastUpdateBy?.let {
                    userRoleToAdd.lastUpdateBy = it
                }
                // missing timestamps fall back to the current UTC time in the sync format
                userRoleToAdd.createdAt = userRole.createdAt
                        ?: LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC))
                                .toString()
                userRoleToAdd.lastUpdatedAt = userRole.lastUpdatedAt
                        ?: LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Parameters.TIME_FORMAT_FOR_SYNC))
                                .toString()

                userRoleToAdd.isRemoved = userRole.isRemoved

                // New roles are marked synced.
                userRoleToAdd.syncStatus = 1

                userRolesArrayToInsert.add(userRoleToAdd)
            }
        }
        // One batch insert of refreshed and new roles.
        userRolesDao.insertAll(userRolesArrayToInsert)

    }

    /**
     * Merges custom label print reports, but unlike the batch merges it runs one lookup and one
     * write per report.
     */
    fun updateCustomLabelPrintReports(customLabelPrintReportArray: List<CustomLabelPrintReport>) {
        val dateRightNow= Date() //Right Now Date
        var reportFound: CustomLabelPrintReport? = null
        customLabelPrintReportArray.forEach {customLabelPrintReport ->
            val reportKey = customLabelPrintReport.key ?: return@forEach
            reportFound = mainDao.fetchCustomLabelPrintReportByKey(reportKey)

            reportFound?.let {safeReport ->
                if (safeReport.syncStatus != null && safeReport.syncStatus == 1) {
                    safeReport.createdDateLong = customLabelPrintReport.createdDateLong ?: dateRightNow.time
                    // The elvis fallback keeps the stored value when the incoming one is null, the
                    // same effect as the let pattern used elsewhere.
                    safeReport.templateName = customLabelPrintReport.templateName ?: safeReport.templateName
                    safeReport.type = customLabelPrintReport.type ?: safeReport.type
                    safeReport.user = customLabelPrintReport.user ?: safeReport.user
                    safeReport.updatedDateLong = customLabelPrintReport.updatedDateLong ?: dateRightNow.time
                    mainDao.insertAndUpdateCustomLabelPrintReport(safeReport)
                }

            } ?: run {
                val reportToAdd = CustomLabelPrintReport()
                reportToAdd.key = reportKey
                reportToAdd.createdDateLong = customLabelPrintReport.createdDateLong ?: dateRightNow.time
                // For a new report, a null incoming field leaves the default of the freshly built
                // object.
                reportToAdd.templateName = customLabelPrintReport.templateName ?: reportToAdd.templateName
                reportToAdd.type = customLabelPrintReport.type ?: reportToAdd.type
                reportToAdd.user = customLabelPrintReport.user ?: reportToAdd.user
                reportToAdd.updatedDateLong = customLabelPrintReport.updatedDateLong ?: dateRightNow.time
                reportToAdd.storeNumber = customLabelPrintReport.storeNumber ?: reportToAdd.storeNumber
                // New reports are marked synced.
                reportToAdd.syncStatus = 1
                mainDao.insertAndUpdateCustomLabelPrintReport(reportToAdd)
            }

        }

    }

    /**
     * Inserts or updates brand timer templates for the current tenant, records the previous
     * version of each updated template as a history row, and refreshes the menu item links.
     * Returns false before touching any data when there is no current tenant or its key is empty;
     * otherwise returns true.
     */
    fun updateBrandTimerTemplateArray(brandTimerTemplateArray: ArrayList<BrandTimerTemplate>): Boolean {
        val tenantId = TenantManagerGoOps.currentTenant(context)?.key ?: return false
        if (tenantId.isEmpty()) {
            return false
        }
        // Loaded once and reused for every menu item match in this call.
        val allNomeItems = nomeItemsDao.getAllItems()

        for (brandTimerTemplate in brandTimerTemplateArray) {
            val existingTemplate = brandTimerTemplateDao.get(brandTimerTemplate.id)
            if (existingTemplate == null) {
                // Every stored template gets the current tenant's id, whatever tenant id it
                // arrived with.
                val brandTimerToInsert = brandTimerTemplate.copy(tenantId = tenantId)
                assignMenuItemId(brandTimerToInsert, allNomeItems)
                brandTimerTemplateDao.insert(brandTimerToInsert)
            } else {
                val newBrandTemplate = brandTimerTemplate.copy( tenantId = tenantId)
                // There is at most one history row per template id: it is inserted the first time
                // and overwritten after that. It holds the row as it was before this update, which
                // updateTimerTemplateArray later reads.
                val existingTemplateHistory = brandTimerTemplateHistoryDao.get(brandTimerTemplate.id)
                if (existingTemplateHistory == null) {
                    brandTimerTemplateHistoryDao.insert(
                            BrandTimerTemplateHistory(existingTemplate)
                    )
                } else {
                    brandTimerTemplateHistoryDao.update(
                            BrandTimerTemplateHistory(existingTemplate)
                    )
                }
                assignMenuItemId(newBrandTemplate, allNomeItems)
                // Written only after the history snapshot, so the snapshot still shows the old
                // values.
                brandTimerTemplateDao.update(newBrandTemplate)
            }
        }
        // Runs the matching again over every stored template, including ones not in this batch, so
        // their links follow the current item list too.
        val allBrandTimerTemplates = brandTimerTemplateDao.getAll()
        allBrandTimerTemplates.forEach {
            brandTimerTemplate -> assignMenuItemId(brandTimerTemplate, allNomeItems)
        }
        return true
    }

    /**
     * Finds the first item whose variantParentName equals the template's menuItemName. On a match
     * it replaces all of that template's links with a single link to the item's variantParentId.
     * With no menu item name or no match, existing links are left as they are.
     */
    private fun assignMenuItemId( brandTimerTemplate: BrandTimerTemplate, allNomeItems: List<ItemResult>?) {
        brandTimerTemplate.menuItemName?.let { brandTemplateMenuItemName ->
            val matchedMenuItemId = allNomeItems
                    ?.find { itemResult -> itemResult.item?.variantParentName == brandTemplateMenuItemName }
                    ?.item?.variantParentId

            val brandTimerTemplateId = brandTimerTemplate.id
            matchedMenuItemId?.let { safeMenuItemId ->
                brandTimerNomeItemAssocDao.deleteAllBrandTimers(brandTimerTemplateId)
                brandTimerNomeItemAssocDao.insert(
                        BrandTimerMenuItemAssoc(brandTimerTemplateId, safeMenuItemId)
                )
            }
        }
    }

    // Inserts new timer templates and updates changed ones, then refreshes the brand and custom templates.
    fun updateTimerTemplateArray(timerTemplateArray: ArrayList<TimerTemplate>) {
        // Holds the stored version of the template currently being processed.
        var existingTemplate: TimerTemplate?
        timerTemplateArray.forEach {
            // Looks up each incoming template by id, one query per template.
            existingTemplate = timerTemplateDao.get(it.id)
            // Fetched again for every template in the loop; it is the same list each time within
            // one call.
            val labelTemplates: List<NomeLabelTemplate> = labelTemplateDao.getAllLabelsAssignedToTimers()
                    ?: emptyList()

            // timers printing by default without a label get the first label assigned to timers
            if (it.printLabelByDefault && it.labelTemplateId.isNullOrEmpty() && labelTemplates.isNotEmpty()) {
                // Only a template that prints by default, has no label and has at least one timer
                // label available gets the first label from that list.
                it.labelTemplateId = labelTemplates.first().id
            }

            // New templates are inserted as synced.
            if (existingTemplate == null) {
                it.syncStatus = 1
                timerTemplateDao.insert(it)
            } else {
                // Compared with equals, so an unchanged template is not written and keeps its
                // stored syncStatus.
                if (it != existingTemplate) {
                    it.syncStatus = 1
                    timerTemplateDao.update(it)
                }
            }

        }

        // create or refresh the child timer templates of each brand timer template
        val brandTimerTemplates = brandTimerTemplateDao.getAll()
        // For each brand template, builds a child timer template when none exists or updates the
        // existing children.
        brandTimerTemplates.forEach {
            val existingChildTemplates = timerTemplateDao.getTemplateForBrandTemplate(it.id)
            // A removed brand template without children falls into the else branch, where the
            // empty child list means nothing is written.
            if (existingChildTemplates.isEmpty() && it.isRemoved.not()) {
                val timerTemplate = TimerTemplate(it)
                timerTemplateDao.insert(timerTemplate)
            } else {
                // Can be null when this brand template was not updated since the history was last
                // cleared.
                val brandTimerTemplateHistory =
                        brandTimerTemplateHistoryDao.get(it.id)
                existingChildTemplates.forEach { childTemplate ->
                    val timerTemplate =
                            TimerTemplate(it, brandTimerTemplateHistory, childTemplate)
                    // Each child is rebuilt from the brand template, its history and the child
                    // itself before it is saved.
                    timerTemplateDao.update(timerTemplate)
                }
            }
        }
        // Clears every history row, so history written by the brand template methods is used by
        // only one run of this method.
        brandTimerTemplateHistoryDao.deleteAll()

        // this is where we get and update the customTimerTemplate
        val customTimerTemplate =
                timerTemplateDao.getCustomTimerTemplate()
        // The custom template is always rewritten from a fresh instance. Its status is 0 when it
        // is missing or differs from that instance, and 1 when the stored copy already equals it.
        if (customTimerTemplate == null) {
            val newCustomTimerTemplate =
                    TimerTemplate.newCustomTimerTemplateInstance(context)
            newCustomTimerTemplate.syncStatus = 0
            timerTemplateDao.insert(newCustomTimerTemplate)
        } else {
            // A new instance is built for the comparison and again for each write; the branches
            // differ only in the status they give it.
            if (customTimerTemplate != TimerTemplate.newCustomTimerTemplateInstance(context)) {
                val newCustomTimerTemplate =
                        TimerTemplate.newCustomTimerTemplateInstance(context)
                newCustomTimerTemplate.syncStatus = 0
                timerTemplateDao.update(newCustomTimerTemplate)
            } else {
                val newCustomTimerTemplate =
                        TimerTemplate.newCustomTimerTemplateInstance(context)
                newCustomTimerTemplate.syncStatus = 1
                timerTemplateDao.update(newCustomTimerTemplate)
            }
        }
    }

    /**
     * Inserts the links as received, with no lookup or status change.
     */
    fun updateTimerAssignedItemAssocArrayFromPortal(timerAssignedItemAssoc: ArrayList<TimerAssignedItemAssoc>) {
        timerAssignedItemAssocDao.insertAll(timerAssignedItemAssoc)
    }

    /**
     * Same insert-or-update with history as updateBrandTimerTemplateArray, but it keeps the
     * incoming tenant id, does not refresh menu item links and has no tenant check.
     */
    fun updateBrandTimerTemplateArrayFromPortal(brandTimerTemplateArray: ArrayList<BrandTimerTemplate>) {
        for (brandTimerTemplate in brandTimerTemplateArray) {
            val existingTemplate = brandTimerTemplateDao.get(brandTimerTemplate.id)
            if (existingTemplate == null) {
                // Stores a copy of the incoming template.
                brandTimerTemplateDao.insert(brandTimerTemplate.copy())
            } else {
                val newBrandTemplate = brandTimerTemplate.copy()
                val existingTemplateHistory = brandTimerTemplateHistoryDao.get(brandTimerTemplate.id)
                // One history row per template id, inserted the first time and overwritten after
                // that, holding the version before this update.
                if (existingTemplateHistory == null) {
                    brandTimerTemplateHistoryDao.insert(
                            BrandTimerTemplateHistory(existingTemplate)
                    )
                } else {
                    brandTimerTemplateHistoryDao.update(
                            BrandTimerTemplateHistory(existingTemplate)
                    )
                }
                brandTimerTemplateDao.update(newBrandTemplate)
            }
        }
    }

    // Marks the incoming timer files as synced and stores them
    fun updateTimerFileArray(timerFileArray: ArrayList<TimerFile>) {
        // Every incoming file is marked synced and inserted as received, without looking up
        // existing rows.
        timerFileArray.forEach {
                it.syncStatus = 1
        }
        timerFileDao.insertAll(timerFileArray)
    }

    /**
     * Inserts unknown timers, and refreshes known ones only when their stored copy is synced. It
     * then has the alarm helper suspend and resume unfinished timers, once per call.
     */
    fun updateTimerArray(timerArray: ArrayList<Timer>) {
        timerArray.forEach {
            // Set before the lookup, so both inserted and updated timers are stored as synced.
            it.syncStatus = 1
            val existingItem = timerDao.get(it.id)
            if (existingItem == null) {
                timerDao.insert(it)
            } else {
                // A stored timer whose status is not 1 is left as it is, and the incoming copy is
                // dropped.
                if (existingItem.syncStatus == 1) {
                    // The incoming timer replaces the stored one, except that the local
                    // runningStatus and cancelledDate are kept.
                    it.runningStatus = existingItem.runningStatus
                    it.cancelledDate = existingItem.cancelledDate
                    timerDao.update(it)
                }
            }
        }
        // Runs after all timer writes and even when the list is empty; suspendUnfinished is called
        // before resumeUnfinished.
        InjectorUtils.provideAlarmManagerHelper(context).apply {
            suspendUnfinished()
            resumeUnfinished()
        }
    }
}
