/*
 * Defines the app's Room database: the entity tables, one abstract DAO accessor per data area, and
 * a chain of schema migrations that takes an installed database from version 21 to 105.
 * getAppDatabase builds the database once, registers every Migration, keeps the result in a
 * private companion field, and returns that same object on later calls. When an older file is
 * opened, Room runs the registered steps one after another during the upgrade. It then checks the
 * resulting tables against the listed entities, so each step's SQL must leave exactly the schema
 * the entities declare. Several steps also call resetModuleEtag, which writes shared preferences
 * rather than tables.
 */
package com.bridabex.goops.database

import android.content.Context
import android.database.sqlite.SQLiteException

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.google.gson.Gson
import com.bridabex.goops.database.entity.BakingRetardingItem
import com.bridabex.goops.database.entity.BrandTimerTemplate
import com.bridabex.goops.database.entity.BrandTimerTemplateHistory
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.database.entity.TempLogFileModel
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerFile
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.entity.printer.PrinterModel
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.database.entity.printer.PrinterTypePage
import com.bridabex.goops.database.entity.printer.PrinterTypePageAssignedInstruction
import com.bridabex.goops.database.entity.printer.PrinterTypeSensorType
import com.bridabex.goops.database.entity.sync.BakingOven
import com.bridabex.goops.database.entity.sync.BakingRetardingSchedule
import com.bridabex.goops.database.entity.sync.BakingRetardingSettingsRevision
import com.bridabex.goops.database.entity.sync.BreadCount
import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.entity.sync.CustomLabelPrintReport
import com.bridabex.goops.database.entity.sync.CustomLabelSize
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.database.entity.sync.EmployeeOffDuty
import com.bridabex.goops.database.entity.sync.InventoryFile
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.OvenType
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfo
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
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
import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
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
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore
import com.bridabex.goops.database.kiosk.BrandTimerMenuItemAssoc
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.NomeCustomFields
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeExtraGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeIngredient
import com.bridabex.goops.database.kiosk.NomeIngredientGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemExtraAssoc
import com.bridabex.goops.database.kiosk.NomeItemGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeItemLabelTemplate
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NomeItemTimerDetails
import com.bridabex.goops.database.kiosk.NomeLabelSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizeDows
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeMenu
import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.database.kiosk.NomeMenuItemPrice
import com.bridabex.goops.database.kiosk.NomeMenuStyle
import com.bridabex.goops.database.kiosk.NomeNutritionalFact
import com.bridabex.goops.database.kiosk.NomeNutritionalFactDetail
import com.bridabex.goops.database.kiosk.NomeNutritionalPanel
import com.bridabex.goops.database.kiosk.NomeRecipe
import com.bridabex.goops.database.kiosk.NomeRecipeGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeRecipeIngredientAssoc
import com.bridabex.goops.database.kiosk.NomeRecipeRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageEntity
import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageTemplateHistoryAssoc
import com.bridabex.goops.database.kiosk.TimerAssignedItemAssoc
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommand
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog
import com.bridabex.goops.database.media.NomeItemMediaCategoryAssoc
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.database.media.NomeMediaItemAssoc
import com.bridabex.goops.database.settings.ZYLog
import com.bridabex.goops.nome.models.BrandStoreModel
import com.bridabex.goops.nome.models.MediaReportEntity
import com.bridabex.goops.nome.models.Modules
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity
import com.bridabex.goops.nome.models.NomeBatchEntity
import com.bridabex.goops.nome.models.NomeTemplateHistory
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.nome.models.Permissions
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.nome.models.Roles
import com.bridabex.goops.nome.models.RolesPermissions
import com.bridabex.goops.nome.models.UserBrandAssoc
import com.bridabex.goops.nome.models.UsersRoles
import com.bridabex.goops.scale.entities.Scale
import com.bridabex.goops.scale.entities.ScaleModel
import com.bridabex.goops.scale.entities.ScaleModelAssignedUoM
import com.bridabex.goops.scale.entities.ScaleModelType
import com.bridabex.goops.typeconverters.CustomLabelSourceConverter
import com.bridabex.goops.typeconverters.CustomListConverter
import com.bridabex.goops.typeconverters.DateConverter
import com.bridabex.goops.typeconverters.MeasureStatsConverter
import com.bridabex.goops.typeconverters.NestedTypeConverter
import com.bridabex.goops.typeconverters.StoreConverter
import com.bridabex.goops.typeconverters.TimerConverters
import com.bridabex.goops.typeconverters.TrayConverter
import com.bridabex.goops.database.interfaces.BrandTimerTemplateDao
import com.bridabex.goops.database.interfaces.BrandTimerTemplateHistoryDao
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao
import com.bridabex.goops.database.interfaces.LicensingInfoDao
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao
import com.bridabex.goops.database.interfaces.TimerDao
import com.bridabex.goops.database.interfaces.TimerFileDao
import com.bridabex.goops.database.interfaces.TimerTemplateDao
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao
import com.bridabex.goops.database.kiosk.dao.EPCDao
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao
import com.bridabex.goops.database.kiosk.dao.NomeConfigPresetDao
import com.bridabex.goops.database.kiosk.dao.NomeCurrencyDao
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao
import com.bridabex.goops.database.kiosk.dao.NomeExtraDao
import com.bridabex.goops.database.kiosk.dao.NomeExtraGroupTagAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao
import com.bridabex.goops.database.kiosk.dao.NomeGroupTagDao
import com.bridabex.goops.database.kiosk.dao.NomeIngredientDao
import com.bridabex.goops.database.kiosk.dao.NomeIngredientGroupTagAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeItemDao
import com.bridabex.goops.database.kiosk.dao.NomeItemExtraAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeItemGroupTagAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeItemLabelTemplateDao
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeItemTimerDetailsDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.database.kiosk.dao.NomeMenuCategoryAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeMenuDao
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemPriceDao
import com.bridabex.goops.database.kiosk.dao.NomeMenuStyleDao
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDao
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalPanelDao
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao
import com.bridabex.goops.database.kiosk.dao.NomeRecipeGroupTagAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeRecipeIngredientAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeRecipeRecipeAssocDao
import com.bridabex.goops.database.kiosk.dao.NomeRollModuleDao
import com.bridabex.goops.database.kiosk.dao.NomeSelectionModuleDao
import com.bridabex.goops.database.kiosk.dao.NomeStoreDao
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommandDao
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao
import com.bridabex.goops.database.kiosk.dao.ReportImageDao
import com.bridabex.goops.database.kiosk.dao.ReportImageTemplateHistoryDao
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao
import com.bridabex.goops.database.media.dao.NomeItemMediaCategoryAssocDao
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao
import com.bridabex.goops.database.media.dao.NomeMediaDao
import com.bridabex.goops.database.media.dao.NomeMediaItemAssocDao
import com.bridabex.goops.database.settings.NomeSettingsDao
import com.bridabex.goops.database.settings.PrinterModelDao
import com.bridabex.goops.database.settings.PrinterTypeDao
import com.bridabex.goops.database.settings.PrinterTypePageAssignedInstructionDao
import com.bridabex.goops.database.settings.PrinterTypePageDao
import com.bridabex.goops.database.settings.PrinterTypeSensorTypeDao
import com.bridabex.goops.database.settings.ZYLogDao
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.nome.dao.BatchDetailsDao
import com.bridabex.goops.nome.dao.BatchEntityDao
import com.bridabex.goops.nome.dao.MediaReportDao
import com.bridabex.goops.nome.dao.PrintReportDao
import com.bridabex.goops.nome.dao.TemplateHistoryDao
import com.bridabex.goops.nome.dao.userDaos.ModulesDao
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao
import com.bridabex.goops.nome.dao.userDaos.RolesDao
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.scale.ScaleDao
import com.bridabex.goops.scale.ScaleModelDao
import com.bridabex.goops.scale.ScaleModelTypeDao
import com.bridabex.goops.scale.ScaleUoMDao
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.ArrayList

/**
 * Room creates a table for every class listed here on a fresh install, and checks those tables
 * against the classes after an upgrade. Each entity's columns, types, nullability, primary key and
 * foreign keys must therefore match what the migration SQL leaves behind, or opening the database
 * fails. Adding or changing an entity needs a higher version number and a migration that reaches
 * it. The version given here, 105, is the one a new file is created at and the version every
 * upgrade path has to end on.
 */
@Database(entities = [
    PreppingThawingItem::class,
    PreppingThawingSchedule::class,
    Tenant::class,
    TempLogFileModel::class,
    RetardingShelf::class,
    RetardersItem::class,
    CustomLabelList::class,
    CustomLabelTemplate::class,
    CustomLabelSize::class,
    BakingOven::class,
    BakingRetardingSchedule::class,
    BakingRetardingSettingsRevision::class,
    BreadCount::class,
    OvenType::class,
    PreppingSettingsRevision::class,
    PrintingDates::class,
    ProductEntity::class,
    SettingsEntity::class,
    Status::class,
    Step::class,
    StepsUser::class,
    Store::class,
    StoreHours::class,
    UnscheduledPrepping::class,
    User::class,
    BakingRetardingItem::class,
    NBakingArray::class,
    NBakingBatch::class,
    NBakingOven::class,
    NBakingRetardingSchedule::class,
    NBakingSteps::class,
    NRetarder::class,
    NRetarderShelf::class,
    NRetarderShelfContent::class,
    InventoryFile::class,
    NewBakingCalculationInfoArray::class,
    SupportedOvenArray::class,
    NRetarding::class,
    NomeUser::class,
    BrandStoreModel::class,
    NomeMenu::class,
    NomeMenuStyle::class,
    NomeNutritionalPanel::class,
    NomeLabelTemplate::class,
    NomeNutritionalFact::class,
    NomeItem::class,
    NomeExtra::class,
    NomeCategory::class,
    NomeMenuItemAssoc::class,
    NomeItemExtraAssoc::class,
    NomeMenuCategoryAssoc::class,
    PrintReportEntity::class,
    NomeMediaCategory::class,
    NomeMedia::class,
    NomeMediaItemAssoc::class,
    NomeItemMediaCategoryAssoc::class,
    NomeCustomFields::class,
    UserBrandAssoc::class,
    MediaReportEntity::class,
    NomeBatchDetailsEntity::class,
    NomeBatchEntity::class,
    TimerTemplate::class,
    Timer::class,
    TimerFile::class,
    BrandTimerTemplate::class,
    NomeLabelSizes::class,
    NomeLabelSizeDows::class,
    NomeLabelSizeAssoc::class,
    DeliveryOrder::class,
    DeliveryOrderStatus::class,
    NomeSettings::class,
    BrandTimerTemplateHistory::class,
    NomeTemplateHistory::class,
    PreppingCalculationInfo::class,
    PreppingProductsConfiguration::class,
    CustomLabelPrintReport::class,
    LicensingInfo::class,
    ZYLog::class,
    EmployeeOffDuty::class,
    UsersRoles::class,
    RolesPermissions::class,
    Roles::class,
    Modules::class,
    Permissions::class,
    NomeIngredient::class,
    NomeRecipe::class,
    NomeRecipeIngredientAssoc::class,
    NomeRecipeRecipeAssoc::class,
    NomeItemRecipeAssoc::class,
    NomeCurrency::class,
    NomeItemRecipeSizeAssoc::class,
    NomeSelectionModule::class,
    TimerAssignedItemAssoc::class,
    NomeConfigPreset::class,
    NomeRollModule::class,
    NomeStore::class,
    NomeGroupTag::class,
    NomeRecipeGroupTagAssoc::class,
    NomeItemGroupTagAssoc::class,
    NomeExtraGroupTagAssoc::class,
    NomeIngredientGroupTagAssoc::class,
    NomeMenuItemPrice::class,
    NomeFonts::class,
    OpsPrinterDevice::class,
    BrandTimerMenuItemAssoc::class,
    PrinterModel::class,
    PrinterType::class,
    PrinterTypePage::class,
    PrinterTypePageAssignedInstruction::class,
    PrinterTypeSensorType::class,
    NomeItemTimerDetails::class,
    ReportImageEntity::class,
    ReportImageTemplateHistoryAssoc::class,
    NomeItemLabelTemplate::class,
    PrintQueueCommand::class,
    RemotePrintingLog::class,
    NomeNutritionalFactDetail::class,
    EPC::class,
    Scale::class,
    ScaleModelType::class,
    ScaleModel::class,
    ScaleModelAssignedUoM::class

], version =  105)
/**
 * Room applies these converters to every entity and DAO of this database. They turn field types
 * that SQLite cannot store directly into storable column values, and turn them back when reading.
 * If one is removed, any entity field or DAO parameter that depends on it no longer has a mapping,
 * and Room's annotation processing reports that at build time rather than at run time.
 */
@TypeConverters(
    DateConverter::class,
    TimerConverters::class,
    MeasureStatsConverter::class,
    NestedTypeConverter::class,
    TrayConverter::class,
    CustomListConverter::class,
    CustomLabelSourceConverter::class,
    StoreConverter::class
)
/**
 * Room generates a concrete subclass that implements each abstract accessor below. Callers reach
 * that subclass through getAppDatabase, because the class itself is abstract. Every accessor
 * returns a DAO bound to this one database, so DAOs fetched from the same instance share its
 * connection and its schema version. Accessor names are what callers use, and several differ from
 * the DAO type they return.
 */
abstract class AppDatabase : RoomDatabase() {
    // This accessor, like all the others, is implemented in the generated subclass. The method
    // name is the public handle callers use. The name need not echo the DAO type: agendaDao
    // returns MainDao, and nomeUsersDao returns UsersDao.
    abstract fun licensingInfoDao(): LicensingInfoDao

    abstract fun nomeMenuDao(): NomeMenuDao

    abstract fun nomeRecipeDao(): NomeRecipeDao

    abstract fun nomeItemRecipeSizeAssocDao(): NomeItemRecipeSizeAssocDao

    abstract fun nomeConfigPresetDao(): NomeConfigPresetDao

    abstract fun nomeSelectionModuleDao(): NomeSelectionModuleDao

    abstract fun nomeRollModuleDao(): NomeRollModuleDao

    abstract fun nomeStoreDao(): NomeStoreDao

    abstract fun nomeCurrencyDao(): NomeCurrencyDao

    // epcDao serves the EPC entity, whose table is first created in the 94 to 95 step and extended
    // with deviceSyncStatus in the 99 to 100 step.
    abstract fun epcDao(): EPCDao
    abstract fun nomeSettingsDao() : NomeSettingsDao

    abstract fun mediaReportDao(): MediaReportDao

    abstract fun batchEntityDao(): BatchEntityDao

    abstract fun batchDetailsDao(): BatchDetailsDao

    abstract fun printReportDao(): PrintReportDao

    abstract fun nomeCategoryDao(): NomeCategoryDao

    abstract fun nomeMenuItemAssocDao(): NomeMenuItemAssocDao

    abstract fun nomeItemDao(): NomeItemDao

    abstract fun nomeItemExtraAssocDao(): NomeItemExtraAssocDao

    abstract fun nomeMediaDao(): NomeMediaDao

    abstract fun nomeItemMediaCategoryAssocDao(): NomeItemMediaCategoryAssocDao

    abstract fun nomeMediaCategoryDao(): NomeMediaCategoryDao

    abstract fun nomeMediaItemAssocDao(): NomeMediaItemAssocDao

    abstract fun nomeExtraDao(): NomeExtraDao

    // Returns MainDao under a different name. Code that uses MainDao goes through agendaDao, so a
    // search for the type name alone will not find those callers.
    abstract fun agendaDao(): MainDao

    abstract fun nomeMenuStyleDao(): NomeMenuStyleDao

    abstract fun nomeLabelTemplateDao(): NomeLabelTemplateDao

    // Returns TemplateHistoryDao. The NomeTemplateHistory table, which has an autoincrement id, is
    // created in the 31 to 32 step. Report image associations made in the 83 to 84 step refer to
    // that id.
    abstract fun nomeTemplateHistoryDao(): TemplateHistoryDao

    abstract fun nomeLabelSizesDao(): NomeLabelSizesDao

    // This accessor has no Dao suffix, unlike its neighbours, but it still returns
    // NomeLabelSizesAssocDao. A table named NomeLabelSizeAssoc, keyed by template and size, is
    // created in the 21 to 22 step.
    abstract fun nomeLabelSizesAssoc(): NomeLabelSizesAssocDao

    abstract fun nomeLabelSizeDowsDao(): NomeLabelSizeDowsDao

    abstract fun timerTemplateDao(): TimerTemplateDao

    abstract fun timerDao(): TimerDao

    abstract fun timerFileDao(): TimerFileDao

    abstract fun brandTimerTemplateDao(): BrandTimerTemplateDao

    abstract fun brandTimerTemplateHistoryDao(): BrandTimerTemplateHistoryDao

    // Returns UsersDao. The NomeUsers table gains columns across many steps (role, type,
    // storeNumber, syncState, nomeSyncState, isCreatedByApp, keyDash, roleType). Its name appears
    // as both nomeUsers and NomeUsers in the SQL. SQLite matches table names without regard to
    // case, so both spellings reach the same table.
    abstract fun nomeUsersDao(): UsersDao

    abstract fun employeeOffDutyDao(): EmployeeOffDutyDao

    abstract fun rolesDao(): RolesDao

    abstract fun permissionsDao(): PermissionsDao

    abstract fun modulesDao(): ModulesDao

    abstract fun userRolesDao() : UserRolesDao

    abstract fun rolePermissionDao():  RolesPermissionDao

    // The four scale accessors sit beside tables named Scale, ScaleModelType, ScaleModel and
    // ScaleModelAssignedUoM, all created in the 95 to 96 step. None of those tables declares a
    // foreign key, so links between them are kept only by the stored key values.
    abstract fun scaleDao(): ScaleDao

    abstract fun scaleModelTypeDao(): ScaleModelTypeDao

    abstract fun scaleModelDao(): ScaleModelDao

    abstract fun scaleUomDao(): ScaleUoMDao

    abstract fun nomeCustomFieldsDao(): NomeCustomFieldsDao

    abstract fun preppingThawingItemDao(): PreppingThawingItemDao

    abstract fun preppingThawingScheduleDao(): PreppingThawingScheduleDao

    abstract fun preppingCalculationInfoDao(): PreppingCalculationInfoDao

    abstract fun preppingProductsConfigurationDao(): PreppingProductsConfigurationDao

    abstract fun nomeItemRecipeAssocDao(): NomeItemRecipeAssocDao

    abstract fun preppingRevisionDao(): PreppingRevisionDao

    abstract fun unscheduledPreppingDao(): UnscheduledPreppingDao

    abstract fun nomeNutritionalPanelDao(): NomeNutritionalPanelDao

    abstract fun nomeNutritionalFactDao(): NomeNutritionalFactDao

    abstract fun nomeNutritionalFactDetailDao(): NomeNutritionalFactDetailDao

    // Returns NomeMenuItemPriceDao. Its table is keyed by (id, menuId) and replaces the earlier
    // NomeItemPrice table in the 60 to 61 step, so no price rows from before that step remain.
    abstract fun nomeMenuItemPriceDao() : NomeMenuItemPriceDao

    abstract fun nomeRecipeRecipeAssocDao(): NomeRecipeRecipeAssocDao

    abstract fun nomeRecipeIngredientAssocDao(): NomeRecipeIngredientAssocDao

    abstract fun nomeIngredientDao(): NomeIngredientDao

    abstract fun nomeIngredientGroupTagAssocDao(): NomeIngredientGroupTagAssocDao

    abstract fun nomeGroupTagDao(): NomeGroupTagDao

    abstract fun nomeRecipeGroupTagAssocDao(): NomeRecipeGroupTagAssocDao

    abstract fun nomeExtraGroupTagAssocDao(): NomeExtraGroupTagAssocDao

    abstract fun nomeItemGroupTagAssocDao(): NomeItemGroupTagAssocDao

    abstract fun nomeItemLabelTemplateDao(): NomeItemLabelTemplateDao

    abstract fun nomeMenuCategoryAssocDao(): NomeMenuCategoryAssocDao

    // The accessor name starts with a capital letter and matches its return type. Kotlin accepts
    // this as a method name, and callers write ZYLogDao() to reach this DAO.
    abstract fun ZYLogDao() : ZYLogDao

    abstract fun printQueueCommandDao() : PrintQueueCommandDao

    // A table named OpsPrinterDevice is renamed from BLEDevice in the 76 to 77 step. It is rebuilt
    // in the 81 to 82 and 90 to 91 steps and gains columns in the 92 to 93, 94 to 95 and 101 to
    // 102 steps. Code that reads it sees only the columns of the latest definition.
    abstract fun opsPrinterDeviceDao() : OpsPrinterDeviceDao

    abstract fun nomeItemTimerDetailsDao(): NomeItemTimerDetailsDao

    abstract fun nomeFontsDao(): NomeFontsDao

    abstract fun reportImageDao(): ReportImageDao

    abstract fun reportImageTemplateHistoryDao(): ReportImageTemplateHistoryDao

    // The accessor name mentions NomeItem, but it returns BrandTimerMenuItemAssocDao. A table
    // named BrandTimerMenuItemAssoc is created in the 74 to 75 step with the composite key
    // (brandTimerTemplateId, variantParentId).
    abstract fun brandTimerNomeItemAssocDao(): BrandTimerMenuItemAssocDao

    abstract fun timerAssignedItemAssocDao(): TimerAssignedItemAssocDao

    abstract fun printerModelDao(): PrinterModelDao

    abstract fun printerTypeDao(): PrinterTypeDao

    abstract fun printerTypePageDao(): PrinterTypePageDao

    abstract fun printerTypePageAssignedInstructionDao(): PrinterTypePageAssignedInstructionDao

    abstract fun printerTypeSensorTypeDao(): PrinterTypeSensorTypeDao

    abstract fun remotePrintingLogDao(): RemotePrintingLogDao

    // Holds the cached database, every Migration object and the preference helper. All of them are
    // private, so getAppDatabase is the only member code outside this class can call.
    companion object {

        /**
         * Stays null until the first getAppDatabase call builds the database. After that, every
         * call returns this same object, and nothing in this class sets it back to null.
         */
        private var instance: AppDatabase? = null
        /**
         * This is the earliest step registered, so a file at version 21 starts its upgrade here.
         * It adds secondary-language TEXT columns to menus, items, extras and categories, replaces
         * both batch tables, and creates the label size tables. It also replaces CustomLabelSize
         * and rebuilds timerTemplate with extra columns. Any SQLiteException that escapes a step
         * aborts the whole upgrade, and the file keeps its old version.
         */
        private val MIGRATION_21_22: Migration = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `primaryLang` TEXT ")
                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `secondaryLang` TEXT ")
                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `secName` TEXT ")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `secPrintName` TEXT ")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `secDisplayName` TEXT ")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `secVariantParentName` TEXT ")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `secPrintName` TEXT ")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `secDisplayName` TEXT ")
                database.execSQL("ALTER TABLE `NomeCategory` ADD COLUMN `secName` TEXT ")


                //create batch again

                database.execSQL("CREATE TABLE `NomeBatchs` (`id` TEXT NOT NULL, `menuId` TEXT NOT NULL, `name` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`menuId`) REFERENCES `NomeMenu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // NomeBatchs already exists at this point, created empty by the statement above.
                // The old NomeBatch is dropped only after that, and the new table then takes its
                // name. No rows are copied across, so NomeBatch is empty once this step ends.
                database.execSQL("DROP  TABLE IF EXISTS NomeBatch "
                )
                // After the rename, NomeBatch has a foreign key from menuId to NomeMenu with ON
                // DELETE CASCADE. The 80 to 81 step later rebuilds it with NO ACTION.
                database.execSQL("ALTER TABLE NomeBatchs RENAME TO NomeBatch");
                // NomeBatch already names the rebuilt table when this runs. The new details
                // table's batchId foreign key, with its cascade, therefore points at the new
                // batches and not at the dropped ones.
                database.execSQL("CREATE TABLE `NomeBatchDetailss` (`id` TEXT NOT NULL, `batchId` TEXT, `itemId` TEXT, `printQuantity` INTEGER, `isRemoved` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`batchId`) REFERENCES `NomeBatch`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                )



                // As with the batches, old NomeBatchDetails rows are dropped without a copy, so
                // both batch tables hold no rows at version 22.
                database.execSQL("DROP TABLE IF EXISTS NomeBatchDetails"
                )
                database.execSQL("ALTER TABLE NomeBatchDetailss RENAME TO NomeBatchDetails")

                // Adds a nullable json column to every label template; existing templates read
                // NULL in it until they are written again.
                database.execSQL("ALTER TABLE `NomeLabelTemplate` ADD COLUMN `json` TEXT  ")

                // SQLite rejects adding a column that already exists, and Android reports that as
                // SQLiteException. Catching it here lets the rest of this step run whether or not
                // NomeUsers already has role. Any other SQLite error from this one statement is
                // caught the same way and only printed, while the step goes on.
                try{
                    database.execSQL("ALTER TABLE `NomeUsers` ADD COLUMN `role` TEXT  ")
                }catch (e: SQLiteException){
                    e.printStackTrace()
                }

                // NomeLabelSizes is created first, so the table named by the association's
                // labelSizeId reference is already present. The association's key
                // (labelTemplateId, labelSizeId) lets a template link to a given size only once,
                // although one template can link to several sizes.
                database.execSQL("CREATE TABLE `NomeLabelSizes` (`id` TEXT NOT NULL, `height` REAL, `width` REAL, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `NomeLabelSizeAssoc` (`labelTemplateId` TEXT NOT NULL, `labelSizeId` TEXT NOT NULL,`mainSize` INTEGER ,  `isRemoved` INTEGER , PRIMARY KEY(`labelTemplateId`, `labelSizeId`), FOREIGN KEY(`labelTemplateId`) REFERENCES `NomeLabelTemplate`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`labelSizeId`) REFERENCES `NomeLabelSizes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                // CustomLabelSize is dropped and recreated rather than altered, so any sizes
                // stored before version 22 are gone. Its new key is the four columns width,
                // height, unit and storeNumber. For example, a 2 by 3 size in one unit can be
                // stored once for store A and once more for store B.
                database.execSQL("DROP TABLE IF EXISTS `CustomLabelSize`");
                database.execSQL("CREATE TABLE `CustomLabelSize` (`width` TEXT NOT NULL, `height` TEXT NOT NULL, `unit` TEXT NOT NULL, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `syncStatus` INTEGER, `updatedDateLong` INTEGER, PRIMARY KEY(`width`, `height`, `unit`, `storeNumber`))")
                // The new timerTemplate is created under a temporary name, filled from the old
                // table, and then swapped in by a drop and a rename. readOnly and
                // printLabelByDefault are missing from the INSERT column list, so every copied row
                // takes their DEFAULT 0. imageId and soundId are left NULL.
                database.execSQL("CREATE TABLE `timerTemplate_backup` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `duration` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `tenantId` TEXT, `startActionMessage` TEXT, `notificationType` INTEGER, `locked` INTEGER, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, `readOnly` INTEGER NOT NULL DEFAULT 0, `imageId` TEXT, `soundId` TEXT, `printLabelByDefault` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
                database.execSQL("INSERT INTO `timerTemplate_backup` (id,templateName, endActionMessage, duration, isRemoved, tenantId, startActionMessage, notificationType, locked, storeNumber, createdDateLong, updatedDateLong, syncStatus) SELECT id,templateName, endActionMessage, duration, isRemoved, tenantId, startActionMessage, notificationType, locked, storeNumber, createdDateLong, updatedDateLong, syncStatus FROM timerTemplate;")                    //move original data into back up
                // The drop has to follow the copy above. If the two were swapped, no rows would
                // remain to copy.
                database.execSQL("DROP TABLE IF EXISTS timerTemplate;")
                database.execSQL("ALTER TABLE timerTemplate_backup RENAME TO timerTemplate;")
                // SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given.
                // DEFAULT 0 satisfies that rule and fills every existing timer with 0.
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `printLabelByDefault` INTEGER NOT NULL  DEFAULT 0")
                // IF NOT EXISTS turns this into a no-op when TimerFile is already present, so a
                // database that has the table does not fail here.
                database.execSQL("CREATE TABLE IF NOT EXISTS `TimerFile` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, `type` INTEGER NOT NULL, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`))")
            }
        }

        /**
         * Rebuilds timerTemplate to change its primary key from id alone to (id, storeNumber).
         * After this step, template id T may exist once for store 1 and once for store 2, which
         * the old key rejected. All seventeen columns of the version 22 table are copied one to
         * one, so no values change. The step also adds killDateShelfLife to NomeMenu.
         */
        private val MIGRATION_22_23: Migration = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `timerTemplate_backup` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `duration` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `tenantId` TEXT, `startActionMessage` TEXT, `notificationType` INTEGER, `locked` INTEGER, `readOnly` INTEGER NOT NULL, `imageId` TEXT, `soundId` TEXT, `printLabelByDefault` INTEGER NOT NULL, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`, `storeNumber`))")
                database.execSQL("INSERT INTO `timerTemplate_backup` (id, templateName, endActionMessage, duration, isRemoved, tenantId, startActionMessage, notificationType, locked, readOnly, imageId, soundId, printLabelByDefault, storeNumber, createdDateLong, updatedDateLong, syncStatus) SELECT id, templateName, endActionMessage, duration, isRemoved, tenantId, startActionMessage, notificationType, locked, readOnly, imageId, soundId, printLabelByDefault, storeNumber, createdDateLong, updatedDateLong, syncStatus FROM timerTemplate;")
                // The plain DROP TABLE here has no IF EXISTS, so the step relies on timerTemplate
                // being present from the 21 to 22 rebuild.
                database.execSQL("DROP TABLE timerTemplate;")
                database.execSQL("ALTER TABLE timerTemplate_backup RENAME TO timerTemplate;")

                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `killDateShelfLife` INTEGER")
            }
        }


        /**
         * Adds three nullable TEXT columns. unitPrice is held as text in both NomeMenuItemAssoc
         * and NomeExtra, not as a REAL price.
         */
        private val MIGRATION_23_24: Migration = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeMenuItemAssoc` ADD COLUMN `unitPrice` TEXT")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `unitPrice` TEXT")

                database.execSQL("ALTER TABLE `NomeCustomFields` ADD COLUMN `keyValue` TEXT")
            }
        }

        /**
         * Creates the two delivery order tables. Each is keyed by orderId alone, so
         * DeliveryOrderStatus holds at most one status row per order. Writing a second status for
         * the same order has to replace the first, not add to it.
         */
        private val MIGRATION_24_25: Migration = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `DeliveryOrder` (`orderId` TEXT NOT NULL, `confirmationNumber` TEXT, `pickupDeliveryTime` INTEGER, `receivedTime` INTEGER, `receivedTimeString` TEXT, `shippingMethod` TEXT, `customerFirstName` TEXT, `customerLastName` TEXT, `totalPrice` TEXT, `orderNum` TEXT, `htmlPath` TEXT, `pdfPath` TEXT, `providerName` TEXT, `providerIcon` TEXT, `orderNotificationURL` TEXT, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `syncStatus` INTEGER, `updatedDateLong` INTEGER, PRIMARY KEY(`orderId`))")
                database.execSQL("CREATE TABLE `DeliveryOrderStatus` (`orderId` TEXT NOT NULL, `storeNumber` TEXT , `status` INTEGER , `snoozeExpiryDate` INTEGER, `employeeName` TEXT , `updatedDateLong` INTEGER , PRIMARY KEY(`orderId`))")
            }
        }

        /**
         * Thanks to IF NOT EXISTS, a database that already has NomeSettings keeps its table and
         * rows exactly as they were.
         */
        private val MIGRATION_25_26: Migration = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `NomeSettings` (`id` TEXT NOT NULL,`name` TEXT, `value` TEXT, PRIMARY KEY(`id`))")
            }
        }

        /**
         * Adds storeNumber and tenantId as nullable TEXT to NomeLabelSizes, and a nullable
         * lockingActionAllowed to timerTemplate. Every existing row reads NULL in these columns.
         */
        private val MIGRATION_26_27: Migration = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `storeNumber` TEXT")
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `tenantId` TEXT")
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `lockingActionAllowed` INTEGER")
            }
        }
        /**
         * createdDateLong and updatedDateLong are milliseconds. They are copied as they are into
         * the INTEGER columns createdDate and updatedDate, which also hold epoch milliseconds.
         */
        private val MIGRATION_27_28: Migration = object : Migration(27, 28) {
            // The new timerTemplate adds isPinned and notifyOnAllDevices, and neither is in the
            // INSERT list. Copied rows get NULL for isPinned and the DEFAULT 0 for
            // notifyOnAllDevices. The primary key stays (id, storeNumber), as the 22 to 23 step
            // set it.
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE IF NOT EXISTS `timerTemplate_backup` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `duration` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `startActionMessage` TEXT, `notificationType` INTEGER, `locked` INTEGER, `readOnly` INTEGER NOT NULL, `imageId` TEXT, `soundId` TEXT, `printLabelByDefault` INTEGER DEFAULT 0 NOT NULL, `lockingActionAllowed` INTEGER, `isPinned` INTEGER, `notifyOnAllDevices` INTEGER DEFAULT 0 NOT NULL, `tenantId` TEXT, `storeNumber` TEXT NOT NULL, `syncStatus` INTEGER, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`id`, `storeNumber`))")
                database.execSQL("INSERT INTO `timerTemplate_backup` (`id`, `templateName`, `endActionMessage` , `duration`, `isRemoved`, `startActionMessage`, `notificationType`, `locked`, `readOnly`, `imageId`, `soundId`, `printLabelByDefault`, `lockingActionAllowed`, `tenantId`, `storeNumber`, `syncStatus`, `createdDate`, `updatedDate`) SELECT `id`, `templateName`, `endActionMessage` , `duration`, `isRemoved`, `startActionMessage`, `notificationType`, `locked`, `readOnly`, `imageId`, `soundId`, `printLabelByDefault`, `lockingActionAllowed`, `tenantId`, `storeNumber`, `syncStatus`, createdDateLong, updatedDateLong FROM timerTemplate")                     //move original data into back up
                database.execSQL("DROP TABLE timerTemplate")
                database.execSQL("ALTER TABLE timerTemplate_backup RENAME TO timerTemplate;")
                // timer keeps its createdDateLong and updatedDateLong names, unlike timerTemplate.
                // Its rebuild adds sourceId, which the INSERT list leaves out, so sourceId is NULL
                // on every copied timer.
                database.execSQL("CREATE TABLE IF NOT EXISTS `timer_backup` (`id` TEXT NOT NULL, `templateId` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `cancelledDate` INTEGER, `isRemoved` INTEGER NOT NULL, `notificationType` INTEGER, `employeeId` INTEGER, `employeeName` TEXT, `tenantId` TEXT, `runningStatus` INTEGER, `displayName` TEXT, `endActionMessage` TEXT, `printLabelByDefault` INTEGER, `sourceId` TEXT, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("INSERT INTO `timer_backup` (`id`, `templateId`, `startDate`, `endDate`, `cancelledDate`, `isRemoved`, `notificationType`, `employeeId`, `employeeName`, `tenantId`, `runningStatus`, `displayName`, `endActionMessage`, `printLabelByDefault`, `storeNumber`, `createdDateLong`, `updatedDateLong`, `syncStatus`) SELECT `id`, `templateId`, `startDate`, `endDate`, `cancelledDate`, `isRemoved`, `notificationType`, `employeeId`, `employeeName`, `tenantId`, `runningStatus`, `displayName`, `endActionMessage`, `printLabelByDefault`, `storeNumber`, `createdDateLong`, `updatedDateLong`, `syncStatus` FROM timer;")
                database.execSQL("DROP TABLE timer;")
                database.execSQL("ALTER TABLE timer_backup RENAME TO timer;")
            }
        }

        /**
         * Rebuilds timerTemplate, timer and timerFile with COLLATE NOCASE on storeNumber, copying
         * every column as is. SQLite's NOCASE folds only ASCII letters. A lookup for store ab12
         * now matches a row stored as AB12, and in timerTemplate the key (T, ab12) counts as equal
         * to (T, AB12).
         */
        private val MIGRATION_28_29: Migration = object : Migration(28, 29) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE IF NOT EXISTS `timerTemplate_backup` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `duration` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `startActionMessage` TEXT, `notificationType` INTEGER, `locked` INTEGER, `readOnly` INTEGER NOT NULL, `imageId` TEXT, `soundId` TEXT, `printLabelByDefault` INTEGER DEFAULT 0 NOT NULL, `lockingActionAllowed` INTEGER, `isPinned` INTEGER, `notifyOnAllDevices` INTEGER DEFAULT 0 NOT NULL, `tenantId` TEXT, `storeNumber` TEXT COLLATE NOCASE NOT NULL, `syncStatus` INTEGER, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`id`, `storeNumber`))")
                database.execSQL("INSERT INTO `timerTemplate_backup` (`id`, `templateName`, `endActionMessage` , `duration`, `isRemoved`, `startActionMessage`, `notificationType`, `locked`, `readOnly`, `imageId`, `soundId`, `printLabelByDefault`, `lockingActionAllowed`, `isPinned`, `notifyOnAllDevices`, `tenantId`, `storeNumber`, `syncStatus`, `createdDate`, `updatedDate`) SELECT `id`, `templateName`, `endActionMessage` , `duration`, `isRemoved`, `startActionMessage`, `notificationType`, `locked`, `readOnly`, `imageId`, `soundId`, `printLabelByDefault`, `lockingActionAllowed`, `isPinned`, `notifyOnAllDevices`, `tenantId`, `storeNumber`, `syncStatus`, createdDate, updatedDate FROM timerTemplate")                     //move original data into back up
                database.execSQL("DROP TABLE timerTemplate")
                database.execSQL("ALTER TABLE timerTemplate_backup RENAME TO timerTemplate;")
                database.execSQL("CREATE TABLE IF NOT EXISTS `timer_backup` (`id` TEXT NOT NULL, `templateId` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `cancelledDate` INTEGER, `isRemoved` INTEGER NOT NULL, `notificationType` INTEGER, `employeeId` INTEGER, `employeeName` TEXT, `tenantId` TEXT, `runningStatus` INTEGER, `displayName` TEXT, `endActionMessage` TEXT, `printLabelByDefault` INTEGER, `sourceId` TEXT, `storeNumber` TEXT COLLATE NOCASE NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("INSERT INTO `timer_backup` (`id`, `templateId`, `startDate`, `endDate`, `cancelledDate`, `isRemoved`, `notificationType`, `employeeId`, `employeeName`, `tenantId`, `runningStatus`, `displayName`, `endActionMessage`, `printLabelByDefault`, `sourceId`, `storeNumber`, `createdDateLong`, `updatedDateLong`, `syncStatus`) SELECT `id`, `templateId`, `startDate`, `endDate`, `cancelledDate`, `isRemoved`, `notificationType`, `employeeId`, `employeeName`, `tenantId`, `runningStatus`, `displayName`, `endActionMessage`, `printLabelByDefault`, `sourceId`, `storeNumber`, `createdDateLong`, `updatedDateLong`, `syncStatus` FROM timer;")
                database.execSQL("DROP TABLE timer;")
                database.execSQL("ALTER TABLE timer_backup RENAME TO timer;")

                // timerFile gets the same NOCASE collation on storeNumber. Its key stays id alone,
                // and all eight columns are copied unchanged.
                database.execSQL("CREATE TABLE IF NOT EXISTS `timerFile_backup` (`id` TEXT NOT NULL, `url` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, `type` INTEGER NOT NULL, `storeNumber` TEXT COLLATE NOCASE NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("INSERT INTO `timerFile_backup` (`id`, `url`, `isRemoved`, `type`, `storeNumber`, `createdDateLong`, `updatedDateLong`, `syncStatus`) SELECT `id`, `url`, `isRemoved`, `type`, `storeNumber`, `createdDateLong`, `updatedDateLong`, `syncStatus` FROM timerFile")                     //move original data into back up
                database.execSQL("DROP TABLE timerFile;")
                database.execSQL("ALTER TABLE timerFile_backup RENAME TO timerFile;")
            }
        }

        /**
         * NOT NULL DEFAULT 0 makes every existing nutritional fact read simplified as 0.
         */
        private val MIGRATION_29_30: Migration = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `NomeNutritionalFact` ADD COLUMN `simplified` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * The DEFAULT also applies to rows already in the table, so existing menu item links read
         * positionSecondary as 0 rather than NULL.
         */
        private val MIGRATION_30_31: Migration = object : Migration(30, 31) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `NomeMenuItemAssoc` ADD COLUMN `positionSecondary` INTEGER DEFAULT 0" )

            }
        }

        /**
         * The AUTOINCREMENT integer id means SQLite gives out ever-increasing ids and never reuses
         * one freed by a delete. ReportImageTemplateHistoryAssoc, created in the 83 to 84 step,
         * relies on this id for its templateHistoryId.
         */
        private val MIGRATION_31_32: Migration = object : Migration(31, 32) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //New Template History Table
                database.execSQL("CREATE TABLE `NomeTemplateHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `printReportId` TEXT NOT NULL, `entityId` TEXT, `templateId` TEXT, `templateName` TEXT, `labelTemplateJson` TEXT)")

            }
        }

        /**
         * Existing print reports all read isReprint as 0, because the NOT NULL column is added
         * with DEFAULT 0.
         */
        private val MIGRATION_32_33: Migration = object : Migration(32, 33) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `isReprint` INTEGER NOT NULL DEFAULT 0")

            }
        }

        /**
         * First creates BrandTimerTemplate, keyed by (id, tenantId). It then rebuilds
         * timerTemplate with brandTemplateId and isEnabled, plus a composite foreign key on
         * (brandTemplateId, tenantId) that points at BrandTimerTemplate. Last, it creates
         * BrandTimerTemplateHistory with the same key shape. It also adds a nullable cambroSize
         * TEXT column to PreppingThawingItem.
         */
        private val MIGRATION_33_34: Migration = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `cambroSize` TEXT")
                database.execSQL("CREATE TABLE IF NOT EXISTS `BrandTimerTemplate` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `duration` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `startActionMessage` TEXT, `notificationType` INTEGER, `locked` INTEGER, `readOnly` INTEGER NOT NULL, `imageId` TEXT, `soundId` TEXT, `printLabelByDefault` INTEGER DEFAULT 0 NOT NULL, `lockingActionAllowed` INTEGER, `isPinned` INTEGER, `notifyOnAllDevices` INTEGER DEFAULT 0 NOT NULL, `tenantId` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`id`, `tenantId`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `timerTemplate_backup` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `duration` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `startActionMessage` TEXT, `notificationType` INTEGER, `locked` INTEGER, `readOnly` INTEGER NOT NULL, `imageId` TEXT, `soundId` TEXT, `printLabelByDefault` INTEGER DEFAULT 0 NOT NULL, `lockingActionAllowed` INTEGER, `isPinned` INTEGER, `notifyOnAllDevices` INTEGER DEFAULT 0 NOT NULL, `brandTemplateId` TEXT, `isEnabled` INTEGER DEFAULT 1 NOT NULL, `tenantId` TEXT, `storeNumber` TEXT COLLATE NOCASE NOT NULL, `syncStatus` INTEGER, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`id`, `storeNumber`), FOREIGN KEY(`brandTemplateId`, `tenantId`) REFERENCES BrandTimerTemplate(`id`, `tenantId`))")
                // The SELECT supplies a literal NULL for brandTemplateId and 1 for isEnabled.
                // Every existing template therefore ends up enabled and tied to no brand template.
                // SQL treats a foreign key with a NULL column as satisfied, so these rows meet the
                // new constraint.
                database.execSQL("INSERT INTO `timerTemplate_backup` (`id`, `templateName`, `endActionMessage` , `duration`, `isRemoved`, `startActionMessage`, `notificationType`, `locked`, `readOnly`, `imageId`, `soundId`, `printLabelByDefault`, `lockingActionAllowed`, `isPinned`, `notifyOnAllDevices`, `brandTemplateId`, `isEnabled`, `tenantId`, `storeNumber`, `syncStatus`, `createdDate`, `updatedDate`) SELECT `id`, `templateName`, `endActionMessage` , `duration`, `isRemoved`, `startActionMessage`, `notificationType`, `locked`, `readOnly`, `imageId`, `soundId`, `printLabelByDefault`, `lockingActionAllowed`, `isPinned`, `notifyOnAllDevices`, NULL, 1, `tenantId`, `storeNumber`, `syncStatus`, createdDate, updatedDate FROM timerTemplate")                     //move original data into back up
                database.execSQL("DROP TABLE timerTemplate")
                database.execSQL("ALTER TABLE timerTemplate_backup RENAME TO timerTemplate;")
                database.execSQL("CREATE TABLE IF NOT EXISTS `BrandTimerTemplateHistory` (`id` TEXT NOT NULL, `templateName` TEXT NOT NULL, `endActionMessage` TEXT, `printLabelByDefault` INTEGER DEFAULT 0 NOT NULL, `notifyOnAllDevices` INTEGER DEFAULT 0 NOT NULL, `tenantId` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`id`, `tenantId`))")
            }
        }

        /**
         * nomeUsers here and NomeUsers elsewhere name the same table, because SQLite compares
         * table names without regard to case. The new type column is nullable, so existing users
         * read NULL.
         */
        private val MIGRATION_34_35: Migration = object : Migration(34, 35) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `nomeUsers` ADD COLUMN `type` INTEGER")

            }
        }

        /**
         * Adds five nullable REAL shelf-life columns to both NomeItem and NomeExtra, plus a
         * nullable notifyOnAllDevices on timer. The 55 to 56 step later drops NomeItem and
         * recreates it with the same five columns, so these NomeItem values do not survive past
         * version 56.
         */
        private val MIGRATION_35_36: Migration = object : Migration(35, 36) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeItem Shelf Life Fields
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `killShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `defrostShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `thawedShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `heatedShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `customShelfLifeHours` REAL")

                //NomeExtra Shelf Life Fields
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `killShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `defrostShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `thawedShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `heatedShelfLifeHours` REAL")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `customShelfLifeHours` REAL")

                //Timer
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `notifyOnAllDevices` INTEGER")

            }
        }

        /**
         * Adds nullable displayWidth and displayHeight REAL columns to label sizes. The 98 to 99
         * step later adds separate millimetre variants next to them.
         */
        private val MIGRATION_36_37: Migration = object : Migration(36, 37) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `displayWidth` REAL")
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `displayHeight` REAL")

            }
        }

        /**
         * Adds two TEXT totals to PreppingThawingItem and an imageUrl to both template tables. All
         * are nullable, so existing rows read NULL.
         */
        private val MIGRATION_37_38: Migration = object : Migration(37, 38) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //PreppingThawingItem
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `actualTotalLoose` TEXT")
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `actualTotalCase` TEXT")
                //BrandTimerTemplate

                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `imageUrl` TEXT")
                //TimerTemplate
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `imageUrl` TEXT")

            }
        }

        /**
         * Gives both BrandTimerTemplate and timerTemplate the same two nullable template-text
         * columns. The two tables keep parallel shapes, which later steps continue to do.
         */
        private val MIGRATION_38_39: Migration = object : Migration(38, 39) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //BrandTimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `displayNameTemplate` TEXT")
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `endActionMessageTemplate` TEXT")
                //TimerTemplate
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `displayNameTemplate` TEXT")
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `endActionMessageTemplate` TEXT")

            }
        }

        /**
         * SQLite has no DOUBLE storage class. It gives a column declared DOUBLE the REAL affinity,
         * so userContainersPercentage is stored as a floating value, like the REAL columns
         * elsewhere. PreppingCalculationInfo is keyed by key alone and holds a raw JSON string
         * beside the sync columns.
         */
        private val MIGRATION_39_40: Migration = object : Migration(39, 40) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeLabelSize
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `labelType` INTEGER")
                //PreppingCalculationInfo
                database.execSQL("CREATE TABLE IF NOT EXISTS `PreppingCalculationInfo` (`key` TEXT NOT NULL, `rawJson` TEXT, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`key`))")
                //PreppingThawingItem
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `userContainersPercentage` DOUBLE")

            }
        }

        /**
         * DEFAULT 0 also fills existing thawing items, so isAdded reads 0 rather than NULL for
         * rows from before this step.
         */
        private val MIGRATION_40_41: Migration = object : Migration(40, 41) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //PreppingThawingItem
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `isAdded` INTEGER DEFAULT 0")
            }
        }

        /**
         * This one statement is the whole step. It is guarded so that a database whose
         * NomeLabelSizes already has labelName still reaches version 42 instead of failing the
         * upgrade. The exception is printed and then ignored.
         */
        private val MIGRATION_41_42: Migration = object : Migration(41, 42) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `labelName` TEXT")
                }catch (ex: SQLiteException){
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Adds a nullable factValues TEXT column to nutritional panels; existing panels read NULL
         * until rewritten.
         */
        private val MIGRATION_42_43: Migration = object : Migration(42, 43) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeNutritionalPanel
                database.execSQL("ALTER TABLE `NomeNutritionalPanel` ADD COLUMN `factValues` TEXT")
            }
        }

        /**
         * The three style flags default to 0, so existing menu styles read as not bold, not italic
         * and not underlined.
         */
        private val MIGRATION_43_44: Migration = object : Migration(43, 44) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeMenuStyle` ADD COLUMN `isBold` INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE `NomeMenuStyle` ADD COLUMN `isItalic` INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE `NomeMenuStyle` ADD COLUMN `isUnderline` INTEGER DEFAULT 0")

                // isTemp is NOT NULL, so SQLite needs the DEFAULT 0 to add it. TimerTemplate in
                // the next statement and timerTemplate elsewhere are the same table, because
                // SQLite compares table names without regard to case.
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `isTemp` INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE `TimerTemplate` ADD COLUMN `isTemp` INTEGER DEFAULT 0 NOT NULL")

                //BrandTimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `templateNameFR` TEXT")
                // The FR columns repeat the four user-facing template texts. The same set is added
                // to timerTemplate, and timer gets the matching displayNameFR and
                // endActionMessageFR. The 61 to 62 step repeats the pattern with ES columns.
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `endActionMessageFR` TEXT")
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `displayNameTemplateFR` TEXT")
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `endActionMessageTemplateFR` TEXT")
                //TimerTemplate
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `templateNameFR` TEXT")
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `endActionMessageFR` TEXT")
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `displayNameTemplateFR` TEXT")
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `endActionMessageTemplateFR` TEXT")
                //Timer
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `displayNameFR` TEXT")
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `endActionMessageFR` TEXT")

                //Creating Prepping Products Configuration to save in DB
                database.execSQL("CREATE TABLE IF NOT EXISTS `PreppingProductsConfiguration` (`key` TEXT NOT NULL, `rawJson` TEXT, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`key`))")
                //PreppingThawingItem
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `configKey` TEXT")

            }
        }

        /**
         * DEFAULT 0 makes every existing media category read isExpanded as 0.
         */
        private val MIGRATION_44_45: Migration = object : Migration(44, 45) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeMediaCategory` ADD COLUMN `isExpanded` INTEGER DEFAULT 0")
            }
        }

        /**
         * CustomLabelPrintReport is keyed by key alone and carries the usual storeNumber and sync
         * columns. NomeMenu gains isSortedAlphabetically, which is 0 for existing menus.
         */
        private val MIGRATION_45_46: Migration = object : Migration(45, 46) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `CustomLabelPrintReport` (`key` TEXT NOT NULL, `templateName` TEXT, `type` INTEGER, `user` TEXT, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`key`))")
                //NomeMenu
                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `isSortedAlphabetically` INTEGER DEFAULT 0")
            }
        }

        /**
         * LicensingInfo is keyed by storeKey, so it holds one JSON configuration per store key.
         * Writing another one for the same key has to replace the row.
         */
        private val MIGRATION_46_47: Migration = object : Migration(46, 47) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `LicensingInfo` (`storeKey` TEXT NOT NULL, `jsonConfiguration` TEXT, PRIMARY KEY(`storeKey`))")
            }
        }

        /**
         * Adds a nullable reprintedValue INTEGER; existing thawing items read NULL.
         */
        private val MIGRATION_47_48: Migration = object : Migration(47, 48) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `PreppingThawingItem` ADD COLUMN `reprintedValue` INTEGER")
            }
        }

        /**
         * The primary key column is really named String. The backticks make SQLite take the word
         * as a column name, and the entity's field must map to that same name.
         */
        private val MIGRATION_48_49: Migration = object : Migration(48, 49) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `ZYLog` (`String` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`String`))")
            }
        }
        /**
         * createdDate and updatedDate are added here as TEXT, unlike the INTEGER millisecond
         * columns of the timer tables. syncState is NOT NULL, so it carries DEFAULT 0, and every
         * existing user reads 0.
         */
        private val MIGRATION_49_50: Migration = object : Migration(49, 50) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeUsers` ADD COLUMN `storeNumber` TEXT")
                database.execSQL("ALTER TABLE `NomeUsers` ADD COLUMN `syncState` INTEGER NOT NULL DEFAULT 0")

                database.execSQL("ALTER TABLE `NomeUsers` ADD COLUMN `createdDate` TEXT")
                database.execSQL("ALTER TABLE `NomeUsers` ADD COLUMN `updatedDate` TEXT")
            }
        }

        /**
         * Rebuilds BrandStoreModel with the composite key (brandId, storeNumber), so one brand can
         * be linked to many stores, and one store to many brands. Only brandId, brandName and
         * storeNumber are copied into the new table.
         */
        private val MIGRATION_50_51: Migration = object : Migration(50, 51) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `mBrandStoreModel` (`brandId` TEXT NOT NULL, `brandName` TEXT,`storeNumber` TEXT NOT NULL, PRIMARY KEY(`brandId` , `storeNumber`))" )

                database.execSQL("INSERT INTO `mBrandStoreModel` (brandId, brandName, storeNumber) SELECT brandId, brandName, storeNumber FROM BrandStoreModel;")           //move original data into new table
                database.execSQL("DROP  TABLE IF EXISTS BrandStoreModel ")
                // The copy is built under the name mBrandStoreModel. The old table is dropped and
                // the copy takes the old name, the same swap pattern used for timerTemplate.
                database.execSQL("ALTER TABLE mBrandStoreModel RENAME TO BrandStoreModel");
            }
        }

        /**
         * DEFAULT 1 makes every existing timer read showingRemaining as 1, unlike most flags in
         * this chain, which default to 0.
         */
        private val MIGRATION_51_52: Migration = object : Migration(51, 52) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `showingRemaining` INTEGER NOT NULL DEFAULT 1")

            }
        }

        /**
         * The table's key is (employeeKey, offDutyDate) and does not include its key column, so
         * one employee has at most one off-duty row per date. employeeKey references nomeUsers.id,
         * which is the NomeUsers table under another casing.
         */
        private val MIGRATION_52_53: Migration = object : Migration(52, 53) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `employeeOffDuty` (`key` TEXT NOT NULL, `employeeKey` TEXT NOT NULL, `offDutyDate` TEXT NOT NULL, `storeNumber` TEXT NOT NULL, `createdDateLong` INTEGER, `updatedDateLong` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`employeeKey`, `offDutyDate`),  FOREIGN KEY(`employeeKey`) REFERENCES `nomeUsers`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION)")
            }
        }

        /**
         * Creates the role model tables. rolesPermissions links one role, one module and one
         * permission, each through its own foreign key. usersRoles stores userKey and roleKey with
         * no foreign key at all. permissionId is an INTEGER key, while roles and modules use TEXT
         * keys.
         */
        private val MIGRATION_53_54: Migration = object : Migration(53, 54) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `roles` (`roleId` TEXT NOT NULL, `name` TEXT, `description` TEXT, `tenantId` TEXT, `storeNumber` TEXT, `isDefault` INTEGER, `createdBy` TEXT, `createdAt` TEXT, `lastUpdateBy` TEXT, `lastUpdatedAt` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`roleId`))" )
                database.execSQL("CREATE TABLE `permissions` (`permissionId` INTEGER NOT NULL, `name` TEXT, `createdBy` TEXT, `createdAt` TEXT, `lastUpdateBy` TEXT, `lastUpdatedAt` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`permissionId`))" )
                database.execSQL("CREATE TABLE `modules` (`moduleId` TEXT NOT NULL, `name` TEXT, `description` TEXT, `createdBy` TEXT, `createdAt` TEXT, `lastUpdateBy` TEXT, `lastUpdatedAt` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`moduleId`))" )
                database.execSQL("CREATE TABLE `rolesPermissions` (`id` TEXT NOT NULL, `permissionId` INTEGER NOT NULL, `roleId` TEXT NOT NULL, `moduleId` TEXT NOT NULL, `tenantId` TEXT, `storeNumber` TEXT, `createdBy` TEXT, `createdAt` TEXT, `lastUpdateBy` TEXT, `lastUpdatedAt` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`roleId`) REFERENCES `roles`(`roleId`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`moduleId`) REFERENCES `modules`(`moduleId`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`permissionId`) REFERENCES `permissions`(`permissionId`) ON UPDATE NO ACTION ON DELETE NO ACTION )" )
                database.execSQL("CREATE TABLE `usersRoles` (`key` TEXT NOT NULL, `userKey` TEXT NOT NULL, `roleKey` TEXT NOT NULL, `tenantId` TEXT, `storeNumber` TEXT, `syncStatus` INTEGER, `createdBy` TEXT, `createdAt` TEXT, `lastUpdateBy` TEXT, `lastUpdatedAt` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`key`) )" )
            }
        }

        /**
         * nomeSyncState is NOT NULL DEFAULT 0, so existing users read 0, and the column sits next
         * to the syncState added in the 49 to 50 step.
         */
        private val MIGRATION_54_55: Migration = object : Migration(54, 55) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `nomeUsers` ADD COLUMN `nomeSyncState` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * The largest step in the chain. It creates the ingredient, recipe, price, currency,
         * preset, selection, roll, store and group-tag tables. It then drops NomeItem and every
         * table that references it and recreates them, with items keyed by (id, variantParentId).
         * Rows in the dropped tables are not copied, and the Labeling reset is called before the
         * drops.
         */
        private val MIGRATION_55_56: Migration = object : Migration(55, 56) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //NomeItem
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `imageUrl` TEXT ")
                // Both combination bounds default to 1 on existing items. These values are then
                // lost when NomeItem is dropped further down in this same step.
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `minCombinations` INTEGER DEFAULT 1")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `maxCombinations` INTEGER DEFAULT 1")

                //NomeExtra
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `imageUrl` TEXT ")

                //NomeIngredient
                database.execSQL("CREATE TABLE `NomeIngredient` (`id` TEXT NOT NULL, `tenantId` TEXT, `nutritionalPanelId` TEXT, `printName` TEXT, `itemCode` TEXT, `displayName` TEXT, `shelfLifeHours` REAL, `netWeightUom` TEXT, `imageUrl` TEXT, `quantity` REAL, `quantityUom` TEXT, `displayOrder` INTEGER, `secPrintName` TEXT, `secDisplayName` TEXT, `killShelfLifeHours` REAL, `isPrintable` INTEGER, `defrostShelfLifeHours` REAL, `thawedShelfLifeHours` REAL, `heatedShelfLifeHours` REAL, `customShelfLifeHours` REAL, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`nutritionalPanelId`) REFERENCES `NomeNutritionalPanel`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeRecipe
                database.execSQL("CREATE TABLE `NomeRecipe` (`id` TEXT NOT NULL, `tenantId` TEXT, `printName` TEXT, `displayName` TEXT, `nutritionalPanelId` TEXT, `netWeightValue` TEXT, `netWeight` REAL, `netWeightUom` TEXT, `secPrintName` TEXT, `secDisplayName` TEXT, `displayMessage` TEXT, `typeId` INTEGER, `imageUrl` TEXT, `minSelection` INTEGER, `maxSelection` INTEGER, `servingSize` REAL, `uom` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`nutritionalPanelId`) REFERENCES `NomeNutritionalPanel`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeRecipeIngredientAssoc
                database.execSQL("CREATE TABLE `NomeRecipeIngredientAssoc` (`recipeId` TEXT NOT NULL, `ingredientId` TEXT NOT NULL, `quantity` REAL, `uom` TEXT, `displayName` TEXT, `secDisplayName` TEXT, `displayOrder` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`recipeId`, `ingredientId`), FOREIGN KEY(`recipeId`) REFERENCES `NomeRecipe`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`ingredientId`) REFERENCES `NomeIngredient`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeRecipeRecipeAssoc
                database.execSQL("CREATE TABLE `NomeRecipeRecipeAssoc` (`recipeId` TEXT NOT NULL, `assignedRecipeId` TEXT NOT NULL, `factor` REAL, `displayName` TEXT, `secDisplayName` TEXT, `factorUom` TEXT, `displayOrder` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`recipeId`, `assignedRecipeId`), FOREIGN KEY(`recipeId`) REFERENCES `NomeRecipe`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`assignedRecipeId`) REFERENCES `NomeRecipe`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeItemPrice
                database.execSQL("CREATE TABLE `NomeItemPrice` (`id` TEXT NOT NULL, `itemId` TEXT NOT NULL, `price` REAL, `tenantId` TEXT, `name` TEXT, `secName` TEXT, `barcode` TEXT, `displayOrder` INTEGER, `currencyId` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`currencyId`) REFERENCES `NomeCurrency`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeItemRecipeAssoc
                database.execSQL("CREATE TABLE `NomeItemRecipeAssoc` (`id` TEXT NOT NULL, `recipeId` TEXT NOT NULL, `displayName` TEXT, `secDisplayName` TEXT, `itemId` TEXT NOT NULL, `caption` TEXT, `printName` TEXT, `secPrintName` TEXT, `displayOrder` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`recipeId`) REFERENCES `NomeRecipe`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeItemRecipeSizeAssoc
                database.execSQL("CREATE TABLE `NomeItemRecipeSizeAssoc` (`id` TEXT NOT NULL, `recipeId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `itemAssignedRecipeId` TEXT NOT NULL, `name` TEXT, `value` REAL, `displayOrder` INTEGER, `uom` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`recipeId`) REFERENCES `NomeRecipe`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`itemAssignedRecipeId`) REFERENCES `NomeItemRecipeAssoc`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                //NomeCurrency
                database.execSQL("CREATE TABLE `NomeCurrency` (`id` TEXT NOT NULL, `currency` TEXT, `code` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`))")

                //NomeConfigPreset
                database.execSQL("CREATE TABLE `NomeConfigPreset` (`id` TEXT NOT NULL, `price` TEXT, `position` INTEGER, `positionSecondary` INTEGER, `menuId` TEXT, `categoryId` TEXT, `variantParentId` TEXT, `locationNumber` TEXT, `tenantId` TEXT, `imageUrl` TEXT, `isRemoved` INTEGER, `syncStatus` INTEGER, `createdDate` INTEGER, `updateDate` INTEGER, `name` TEXT, PRIMARY KEY(`id`))")

                //NomeSelectionModule
                database.execSQL("CREATE TABLE `NomeSelectionModule` (`id` TEXT NOT NULL, `quantity` INTEGER, `parentId` TEXT, `rollId` TEXT, `recipeId` TEXT, `isRemoved` INTEGER, `syncStatus` INTEGER, `createdDate` INTEGER, `updateDate` INTEGER, `ingredientId` TEXT, `sizeId` TEXT, PRIMARY KEY(`id`))")

                //NomeRollModule
                database.execSQL("CREATE TABLE `NomeRollModule` (`id` TEXT NOT NULL, `order` INTEGER, `configPresetId` TEXT, `isRemoved` INTEGER, `syncStatus` INTEGER, `createdDate` INTEGER, `updateDate` INTEGER, `name` TEXT, PRIMARY KEY(`id`))")

                //NomeStore
                database.execSQL("CREATE TABLE `NomeStore` (`id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `storeNumber` TEXT, `phoneNumber` TEXT, `addressLine1` TEXT, `addressLine2` TEXT, `city` TEXT, `state` TEXT, `zipCode` TEXT, `country` TEXT, `phoneNumberCountryCode` TEXT, `countryISOCode` TEXT, `email` TEXT, `storeTypeId` INTEGER, `storeType` TEXT, `isRemoved` INTEGER, `opsStoreNumber` TEXT, PRIMARY KEY(`id`))")

                //NomeItemExtra
                database.execSQL("ALTER TABLE `NomeItemExtraAssoc` ADD COLUMN `isRequired` INTEGER")

                //NomeExtra...
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `uom` TEXT")
                // The four NomeExtra additions are all nullable; existing extras read NULL in uom,
                // value, netWeight and servingSize.
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `value` REAL")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `netWeight` REAL")
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `servingSize` REAL")


                // new table NomeItem with variantParentId field
                //remove FK references from other tables before dropping NomeItem table
                resetModuleEtag(PortalDataManager.Module.Labeling)
                // None of these drops copies data first. Menu-item links, item extras, media
                // links, batch details and the items themselves all start empty at version 56,
                // while NomeBatch rows stay. The Labeling reset above only writes preferences, so
                // its place among these statements does not change any SQL.
                database.execSQL("DROP  TABLE IF EXISTS NomeMenuItemAssoc")
                database.execSQL("DROP  TABLE IF EXISTS NomeItemExtraAssoc")
                database.execSQL("DROP  TABLE IF EXISTS NomeItemMediaCategoryAssoc")
                database.execSQL("DROP  TABLE IF EXISTS NomeMediaItemAssoc")
                database.execSQL("DROP TABLE IF EXISTS NomeBatchDetails")
                database.execSQL("DROP  TABLE IF EXISTS NomeItem")

                // The two report tables keep their rows and only gain a nullable variantParentId,
                // which is NULL on every report made before this step.
                database.execSQL("ALTER TABLE MediaReportEntity ADD COLUMN `variantParentId` TEXT")
                database.execSQL("ALTER TABLE PrintReportEntity ADD COLUMN `variantParentId` TEXT")

                database.execSQL("CREATE TABLE `NomeItem` (`id` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `printName` TEXT, `secPrintName` TEXT, `itemCode` TEXT, `displayName` TEXT, `secDisplayName` TEXT, `netWeightValue` TEXT, `netWeightUom` TEXT, `price` REAL, `shelfLifeHours` REAL, `variantParentName` TEXT, `secVariantParentName` TEXT, `labelTemplateId` TEXT, `menuStyleId` TEXT, `nutritionalPanelId` TEXT, `categoryId` TEXT, `isRemoved` INTEGER NOT NULL, `order` INTEGER NOT NULL, `killShelfLifeHours` REAL, `defrostShelfLifeHours` REAL, `thawedShelfLifeHours` REAL, `heatedShelfLifeHours` REAL, `imageUrl` TEXT, `customShelfLifeHours` REAL, `minCombinations` INTEGER, `maxCombinations` INTEGER, PRIMARY KEY(`id`, `variantParentId`), FOREIGN KEY(`menuStyleId`) REFERENCES `NomeMenuStyle`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`labelTemplateId`) REFERENCES `NomeLabelTemplate`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`nutritionalPanelId`) REFERENCES `NomeNutritionalPanel`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`categoryId`) REFERENCES `NomeCategory`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                // NomeBatchDetails keeps its cascading link to NomeBatch and gains
                // variantParentId. That column is stored without any foreign key to NomeItem.
                database.execSQL("CREATE TABLE `NomeBatchDetails` (`id` TEXT NOT NULL, `batchId` TEXT, `itemId` TEXT, `variantParentId` TEXT, `printQuantity` INTEGER, `isRemoved` INTEGER, `syncStatus` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`batchId`) REFERENCES `NomeBatch`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Each re-created association references NomeItem through the pair (itemId,
                // variantParentId). SQLite requires a foreign key's parent columns to be unique,
                // and after this step id alone no longer is.
                database.execSQL("CREATE TABLE `NomeMediaItemAssoc` (`mediaId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `itemId`, `variantParentId`), FOREIGN KEY(`mediaId`) REFERENCES `NomeMedia`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`itemId`, `variantParentId`) REFERENCES `NomeItem`(`id`, `variantParentId`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                database.execSQL("CREATE TABLE `NomeItemMediaCategoryAssoc` (`mediaCategoryId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`mediaCategoryId`, `itemId`, `variantParentId`), FOREIGN KEY(`mediaCategoryId`) REFERENCES `NomeMediaCategory`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`itemId`, `variantParentId`) REFERENCES `NomeItem`(`id`, `variantParentId`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                database.execSQL("CREATE TABLE `NomeItemExtraAssoc` (`extraId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `order` INTEGER, `isRequired` INTEGER, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`extraId`, `itemId`, `variantParentId`), FOREIGN KEY(`extraId`) REFERENCES `NomeExtra`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`itemId`, `variantParentId`) REFERENCES `NomeItem`(`id`, `variantParentId`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
                // NomeMenuItemAssoc also points to NomeItemRecipeSizeAssoc through sizeId, a table
                // created earlier in this same step. A NULL sizeId satisfies that reference.
                database.execSQL("CREATE TABLE `NomeMenuItemAssoc` (`id` TEXT NOT NULL, `itemId` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `menuId` TEXT NOT NULL, `price` REAL, `unitPrice` TEXT, `section` INTEGER, `position` INTEGER, `positionSecondary` INTEGER, `sizeId` TEXT, `barcode` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`itemId`, `variantParentId`) REFERENCES `NomeItem`(`id`, `variantParentId`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`menuId`) REFERENCES `NomeMenu`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`sizeId`) REFERENCES `NomeItemRecipeSizeAssoc`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )" )

                // The two new PrintReportEntity columns are nullable, so older reports read NULL
                // for nomeStoreNumber and variantParentName.
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `nomeStoreNumber` TEXT")
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `variantParentName` TEXT")
                //NomeGroupTag
                database.execSQL("CREATE TABLE `NomeGroupTag` (`id` TEXT NOT NULL, `name` TEXT, `description` TEXT, `isPrintable` INTEGER, `storeNumber` TEXT, `tenantId` TEXT, `ranking` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`id`))")

                //NomeRecipeGroupTagAssoc
                database.execSQL("CREATE TABLE `NomeRecipeGroupTagAssoc` (`recipeKey` TEXT NOT NULL, `groupTagId` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`recipeKey`, `groupTagId`), FOREIGN KEY(`recipeKey`) REFERENCES `NomeRecipe`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`groupTagId`) REFERENCES `NomeGroupTag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )" )

                //NomeItemGroupTagAssoc
                database.execSQL("CREATE TABLE `NomeItemGroupTagAssoc` (`variantParentId` TEXT NOT NULL, `groupTagId` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`variantParentId`, `groupTagId`), FOREIGN KEY(`groupTagId`) REFERENCES `NomeGroupTag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )" )

                //NomeExtraGroupTagAssoc
                database.execSQL("CREATE TABLE `NomeExtraGroupTagAssoc` (`extraId` TEXT NOT NULL, `groupTagId` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`extraId`, `groupTagId`), FOREIGN KEY(`extraId`) REFERENCES `NomeExtra`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`groupTagId`) REFERENCES `NomeGroupTag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )" )

                //NomeIngredientGroupTagAssoc
                database.execSQL("CREATE TABLE `NomeIngredientGroupTagAssoc` (`ingredientId` TEXT NOT NULL, `groupTagId` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`ingredientId`, `groupTagId`), FOREIGN KEY(`ingredientId`) REFERENCES `NomeIngredient`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`groupTagId`) REFERENCES `NomeGroupTag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )" )

            }
        }

        /**
         * Adds a nullable netWeightValue TEXT to ingredients, matching the column NomeItem and
         * NomeRecipe already hold.
         */
        private val MIGRATION_56_57: Migration = object : Migration(56, 57) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeIngredient
                database.execSQL("ALTER TABLE NomeIngredient ADD COLUMN `netWeightValue` TEXT" )
            }
        }

        /**
         * Adds three nullable TEXT link columns to NomeExtra. The Labeling reset runs first, but
         * since it only writes preferences, the order has no effect on the SQL.
         */
        private val MIGRATION_57_58: Migration = object : Migration(57, 58) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //Pull Menu - NomeExtra
                resetModuleEtag(PortalDataManager.Module.Labeling)
                database.execSQL("ALTER TABLE NomeExtra ADD COLUMN `itemAssignedRecipeId` TEXT" )
                database.execSQL("ALTER TABLE NomeExtra ADD COLUMN `itemId` TEXT" )
                database.execSQL("ALTER TABLE NomeExtra ADD COLUMN `variantParentId` TEXT" )
            }
        }

        /**
         * These UPDATEs have no WHERE clause. Every existing preset, roll module and selection
         * module row gets isRemoved 1 and syncStatus 0. The rows are kept, not deleted. The new
         * path and serialNumber columns are NULL on all of them.
         */
        private val MIGRATION_58_59: Migration = object : Migration(58, 59) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //Update Config Preset, Selection and Roll Modules
                database.execSQL("UPDATE NomeConfigPreset set isRemoved = 1,syncStatus=0" )
                database.execSQL("UPDATE NomeRollModule set isRemoved = 1,syncStatus=0" )
                database.execSQL("ALTER TABLE NomeSelectionModule ADD COLUMN `path` TEXT" )
                database.execSQL("UPDATE NomeSelectionModule set isRemoved = 1,syncStatus=0" )
                database.execSQL("ALTER TABLE NomeConfigPreset ADD COLUMN `serialNumber` TEXT" )
            }
        }

        /**
         * Adds a nullable isIngredient flag to both items and extras; existing rows read NULL, not
         * 0.
         */
        private val MIGRATION_59_60: Migration = object : Migration(59, 60) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `isIngredient` INTEGER" )
                database.execSQL("ALTER TABLE `NomeExtra` ADD COLUMN `isIngredient` INTEGER" )
            }
        }

        /**
         * NomeMenuItemPrice replaces the NomeItemPrice table from the 55 to 56 step. Its key (id,
         * menuId) lets a price id exist once per menu. The old table is dropped without a copy, so
         * prices start empty. PrintReportEntity gains a nullable menuId.
         */
        private val MIGRATION_60_61: Migration = object : Migration(60, 61) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `menuId` TEXT" )

                //NomeMenuItemPrice
                database.execSQL("CREATE TABLE `NomeMenuItemPrice` (`id` TEXT NOT NULL, `menuId` TEXT NOT NULL, `itemId` TEXT NOT NULL, `price` REAL, `tenantId` TEXT, `name` TEXT, `secName` TEXT, `barcode` TEXT, `displayOrder` INTEGER, `currencyId` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`id`, `menuId`), FOREIGN KEY(`currencyId`) REFERENCES `NomeCurrency`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`menuId`) REFERENCES `NomeMenu`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")

                database.execSQL(  "DROP  TABLE IF EXISTS NomeItemPrice")

                //Pull Menu
                resetModuleEtag(PortalDataManager.Module.Labeling)
            }
        }

        /**
         * Adds ES text columns to the two template tables and to timer, matching the FR set from
         * the 43 to 44 step, and then rebuilds NomeBatchDetails. Resets for both the Labeling and
         * Timers modules run after the SQL.
         */
        private val MIGRATION_61_62: Migration = object : Migration(61, 62) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //BrandTimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `templateNameES` TEXT");
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `endActionMessageES` TEXT");
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `displayNameTemplateES` TEXT");
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `endActionMessageTemplateES` TEXT");
                //TimerTemplate
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `templateNameES` TEXT");
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `endActionMessageES` TEXT");
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `displayNameTemplateES` TEXT");
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `endActionMessageTemplateES` TEXT");
                //Timer
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `displayNameES` TEXT");
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `endActionMessageES` TEXT");

                // The rebuilt details table drops syncStatus and adds itemRecipeSizeAssocId, with
                // a cascading foreign key to NomeItemRecipeSizeAssoc. The INSERT below leaves that
                // new column NULL on every copied row and discards the old syncStatus values.
                database.execSQL("CREATE TABLE `NomeBatchDetailss` (`id` TEXT NOT NULL, `batchId` TEXT, `itemId` TEXT, `variantParentId` TEXT, `printQuantity` INTEGER, `isRemoved` INTEGER, `itemRecipeSizeAssocId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`batchId`) REFERENCES `NomeBatch`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`itemRecipeSizeAssocId`) REFERENCES `NomeItemRecipeSizeAssoc`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.execSQL("INSERT INTO NomeBatchDetailss (id, batchId, itemId,variantParentId,printQuantity,isRemoved) SELECT id, batchId, itemId,variantParentId,printQuantity,isRemoved FROM NomeBatchDetails");            //move original data into new table
                database.execSQL("DROP TABLE NomeBatchDetails");
                database.execSQL("ALTER TABLE NomeBatchDetailss RENAME TO NomeBatchDetails");

                //Pull Menu and Timers
                resetModuleEtag(PortalDataManager.Module.Labeling)
                resetModuleEtag(PortalDataManager.Module.Timers)
            }
        }

        /**
         * Adds display size to print reports as TEXT, although the label size tables keep display
         * sizes as REAL.
         */
        private val MIGRATION_62_63: Migration = object : Migration(62, 63) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //PrintReportEntity
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `displayWidth` TEXT");
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `displayHeight` TEXT");
            }
        }

        /**
         * The defaults also fill existing templates: each reads isLabelDownloaded as 1 and
         * contentIsPath and jsonIsPath as 0. jsonUrl stays NULL.
         */
        private val MIGRATION_63_64: Migration = object : Migration(63, 64) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeLabelTemplate
                database.execSQL("ALTER TABLE NomeLabelTemplate ADD COLUMN `jsonUrl` TEXT")
                database.execSQL("ALTER TABLE NomeLabelTemplate ADD COLUMN `isLabelDownloaded` INTEGER  DEFAULT 1")
                database.execSQL("ALTER TABLE NomeLabelTemplate ADD COLUMN `contentIsPath` INTEGER  DEFAULT 0")
                database.execSQL("ALTER TABLE NomeLabelTemplate ADD COLUMN `jsonIsPath` INTEGER DEFAULT 0")
            }
        }

        /**
         * Adds nullable categoryId and categoryName TEXT columns; older print reports read NULL in
         * both.
         */
        private val MIGRATION_64_65: Migration = object : Migration(64, 65) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //PrintReportEntity
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `categoryId` TEXT");
                database.execSQL("ALTER TABLE `PrintReportEntity` ADD COLUMN `categoryName` TEXT");
            }
        }

        /**
         * Each of the four font styles has its own name, URL and downloaded flag. isRemoved is NOT
         * NULL with no default, so every insert must supply it.
         */
        private val MIGRATION_65_66: Migration = object : Migration(65, 66) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeFonts
                database.execSQL("CREATE TABLE `NomeFonts` (`id` TEXT NOT NULL, `viewName` TEXT, `regularFontName` TEXT, `regularFontURL` TEXT, `boldFontName` TEXT, `boldFontURL` TEXT, `italicFontName` TEXT, `italicFontURL` TEXT, `boldItalicFontName` TEXT, `boldItalicFontURL` TEXT, `androidSettings` TEXT, `tenantId` TEXT, `isRegularDownloaded` INTEGER, `isItalicDownloaded` INTEGER, `isBoldDownloaded` INTEGER, `isBoldItalicDownloaded` INTEGER, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            }
        }

        /**
         * numberOfAttempts starts at 0 on every existing label template, because the DEFAULT
         * applies to rows already present.
         */
        private val MIGRATION_66_67: Migration = object : Migration(66, 67) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeLabelTemplate
                database.execSQL("ALTER TABLE NomeLabelTemplate ADD COLUMN `numberOfAttempts` INTEGER DEFAULT 0")
            }
        }

        /**
         * Each font style gets its own attempt counter, and all four start at 0 on existing fonts.
         */
        private val MIGRATION_67_68: Migration = object : Migration(67, 68) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeFonts
                database.execSQL("ALTER TABLE NomeFonts ADD COLUMN `regularNumberOfAttempts` INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE NomeFonts ADD COLUMN `italicNumberOfAttempts` INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE NomeFonts ADD COLUMN `boldNumberOfAttempts` INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE NomeFonts ADD COLUMN `boldItalicNumberOfAttempts` INTEGER DEFAULT 0")
            }
        }

        /**
         * Rebuilds NomeMedia so that it carries a foreign key from mediaCategoryId to
         * NomeMediaCategory, copying all ten listed columns. It also rebuilds timerFile with url
         * now nullable and with a new column order. Both copies name their columns on each side of
         * INSERT ... SELECT, so values land by name and not by position.
         */
        private val MIGRATION_68_69: Migration = object : Migration(68, 69) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `NomeMediaa` (`id` TEXT NOT NULL, `name` TEXT, `filePath` TEXT, `tenantId` TEXT, `storeNumber` TEXT, `type` TEXT, `isRemoved` INTEGER NOT NULL, `description` TEXT, `length` INTEGER, `mediaCategoryId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`mediaCategoryId`) REFERENCES `NomeMediaCategory`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                database.execSQL("INSERT INTO NomeMediaa (id,name,filePath,tenantId,storeNumber,type,isRemoved,description,length,mediaCategoryId) SELECT id,name,filePath,tenantId,storeNumber,type,isRemoved,description,length,mediaCategoryId FROM NomeMedia");                    //move original data into back up
                database.execSQL("DROP TABLE `NomeMedia`")
                database.execSQL("ALTER TABLE NomeMediaa RENAME TO NomeMedia")


                // url loses NOT NULL here, so a timer file may now be stored with no URL.
                // storeNumber no longer carries the NOCASE collation added in the 28 to 29 step.
                database.execSQL("CREATE TABLE `timerFilee` (`updatedDateLong` INTEGER, `storeNumber` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, `createdDateLong` INTEGER, `id` TEXT NOT NULL, `url` TEXT, `type` INTEGER NOT NULL, `syncStatus` INTEGER, PRIMARY KEY(`id`) )");
                database.execSQL("INSERT INTO timerFilee (id,type,url,syncStatus,storeNumber,updatedDateLong,isRemoved,createdDateLong) SELECT id,type,url,syncStatus,storeNumber,updatedDateLong,isRemoved,createdDateLong FROM timerFile");            //move original data into back up
                database.execSQL("DROP TABLE `timerFile`")
                database.execSQL("ALTER TABLE timerFilee RENAME TO timerFile")
            }
        }

        /**
         * Adds a nullable isCreatedByApp flag; users from before this step read NULL.
         */
        private val MIGRATION_69_70: Migration = object : Migration(69, 70) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Adding isCreatedByApp Field in NomeUsers
                database.execSQL("ALTER TABLE `nomeUsers` ADD COLUMN `isCreatedByApp` INTEGER")

            }
        }

        /**
         * Adds nullable region columns for both menu languages. The Labeling reset runs before
         * them and only touches preferences.
         */
        private val MIGRATION_70_71: Migration = object : Migration(70, 71) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Adding locale Region in Menu
                //Pull Menu
                resetModuleEtag(PortalDataManager.Module.Labeling)
                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `primaryLangRegion` TEXT")
                database.execSQL("ALTER TABLE `NomeMenu` ADD COLUMN `secondaryLangRegion` TEXT")
            }
        }
        /**
         * BLEDevice is not in the entity list. It lasts only until the 76 to 77 step renames it to
         * OpsPrinterDevice, which is in the list. Its key is deviceAddress.
         */
        private val MIGRATION_71_72: Migration = object : Migration(71, 72) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `BLEDevice` ( `deviceName` TEXT,`deviceAddress` TEXT NOT NULL, `friendlyName` TEXT, `labelType` TEXT,  `type` TEXT, `connectionStatus` TEXT , PRIMARY KEY(`deviceAddress`))"
                )
            }
        }
        /**
         * loginType is NOT NULL DEFAULT 0, so every existing tenant reads 0.
         */
        private val MIGRATION_72_73: Migration = object : Migration(72, 73) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `Tenant` ADD COLUMN `loginType` INTEGER NOT NULL DEFAULT 0")

            }
        }

        /**
         * Adds labelTemplateId to both template tables. The timer table gets the same column
         * later, in the 82 to 83 step.
         */
        private val MIGRATION_73_74: Migration = object : Migration(73, 74) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //BrandTimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `labelTemplateId` TEXT")

                //TimerTemplate
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `labelTemplateId` TEXT")

            }
        }

        /**
         * BrandTimerMenuItemAssoc is keyed by (brandTimerTemplateId, variantParentId), so each
         * brand template links to a given variant parent at most once. isPortalTemplate is NOT
         * NULL DEFAULT 0 on both template tables, so every existing template reads 0.
         */
        private val MIGRATION_74_75: Migration = object : Migration(74, 75) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //BrandTimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `menuItemName` TEXT")

                //Timer
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `menuItemId` TEXT")

                //BrandTimersTemplateItemAssoc for multiselect of items
                database.execSQL("CREATE TABLE `BrandTimerMenuItemAssoc` (`brandTimerTemplateId` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, PRIMARY KEY(`brandTimerTemplateId`, `variantParentId`))")

                //BrandTimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `isPortalTemplate` INTEGER NOT NULL DEFAULT 0")

                //TimerTemplate
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `isPortalTemplate` INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Adds nullable keyDash and userKeyDash TEXT columns to users and user roles; existing
         * rows read NULL in both.
         */
        private val MIGRATION_75_76: Migration = object : Migration(75, 76) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Dash Migration
                database.execSQL("ALTER TABLE `nomeUsers` ADD COLUMN `keyDash` TEXT")
                database.execSQL("ALTER TABLE `usersRoles` ADD COLUMN `userKeyDash` TEXT")
            }
        }

        /**
         * Creates five printer reference tables and adds printer fields to BLEDevice, each
         * defaulting to NULL, and then renames BLEDevice. The rename comes last so every ALTER
         * above can still use the old name. The Settings reset runs after all the SQL.
         */
        private val MIGRATION_76_77: Migration = object : Migration(76, 77) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Printer Model
                database.execSQL("CREATE TABLE `PrinterModel` (`id` TEXT NOT NULL, `model` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `PrinterType` (`id` TEXT NOT NULL, `printerName` TEXT, `printerModelKey` TEXT, `printerSides` INTEGER, `maxWidth` DOUBLE, `maxHeight` DOUBLE, `isEnabled` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `PrinterTypePage` (`id` TEXT NOT NULL, `pageName` TEXT, `printerTypeKey` TEXT, `displayOrder` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `PrinterTypePageAssignedInstruction` (`id` TEXT NOT NULL, `instruction` TEXT, `printerTypePageKey` TEXT, `displayOrder` INTEGER, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `PrinterTypeSensorType` (`id` TEXT NOT NULL, `sensorType` TEXT, `printerTypeKey` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("ALTER TABLE `BLEDevice` ADD COLUMN `printerTypeId` TEXT")
                database.execSQL("ALTER TABLE `BLEDevice` ADD COLUMN `location` TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE `BLEDevice` ADD COLUMN `PRID` INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE `BLEDevice` ADD COLUMN `pridLeft` INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE `BLEDevice` ADD COLUMN `pridRight` INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE BLEDevice RENAME TO OpsPrinterDevice");
                resetModuleEtag(PortalDataManager.Module.Settings)
            }
        }
        /**
         * NomeLabelSizeDows is keyed by labelSizeId alone, so each label size has at most one row
         * of per-weekday values, and that id must exist in NomeLabelSizes.
         */
        private val MIGRATION_77_78: Migration = object : Migration(77, 78) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeLabelSizeDows
                database.execSQL("CREATE TABLE `NomeLabelSizeDows` (`labelSizeId` TEXT NOT NULL, `x` REAL, `y` REAL, `mon` TEXT, `tue` TEXT, `wed` TEXT, `thu` TEXT, `fri` TEXT,`sat` TEXT, `sun` TEXT, `isRemoved` INTEGER, `isDownloaded` INTEGER, PRIMARY KEY(`labelSizeId`), FOREIGN KEY(`labelSizeId`) REFERENCES `NomeLabelSizes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            }
        }
        /**
         * Keyed by (itemKey, variantParentId), the same pair that references NomeItem, so each
         * item variant has at most one timer detail row. The separate id column is not part of the
         * key.
         */
        private val MIGRATION_78_79: Migration = object : Migration(78, 79) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeItemTimerDetails
                database.execSQL("CREATE TABLE `NomeItemTimerDetails` (`id` TEXT NOT NULL, `itemKey` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `duration` INTEGER, `isRemoved` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`itemKey`, `variantParentId`), FOREIGN KEY(`itemKey`, `variantParentId`) REFERENCES `NomeItem`(`id`, `variantParentId`) ON UPDATE NO ACTION ON DELETE NO ACTION)")
            }
        }

        /**
         * TimerAssignedItemAssoc is keyed by its own id, so the same timer and item pair may
         * appear more than once. timer gains three link columns that are NULL on existing timers.
         */
        private val MIGRATION_79_80: Migration = object : Migration(79, 80) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //TimerAssignedItemAssoc
                database.execSQL("CREATE TABLE IF NOT EXISTS `TimerAssignedItemAssoc` (`timerKey` TEXT NOT NULL, `itemKey` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `sizeKey` TEXT, `id` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `itemKey` TEXT")
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `sizeKey` TEXT")
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `variantParentKey` TEXT")
            }
        }

        /**
         * Details are rebuilt before batches. Both copies keep every id, so each details row's
         * batchId still matches its batch after NomeBatch is swapped out. After this step,
         * deleting a batch or a size no longer removes the rows that point at it through these
         * keys.
         */
        private val MIGRATION_80_81: Migration = object : Migration(80, 81) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Recreate NomeBatchDetails without cascading foreign keys
                database.execSQL("CREATE TABLE `NomeBatchDetailz` (`id` TEXT NOT NULL, `batchId` TEXT, `itemId` TEXT, `variantParentId` TEXT, `printQuantity` INTEGER, `isRemoved` INTEGER, `itemRecipeSizeAssocId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`batchId`) REFERENCES `NomeBatch`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`itemRecipeSizeAssocId`) REFERENCES `NomeItemRecipeSizeAssoc`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                database.execSQL("INSERT INTO NomeBatchDetailz (id, batchId, itemId, variantParentId, printQuantity, isRemoved, itemRecipeSizeAssocId) SELECT id, batchId, itemId, variantParentId, printQuantity, isRemoved, itemRecipeSizeAssocId FROM NomeBatchDetails");            //move original data into new table
                database.execSQL("DROP TABLE NomeBatchDetails");
                database.execSQL("ALTER TABLE NomeBatchDetailz RENAME TO NomeBatchDetails");

                // Recreate NomeBatch without cascading foreign key
                database.execSQL("CREATE TABLE `NomeBatchz` (`id` TEXT NOT NULL, `menuId` TEXT NOT NULL, `name` TEXT NOT NULL, `isRemoved` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`menuId`) REFERENCES `NomeMenu`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
                )
                // All four batch columns are copied by name, so every batch keeps its id, and the
                // details rebuilt above still refer to it.
                database.execSQL("INSERT INTO NomeBatchz (id, menuId, name, isRemoved) SELECT id, menuId, name, isRemoved FROM NomeBatch") //move original data into new table
                database.execSQL("DROP TABLE IF EXISTS NomeBatch ")
                database.execSQL("ALTER TABLE NomeBatchz RENAME TO NomeBatch")
            }
        }

        /**
         * Replaces the single labelType column with labelTypeLeft and labelTypeRight, copying
         * everything else unchanged. The old labelType column does not exist in the rebuilt table.
         */
        private val MIGRATION_81_82: Migration = object : Migration(81, 82) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //OpsPrinterDevice
                database.execSQL("CREATE TABLE `OpsPrinterDevicez` (`deviceName` TEXT, `deviceAddress` TEXT NOT NULL, `friendlyName` TEXT, `labelTypeLeft` TEXT,`labelTypeRight` TEXT, `connectionStatus` TEXT, `type` TEXT, `printerTypeId` TEXT, `location` TEXT, `PRID` INTEGER, `pridLeft` INTEGER, `pridRight` INTEGER, PRIMARY KEY(`deviceAddress`))");
                // labelType is selected twice under two aliases, so a device whose single label
                // type was L ends up with L on both sides. The column names in the INSERT list
                // decide where values land, not the aliases.
                database.execSQL("INSERT INTO OpsPrinterDevicez (deviceName,deviceAddress,friendlyName,labelTypeLeft,labelTypeRight,connectionStatus,type,printerTypeId,location,PRID,pridLeft,pridRight) SELECT deviceName,deviceAddress,friendlyName,labelType as labelTypeLeft,labelType as labelTypeRight,connectionStatus,type,printerTypeId,location,PRID,pridLeft,pridRight FROM OpsPrinterDevice ");            //move original data into back up
                database.execSQL("DROP TABLE IF EXISTS OpsPrinterDevice");
                database.execSQL("ALTER TABLE OpsPrinterDevicez RENAME TO OpsPrinterDevice");
            }
        }

        /**
         * Adds a nullable labelTemplateId to timer, matching the one both template tables got in
         * the 73 to 74 step.
         */
        private val MIGRATION_82_83: Migration = object : Migration(82, 83) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Timer
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `labelTemplateId` TEXT")
            }
        }

        /**
         * ReportImageEntity is keyed by imageHash, so an image with a given hash is stored once.
         * Any number of history rows can share it through ReportImageTemplateHistoryAssoc, whose
         * own AUTOINCREMENT id keeps each link distinct.
         */
        private val MIGRATION_83_84: Migration = object : Migration(83, 84) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Report images
                database.execSQL("CREATE TABLE `ReportImageEntity` (`imageHash` TEXT NOT NULL, `image` TEXT NOT NULL, PRIMARY KEY(`imageHash`))");
                database.execSQL("CREATE TABLE `ReportImageTemplateHistoryAssoc` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateHistoryId` INTEGER NOT NULL, `reportImageId` TEXT NOT NULL, FOREIGN KEY(`reportImageId`) REFERENCES `ReportImageEntity`(`imageHash`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`templateHistoryId`) REFERENCES `NomeTemplateHistory`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            }
        }

        /**
         * Both additions are nullable INTEGER columns; existing users and timers read NULL.
         */
        private val MIGRATION_84_85: Migration = object : Migration(84, 85) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `nomeUsers` ADD COLUMN `roleType` INTEGER")
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `actionsAllowed` INTEGER")
            }
        }
        /**
         * Adds the same nullable flag to both template tables and then resets the Timers module
         * preferences.
         */
        private val MIGRATION_85_86: Migration = object : Migration(85, 86) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //BrandTimerTemplate and TimerTemplate
                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `allowEditingNotifyOnAllDevices` INTEGER")
                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `allowEditingNotifyOnAllDevices` INTEGER")

                resetModuleEtag(PortalDataManager.Module.Timers)

            }
        }

        /**
         * Adds a nullable includeInRecipeComposition flag; existing recipes read NULL.
         */
        private val MIGRATION_86_87: Migration = object : Migration(86, 87) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeRecipe
                database.execSQL("ALTER TABLE `NomeRecipe` ADD COLUMN `includeInRecipeComposition` INTEGER")
            }
        }

        /**
         * Adds price, barcode and currencyId to recipe sizes. currencyId has no foreign key here,
         * unlike the currencyId columns on the price tables.
         */
        private val MIGRATION_87_88: Migration = object : Migration(87, 88) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeItemRecipeSizeAssoc
                database.execSQL("ALTER TABLE `NomeItemRecipeSizeAssoc` ADD COLUMN `price` REAL")
                database.execSQL("ALTER TABLE `NomeItemRecipeSizeAssoc` ADD COLUMN `barcode` TEXT")
                database.execSQL("ALTER TABLE `NomeItemRecipeSizeAssoc` ADD COLUMN `currencyId` TEXT")
            }
        }

        /**
         * NomeItemLabelTemplate is keyed by (itemKey, variantParentId, labelTemplateKey), so one
         * item variant can have several templates, one row for each. isDual and isRemoved default
         * to 0. The item also gains three nullable racc columns.
         */
        private val MIGRATION_88_89: Migration = object : Migration(88, 89) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //NomeItemLabelTemplate
                database.execSQL("CREATE TABLE `NomeItemLabelTemplate` (`id` TEXT NOT NULL, `itemKey` TEXT NOT NULL, `variantParentId` TEXT NOT NULL, `labelTemplateKey` TEXT NOT NULL, `isDual` INTEGER NOT NULL DEFAULT 0, `isRemoved` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`itemKey`, `variantParentId`, `labelTemplateKey`), FOREIGN KEY(`itemKey`, `variantParentId`) REFERENCES `NomeItem`(`id`, `variantParentId`) ON UPDATE NO ACTION ON DELETE NO ACTION)")
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `servingDisplayName` TEXT")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `racc` INTEGER")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `minRaccPercentage` INTEGER")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `maxRaccPercentage` INTEGER")

            }
        }

        /**
         * printingBehavior is added with DEFAULT 0 to timer, timerTemplate, BrandTimerTemplate and
         * BrandTimerTemplateHistory, so all existing rows read 0. The Timers reset follows the
         * SQL.
         */
        private val MIGRATION_89_90: Migration = object : Migration(89, 90) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Printing behavior
                database.execSQL("ALTER TABLE `timer` ADD COLUMN `printingBehavior` INTEGER DEFAULT 0")

                database.execSQL("ALTER TABLE `timerTemplate` ADD COLUMN `printingBehavior` INTEGER DEFAULT 0")

                database.execSQL("ALTER TABLE `BrandTimerTemplate` ADD COLUMN `printingBehavior` INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE `BrandTimerTemplateHistory` ADD COLUMN `printingBehavior` INTEGER DEFAULT 0")

                resetModuleEtag(PortalDataManager.Module.Timers)
            }
        }
        /**
         * Rebuilds OpsPrinterDevice around a single trays column, carrying over only the printers
         * gathered before the drop. On devices where isNormalDevice returns false, nothing is
         * gathered, and the rebuilt table starts with no printers.
         */
        private val MIGRATION_90_91: Migration = object : Migration(90, 91) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //Rebuild OpsPrinterDevice, keeping the connected devices
                val mOPRPrinters = ArrayList<OpsPrinterDevice>()
                if (DeviceIdHelper.isNormalDevice()){
                    // The helper gets the database being upgraded and runs before the drop, so
                    // anything it reads from OpsPrinterDevice still exists at that moment.
                    val connectedPrinters = Utilities.migrateConnectedDevices(database)
                    mOPRPrinters.addAll(connectedPrinters)
                }
                // The drop has to follow the read above. Once it runs, the old printer rows and
                // the per-side label and PRID columns are gone.
                database.execSQL("DROP TABLE IF EXISTS OpsPrinterDevice ")
                // trays is NOT NULL. Gson turns a null trays value into the text null rather than
                // SQL NULL, so the insert below still satisfies this constraint in that case.
                database.execSQL("CREATE TABLE `OpsPrinterDevice` (`deviceName` TEXT, `deviceAddress` TEXT NOT NULL, `friendlyName` TEXT, `connectionStatus` TEXT, `type` TEXT, `printerTypeId` TEXT, `location` TEXT, `PRID` INTEGER, `trays` TEXT NOT NULL, PRIMARY KEY(`deviceAddress`))")

                // The insert is positional, so the values must follow the column order of the
                // CREATE above: deviceName, deviceAddress, friendlyName, connectionStatus, type,
                // printerTypeId, location, PRID, trays. A null field is stored as SQL NULL. INSERT OR
                // REPLACE keeps the last device when two share a deviceAddress.
                mOPRPrinters.forEach {mDevice->
                    database.execSQL(
                        "INSERT OR Replace INTO OpsPrinterDevice VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        arrayOf<Any?>(
                            mDevice.deviceName?.toString(),
                            mDevice.deviceAddress.toString(),
                            mDevice.friendlyName?.toString(),
                            mDevice.connectionStatus?.toString(),
                            mDevice.type?.toString(),
                            mDevice.printerTypeId?.toString(),
                            mDevice.location?.toString(),
                            mDevice.PRID,
                            Gson().toJson(mDevice.trays)
                        )
                    )
                }
            }
        }

        /**
         * PrintQueueCommand is keyed by id, stores a NOT NULL integer status, and keeps each
         * command's payload as a nullable JSON string.
         */
        private val MIGRATION_91_92: Migration = object : Migration(91, 92) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //PrintQueueCommand
                database.execSQL("CREATE TABLE `PrintQueueCommand` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, `json` TEXT, PRIMARY KEY(`id`))")
            }
        }
        /**
         * Adds a nullable connectedWithIpAddress flag with DEFAULT NULL, so existing printers read
         * NULL, not 0.
         */
        private val MIGRATION_92_93: Migration = object : Migration(92, 93) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //OpsPrinterDevice
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `connectedWithIpAddress` INTEGER DEFAULT NULL")
            }
        }

        /**
         * IF NOT EXISTS leaves an existing RemotePrintingLog table and its rows untouched.
         * createdDate and type are NOT NULL.
         */
        private val MIGRATION_93_94: Migration = object : Migration(93, 94) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //RemotePrintingLog
                database.execSQL("CREATE TABLE IF NOT EXISTS `RemotePrintingLog` (`id` TEXT NOT NULL, `createdDate` INTEGER NOT NULL, `type` INTEGER NOT NULL, `param` TEXT, `message` TEXT, `ip` TEXT, PRIMARY KEY(`id`))")
            }
        }

        /**
         * Adds caption columns to recipe sizes and portNumber to printers, all nullable. It
         * creates EPC, with requestId and gtin NOT NULL, and NomeNutritionalFactDetail. isRfid is
         * NOT NULL DEFAULT 0, so every existing label size reads 0.
         */
        private val MIGRATION_94_95: Migration = object : Migration(94, 95) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeItemRecipeSizeAssoc` ADD COLUMN `caption` TEXT")
                database.execSQL("ALTER TABLE `NomeItemRecipeSizeAssoc` ADD COLUMN `secCaption` TEXT")
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `portNumber` INTEGER")


                database.execSQL("CREATE TABLE `EPC` (`id` TEXT NOT NULL, `reportId` TEXT, `requestId` TEXT NOT NULL,  `date` INTEGER, `gtin` TEXT NOT NULL,`syncStatus` INTEGER,`atmaSyncStatus` INTEGER,  `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`))")

                //RFID
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `isRfid` INTEGER NOT NULL DEFAULT 0")

                database.execSQL("CREATE TABLE IF NOT EXISTS `NomeNutritionalFactDetail` (`id` TEXT NOT NULL, `dailyValue` INTEGER, `name` TEXT, `isRemoved` INTEGER NOT NULL, PRIMARY KEY(`id`))")

            }
        }
        /**
         * Adds six nullable scale fields to item recipe links. It also creates the Scale table,
         * keyed by deviceAddress like OpsPrinterDevice, and three scale reference tables keyed by
         * id.
         */
        private val MIGRATION_95_96: Migration = object : Migration(95, 96) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `scalePricePerUoM` DOUBLE")
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `scaleCurrencyKey` TEXT")
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `scaleWeight` DOUBLE")
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `scaleUoM` TEXT")
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `enableForScale` INTEGER")
                database.execSQL("ALTER TABLE `NomeItemRecipeAssoc` ADD COLUMN `scaleBarcode` TEXT")

                database.execSQL("CREATE TABLE `Scale` (`deviceName` TEXT, `deviceAddress` TEXT NOT NULL, `friendlyName` TEXT, `scaleTypeId` TEXT, `connectionType` TEXT, `connectionStatus` TEXT, `baudRate` INTEGER, `uomId` TEXT, `isDefault` INTEGER, PRIMARY KEY(`deviceAddress`))")

                database.execSQL("CREATE TABLE `ScaleModelType` (`id` TEXT NOT NULL, `typeName` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `ScaleModel` (`id` TEXT NOT NULL, `modelName` TEXT, `scaleModelTypeKey` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE `ScaleModelAssignedUoM` (`id` TEXT NOT NULL, `uoMSymbol` TEXT, `scaleModelKey` TEXT, `isRemoved` INTEGER, PRIMARY KEY(`id`))")
            }
        }

        /**
         * Adds four nullable description TEXT columns to items; existing items read NULL in each.
         */
        private val MIGRATION_96_97: Migration = object : Migration(96, 97) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `description` TEXT")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `secDescription` TEXT")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `prepDescription` TEXT")
                database.execSQL("ALTER TABLE `NomeItem` ADD COLUMN `useByDescription` TEXT")

            }
        }
        /**
         * DEFAULT 1 makes every existing label template read commissionRFID as 1, unlike most
         * flags added in this chain.
         */
        private val MIGRATION_97_98: Migration = object : Migration(97, 98) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `NomeLabelTemplate` ADD COLUMN `commissionRFID` INTEGER NOT NULL default 1")
            }
        }
        /**
         * Adds millimetre variants next to displayWidth, displayHeight and labelName; existing
         * sizes read NULL in all three.
         */
        private val MIGRATION_98_99: Migration = object : Migration(98, 99) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `displayWidthMm` REAL")
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `displayHeightMm` REAL")
                database.execSQL("ALTER TABLE `NomeLabelSizes` ADD COLUMN `labelNameMm` TEXT")
            }
        }

        /**
         * Both new columns default to 0, so existing template links and EPC rows read sortOrder
         * and deviceSyncStatus as 0.
         */
        private val MIGRATION_99_100: Migration = object : Migration(99, 100) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //NomeItemLabelTemplate sortOrder
                database.execSQL("ALTER TABLE `NomeItemLabelTemplate` ADD COLUMN `sortOrder` INTEGER DEFAULT 0")
                //deviceSyncStatus
                database.execSQL("ALTER TABLE `EPC` ADD COLUMN `deviceSyncStatus` INTEGER DEFAULT 0")

            }
        }

        /**
         * Adds a nullable displayOrder to both batch tables; existing batches and details read
         * NULL, not 0.
         */
        private val MIGRATION_100_101: Migration = object : Migration(100, 101) {
            override fun migrate(database: SupportSQLiteDatabase) {

                //displayorder
                database.execSQL("ALTER TABLE `NomeBatch` ADD COLUMN `displayOrder` INTEGER")
                database.execSQL("ALTER TABLE `NomeBatchDetails` ADD COLUMN `displayOrder` INTEGER")
            }
        }

        /**
         * syncState is NOT NULL DEFAULT 0 and isRemoved defaults to 0, so existing printers read 0
         * in both. The timestamp and MAC columns are NULL. PrinterType gains allowParametersSync,
         * which also defaults to 0.
         */
        private val MIGRATION_101_102: Migration = object : Migration(101, 102) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //OpsPrinterDevice sync fields
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `isRemoved` INTEGER default 0 ")
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `networkMacAddress` TEXT ")
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `createdDateLong` INTEGER ")
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `updatedDateLong` INTEGER " )
                database.execSQL("ALTER TABLE `OpsPrinterDevice` ADD COLUMN `syncState` INTEGER NOT NULL default 0 ")
                database.execSQL("ALTER TABLE `PrinterType` ADD COLUMN `allowParametersSync` INTEGER default 0  ")
            }
        }

        /**
         * The entities equal the schema that the migrations reach at 102, so a database at 102
         * opens at 105 as it is.
         */
        private val MIGRATION_102_105: Migration = object : Migration(102, 105) {
            // The empty body only moves the stored version from 102 to 105. Room still checks the
            // tables against the entities after this step, so any difference would show up when
            // the database is opened.
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        /**
         * Lets Java callers write AppDatabase.getAppDatabase(context) without going through
         * Companion.
         */
        @JvmStatic
        fun getAppDatabase(context: Context): AppDatabase {
            // The database is built only on the first call. Later calls skip straight to the
            // return and ignore the context they pass.
            if (instance == null) {
                // The builder is given the application context, so the cached database keeps no
                // reference to a shorter-lived context passed in by the caller. Room links the
                // registered steps into a path. A file at version 60 runs 60 to 61, then 61 to 62,
                // and so on up to 102, followed by the single 102 to 105 step.
                val builder = Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "SUBOPS_DATABASE_V1")
                    .addMigrations(MIGRATION_21_22)
                    .addMigrations(MIGRATION_22_23)
                    .addMigrations(MIGRATION_23_24)
                    .addMigrations(MIGRATION_24_25)
                    .addMigrations(MIGRATION_25_26)
                    .addMigrations(MIGRATION_26_27)
                    .addMigrations(MIGRATION_27_28)
                    .addMigrations(MIGRATION_28_29)
                    .addMigrations(MIGRATION_29_30)
                    .addMigrations(MIGRATION_30_31)
                    .addMigrations(MIGRATION_31_32)
                    .addMigrations(MIGRATION_32_33)
                    .addMigrations(MIGRATION_33_34)
                    .addMigrations(MIGRATION_34_35)
                    .addMigrations(MIGRATION_35_36)
                    .addMigrations(MIGRATION_36_37)
                    .addMigrations(MIGRATION_37_38)
                    .addMigrations(MIGRATION_38_39)
                    .addMigrations(MIGRATION_39_40)
                    .addMigrations(MIGRATION_40_41)
                    .addMigrations(MIGRATION_41_42)
                    .addMigrations(MIGRATION_42_43)
                    .addMigrations(MIGRATION_43_44)
                    .addMigrations(MIGRATION_44_45)
                    .addMigrations(MIGRATION_45_46)
                    .addMigrations(MIGRATION_46_47)
                    .addMigrations(MIGRATION_47_48)
                    .addMigrations(MIGRATION_48_49)
                    .addMigrations(MIGRATION_49_50)
                    .addMigrations(MIGRATION_50_51)
                    .addMigrations(MIGRATION_51_52)
                    .addMigrations(MIGRATION_52_53)
                    .addMigrations(MIGRATION_53_54)
                    .addMigrations(MIGRATION_54_55)
                    .addMigrations(MIGRATION_55_56)
                    .addMigrations(MIGRATION_56_57)
                    .addMigrations(MIGRATION_57_58)
                    .addMigrations(MIGRATION_58_59)
                    .addMigrations(MIGRATION_59_60)
                    .addMigrations(MIGRATION_60_61)
                    .addMigrations(MIGRATION_61_62)
                    .addMigrations(MIGRATION_62_63)
                    .addMigrations(MIGRATION_63_64)
                    .addMigrations(MIGRATION_64_65)
                    .addMigrations(MIGRATION_65_66)
                    .addMigrations(MIGRATION_66_67)
                    .addMigrations(MIGRATION_67_68)
                    .addMigrations(MIGRATION_68_69)
                    .addMigrations(MIGRATION_69_70)
                    .addMigrations(MIGRATION_70_71)
                    .addMigrations(MIGRATION_71_72)
                    .addMigrations(MIGRATION_72_73)
                    .addMigrations(MIGRATION_73_74)
                    .addMigrations(MIGRATION_74_75)
                    .addMigrations(MIGRATION_75_76)
                    .addMigrations(MIGRATION_76_77)
                    .addMigrations(MIGRATION_77_78)
                    .addMigrations(MIGRATION_78_79)
                    .addMigrations(MIGRATION_79_80)
                    .addMigrations(MIGRATION_80_81)
                    .addMigrations(MIGRATION_81_82)
                    .addMigrations(MIGRATION_82_83)
                    .addMigrations(MIGRATION_83_84)
                    .addMigrations(MIGRATION_84_85)
                    .addMigrations(MIGRATION_85_86)
                    .addMigrations(MIGRATION_86_87)
                    .addMigrations(MIGRATION_87_88)
                    .addMigrations(MIGRATION_88_89)
                    .addMigrations(MIGRATION_89_90)
                    .addMigrations(MIGRATION_90_91)
                    .addMigrations(MIGRATION_91_92)
                    .addMigrations(MIGRATION_92_93)
                    .addMigrations(MIGRATION_93_94)
                    .addMigrations(MIGRATION_94_95)
                    .addMigrations(MIGRATION_95_96)
                    .addMigrations(MIGRATION_96_97)
                    .addMigrations(MIGRATION_97_98)
                    .addMigrations(MIGRATION_98_99)
                    .addMigrations(MIGRATION_99_100)
                    .addMigrations(MIGRATION_100_101)
                    .addMigrations(MIGRATION_101_102)
                    .addMigrations(MIGRATION_102_105)

                // Start versions 1 to 20 have no migration above. For them, Room deletes and
                // recreates every table instead of throwing, so nothing stored in such a file is
                // kept. Versions 21 and later always go through the migration chain.
                instance = builder.fallbackToDestructiveMigrationFrom(
                    1,2,3,4,5,6,7,8,9,10,11,12,13, 14, 15, 16,17,18,19,20
                )
                    .allowMainThreadQueries()
                    .build()
            }
            // The branch above assigns instance whenever it was null, so this returns either the
            // database built just now or the one from an earlier call.
            return instance!!
        }

        /**
         * Writes shared preferences only, never the database. Because it takes its context from
         * the application object rather than from the context given to getAppDatabase, it can run
         * from inside any migrate body. A migration that calls it changes sync state even though
         * the SQL around it does not depend on the call.
         */
        private fun resetModuleEtag(mModule: PortalDataManager.Module) {

            // Labeling and Timers each set an etag to 0 and clear a foreign-key email flag.
            // Labeling also zeroes lastDataSync. Settings only sets its etag to 0. Any other
            // module falls into the empty else branch, and nothing is written.
            when (mModule) {
                PortalDataManager.Module.Labeling -> {

                    // Each line calls getInstance again. The three writes touch different keys, so
                    // their order does not change the result.
                    AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).kioskMenuEtag = "0"
                    AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).kioskMenuForeignKeyEmailSent = false
                    AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).lastDataSync = 0
                }
                PortalDataManager.Module.Timers -> {
                    // The Timers branch mirrors the first two Labeling writes but leaves
                    // lastDataSync as it is.
                    AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).timersEtag = "0"
                    AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).timersForeignKeyEmailSent = false
                }
                PortalDataManager.Module.Settings -> {
                    // The Settings branch has no email flag to clear, so it writes only the etag.
                    AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).settingsEtag = "0"
                }
                else -> {

                }
            }
        }
    }
}
