/*
 * Registers the app's table names with Room's change tracking and empties every one of those
 * tables on request. The tracker built in createInvalidationTracker is what Room uses to notify
 * observing queries when any listed table changes. clearAllTables runs one DELETE per table inside
 * a single transaction with foreign-key checks deferred to commit, and only after that transaction
 * ends does it checkpoint the write-ahead log and vacuum the file. Both methods name the same 122
 * tables, so adding an entity means adding its name to both lists.
 */
package com.bridabex.goops.database;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.util.HashMap;
import java.util.Set;

/**
 * Concrete database subclass: it supplies the tracked-table list and the wipe routine for the
 * schema declared by AppDatabase.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Room calls this once while initialising the database, and the returned tracker is what
   * observable queries rely on for change notifications.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Initial capacity 0 because no shadow tables are mapped to content tables.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    // Also empty: no database views are tracked, so each change is reported under its own table
    // name only.
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would still be written to, but queries observing it would
    // never be re-run after changes; names must match the table names used in clearAllTables
    // exactly, including case such as timer and nomeUsers.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "PreppingThawingItem","PreppingThawingSchedule","Tenant","TempLogFileModel","RetardingShelf","RetardersItem","CustomLabelList","CustomLabelTemplate","CustomLabelSize","BakingOven","BakingRetardingSchedule","BakingRetardingSettingsRevision","BreadCount","OvenType","PreppingSettingsRevision","PrintingDates","ProductEntity","SettingsEntity","Status","Step","StepsUser","Store","StoreHours","UnscheduledPrepping","User","BakingRetardingItem","NBakingArray","NBakingBatch","NBakingOven","NBakingRetardingSchedule","NBakingSteps","NRetarder","NRetarderShelf","NRetarderShelfContent","InventoryFile","NewBakingCalculationInfoArray","SupportedOvenArray","NRetarding","nomeUsers","BrandStoreModel","NomeMenu","NomeMenuStyle","NomeNutritionalPanel","NomeLabelTemplate","NomeNutritionalFact","NomeItem","NomeExtra","NomeCategory","NomeMenuItemAssoc","NomeItemExtraAssoc","NomeMenuCategoryAssoc","PrintReportEntity","NomeMediaCategory","NomeMedia","NomeMediaItemAssoc","NomeItemMediaCategoryAssoc","NomeCustomFields","UserBrandAssoc","MediaReportEntity","NomeBatchDetails","NomeBatch","timerTemplate","timer","timerFile","BrandTimerTemplate","NomeLabelSizes","NomeLabelSizeDows","NomeLabelSizeAssoc","DeliveryOrder","DeliveryOrderStatus","NomeSettings","BrandTimerTemplateHistory","NomeTemplateHistory","PreppingCalculationInfo","PreppingProductsConfiguration","CustomLabelPrintReport","LicensingInfo","ZYLog","employeeOffDuty","usersRoles","rolesPermissions","roles","modules","permissions","NomeIngredient","NomeRecipe","NomeRecipeIngredientAssoc","NomeRecipeRecipeAssoc","NomeItemRecipeAssoc","NomeCurrency","NomeItemRecipeSizeAssoc","NomeSelectionModule","TimerAssignedItemAssoc","NomeConfigPreset","NomeRollModule","NomeStore","NomeGroupTag","NomeRecipeGroupTagAssoc","NomeItemGroupTagAssoc","NomeExtraGroupTagAssoc","NomeIngredientGroupTagAssoc","NomeMenuItemPrice","NomeFonts","OpsPrinterDevice","BrandTimerMenuItemAssoc","PrinterModel","PrinterType","PrinterTypePage","PrinterTypePageAssignedInstruction","PrinterTypeSensorType","NomeItemTimerDetails","ReportImageEntity","ReportImageTemplateHistoryAssoc","NomeItemLabelTemplate","PrintQueueCommand","RemotePrintingLog","NomeNutritionalFactDetail","EPC","Scale","ScaleModelType","ScaleModel","ScaleModelAssignedUoM");
  }

  /**
   * Removes all rows but keeps the schema, so the database stays usable afterwards; it blocks for
   * the whole run.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, because the deletes, checkpoint and vacuum
    // below are long-running disk work.
    super.assertNotMainThread();
    // Getting the writable database may first open, create or migrate the file through the open
    // helper.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Because this is true, foreign-key checks are deferred inside the transaction rather than
    // switched off around it.
    final boolean _supportsDeferForeignKeys = true;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Going through the database class rather than _db keeps all deletes one atomic unit: if any
      // statement throws, setTransactionSuccessful is skipped and everything rolls back.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred, the order need not follow parent and child links; for example
      // NomeMediaItemAssoc is emptied before NomeMedia, and NomeLabelSizeDows and
      // NomeLabelSizeAssoc before NomeLabelSizes, and constraints are only checked at commit, when
      // every table is empty.
      _db.execSQL("DELETE FROM `PreppingThawingItem`");
      _db.execSQL("DELETE FROM `PreppingThawingSchedule`");
      _db.execSQL("DELETE FROM `Tenant`");
      _db.execSQL("DELETE FROM `TempLogFileModel`");
      _db.execSQL("DELETE FROM `RetardingShelf`");
      _db.execSQL("DELETE FROM `RetardersItem`");
      _db.execSQL("DELETE FROM `CustomLabelList`");
      _db.execSQL("DELETE FROM `CustomLabelTemplate`");
      _db.execSQL("DELETE FROM `CustomLabelSize`");
      _db.execSQL("DELETE FROM `BakingOven`");
      _db.execSQL("DELETE FROM `BakingRetardingSchedule`");
      _db.execSQL("DELETE FROM `BakingRetardingSettingsRevision`");
      _db.execSQL("DELETE FROM `BreadCount`");
      _db.execSQL("DELETE FROM `OvenType`");
      _db.execSQL("DELETE FROM `PreppingSettingsRevision`");
      _db.execSQL("DELETE FROM `PrintingDates`");
      _db.execSQL("DELETE FROM `ProductEntity`");
      _db.execSQL("DELETE FROM `SettingsEntity`");
      _db.execSQL("DELETE FROM `Status`");
      _db.execSQL("DELETE FROM `Step`");
      _db.execSQL("DELETE FROM `StepsUser`");
      _db.execSQL("DELETE FROM `Store`");
      _db.execSQL("DELETE FROM `StoreHours`");
      _db.execSQL("DELETE FROM `UnscheduledPrepping`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `BakingRetardingItem`");
      _db.execSQL("DELETE FROM `NBakingArray`");
      _db.execSQL("DELETE FROM `NBakingBatch`");
      _db.execSQL("DELETE FROM `NBakingOven`");
      _db.execSQL("DELETE FROM `NBakingRetardingSchedule`");
      _db.execSQL("DELETE FROM `NBakingSteps`");
      _db.execSQL("DELETE FROM `NRetarder`");
      _db.execSQL("DELETE FROM `NRetarderShelf`");
      _db.execSQL("DELETE FROM `NRetarderShelfContent`");
      _db.execSQL("DELETE FROM `InventoryFile`");
      _db.execSQL("DELETE FROM `NewBakingCalculationInfoArray`");
      _db.execSQL("DELETE FROM `SupportedOvenArray`");
      _db.execSQL("DELETE FROM `NRetarding`");
      _db.execSQL("DELETE FROM `nomeUsers`");
      _db.execSQL("DELETE FROM `BrandStoreModel`");
      _db.execSQL("DELETE FROM `NomeMenu`");
      _db.execSQL("DELETE FROM `NomeMenuStyle`");
      _db.execSQL("DELETE FROM `NomeNutritionalPanel`");
      _db.execSQL("DELETE FROM `NomeLabelTemplate`");
      _db.execSQL("DELETE FROM `NomeNutritionalFact`");
      _db.execSQL("DELETE FROM `NomeItem`");
      _db.execSQL("DELETE FROM `NomeExtra`");
      _db.execSQL("DELETE FROM `NomeCategory`");
      _db.execSQL("DELETE FROM `NomeMenuItemAssoc`");
      _db.execSQL("DELETE FROM `NomeItemExtraAssoc`");
      _db.execSQL("DELETE FROM `NomeMenuCategoryAssoc`");
      _db.execSQL("DELETE FROM `PrintReportEntity`");
      _db.execSQL("DELETE FROM `NomeMediaCategory`");
      _db.execSQL("DELETE FROM `NomeMediaItemAssoc`");
      _db.execSQL("DELETE FROM `NomeMedia`");
      _db.execSQL("DELETE FROM `NomeItemMediaCategoryAssoc`");
      _db.execSQL("DELETE FROM `NomeCustomFields`");
      _db.execSQL("DELETE FROM `UserBrandAssoc`");
      _db.execSQL("DELETE FROM `MediaReportEntity`");
      _db.execSQL("DELETE FROM `NomeBatchDetails`");
      _db.execSQL("DELETE FROM `NomeBatch`");
      _db.execSQL("DELETE FROM `timerTemplate`");
      _db.execSQL("DELETE FROM `timer`");
      _db.execSQL("DELETE FROM `timerFile`");
      _db.execSQL("DELETE FROM `BrandTimerTemplate`");
      _db.execSQL("DELETE FROM `NomeLabelSizeDows`");
      _db.execSQL("DELETE FROM `NomeLabelSizeAssoc`");
      _db.execSQL("DELETE FROM `NomeLabelSizes`");
      _db.execSQL("DELETE FROM `DeliveryOrder`");
      _db.execSQL("DELETE FROM `DeliveryOrderStatus`");
      _db.execSQL("DELETE FROM `NomeSettings`");
      _db.execSQL("DELETE FROM `BrandTimerTemplateHistory`");
      _db.execSQL("DELETE FROM `NomeTemplateHistory`");
      _db.execSQL("DELETE FROM `PreppingCalculationInfo`");
      _db.execSQL("DELETE FROM `PreppingProductsConfiguration`");
      _db.execSQL("DELETE FROM `CustomLabelPrintReport`");
      _db.execSQL("DELETE FROM `LicensingInfo`");
      _db.execSQL("DELETE FROM `ZYLog`");
      _db.execSQL("DELETE FROM `employeeOffDuty`");
      _db.execSQL("DELETE FROM `usersRoles`");
      _db.execSQL("DELETE FROM `rolesPermissions`");
      _db.execSQL("DELETE FROM `roles`");
      _db.execSQL("DELETE FROM `modules`");
      _db.execSQL("DELETE FROM `permissions`");
      // The association row is removed before NomeIngredient, but any order would pass because
      // checking waits until commit.
      _db.execSQL("DELETE FROM `NomeRecipeIngredientAssoc`");
      _db.execSQL("DELETE FROM `NomeIngredient`");
      _db.execSQL("DELETE FROM `NomeRecipeRecipeAssoc`");
      _db.execSQL("DELETE FROM `NomeItemRecipeSizeAssoc`");
      _db.execSQL("DELETE FROM `NomeItemRecipeAssoc`");
      _db.execSQL("DELETE FROM `NomeRecipe`");
      _db.execSQL("DELETE FROM `NomeCurrency`");
      _db.execSQL("DELETE FROM `NomeSelectionModule`");
      _db.execSQL("DELETE FROM `TimerAssignedItemAssoc`");
      _db.execSQL("DELETE FROM `NomeConfigPreset`");
      _db.execSQL("DELETE FROM `NomeRollModule`");
      _db.execSQL("DELETE FROM `NomeStore`");
      // All four group-tag association tables are emptied before NomeGroupTag itself.
      _db.execSQL("DELETE FROM `NomeRecipeGroupTagAssoc`");
      _db.execSQL("DELETE FROM `NomeItemGroupTagAssoc`");
      _db.execSQL("DELETE FROM `NomeExtraGroupTagAssoc`");
      _db.execSQL("DELETE FROM `NomeIngredientGroupTagAssoc`");
      _db.execSQL("DELETE FROM `NomeGroupTag`");
      _db.execSQL("DELETE FROM `NomeMenuItemPrice`");
      _db.execSQL("DELETE FROM `NomeFonts`");
      _db.execSQL("DELETE FROM `OpsPrinterDevice`");
      _db.execSQL("DELETE FROM `BrandTimerMenuItemAssoc`");
      _db.execSQL("DELETE FROM `PrinterModel`");
      _db.execSQL("DELETE FROM `PrinterType`");
      _db.execSQL("DELETE FROM `PrinterTypePage`");
      _db.execSQL("DELETE FROM `PrinterTypePageAssignedInstruction`");
      _db.execSQL("DELETE FROM `PrinterTypeSensorType`");
      _db.execSQL("DELETE FROM `NomeItemTimerDetails`");
      // Emptied before ReportImageEntity, which it pairs with.
      _db.execSQL("DELETE FROM `ReportImageTemplateHistoryAssoc`");
      _db.execSQL("DELETE FROM `ReportImageEntity`");
      _db.execSQL("DELETE FROM `NomeItemLabelTemplate`");
      _db.execSQL("DELETE FROM `PrintQueueCommand`");
      _db.execSQL("DELETE FROM `RemotePrintingLog`");
      _db.execSQL("DELETE FROM `NomeNutritionalFactDetail`");
      _db.execSQL("DELETE FROM `EPC`");
      _db.execSQL("DELETE FROM `Scale`");
      _db.execSQL("DELETE FROM `ScaleModelType`");
      _db.execSQL("DELETE FROM `ScaleModel`");
      // DELETE FROM leaves sqlite_sequence untouched, so any AUTOINCREMENT table keeps counting
      // from its old highest id after the wipe.
      _db.execSQL("DELETE FROM `ScaleModelAssignedUoM`");
      // Reached only when all 122 deletes succeeded; without this mark endTransaction rolls the
      // whole wipe back.
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing when marked successful and
      // rolling back otherwise.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log back into the main database file; the result
      // cursor is not needed and is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction, so when a caller still holds an outer
      // transaction the rebuild is skipped rather than failing.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is given back instead of staying as
        // free pages.
        _db.execSQL("VACUUM");
      }
    }
  }
}
