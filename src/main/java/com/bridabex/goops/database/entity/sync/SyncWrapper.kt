/*
 * Holds one batch of synchronised data as a mutable container of typed lists, one per kind of
 * record, plus a response code and a store key. It has no logic of its own: callers set the two
 * scalar fields and fill or replace the lists, then read them back. Every list starts empty rather
 * than null, so readers can iterate any of them without a null check even when no record of that
 * kind arrived. The only method renders part of this state as text.
 */
package com.bridabex.goops.database.entity.sync

import com.bridabex.goops.data.PrinterSettingsSyncModel
import com.bridabex.goops.data.PrinterSyncModel
import com.bridabex.goops.database.entity.BakingRetardingItem
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerFile
import com.bridabex.goops.database.entity.TimerTemplate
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
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.UsersRoles

/**
 * Has a no-argument constructor, so an instance can be built first and then populated field by
 * field, which every property here depends on.
 */
class SyncWrapper(){
    /**
     * Starts at -1 and stays there until a caller assigns it, so a value of -1 means no code was
     * ever set on this instance.
     */
    var responseCode : Int = -1
    /**
     * Starts as an empty string, so a reader cannot tell an unset key from an explicitly empty
     * one.
     */
    var storeKey = ""
    /**
     * Each list below is a var initialised to a fresh empty ArrayList, so a caller may either add
     * to it in place or swap in a whole new list; instances never share a list unless a caller
     * assigns one.
     */
    var storeArray = arrayListOf<Store>()
    var settingArray = arrayListOf<SettingsEntity>()
    var statusArray = arrayListOf<Status>()
    var userArray = arrayListOf<User>()
    var stepArray = arrayListOf<Step>()
    var inventoryFileArray = arrayListOf<InventoryFile>()
    var bakingItemArray = arrayListOf<BakingRetardingItem>()
    var bakingScheduleArray = arrayListOf<BakingRetardingSchedule>()
    var preppingScheduleArray = arrayListOf<PreppingThawingSchedule>()
    var preppingItemArray = arrayListOf<PreppingThawingItem>()
    var stepsUsersArray = arrayListOf<StepsUser>()
    var unscheduledPreppingArray = arrayListOf<UnscheduledPrepping>()
    var breadCountArray = arrayListOf<BreadCount>()
    var bakingRetardingSettingsRevisionArray = arrayListOf<BakingRetardingSettingsRevision>()
    var preppingSettingsRevisionArray = arrayListOf<PreppingSettingsRevision>()
    var ovenTypeArray = arrayListOf<OvenType>()
    var bakingOvenArray = arrayListOf<BakingOven>()
    var retarderArray = arrayListOf<RetardersItem>()
    var retardingShelfArray = arrayListOf<RetardingShelf>()
    var customLabelTemplateArray = arrayListOf<CustomLabelTemplate>()
    var customLabelListArray = arrayListOf<CustomLabelList>()
    var customLabelPrintArray = arrayListOf<CustomLabelPrintReport>()
    var printingDatesArray = arrayListOf<PrintingDates>()
    var productsArray = arrayListOf<ProductEntity>()
    var storeHoursArray = arrayListOf<StoreHours>()
    /**
     * These lists hold the NBaking and NRetard types, which sit beside the older baking and
     * retarder lists above as separate fields; filling one does not touch the other.
     */
    var newBakingArray = arrayListOf<NBakingArray>()
    var newBakingBatchArray = arrayListOf<NBakingBatch>()
    var newBakingOvenArray = arrayListOf<NBakingOven>()
    var newBakingRetardingScheduleArray = arrayListOf<NBakingRetardingSchedule>()
    var newBakingStepArray = arrayListOf<NBakingSteps>()
    var newRetarderArray = arrayListOf<NRetarder>()
    var newRetarderShelfContentArray = arrayListOf<NRetarderShelfContent>()
    var newRetarderShelfArray = arrayListOf<NRetarderShelf>()
    var newRetardingArray = arrayListOf<NRetarding>()
    var supportedOvenArray = arrayListOf<SupportedOvenArray>()
    var newBakingCalculationInfoArray = arrayListOf<NewBakingCalculationInfoArray>()
    var timerTemplateArray = arrayListOf<TimerTemplate>()
    var timerArray = arrayListOf<Timer>()
    var timerFileArray = arrayListOf<TimerFile>()
    var preppingCalculationInfoArray = arrayListOf<PreppingCalculationInfo>()
    var preppingProductsConfigurationArray = arrayListOf<PreppingProductsConfiguration>()
    /**
     * Holds NomeUser records, a different type from the User records in userArray, so the two user
     * lists are filled and read independently.
     */
    var newUserArray = arrayListOf<NomeUser>()
    var userRolesArray = arrayListOf<UsersRoles>()
    /**
     * The printer lists hold data-layer sync models rather than database entities, unlike most
     * lists in this class.
     */
    var syncedPrintersArray = arrayListOf<PrinterSyncModel>()
    var syncedPrinterSettingsArray = arrayListOf<PrinterSettingsSyncModel>()


    /**
     * Lists only the arrays named in the string. responseCode, storeKey, inventoryFileArray and
     * every list declared after newRetardingArray are left out, so a new field shows up here only
     * if it is added to this template by hand.
     */
    override fun toString(): String {
        return "SyncWrapper(storeArray=$storeArray, settingArray=$settingArray, statusArray=$statusArray, userArray=$userArray, stepArray=$stepArray, bakingItemArray=$bakingItemArray, bakingScheduleArray=$bakingScheduleArray, preppingScheduleArray=$preppingScheduleArray, preppingItemArray=$preppingItemArray, stepsUsersArray=$stepsUsersArray, unscheduledPreppingArray=$unscheduledPreppingArray, breadCountArray=$breadCountArray, bakingRetardingSettingsRevisionArray=$bakingRetardingSettingsRevisionArray, preppingSettingsRevisionArray=$preppingSettingsRevisionArray, ovenTypeArray=$ovenTypeArray, bakingOvenArray=$bakingOvenArray, retarderArray=$retarderArray, retardingShelfArray=$retardingShelfArray, customLabelTemplateArray=$customLabelTemplateArray, customLabelListArray=$customLabelListArray, customLabelPrintArray=$customLabelPrintArray, printingDatesArray=$printingDatesArray, productsArray=$productsArray, storeHoursArray=$storeHoursArray, newBakingArray=$newBakingArray, newBakingBatchArray=$newBakingBatchArray, newBakingOvenArray=$newBakingOvenArray, newBakingRetardingScheduleArray=$newBakingRetardingScheduleArray, newBakingStepArray=$newBakingStepArray, newRetarderArray=$newRetarderArray, newRetarderShelfContentArray=$newRetarderShelfContentArray, newRetarderShelfArray=$newRetarderShelfArray, newRetardingArray=$newRetardingArray)"
    }


}
