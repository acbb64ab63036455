/*
 * Declares the concrete, non-subclassable form of AppDatabase, which holds one private volatile
 * field for each of many data-access object types, each field of a different type. The types cover
 * timers, batches, users and roles, kiosk menu and label data, media, prepping, printer settings
 * and scales. None of the fields has an initializer, so each holds null until some code assigns
 * it. Because every field is volatile, a reference one thread writes is seen by later reads in
 * other threads. The fields share no other state and need no particular order of access.
 */
package com.bridabex.goops.database;

import com.bridabex.goops.database.interfaces.BrandTimerTemplateDao;
import com.bridabex.goops.database.interfaces.BrandTimerTemplateHistoryDao;
import com.bridabex.goops.database.interfaces.EmployeeOffDutyDao;
import com.bridabex.goops.database.interfaces.LicensingInfoDao;
import com.bridabex.goops.database.interfaces.MainDao;
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao;
import com.bridabex.goops.database.interfaces.TimerDao;
import com.bridabex.goops.database.interfaces.TimerFileDao;
import com.bridabex.goops.database.interfaces.TimerTemplateDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao;
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao;
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.EPCDao;
import com.bridabex.goops.database.kiosk.dao.NomeCategoryDao;
import com.bridabex.goops.database.kiosk.dao.NomeConfigPresetDao;
import com.bridabex.goops.database.kiosk.dao.NomeCurrencyDao;
import com.bridabex.goops.database.kiosk.dao.NomeCustomFieldsDao;
import com.bridabex.goops.database.kiosk.dao.NomeExtraDao;
import com.bridabex.goops.database.kiosk.dao.NomeExtraGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao;
import com.bridabex.goops.database.kiosk.dao.NomeGroupTagDao;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientDao;
import com.bridabex.goops.database.kiosk.dao.NomeIngredientGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemExtraAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemLabelTemplateDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemRecipeSizeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeItemTimerDetailsDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizesDao;
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuCategoryAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuItemPriceDao;
import com.bridabex.goops.database.kiosk.dao.NomeMenuStyleDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalFactDetailDao;
import com.bridabex.goops.database.kiosk.dao.NomeNutritionalPanelDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeGroupTagAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeIngredientAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRecipeRecipeAssocDao;
import com.bridabex.goops.database.kiosk.dao.NomeRollModuleDao;
import com.bridabex.goops.database.kiosk.dao.NomeSelectionModuleDao;
import com.bridabex.goops.database.kiosk.dao.NomeStoreDao;
import com.bridabex.goops.database.kiosk.dao.PrintQueueCommandDao;
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao;
import com.bridabex.goops.database.kiosk.dao.ReportImageDao;
import com.bridabex.goops.database.kiosk.dao.ReportImageTemplateHistoryDao;
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao;
import com.bridabex.goops.database.media.dao.NomeItemMediaCategoryAssocDao;
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao;
import com.bridabex.goops.database.media.dao.NomeMediaDao;
import com.bridabex.goops.database.media.dao.NomeMediaItemAssocDao;
import com.bridabex.goops.database.settings.NomeSettingsDao;
import com.bridabex.goops.database.settings.PrinterModelDao;
import com.bridabex.goops.database.settings.PrinterTypeDao;
import com.bridabex.goops.database.settings.PrinterTypePageAssignedInstructionDao;
import com.bridabex.goops.database.settings.PrinterTypePageDao;
import com.bridabex.goops.database.settings.PrinterTypeSensorTypeDao;
import com.bridabex.goops.database.settings.ZYLogDao;
import com.bridabex.goops.nome.dao.BatchDetailsDao;
import com.bridabex.goops.nome.dao.BatchEntityDao;
import com.bridabex.goops.nome.dao.MediaReportDao;
import com.bridabex.goops.nome.dao.PrintReportDao;
import com.bridabex.goops.nome.dao.TemplateHistoryDao;
import com.bridabex.goops.nome.dao.userDaos.ModulesDao;
import com.bridabex.goops.nome.dao.userDaos.PermissionsDao;
import com.bridabex.goops.nome.dao.userDaos.RolesDao;
import com.bridabex.goops.nome.dao.userDaos.RolesPermissionDao;
import com.bridabex.goops.nome.dao.userDaos.UserRolesDao;
import com.bridabex.goops.nome.dao.userDaos.UsersDao;
import com.bridabex.goops.scale.ScaleDao;
import com.bridabex.goops.scale.ScaleModelDao;
import com.bridabex.goops.scale.ScaleModelTypeDao;
import com.bridabex.goops.scale.ScaleUoMDao;

/**
 * Being final, this class cannot be extended, so any other AppDatabase variant has to subclass
 * AppDatabase directly rather than this class.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Every field below follows this same pattern, private, volatile and with no initializer, so it
   * starts as null. Volatile makes each single read or write of the reference atomic and visible
   * across threads. It does not make a read, a null check and an assignment atomic as a group, so
   * two threads could both see null before either writes, and only a lock around that sequence
   * rules this out. A new field added here should keep the volatile modifier to give the same
   * cross-thread visibility.
   */
  private volatile BatchDetailsDao _batchDetailsDao;
  
  private volatile BatchEntityDao _batchEntityDao;
  
  private volatile TimerDao _timerDao;
  
  private volatile TimerFileDao _timerFileDao;
  
  private volatile TimerTemplateDao _timerTemplateDao;
  
  /**
   * The users field and the five role, module and permission fields further down have types from
   * the same userDaos package and follow the same pattern.
   */
  private volatile UsersDao _usersDao;
  
  private volatile TemplateHistoryDao _templateHistoryDao;
  
  private volatile MediaReportDao _mediaReportDao;
  
  private volatile LicensingInfoDao _licensingInfoDao;
  
  private volatile ReportImageTemplateHistoryDao _reportImageTemplateHistoryDao;
  
  private volatile ReportImageDao _reportImageDao;
  
  private volatile ZYLogDao _zYLogDao;
  
  private volatile RemotePrintingLogDao _remotePrintingLogDao;
  
  private volatile TimerAssignedItemAssocDao _timerAssignedItemAssocDao;
  
  private volatile BrandTimerTemplateDao _brandTimerTemplateDao;
  
  private volatile BrandTimerTemplateHistoryDao _brandTimerTemplateHistoryDao;
  
  private volatile PrintReportDao _printReportDao;
  
  /**
   * The MainDao type comes from the interfaces package, like the timer, licensing and off-duty
   * fields, rather than from one of the kiosk or settings packages.
   */
  private volatile MainDao _mainDao;
  
  private volatile ModulesDao _modulesDao;
  
  private volatile RolesDao _rolesDao;
  
  private volatile RolesPermissionDao _rolesPermissionDao;
  
  private volatile PermissionsDao _permissionsDao;
  
  private volatile UserRolesDao _userRolesDao;
  
  /**
   * From here down to the printer fields, most field types come from the kiosk dao package,
   * including the association types that pair items, recipes, ingredients, extras, menus,
   * categories and group tags.
   */
  private volatile NomeItemTimerDetailsDao _nomeItemTimerDetailsDao;
  
  private volatile NomeMenuStyleDao _nomeMenuStyleDao;
  
  private volatile NomeItemLabelTemplateDao _nomeItemLabelTemplateDao;
  
  private volatile NomeRecipeDao _nomeRecipeDao;
  
  private volatile NomeItemDao _nomeItemDao;
  
  private volatile NomeIngredientDao _nomeIngredientDao;
  
  private volatile NomeExtraDao _nomeExtraDao;
  
  private volatile NomeSettingsDao _nomeSettingsDao;
  
  private volatile NomeItemRecipeAssocDao _nomeItemRecipeAssocDao;
  
  private volatile NomeRecipeIngredientAssocDao _nomeRecipeIngredientAssocDao;
  
  private volatile NomeItemExtraAssocDao _nomeItemExtraAssocDao;
  
  private volatile NomeConfigPresetDao _nomeConfigPresetDao;
  
  private volatile NomeLabelSizesDao _nomeLabelSizesDao;
  
  private volatile NomeRollModuleDao _nomeRollModuleDao;
  
  private volatile NomeSelectionModuleDao _nomeSelectionModuleDao;
  
  private volatile NomeStoreDao _nomeStoreDao;
  
  private volatile NomeCustomFieldsDao _nomeCustomFieldsDao;
  
  private volatile NomeLabelTemplateDao _nomeLabelTemplateDao;
  
  private volatile NomeMenuDao _nomeMenuDao;
  
  private volatile NomeMenuItemPriceDao _nomeMenuItemPriceDao;
  
  private volatile NomeCurrencyDao _nomeCurrencyDao;
  
  private volatile NomeMenuItemAssocDao _nomeMenuItemAssocDao;
  
  private volatile NomeMenuCategoryAssocDao _nomeMenuCategoryAssocDao;
  
  private volatile NomeCategoryDao _nomeCategoryDao;
  
  private volatile NomeIngredientGroupTagAssocDao _nomeIngredientGroupTagAssocDao;
  
  private volatile NomeGroupTagDao _nomeGroupTagDao;
  
  private volatile NomeFontsDao _nomeFontsDao;
  
  private volatile NomeExtraGroupTagAssocDao _nomeExtraGroupTagAssocDao;
  
  private volatile NomeItemGroupTagAssocDao _nomeItemGroupTagAssocDao;
  
  /**
   * The printer type and printer model fields come from the settings package, while the EPC, print
   * queue and brand-timer association fields after them return to kiosk types.
   */
  private volatile PrinterTypeDao _printerTypeDao;
  
  private volatile PrinterModelDao _printerModelDao;
  
  private volatile EPCDao _ePCDao;
  
  private volatile OpsPrinterDeviceDao _opsPrinterDeviceDao;
  
  private volatile PrintQueueCommandDao _printQueueCommandDao;
  
  private volatile BrandTimerMenuItemAssocDao _brandTimerMenuItemAssocDao;
  
  private volatile EmployeeOffDutyDao _employeeOffDutyDao;
  
  /**
   * These four media fields have types from the media dao package, and they sit among the kiosk
   * fields in this order rather than in a separate group.
   */
  private volatile NomeMediaDao _nomeMediaDao;
  
  private volatile NomeItemMediaCategoryAssocDao _nomeItemMediaCategoryAssocDao;
  
  private volatile NomeMediaItemAssocDao _nomeMediaItemAssocDao;
  
  private volatile NomeMediaCategoryDao _nomeMediaCategoryDao;
  
  private volatile NomeItemRecipeSizeAssocDao _nomeItemRecipeSizeAssocDao;
  
  private volatile NomeRecipeRecipeAssocDao _nomeRecipeRecipeAssocDao;
  
  private volatile NomeRecipeGroupTagAssocDao _nomeRecipeGroupTagAssocDao;
  
  private volatile NomeLabelSizeDowsDao _nomeLabelSizeDowsDao;
  
  private volatile NomeNutritionalPanelDao _nomeNutritionalPanelDao;
  
  private volatile NomeNutritionalFactDao _nomeNutritionalFactDao;
  
  private volatile NomeNutritionalFactDetailDao _nomeNutritionalFactDetailDao;
  
  private volatile NomeLabelSizesAssocDao _nomeLabelSizesAssocDao;
  
  /**
   * The six prepping fields take their types from the prepping subpackage of interfaces, covering
   * product configuration, calculation info, revisions, thawing items and schedules, and
   * unscheduled prepping.
   */
  private volatile PreppingProductsConfigurationDao _preppingProductsConfigurationDao;
  
  private volatile PreppingCalculationInfoDao _preppingCalculationInfoDao;
  
  private volatile PreppingRevisionDao _preppingRevisionDao;
  
  private volatile PreppingThawingItemDao _preppingThawingItemDao;
  
  private volatile PreppingThawingScheduleDao _preppingThawingScheduleDao;
  
  private volatile UnscheduledPreppingDao _unscheduledPreppingDao;
  
  /**
   * The printer type page, assigned-instruction and sensor-type fields come from the settings
   * package, next to the printer type and model fields above.
   */
  private volatile PrinterTypePageDao _printerTypePageDao;
  
  private volatile PrinterTypePageAssignedInstructionDao _printerTypePageAssignedInstructionDao;
  
  private volatile PrinterTypeSensorTypeDao _printerTypeSensorTypeDao;
  
  /**
   * The last four fields take their types from the scale package: unit of measure, model type,
   * model and scale. Like every field above, each stays null until assigned.
   */
  private volatile ScaleUoMDao _scaleUoMDao;
  
  private volatile ScaleModelTypeDao _scaleModelTypeDao;
  
  private volatile ScaleModelDao _scaleModelDao;
  
  private volatile ScaleDao _scaleDao;
}
