/*
 * Builds, for a concrete subclass of AppDatabase, a lookup table that tells which type-converter
 * classes each DAO interface's implementation needs. Its one method creates a fresh HashMap on
 * every call. It keys the map by each DAO interface's Class object and fills each value by calling
 * the static getRequiredConverters of the matching _Impl class. Data flows one way, from those 84
 * implementation classes into a single returned map. There are no fields and no shared state; the
 * only coupling is that every imported interface and _Impl pair must meet in one put call, and the
 * imports exist only to name those pairs.
 */
package com.bridabex.goops.database;

import com.bridabex.goops.database.interfaces.BrandTimerTemplateDao;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateDao_Impl;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateHistoryDao;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateHistoryDao_Impl;
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao;
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao_Impl;
import com.bridabex.goops.database.interfaces.LicensingInfoDao;
import com.bridabex.goops.database.interfaces.LicensingInfoDao_Impl;
import com.bridabex.goops.database.interfaces.MainDao;
import com.bridabex.goops.database.interfaces.MainDao_Impl;
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao;
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao_Impl;
import com.bridabex.goops.database.interfaces.TimerDao;
import com.bridabex.goops.database.interfaces.TimerDao_Impl;
import com.bridabex.goops.database.interfaces.TimerFileDao;
import com.bridabex.goops.database.interfaces.TimerFileDao_Impl;
import com.bridabex.goops.database.interfaces.TimerTemplateDao;
import com.bridabex.goops.database.interfaces.TimerTemplateDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao_Impl;
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao;
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao_Impl;
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.EPCDao;
import com.bridabex.goops.database.kiosk.dao.EPCDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao;
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeConfigPresetDao;
import com.bridabex.goops.database.kiosk.dao.NomeConfigPresetDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeCurrencyDao;
import com.bridabex.goops.database.kiosk.dao.NomeCurrencyDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao;
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeExtraDao;
import com.bridabex.goops.database.kiosk.dao.NomeExtraDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeExtraGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeExtraGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao;
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeGroupTagDao;
import com.bridabex.goops.database.kiosk.dao.NomeGroupTagDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientDao;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemExtraAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemExtraAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemLabelTemplateDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemLabelTemplateDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeItemTimerDetailsDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemTimerDetailsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuCategoryAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuCategoryAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemPriceDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemPriceDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeMenuStyleDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuStyleDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalPanelDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalPanelDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeGroupTagAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeIngredientAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeIngredientAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeRecipeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeRecipeAssocDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeRollModuleDao;
import com.bridabex.goops.database.kiosk.dao.NomeRollModuleDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeSelectionModuleDao;
import com.bridabex.goops.database.kiosk.dao.NomeSelectionModuleDao_Impl;
import com.bridabex.goops.database.kiosk.dao.NomeStoreDao;
import com.bridabex.goops.database.kiosk.dao.NomeStoreDao_Impl;
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommandDao;
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommandDao_Impl;
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao;
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao_Impl;
import com.bridabex.goops.database.kiosk.dao.ReportImageDao;
import com.bridabex.goops.database.kiosk.dao.ReportImageDao_Impl;
import com.bridabex.goops.database.kiosk.dao.ReportImageTemplateHistoryDao;
import com.bridabex.goops.database.kiosk.dao.ReportImageTemplateHistoryDao_Impl;
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao_Impl;
import com.bridabex.goops.database.media.dao.NomeItemMediaCategoryAssocDao;
import com.bridabex.goops.database.media.dao.NomeItemMediaCategoryAssocDao_Impl;
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao;
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao_Impl;
import com.bridabex.goops.database.media.dao.NomeMediaDao;
import com.bridabex.goops.database.media.dao.NomeMediaDao_Impl;
import com.bridabex.goops.database.media.dao.NomeMediaItemAssocDao;
import com.bridabex.goops.database.media.dao.NomeMediaItemAssocDao_Impl;
import com.bridabex.goops.database.settings.NomeSettingsDao;
import com.bridabex.goops.database.settings.NomeSettingsDao_Impl;
import com.bridabex.goops.database.settings.PrinterModelDao;
import com.bridabex.goops.database.settings.PrinterModelDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypeDao;
import com.bridabex.goops.database.settings.PrinterTypeDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypePageAssignedInstructionDao;
import com.bridabex.goops.database.settings.PrinterTypePageAssignedInstructionDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypePageDao;
import com.bridabex.goops.database.settings.PrinterTypePageDao_Impl;
import com.bridabex.goops.database.settings.PrinterTypeSensorTypeDao;
import com.bridabex.goops.database.settings.PrinterTypeSensorTypeDao_Impl;
import com.bridabex.goops.database.settings.ZYLogDao;
import com.bridabex.goops.database.settings.ZYLogDao_Impl;
import com.bridabex.goops.nome.dao.BatchDetailsDao;
import com.bridabex.goops.nome.dao.BatchDetailsDao_Impl;
import com.bridabex.goops.nome.dao.BatchEntityDao;
import com.bridabex.goops.nome.dao.BatchEntityDao_Impl;
import com.bridabex.goops.nome.dao.MediaReportDao;
import com.bridabex.goops.nome.dao.MediaReportDao_Impl;
import com.bridabex.goops.nome.dao.PrintReportDao;
import com.bridabex.goops.nome.dao.PrintReportDao_Impl;
import com.bridabex.goops.nome.dao.TemplateHistoryDao;
import com.bridabex.goops.nome.dao.TemplateHistoryDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.ModulesDao;
import com.bridabex.goops.nome.dao.userDaos.ModulesDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao;
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.RolesDao;
import com.bridabex.goops.nome.dao.userDaos.RolesDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao;
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao;
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao_Impl;
import com.bridabex.goops.nome.dao.userDaos.UsersDao;
import com.bridabex.goops.nome.dao.userDaos.UsersDao_Impl;
import com.bridabex.goops.scale.ScaleDao;
import com.bridabex.goops.scale.ScaleDao_Impl;
import com.bridabex.goops.scale.ScaleModelDao;
import com.bridabex.goops.scale.ScaleModelDao_Impl;
import com.bridabex.goops.scale.ScaleModelTypeDao;
import com.bridabex.goops.scale.ScaleModelTypeDao_Impl;
import com.bridabex.goops.scale.ScaleUoMDao;
import com.bridabex.goops.scale.ScaleUoMDao_Impl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Being final, no further subclass can change how the converter map is built. The annotation
 * silences unchecked and deprecation warnings for the whole class rather than for single
 * statements, so any new warning of those two kinds added anywhere in it will also go unreported.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {

    /*
     * Maps each DAO interface to the type converters its implementation requires.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // The map is created on each invocation and never kept in a field, so every caller gets
        // its own instance and may change it without affecting later calls, at the cost of
        // repeating all 84 static lookups each time. With HashMap's default capacity of 16 and
        // load factor 0.75, the table doubles when the 13th, 25th and 49th entries go in, ending
        // at 128 buckets for 84 entries. Nothing here relies on iteration order, which HashMap
        // does not fix.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each entry pairs an interface's Class literal with the list reported by that same
        // interface's _Impl class. The pairing is written by hand on every line, so putting one
        // interface's key beside another implementation's call would silently attach the wrong
        // converter list to it.
        _typeConvertersMap.put(MainDao.class, MainDao_Impl.getRequiredConverters());
        // The fourteen keys from NomeCategoryDao through NomeItemLabelTemplateDao all come from
        // the kiosk.dao package. Grouping them is only for reading: a HashMap keeps no insertion
        // order, and the returned map would be the same if these lines were shuffled.
        _typeConvertersMap.put(NomeCategoryDao.class, NomeCategoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeExtraDao.class, NomeExtraDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemDao.class, NomeItemDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemExtraAssocDao.class, NomeItemExtraAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeMenuItemAssocDao.class, NomeMenuItemAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeLabelTemplateDao.class, NomeLabelTemplateDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeFontsDao.class, NomeFontsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeMenuDao.class, NomeMenuDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeMenuStyleDao.class, NomeMenuStyleDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeNutritionalPanelDao.class, NomeNutritionalPanelDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeNutritionalFactDetailDao.class, NomeNutritionalFactDetailDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeNutritionalFactDao.class, NomeNutritionalFactDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemTimerDetailsDao.class, NomeItemTimerDetailsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemLabelTemplateDao.class, NomeItemLabelTemplateDao_Impl.getRequiredConverters());
        // The six keys from UsersDao to RolesPermissionDao come from the nome.dao.userDaos
        // package. Each key must be distinct across the whole method, because a second put with an
        // interface already present replaces the earlier list without any error, leaving one fewer
        // entry than there are put calls.
        _typeConvertersMap.put(UsersDao.class, UsersDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UserRolesDao.class, UserRolesDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RolesDao.class, RolesDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PermissionsDao.class, PermissionsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ModulesDao.class, ModulesDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RolesPermissionDao.class, RolesPermissionDao_Impl.getRequiredConverters());
        // These four keys return to the kiosk.dao package. A DAO interface left out of this method
        // simply has no key, so looking it up in the returned map yields null rather than an empty
        // list. Adding a new DAO therefore means adding both of its imports and a put line like
        // these.
        _typeConvertersMap.put(NomeMenuCategoryAssocDao.class, NomeMenuCategoryAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeLabelSizesDao.class, NomeLabelSizesDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeLabelSizeDowsDao.class, NomeLabelSizeDowsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeLabelSizesAssocDao.class, NomeLabelSizesAssocDao_Impl.getRequiredConverters());
        // PrintReportDao and MediaReportDao come from nome.dao, and EmployeeOffDutyDao on the next
        // line comes from database.interfaces. The package does not change how an entry is stored;
        // only the Class object's identity matters, so two interfaces with the same simple name in
        // different packages would still be separate keys.
        _typeConvertersMap.put(PrintReportDao.class, PrintReportDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(MediaReportDao.class, MediaReportDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EmployeeOffDutyDao.class, EmployeeOffDutyDao_Impl.getRequiredConverters());
        // The four keys from NomeMediaCategoryDao to NomeItemMediaCategoryAssocDao come from
        // database.media.dao. Each getRequiredConverters call is static, so no DAO implementation
        // object is constructed while this map is built; only those static methods run.
        _typeConvertersMap.put(NomeMediaCategoryDao.class, NomeMediaCategoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeMediaDao.class, NomeMediaDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeMediaItemAssocDao.class, NomeMediaItemAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemMediaCategoryAssocDao.class, NomeItemMediaCategoryAssocDao_Impl.getRequiredConverters());
        // The values are whatever list objects the _Impl classes hand back, stored by reference.
        // This method adds no copying, so whether a list can be changed through the map depends on
        // the class that produced it.
        _typeConvertersMap.put(NomeCustomFieldsDao.class, NomeCustomFieldsDao_Impl.getRequiredConverters());
        // BatchDetailsDao and BatchEntityDao come from nome.dao, the same package as the two
        // report DAOs above.
        _typeConvertersMap.put(BatchDetailsDao.class, BatchDetailsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BatchEntityDao.class, BatchEntityDao_Impl.getRequiredConverters());
        // The five keys from TimerDao to BrandTimerTemplateHistoryDao come from
        // database.interfaces, the package of MainDao. If any getRequiredConverters call throws,
        // the exception leaves this method and no partial map escapes, because the map is handed
        // back only by the final return.
        _typeConvertersMap.put(TimerDao.class, TimerDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TimerTemplateDao.class, TimerTemplateDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TimerFileDao.class, TimerFileDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BrandTimerTemplateDao.class, BrandTimerTemplateDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BrandTimerTemplateHistoryDao.class, BrandTimerTemplateHistoryDao_Impl.getRequiredConverters());
        // The six keys from PreppingCalculationInfoDao to UnscheduledPreppingDao come from
        // database.interfaces.prepping. Keys are the interface classes, not the _Impl classes, so
        // a lookup must use a literal such as PreppingRevisionDao.class; querying with
        // PreppingRevisionDao_Impl.class finds nothing.
        _typeConvertersMap.put(PreppingCalculationInfoDao.class, PreppingCalculationInfoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PreppingProductsConfigurationDao.class, PreppingProductsConfigurationDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PreppingRevisionDao.class, PreppingRevisionDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PreppingThawingItemDao.class, PreppingThawingItemDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PreppingThawingScheduleDao.class, PreppingThawingScheduleDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UnscheduledPreppingDao.class, UnscheduledPreppingDao_Impl.getRequiredConverters());
        // The thirteen keys from NomeIngredientDao through NomeIngredientGroupTagAssocDao come
        // from kiosk.dao. Their line order is not tied to any lookup order, since callers reach
        // entries by key and the HashMap places them by hash.
        _typeConvertersMap.put(NomeIngredientDao.class, NomeIngredientDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeRecipeDao.class, NomeRecipeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemRecipeAssocDao.class, NomeItemRecipeAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeRecipeRecipeAssocDao.class, NomeRecipeRecipeAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeRecipeIngredientAssocDao.class, NomeRecipeIngredientAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeCurrencyDao.class, NomeCurrencyDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemRecipeSizeAssocDao.class, NomeItemRecipeSizeAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeMenuItemPriceDao.class, NomeMenuItemPriceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeGroupTagDao.class, NomeGroupTagDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeRecipeGroupTagAssocDao.class, NomeRecipeGroupTagAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeItemGroupTagAssocDao.class, NomeItemGroupTagAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeExtraGroupTagAssocDao.class, NomeExtraGroupTagAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeIngredientGroupTagAssocDao.class, NomeIngredientGroupTagAssocDao_Impl.getRequiredConverters());
        // These six keys, from BrandTimerMenuItemAssocDao to NomeStoreDao, close out the kiosk.dao
        // entries that sit between the recipe group and the settings group. Like every other line,
        // each pairs an interface with its own _Impl counterpart.
        _typeConvertersMap.put(BrandTimerMenuItemAssocDao.class, BrandTimerMenuItemAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TimerAssignedItemAssocDao.class, TimerAssignedItemAssocDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeConfigPresetDao.class, NomeConfigPresetDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeRollModuleDao.class, NomeRollModuleDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeSelectionModuleDao.class, NomeSelectionModuleDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeStoreDao.class, NomeStoreDao_Impl.getRequiredConverters());
        // The five printer keys here, together with NomeSettingsDao and ZYLogDao just below, make
        // seven keys from the database.settings package. Each still calls its own _Impl class, so
        // sharing a package implies nothing about sharing converters.
        _typeConvertersMap.put(PrinterModelDao.class, PrinterModelDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PrinterTypeDao.class, PrinterTypeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PrinterTypePageDao.class, PrinterTypePageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PrinterTypePageAssignedInstructionDao.class, PrinterTypePageAssignedInstructionDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(PrinterTypeSensorTypeDao.class, PrinterTypeSensorTypeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NomeSettingsDao.class, NomeSettingsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ZYLogDao.class, ZYLogDao_Impl.getRequiredConverters());
        // This group mixes packages: TemplateHistoryDao from nome.dao, LicensingInfoDao and
        // OpsPrinterDeviceDao from database.interfaces, and the two report-image DAOs from
        // kiosk.dao. It is the plainest sign that placement in this method follows no rule the map
        // depends on.
        _typeConvertersMap.put(TemplateHistoryDao.class, TemplateHistoryDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LicensingInfoDao.class, LicensingInfoDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(OpsPrinterDeviceDao.class, OpsPrinterDeviceDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ReportImageDao.class, ReportImageDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ReportImageTemplateHistoryDao.class, ReportImageTemplateHistoryDao_Impl.getRequiredConverters());
        // The four keys from ScaleDao to ScaleUoMDao come from the scale package, the only entries
        // imported from outside the database and nome.dao hierarchies.
        _typeConvertersMap.put(ScaleDao.class, ScaleDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ScaleModelDao.class, ScaleModelDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ScaleModelTypeDao.class, ScaleModelTypeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ScaleUoMDao.class, ScaleUoMDao_Impl.getRequiredConverters());
        // The last three keys, PrintQueueCommandDao, EPCDao and RemotePrintingLogDao, come from
        // kiosk.dao. A new entry can go here or anywhere else in the method with the same effect,
        // provided its key is not already used.
        _typeConvertersMap.put(PrintQueueCommandDao.class, PrintQueueCommandDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EPCDao.class, EPCDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RemotePrintingLogDao.class, RemotePrintingLogDao_Impl.getRequiredConverters());
        // Tallying the groups by name gives 1 + 14 + 6 + 4 + 3 + 4 + 1 + 2 + 5 + 6 + 13 + 6 + 7 +
        // 5 + 4 + 3 = 84 put calls with 84 distinct keys, so the returned map holds 84 entries. It
        // is returned through the Map interface, which hides the HashMap type from callers.
        return _typeConvertersMap;
    }
}
