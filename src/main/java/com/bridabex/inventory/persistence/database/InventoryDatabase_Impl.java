/*
 * Implements InventoryDatabase over SQLite through Room. It declares ten tables for inventory
 * templates, time schedules, inventories with their item and location rows, and daily production
 * reports with their items, and it checks an existing file against that layout. Control starts in
 * createOpenHelper, whose RoomOpenHelper delegate creates the tables on a new file, validates them
 * after migrations and, on every open, enables foreign keys and starts the change tracking that
 * createInvalidationTracker sets up. The table names, columns and nullability are written out
 * separately in createAllTables, onValidateSchema, dropAllTables, clearAllTables and the tracker
 * list, so they must be kept in step. The DAO getters share the instance lock and cache one object
 * each in volatile fields.
 */
package com.bridabex.inventory.persistence.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bridabex.inventory.persistence.database.dao.DailyProductionItemDao;
import com.bridabex.inventory.persistence.database.dao.DailyProductionItemDao_Impl;
import com.bridabex.inventory.persistence.database.dao.DailyProductionReportDao;
import com.bridabex.inventory.persistence.database.dao.DailyProductionReportDao_Impl;
import com.bridabex.inventory.persistence.database.dao.InventoryDao;
import com.bridabex.inventory.persistence.database.dao.InventoryDao_Impl;
import com.bridabex.inventory.persistence.database.dao.InventoryTemplateDao;
import com.bridabex.inventory.persistence.database.dao.InventoryTemplateDao_Impl;
import com.bridabex.inventory.persistence.database.dao.InventoryTimeIntervalDao;
import com.bridabex.inventory.persistence.database.dao.InventoryTimeIntervalDao_Impl;
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleDao;
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleDao_Impl;
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleTimeDao;
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleTimeDao_Impl;
import com.bridabex.inventory.persistence.database.dao.NomeInventoryItemDao;
import com.bridabex.inventory.persistence.database.dao.NomeInventoryItemDao_Impl;
import com.bridabex.inventory.persistence.database.dao.NomeLocationStatusDao;
import com.bridabex.inventory.persistence.database.dao.NomeLocationStatusDao_Impl;
import com.bridabex.inventory.persistence.database.dao.SyncedDailyProductionItemDao;
import com.bridabex.inventory.persistence.database.dao.SyncedDailyProductionItemDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that fills in the DAO accessors and Room lifecycle hooks declared by
 * InventoryDatabase. An instance owns the open helper built in createOpenHelper, and every DAO it
 * hands out is constructed with this same instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryDatabase_Impl extends InventoryDatabase {
  // Cached DailyProductionItemDao, null until dailyProductionItemDao() first runs. It is volatile
  // so that a thread taking the getter's unlocked fast path sees a fully constructed object
  // published by another thread inside the lock.
  private volatile DailyProductionItemDao _dailyProductionItemDao;

  // Holds the DailyProductionReportDao once dailyProductionReportDao() has built it. It is
  // assigned at most once, inside the lock.
  private volatile DailyProductionReportDao _dailyProductionReportDao;

  // Backing field for inventoryDao(). It stays null if construction ever throws, so the next call
  // retries.
  private volatile InventoryDao _inventoryDao;

  // Set on the first call to inventoryTemplateDao(). Every call after that returns this same
  // object.
  private volatile InventoryTemplateDao _inventoryTemplateDao;

  // Lazily filled by inventoryTimeIntervalDao(), under the same double-checked pattern as the
  // other DAO fields.
  private volatile InventoryTimeIntervalDao _inventoryTimeIntervalDao;

  // Filled by inventoryTimeScheduleDao(). Being volatile is what lets the getter read it without
  // locking.
  private volatile InventoryTimeScheduleDao _inventoryTimeScheduleDao;

  // Cached by inventoryTimeScheduleTimeDao() on first use.
  private volatile InventoryTimeScheduleTimeDao _inventoryTimeScheduleTimeDao;

  // Cached by nomeInventoryItemDao() on first use.
  private volatile NomeInventoryItemDao _nomeInventoryItemDao;

  // Cached by nomeLocationStatusDao() on first use.
  private volatile NomeLocationStatusDao _nomeLocationStatusDao;

  // Cached by syncedDailyProductionItemDao(), the last of the ten lazily built DAOs.
  private volatile SyncedDailyProductionItemDao _syncedDailyProductionItemDao;

  // Builds the SupportSQLiteOpenHelper that Room uses for every connection to the file. A
  // RoomOpenHelper wraps the schema delegate below together with the hash strings, and the factory
  // from config turns that callback into the helper. Room calls this while initializing the
  // database, so it runs before any DAO query.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(
      @NonNull final DatabaseConfiguration config) {
    // 19 is the schema version this code expects. When the file reports an older version,
    // RoomOpenHelper runs the registered migrations and then onValidateSchema. The first string
    // after the delegate is the identity hash compared with the one stored in room_master_table,
    // and the second is passed as the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(19) {
      // Lays out all ten tables on a new file and then stamps the identity hash. IF NOT EXISTS
      // makes each statement a no-op for a table already present. InventoryTemplate is created
      // before InventoryTimeSchedule even though it references that table. SQLite accepts this
      // because a foreign key is only resolved when rows are written.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // `key` is the text primary key. `inventoryTimeScheduleKey` may be NULL, and a NULL child
        // column is not checked against InventoryTimeSchedule, so a template can exist without a
        // schedule. With NO ACTION, once foreign keys are on, deleting or re-keying a schedule
        // that a template still points at fails instead of cascading.
        db.execSQL("CREATE TABLE IF NOT EXISTS `InventoryTemplate` (`key` TEXT NOT NULL, `tenantId` TEXT NOT NULL, `storeNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `summary` TEXT, `type` INTEGER NOT NULL, `version` INTEGER NOT NULL, `uploadToPOS` INTEGER NOT NULL, `ignoreWISRForSubwayPOS` INTEGER, `productType` TEXT NOT NULL, `feature` TEXT NOT NULL, `products` TEXT, `isSystem` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `isDevOnly` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `position` INTEGER NOT NULL, `isViewOnHome` INTEGER NOT NULL, `initialView` TEXT NOT NULL, `listViewFiltering` INTEGER NOT NULL, `listViewSorting` INTEGER NOT NULL, `isListViewExpanded` INTEGER NOT NULL, `allowParentRows` INTEGER NOT NULL, `expirationDate` INTEGER, `inventoryTimeScheduleKey` TEXT, `cloudOnly` INTEGER NOT NULL, `readOnly` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `target` TEXT, `measureType` TEXT, `syncStatus` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`inventoryTimeScheduleKey`) REFERENCES `InventoryTimeSchedule`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Root of the schedule rows: it references no other table, while InventoryTemplate and
        // InventoryTimeInterval both point into it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `InventoryTimeSchedule` (`key` TEXT NOT NULL, `repetitionType` INTEGER NOT NULL, `dailyRepetitionMask` INTEGER NOT NULL, `daysOfWeek` TEXT, `notifyMinutesBeforeEnd` INTEGER, `cutOff` INTEGER NOT NULL, `notifyBeforeStart` INTEGER NOT NULL, `notifyBeforeEnd` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Links one schedule to one deadline time. Both keys are NOT NULL, so once foreign keys
        // are enforced, every interval must name an existing InventoryTimeScheduleTime row and an
        // existing InventoryTimeSchedule row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `InventoryTimeInterval` (`key` TEXT NOT NULL, `deadlineTimeKey` TEXT NOT NULL, `timeScheduleKey` TEXT NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`deadlineTimeKey`) REFERENCES `InventoryTimeScheduleTime`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`timeScheduleKey`) REFERENCES `InventoryTimeSchedule`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Every time part is a nullable INTEGER, so a row can leave any of minute, hour,
        // dayOfWeek, day, month or second unset.
        db.execSQL("CREATE TABLE IF NOT EXISTS `InventoryTimeScheduleTime` (`key` TEXT NOT NULL, `minute` INTEGER, `hour` INTEGER, `dayOfWeek` INTEGER, `day` INTEGER, `month` INTEGER, `second` INTEGER, PRIMARY KEY(`key`))");
        // Inventory rows may stand alone because `inventoryTemplateKey` is nullable. They are the
        // parent of NomeInventoryItem, NomeLocationStatus and up to four DailyProductionReport
        // references. The table carries both dateCreated/dateUpdated and createdDate/updatedDate,
        // all NOT NULL, so an insert must supply all four.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Inventory` (`key` TEXT NOT NULL, `inventoryTemplateKey` TEXT, `tenantId` TEXT NOT NULL, `storeNumber` TEXT NOT NULL, `type` INTEGER NOT NULL, `origin` TEXT NOT NULL, `deadlineDate` INTEGER NOT NULL, `uploadDate` INTEGER, `uploadReminderDate` INTEGER, `cutoffDate` INTEGER NOT NULL, `productType` TEXT NOT NULL, `feature` TEXT NOT NULL, `reportDate` INTEGER, `transferToDistId` INTEGER, `transferToStoreNumber` TEXT, `recipientName` TEXT, `productItemsUpdated` INTEGER, `fixedEffectiveDate` INTEGER, `syncDate` INTEGER, `dateCreated` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL, `posStatus` TEXT, `syncStatus` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`inventoryTemplateKey`) REFERENCES `InventoryTemplate`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Each item must name its Inventory through the NOT NULL `inventoryKey`. Almost all counts
        // here (made, badLabels, count, userBadLabels and the rest) are nullable, unlike the same
        // names in DailyProductionItem.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NomeInventoryItem` (`key` TEXT NOT NULL, `inventoryKey` TEXT NOT NULL, `itemId` TEXT NOT NULL, `menuId` TEXT, `variantParentId` TEXT, `subLocationKey` TEXT NOT NULL, `itemName` TEXT, `variantParentName` TEXT, `name` TEXT, `shelfLife` INTEGER, `made` INTEGER, `carriedOverFromPreviousDay` INTEGER, `badLabels` INTEGER, `price` REAL, `count` INTEGER, `userBadLabels` INTEGER, `itemCode` TEXT, `categoryKey` TEXT, `categoryName` TEXT, `eveningLeftDate` INTEGER, `dateCreated` INTEGER NOT NULL, `dateUpdated` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`inventoryKey`) REFERENCES `Inventory`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Every column is NOT NULL, so a row cannot be written until inventoryKey, locationNumber,
        // reportKey, submittedBy and all three dates are known.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NomeLocationStatus` (`key` TEXT NOT NULL, `inventoryKey` TEXT NOT NULL, `locationNumber` TEXT NOT NULL, `reportKey` TEXT NOT NULL, `reportDate` INTEGER NOT NULL, `submittedBy` TEXT NOT NULL, `submittedAt` INTEGER NOT NULL, `firstSubmittedAt` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`inventoryKey`) REFERENCES `Inventory`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // A report can reference up to four Inventory rows through separate nullable keys, each
        // with its own foreign key. A key left NULL skips its check, while a key that is set must
        // exist in Inventory.key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DailyProductionReport` (`key` TEXT NOT NULL, `eveningCountKey` TEXT, `morningCountKey` TEXT, `throwAwayCountKey` TEXT, `carryOverCountKey` TEXT, `tenantId` TEXT NOT NULL, `storeNumber` TEXT NOT NULL, `locationNumber` TEXT NOT NULL, `reportDate` INTEGER NOT NULL, `dueDate` INTEGER NOT NULL, `status` INTEGER NOT NULL, `submittedAt` INTEGER, `submittedBy` TEXT, `syncStatus` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`eveningCountKey`) REFERENCES `Inventory`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`morningCountKey`) REFERENCES `Inventory`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`throwAwayCountKey`) REFERENCES `Inventory`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`carryOverCountKey`) REFERENCES `Inventory`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Items belong to exactly one report through the NOT NULL `dailyProductionReportKey`. Here
        // made, carriedOverFromPreviousDay, badLabels, shelfLife and name are required, while
        // eveningLeft, morningLeft, throwAway and carryOver may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DailyProductionItem` (`key` TEXT NOT NULL, `dailyProductionReportKey` TEXT NOT NULL, `itemId` TEXT NOT NULL, `menuId` TEXT, `variantParentId` TEXT, `itemName` TEXT, `variantParentName` TEXT, `name` TEXT NOT NULL, `shelfLife` INTEGER NOT NULL, `price` REAL, `made` INTEGER NOT NULL, `carriedOverFromPreviousDay` INTEGER NOT NULL, `badLabels` INTEGER NOT NULL, `userBadLabels` INTEGER, `eveningLeft` INTEGER, `morningLeft` INTEGER, `throwAway` INTEGER, `carryOver` INTEGER, `itemCode` TEXT, `categoryKey` TEXT, `categoryName` TEXT, `eveningLeftDate` INTEGER, `syncStatus` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`dailyProductionReportKey`) REFERENCES `DailyProductionReport`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Also tied to a report, but with morningLeft, packagesSold, salesAmount, throwAway,
        // carryOver and unitPrice all required. Only eveningLeft, menuKey, variantParentKey, the
        // code and category fields and eveningLeftDate may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SyncedDailyProductionItem` (`key` TEXT NOT NULL, `tenantId` TEXT NOT NULL, `storeNumber` TEXT NOT NULL, `nomeStoreNumber` TEXT NOT NULL, `dailyProductionReportKey` TEXT NOT NULL, `itemKey` TEXT NOT NULL, `menuKey` TEXT, `variantParentKey` TEXT, `unitPrice` REAL NOT NULL, `reportDate` INTEGER NOT NULL, `itemName` TEXT NOT NULL, `submittedAt` INTEGER NOT NULL, `shelfLife` INTEGER NOT NULL, `made` INTEGER NOT NULL, `badLabels` INTEGER NOT NULL, `carriedOverFromPreviousDay` INTEGER NOT NULL, `eveningLeft` INTEGER, `morningLeft` INTEGER NOT NULL, `packagesSold` INTEGER NOT NULL, `salesAmount` REAL NOT NULL, `throwAway` INTEGER NOT NULL, `carryOver` INTEGER NOT NULL, `itemCode` TEXT, `categoryKey` TEXT, `categoryName` TEXT, `eveningLeftDate` INTEGER, `syncStatus` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `updatedDate` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`dailyProductionReportKey`) REFERENCES `DailyProductionReport`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // room_master_table holds the identity hash that RoomOpenHelper reads on open. It is not
        // in the tracker list, dropAllTables or clearAllTables, so it survives clearing.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites the existing row instead of adding another
        // when creation runs again. The literal must equal the identity hash passed to
        // RoomOpenHelper below, otherwise the next open reports a schema mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1b050f688ddf5a3220e152dc1436d52')");
      }

      // Used when a migration falls back to discarding data. It removes all ten tables and then
      // notifies each registered callback through onDestructiveMigration. room_master_table is
      // left in place, and RoomOpenHelper's destructive path rebuilds the tables afterwards
      // through createAllTables.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Tables are dropped in the order they were created. IF EXISTS lets a file with some
        // tables already missing pass through without error.
        db.execSQL("DROP TABLE IF EXISTS `InventoryTemplate`");
        db.execSQL("DROP TABLE IF EXISTS `InventoryTimeSchedule`");
        db.execSQL("DROP TABLE IF EXISTS `InventoryTimeInterval`");
        db.execSQL("DROP TABLE IF EXISTS `InventoryTimeScheduleTime`");
        db.execSQL("DROP TABLE IF EXISTS `Inventory`");
        db.execSQL("DROP TABLE IF EXISTS `NomeInventoryItem`");
        db.execSQL("DROP TABLE IF EXISTS `NomeLocationStatus`");
        db.execSQL("DROP TABLE IF EXISTS `DailyProductionReport`");
        db.execSQL("DROP TABLE IF EXISTS `DailyProductionItem`");
        db.execSQL("DROP TABLE IF EXISTS `SyncedDailyProductionItem`");
        // mCallbacks may be null, so this hook and the two below check it before looping. The
        // index loop calls the callbacks in the order they were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after the tables exist on a new file and forwards to each callback's onCreate, so
      // application code can seed rows with the schema already in place.
      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Every open passes through here in a fixed order. mDatabase is stored, foreign keys are
      // switched on, the invalidation tracker is attached to this connection, and only then do
      // user callbacks run. That order means callbacks already see constraint enforcement and
      // change tracking.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is assigned here rather than in a constructor because a connection only exists
        // once the helper has opened the file.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Tracking is set up before the callbacks run, so writes the callbacks make are already
        // seen by the tracker.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Runs before migrations and removes FTS sync triggers so that migration steps can alter
      // tables. This schema declares no FTS table; the shadow-table map in
      // createInvalidationTracker is empty.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is needed after migrations. The migrated layout is checked separately in
      // onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the live file against the layout this code expects, table by table, in the order
      // createAllTables uses. For each table it builds the expected TableInfo from column,
      // foreign-key and index sets, reads the actual one with TableInfo.read and compares them. At
      // the first mismatch it returns a failing result naming the entity, and the remaining tables
      // are not checked.
      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column records its name, declared type, whether it is NOT NULL, its position in the
        // primary key (1 for `key`, 0 otherwise), no default value, and that it came from the
        // entity. The map's initial capacity equals the column count, 33 for this table.
        final HashMap<String, TableInfo.Column> _columnsInventoryTemplate = new HashMap<String, TableInfo.Column>(33);
        // key is TEXT, NOT NULL and primary-key position 1, matching `key` TEXT NOT NULL with
        // PRIMARY KEY(`key`) in the create statement. Changing either side alone makes this table
        // fail validation.
        _columnsInventoryTemplate.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("storeNumber", new TableInfo.Column("storeNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // summary is nullable in the create statement, so its notNull flag is false. A NOT NULL
        // difference in either direction counts as a mismatch.
        _columnsInventoryTemplate.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("uploadToPOS", new TableInfo.Column("uploadToPOS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("ignoreWISRForSubwayPOS", new TableInfo.Column("ignoreWISRForSubwayPOS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("productType", new TableInfo.Column("productType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("products", new TableInfo.Column("products", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("isSystem", new TableInfo.Column("isSystem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("isDevOnly", new TableInfo.Column("isDevOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("isViewOnHome", new TableInfo.Column("isViewOnHome", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("initialView", new TableInfo.Column("initialView", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("listViewFiltering", new TableInfo.Column("listViewFiltering", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("listViewSorting", new TableInfo.Column("listViewSorting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("isListViewExpanded", new TableInfo.Column("isListViewExpanded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("allowParentRows", new TableInfo.Column("allowParentRows", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("expirationDate", new TableInfo.Column("expirationDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("inventoryTimeScheduleKey", new TableInfo.Column("inventoryTimeScheduleKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("cloudOnly", new TableInfo.Column("cloudOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("readOnly", new TableInfo.Column("readOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("target", new TableInfo.Column("target", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("measureType", new TableInfo.Column("measureType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTemplate.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A foreign key is described by the referenced table, its ON DELETE and ON UPDATE actions,
        // and the child and parent column lists. This one pairs inventoryTimeScheduleKey with
        // InventoryTimeSchedule.key.
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventoryTemplate = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysInventoryTemplate.add(new TableInfo.ForeignKey("InventoryTimeSchedule", "NO ACTION", "NO ACTION", Arrays.asList("inventoryTimeScheduleKey"), Arrays.asList("key")));
        // No indices are declared on any of the ten tables, so every index set here is empty.
        final HashSet<TableInfo.Index> _indicesInventoryTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventoryTemplate = new TableInfo("InventoryTemplate", _columnsInventoryTemplate, _foreignKeysInventoryTemplate, _indicesInventoryTemplate);
        // Reads the columns, foreign keys and indices of the table as it exists in the file. A
        // file where the table is missing reads back without columns and fails the comparison.
        final TableInfo _existingInventoryTemplate = TableInfo.read(db, "InventoryTemplate");
        if (!_infoInventoryTemplate.equals(_existingInventoryTemplate)) {
          // The message gives the table and its entity class, followed by the expected and found
          // descriptions. The drifted column or key can be read off by comparing the two.
          return new RoomOpenHelper.ValidationResult(false, "InventoryTemplate(com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity).\n"
                  + " Expected:\n" + _infoInventoryTemplate + "\n"
                  + " Found:\n" + _existingInventoryTemplate);
        }
        // Eight columns. This table has no foreign keys, so its foreign-key set stays empty.
        final HashMap<String, TableInfo.Column> _columnsInventoryTimeSchedule = new HashMap<String, TableInfo.Column>(8);
        _columnsInventoryTimeSchedule.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("repetitionType", new TableInfo.Column("repetitionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("dailyRepetitionMask", new TableInfo.Column("dailyRepetitionMask", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("daysOfWeek", new TableInfo.Column("daysOfWeek", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("notifyMinutesBeforeEnd", new TableInfo.Column("notifyMinutesBeforeEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("cutOff", new TableInfo.Column("cutOff", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("notifyBeforeStart", new TableInfo.Column("notifyBeforeStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeSchedule.put("notifyBeforeEnd", new TableInfo.Column("notifyBeforeEnd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventoryTimeSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInventoryTimeSchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventoryTimeSchedule = new TableInfo("InventoryTimeSchedule", _columnsInventoryTimeSchedule, _foreignKeysInventoryTimeSchedule, _indicesInventoryTimeSchedule);
        final TableInfo _existingInventoryTimeSchedule = TableInfo.read(db, "InventoryTimeSchedule");
        if (!_infoInventoryTimeSchedule.equals(_existingInventoryTimeSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "InventoryTimeSchedule(com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleEntity).\n"
                  + " Expected:\n" + _infoInventoryTimeSchedule + "\n"
                  + " Found:\n" + _existingInventoryTimeSchedule);
        }
        // Both foreign keys go into a set, so their order does not matter, but each must match one
        // on the live table.
        final HashMap<String, TableInfo.Column> _columnsInventoryTimeInterval = new HashMap<String, TableInfo.Column>(3);
        _columnsInventoryTimeInterval.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeInterval.put("deadlineTimeKey", new TableInfo.Column("deadlineTimeKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeInterval.put("timeScheduleKey", new TableInfo.Column("timeScheduleKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventoryTimeInterval = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysInventoryTimeInterval.add(new TableInfo.ForeignKey("InventoryTimeScheduleTime", "NO ACTION", "NO ACTION", Arrays.asList("deadlineTimeKey"), Arrays.asList("key")));
        _foreignKeysInventoryTimeInterval.add(new TableInfo.ForeignKey("InventoryTimeSchedule", "NO ACTION", "NO ACTION", Arrays.asList("timeScheduleKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesInventoryTimeInterval = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventoryTimeInterval = new TableInfo("InventoryTimeInterval", _columnsInventoryTimeInterval, _foreignKeysInventoryTimeInterval, _indicesInventoryTimeInterval);
        final TableInfo _existingInventoryTimeInterval = TableInfo.read(db, "InventoryTimeInterval");
        if (!_infoInventoryTimeInterval.equals(_existingInventoryTimeInterval)) {
          return new RoomOpenHelper.ValidationResult(false, "InventoryTimeInterval(com.bridabex.inventory.persistence.database.entity.InventoryTimeIntervalEntity).\n"
                  + " Expected:\n" + _infoInventoryTimeInterval + "\n"
                  + " Found:\n" + _existingInventoryTimeInterval);
        }
        // All six time parts have notNull false, mirroring the nullable INTEGER columns in the
        // create statement.
        final HashMap<String, TableInfo.Column> _columnsInventoryTimeScheduleTime = new HashMap<String, TableInfo.Column>(7);
        _columnsInventoryTimeScheduleTime.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeScheduleTime.put("minute", new TableInfo.Column("minute", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeScheduleTime.put("hour", new TableInfo.Column("hour", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeScheduleTime.put("dayOfWeek", new TableInfo.Column("dayOfWeek", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeScheduleTime.put("day", new TableInfo.Column("day", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeScheduleTime.put("month", new TableInfo.Column("month", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryTimeScheduleTime.put("second", new TableInfo.Column("second", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventoryTimeScheduleTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInventoryTimeScheduleTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventoryTimeScheduleTime = new TableInfo("InventoryTimeScheduleTime", _columnsInventoryTimeScheduleTime, _foreignKeysInventoryTimeScheduleTime, _indicesInventoryTimeScheduleTime);
        final TableInfo _existingInventoryTimeScheduleTime = TableInfo.read(db, "InventoryTimeScheduleTime");
        if (!_infoInventoryTimeScheduleTime.equals(_existingInventoryTimeScheduleTime)) {
          return new RoomOpenHelper.ValidationResult(false, "InventoryTimeScheduleTime(com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleTimeEntity).\n"
                  + " Expected:\n" + _infoInventoryTimeScheduleTime + "\n"
                  + " Found:\n" + _existingInventoryTimeScheduleTime);
        }
        // 25 columns. The one foreign key runs from the nullable inventoryTemplateKey to
        // InventoryTemplate.key.
        final HashMap<String, TableInfo.Column> _columnsInventory = new HashMap<String, TableInfo.Column>(25);
        _columnsInventory.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("inventoryTemplateKey", new TableInfo.Column("inventoryTemplateKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("storeNumber", new TableInfo.Column("storeNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("deadlineDate", new TableInfo.Column("deadlineDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("uploadDate", new TableInfo.Column("uploadDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("uploadReminderDate", new TableInfo.Column("uploadReminderDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("cutoffDate", new TableInfo.Column("cutoffDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("productType", new TableInfo.Column("productType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("feature", new TableInfo.Column("feature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("reportDate", new TableInfo.Column("reportDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("transferToDistId", new TableInfo.Column("transferToDistId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("transferToStoreNumber", new TableInfo.Column("transferToStoreNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("recipientName", new TableInfo.Column("recipientName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("productItemsUpdated", new TableInfo.Column("productItemsUpdated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("fixedEffectiveDate", new TableInfo.Column("fixedEffectiveDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("syncDate", new TableInfo.Column("syncDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("posStatus", new TableInfo.Column("posStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventory = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysInventory.add(new TableInfo.ForeignKey("InventoryTemplate", "NO ACTION", "NO ACTION", Arrays.asList("inventoryTemplateKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesInventory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventory = new TableInfo("Inventory", _columnsInventory, _foreignKeysInventory, _indicesInventory);
        final TableInfo _existingInventory = TableInfo.read(db, "Inventory");
        if (!_infoInventory.equals(_existingInventory)) {
          return new RoomOpenHelper.ValidationResult(false, "Inventory(com.bridabex.inventory.persistence.database.entity.InventoryEntity).\n"
                  + " Expected:\n" + _infoInventory + "\n"
                  + " Found:\n" + _existingInventory);
        }
        // 22 columns, of which only key, inventoryKey, itemId, subLocationKey, dateCreated and
        // dateUpdated are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsNomeInventoryItem = new HashMap<String, TableInfo.Column>(22);
        _columnsNomeInventoryItem.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("inventoryKey", new TableInfo.Column("inventoryKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("variantParentId", new TableInfo.Column("variantParentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("subLocationKey", new TableInfo.Column("subLocationKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("variantParentName", new TableInfo.Column("variantParentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("shelfLife", new TableInfo.Column("shelfLife", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("made", new TableInfo.Column("made", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("carriedOverFromPreviousDay", new TableInfo.Column("carriedOverFromPreviousDay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("badLabels", new TableInfo.Column("badLabels", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // price is declared REAL on both sides. Changing the type in only one place makes the
        // comparison fail.
        _columnsNomeInventoryItem.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("userBadLabels", new TableInfo.Column("userBadLabels", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("itemCode", new TableInfo.Column("itemCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("categoryKey", new TableInfo.Column("categoryKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("eveningLeftDate", new TableInfo.Column("eveningLeftDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeInventoryItem.put("dateUpdated", new TableInfo.Column("dateUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNomeInventoryItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNomeInventoryItem.add(new TableInfo.ForeignKey("Inventory", "NO ACTION", "NO ACTION", Arrays.asList("inventoryKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesNomeInventoryItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNomeInventoryItem = new TableInfo("NomeInventoryItem", _columnsNomeInventoryItem, _foreignKeysNomeInventoryItem, _indicesNomeInventoryItem);
        final TableInfo _existingNomeInventoryItem = TableInfo.read(db, "NomeInventoryItem");
        if (!_infoNomeInventoryItem.equals(_existingNomeInventoryItem)) {
          return new RoomOpenHelper.ValidationResult(false, "NomeInventoryItem(com.bridabex.inventory.persistence.database.entity.NomeInventoryItemEntity).\n"
                  + " Expected:\n" + _infoNomeInventoryItem + "\n"
                  + " Found:\n" + _existingNomeInventoryItem);
        }
        // Eight columns, all NOT NULL, matching a create statement in which no column may be
        // empty.
        final HashMap<String, TableInfo.Column> _columnsNomeLocationStatus = new HashMap<String, TableInfo.Column>(8);
        _columnsNomeLocationStatus.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("inventoryKey", new TableInfo.Column("inventoryKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("locationNumber", new TableInfo.Column("locationNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("reportKey", new TableInfo.Column("reportKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("reportDate", new TableInfo.Column("reportDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("submittedBy", new TableInfo.Column("submittedBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("submittedAt", new TableInfo.Column("submittedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNomeLocationStatus.put("firstSubmittedAt", new TableInfo.Column("firstSubmittedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNomeLocationStatus = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysNomeLocationStatus.add(new TableInfo.ForeignKey("Inventory", "NO ACTION", "NO ACTION", Arrays.asList("inventoryKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesNomeLocationStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNomeLocationStatus = new TableInfo("NomeLocationStatus", _columnsNomeLocationStatus, _foreignKeysNomeLocationStatus, _indicesNomeLocationStatus);
        final TableInfo _existingNomeLocationStatus = TableInfo.read(db, "NomeLocationStatus");
        if (!_infoNomeLocationStatus.equals(_existingNomeLocationStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "NomeLocationStatus(com.bridabex.inventory.persistence.database.entity.NomeLocationStatusEntity).\n"
                  + " Expected:\n" + _infoNomeLocationStatus + "\n"
                  + " Found:\n" + _existingNomeLocationStatus);
        }
        // 16 columns. The four count keys, submittedAt and submittedBy are the nullable ones;
        // every other column is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsDailyProductionReport = new HashMap<String, TableInfo.Column>(16);
        _columnsDailyProductionReport.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("eveningCountKey", new TableInfo.Column("eveningCountKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("morningCountKey", new TableInfo.Column("morningCountKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("throwAwayCountKey", new TableInfo.Column("throwAwayCountKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("carryOverCountKey", new TableInfo.Column("carryOverCountKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("storeNumber", new TableInfo.Column("storeNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("locationNumber", new TableInfo.Column("locationNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("reportDate", new TableInfo.Column("reportDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("dueDate", new TableInfo.Column("dueDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("submittedAt", new TableInfo.Column("submittedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("submittedBy", new TableInfo.Column("submittedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionReport.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // All four keys point at Inventory.key but from different child columns, so they are
        // separate set members. Removing one here or in the create statement alone fails
        // validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyProductionReport = new HashSet<TableInfo.ForeignKey>(4);
        _foreignKeysDailyProductionReport.add(new TableInfo.ForeignKey("Inventory", "NO ACTION", "NO ACTION", Arrays.asList("eveningCountKey"), Arrays.asList("key")));
        _foreignKeysDailyProductionReport.add(new TableInfo.ForeignKey("Inventory", "NO ACTION", "NO ACTION", Arrays.asList("morningCountKey"), Arrays.asList("key")));
        _foreignKeysDailyProductionReport.add(new TableInfo.ForeignKey("Inventory", "NO ACTION", "NO ACTION", Arrays.asList("throwAwayCountKey"), Arrays.asList("key")));
        _foreignKeysDailyProductionReport.add(new TableInfo.ForeignKey("Inventory", "NO ACTION", "NO ACTION", Arrays.asList("carryOverCountKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesDailyProductionReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyProductionReport = new TableInfo("DailyProductionReport", _columnsDailyProductionReport, _foreignKeysDailyProductionReport, _indicesDailyProductionReport);
        final TableInfo _existingDailyProductionReport = TableInfo.read(db, "DailyProductionReport");
        if (!_infoDailyProductionReport.equals(_existingDailyProductionReport)) {
          return new RoomOpenHelper.ValidationResult(false, "DailyProductionReport(com.bridabex.inventory.persistence.database.entity.DailyProductionReportEntity).\n"
                  + " Expected:\n" + _infoDailyProductionReport + "\n"
                  + " Found:\n" + _existingDailyProductionReport);
        }
        // 25 columns. Several names are shared with NomeInventoryItem but with different
        // nullability, so each table's flags must be checked on their own when editing.
        final HashMap<String, TableInfo.Column> _columnsDailyProductionItem = new HashMap<String, TableInfo.Column>(25);
        _columnsDailyProductionItem.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("dailyProductionReportKey", new TableInfo.Column("dailyProductionReportKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("variantParentId", new TableInfo.Column("variantParentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("itemName", new TableInfo.Column("itemName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("variantParentName", new TableInfo.Column("variantParentName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("shelfLife", new TableInfo.Column("shelfLife", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("made", new TableInfo.Column("made", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("carriedOverFromPreviousDay", new TableInfo.Column("carriedOverFromPreviousDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("badLabels", new TableInfo.Column("badLabels", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("userBadLabels", new TableInfo.Column("userBadLabels", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("eveningLeft", new TableInfo.Column("eveningLeft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("morningLeft", new TableInfo.Column("morningLeft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("throwAway", new TableInfo.Column("throwAway", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("carryOver", new TableInfo.Column("carryOver", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("itemCode", new TableInfo.Column("itemCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("categoryKey", new TableInfo.Column("categoryKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("eveningLeftDate", new TableInfo.Column("eveningLeftDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyProductionItem.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyProductionItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDailyProductionItem.add(new TableInfo.ForeignKey("DailyProductionReport", "NO ACTION", "NO ACTION", Arrays.asList("dailyProductionReportKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesDailyProductionItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyProductionItem = new TableInfo("DailyProductionItem", _columnsDailyProductionItem, _foreignKeysDailyProductionItem, _indicesDailyProductionItem);
        final TableInfo _existingDailyProductionItem = TableInfo.read(db, "DailyProductionItem");
        if (!_infoDailyProductionItem.equals(_existingDailyProductionItem)) {
          return new RoomOpenHelper.ValidationResult(false, "DailyProductionItem(com.bridabex.inventory.persistence.database.entity.DailyProductionItemEntity).\n"
                  + " Expected:\n" + _infoDailyProductionItem + "\n"
                  + " Found:\n" + _existingDailyProductionItem);
        }
        // 29 columns, the widest table here. Its only foreign key is dailyProductionReportKey to
        // DailyProductionReport.key.
        final HashMap<String, TableInfo.Column> _columnsSyncedDailyProductionItem = new HashMap<String, TableInfo.Column>(29);
        _columnsSyncedDailyProductionItem.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("storeNumber", new TableInfo.Column("storeNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("nomeStoreNumber", new TableInfo.Column("nomeStoreNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("dailyProductionReportKey", new TableInfo.Column("dailyProductionReportKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("itemKey", new TableInfo.Column("itemKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("menuKey", new TableInfo.Column("menuKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("variantParentKey", new TableInfo.Column("variantParentKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("unitPrice", new TableInfo.Column("unitPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("reportDate", new TableInfo.Column("reportDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("itemName", new TableInfo.Column("itemName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("submittedAt", new TableInfo.Column("submittedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("shelfLife", new TableInfo.Column("shelfLife", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("made", new TableInfo.Column("made", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("badLabels", new TableInfo.Column("badLabels", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("carriedOverFromPreviousDay", new TableInfo.Column("carriedOverFromPreviousDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("eveningLeft", new TableInfo.Column("eveningLeft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // morningLeft is NOT NULL in this table while eveningLeft stays nullable;
        // DailyProductionItem has both nullable.
        _columnsSyncedDailyProductionItem.put("morningLeft", new TableInfo.Column("morningLeft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("packagesSold", new TableInfo.Column("packagesSold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("salesAmount", new TableInfo.Column("salesAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("throwAway", new TableInfo.Column("throwAway", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("carryOver", new TableInfo.Column("carryOver", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("itemCode", new TableInfo.Column("itemCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("categoryKey", new TableInfo.Column("categoryKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("eveningLeftDate", new TableInfo.Column("eveningLeftDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncedDailyProductionItem.put("updatedDate", new TableInfo.Column("updatedDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncedDailyProductionItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSyncedDailyProductionItem.add(new TableInfo.ForeignKey("DailyProductionReport", "NO ACTION", "NO ACTION", Arrays.asList("dailyProductionReportKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesSyncedDailyProductionItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncedDailyProductionItem = new TableInfo("SyncedDailyProductionItem", _columnsSyncedDailyProductionItem, _foreignKeysSyncedDailyProductionItem, _indicesSyncedDailyProductionItem);
        final TableInfo _existingSyncedDailyProductionItem = TableInfo.read(db, "SyncedDailyProductionItem");
        if (!_infoSyncedDailyProductionItem.equals(_existingSyncedDailyProductionItem)) {
          return new RoomOpenHelper.ValidationResult(false, "SyncedDailyProductionItem(com.bridabex.inventory.persistence.database.entity.SyncedDailyProductionItemEntity).\n"
                  + " Expected:\n" + _infoSyncedDailyProductionItem + "\n"
                  + " Found:\n" + _existingSyncedDailyProductionItem);
        }
        // Reached only when all ten tables matched. The null message means there is no error to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f1b050f688ddf5a3220e152dc1436d52", "f05b39381ede96ec42f52c4212ff20f7");
    // The helper gets the context and database name from config, with the RoomOpenHelper above as
    // its callback, so create, upgrade and open events on the file all go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory supplied in config chooses the underlying SQLite implementation. This class uses
    // it only through the SupportSQLite interfaces.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table whose writes notify observers, using the same ten names as elsewhere. The
  // shadow-table and view maps are empty because the schema declares no FTS tables or views. A new
  // table must be added to this list, or its observers are never told of changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InventoryTemplate","InventoryTimeSchedule","InventoryTimeInterval","InventoryTimeScheduleTime","Inventory","NomeInventoryItem","NomeLocationStatus","DailyProductionReport","DailyProductionItem","SyncedDailyProductionItem");
  }

  // Deletes every row from the ten tables in one transaction, keeping the tables themselves. It
  // then checkpoints the write-ahead log and, when possible, compacts the file with VACUUM.
  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database was built to allow main-thread
    // queries, because the deletes, checkpoint and VACUUM all touch the file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Fixed at true, so the deferred path is taken: foreign-key checks wait until commit instead
    // of being switched off. The foreign_keys FALSE and TRUE branches therefore do not run.
    final boolean _supportsDeferForeignKeys = true;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The delete order does not follow the references. Templates go before the Inventory rows
      // that point at them, and Inventory is emptied last. This works only because checks are
      // deferred. With one template and one inventory pointing at it, the first delete leaves a
      // dangling key until the last delete removes the inventory, and the check at commit then
      // passes.
      _db.execSQL("DELETE FROM `InventoryTemplate`");
      _db.execSQL("DELETE FROM `InventoryTimeInterval`");
      _db.execSQL("DELETE FROM `InventoryTimeSchedule`");
      _db.execSQL("DELETE FROM `InventoryTimeScheduleTime`");
      _db.execSQL("DELETE FROM `NomeInventoryItem`");
      _db.execSQL("DELETE FROM `NomeLocationStatus`");
      _db.execSQL("DELETE FROM `DailyProductionItem`");
      _db.execSQL("DELETE FROM `SyncedDailyProductionItem`");
      // Reports are emptied after DailyProductionItem and SyncedDailyProductionItem, and Inventory
      // after the reports and the item and status rows. By commit every child table is already
      // empty.
      _db.execSQL("DELETE FROM `DailyProductionReport`");
      _db.execSQL("DELETE FROM `Inventory`");
      // Marks the transaction successful. If any delete throws, this line is skipped and
      // endTransaction in the finally block rolls every delete back, leaving the data intact.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back whatever happened above. The deferred foreign-key check takes place
      // at this commit.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies logged changes into the main database file. The cursor is closed
      // at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // one. The deletes then stay part of that outer transaction, and the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the ten DAO interfaces to the converter classes its implementation reports
  // needing. Room checks this map against the converters supplied when the database is built.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InventoryTemplateDao.class, InventoryTemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InventoryTimeScheduleDao.class, InventoryTimeScheduleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InventoryTimeIntervalDao.class, InventoryTimeIntervalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InventoryTimeScheduleTimeDao.class, InventoryTimeScheduleTimeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InventoryDao.class, InventoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NomeInventoryItemDao.class, NomeInventoryItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NomeLocationStatusDao.class, NomeLocationStatusDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DailyProductionReportDao.class, DailyProductionReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DailyProductionItemDao.class, DailyProductionItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncedDailyProductionItemDao.class, SyncedDailyProductionItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so an empty set is returned.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // There are no auto-migrations. Bringing an older file up to version 19 depends on Migration
  // objects or a destructive fallback set on the builder.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Returns the single InventoryTemplateDao for this database, creating it on first use. The
  // unlocked null check keeps later calls cheap. The second check inside synchronized(this) stops
  // two threads that both saw null from building two instances.
  @Override
  public InventoryTemplateDao inventoryTemplateDao() {
    if (_inventoryTemplateDao != null) {
      return _inventoryTemplateDao;
    } else {
      synchronized(this) {
        if(_inventoryTemplateDao == null) {
          _inventoryTemplateDao = new InventoryTemplateDao_Impl(this);
        }
        return _inventoryTemplateDao;
      }
    }
  }

  // Same lazy pattern for schedules. Every getter locks on this database object, so first-time
  // creation of different DAOs is serialized, but once a field is set no lock is taken.
  @Override
  public InventoryTimeScheduleDao inventoryTimeScheduleDao() {
    if (_inventoryTimeScheduleDao != null) {
      return _inventoryTimeScheduleDao;
    } else {
      synchronized(this) {
        if(_inventoryTimeScheduleDao == null) {
          _inventoryTimeScheduleDao = new InventoryTimeScheduleDao_Impl(this);
        }
        return _inventoryTimeScheduleDao;
      }
    }
  }

  // The volatile read on the fast path is what makes this double-checked locking correct: the
  // write inside the lock happens-before any later read that sees the non-null value.
  @Override
  public InventoryTimeIntervalDao inventoryTimeIntervalDao() {
    if (_inventoryTimeIntervalDao != null) {
      return _inventoryTimeIntervalDao;
    } else {
      synchronized(this) {
        if(_inventoryTimeIntervalDao == null) {
          _inventoryTimeIntervalDao = new InventoryTimeIntervalDao_Impl(this);
        }
        return _inventoryTimeIntervalDao;
      }
    }
  }

  // The schedule-time DAO is handed this database instance, the same object every DAO in this
  // class receives.
  @Override
  public InventoryTimeScheduleTimeDao inventoryTimeScheduleTimeDao() {
    if (_inventoryTimeScheduleTimeDao != null) {
      return _inventoryTimeScheduleTimeDao;
    } else {
      synchronized(this) {
        if(_inventoryTimeScheduleTimeDao == null) {
          _inventoryTimeScheduleTimeDao = new InventoryTimeScheduleTimeDao_Impl(this);
        }
        return _inventoryTimeScheduleTimeDao;
      }
    }
  }

  // If the constructor throws, the exception leaves the field null and releases the lock, so the
  // next call simply tries again.
  @Override
  public InventoryDao inventoryDao() {
    if (_inventoryDao != null) {
      return _inventoryDao;
    } else {
      synchronized(this) {
        if(_inventoryDao == null) {
          _inventoryDao = new InventoryDao_Impl(this);
        }
        return _inventoryDao;
      }
    }
  }

  // Item DAO for NomeInventoryItem rows, built at most once per database instance.
  @Override
  public NomeInventoryItemDao nomeInventoryItemDao() {
    if (_nomeInventoryItemDao != null) {
      return _nomeInventoryItemDao;
    } else {
      synchronized(this) {
        if(_nomeInventoryItemDao == null) {
          _nomeInventoryItemDao = new NomeInventoryItemDao_Impl(this);
        }
        return _nomeInventoryItemDao;
      }
    }
  }

  // Location-status DAO. Concurrent first callers block on the instance lock, and all of them
  // receive the object the first one built.
  @Override
  public NomeLocationStatusDao nomeLocationStatusDao() {
    if (_nomeLocationStatusDao != null) {
      return _nomeLocationStatusDao;
    } else {
      synchronized(this) {
        if(_nomeLocationStatusDao == null) {
          _nomeLocationStatusDao = new NomeLocationStatusDao_Impl(this);
        }
        return _nomeLocationStatusDao;
      }
    }
  }

  // Report DAO. It follows the same check, lock and re-check sequence as the other nine getters.
  @Override
  public DailyProductionReportDao dailyProductionReportDao() {
    if (_dailyProductionReportDao != null) {
      return _dailyProductionReportDao;
    } else {
      synchronized(this) {
        if(_dailyProductionReportDao == null) {
          _dailyProductionReportDao = new DailyProductionReportDao_Impl(this);
        }
        return _dailyProductionReportDao;
      }
    }
  }

  // DailyProductionItem DAO, created lazily so that a database whose items are never touched does
  // not build it.
  @Override
  public DailyProductionItemDao dailyProductionItemDao() {
    if (_dailyProductionItemDao != null) {
      return _dailyProductionItemDao;
    } else {
      synchronized(this) {
        if(_dailyProductionItemDao == null) {
          _dailyProductionItemDao = new DailyProductionItemDao_Impl(this);
        }
        return _dailyProductionItemDao;
      }
    }
  }

  // The last of the ten accessors. Each field is assigned at most once, so callers may keep the
  // returned reference for the life of this database.
  @Override
  public SyncedDailyProductionItemDao syncedDailyProductionItemDao() {
    if (_syncedDailyProductionItemDao != null) {
      return _syncedDailyProductionItemDao;
    } else {
      synchronized(this) {
        if(_syncedDailyProductionItemDao == null) {
          _syncedDailyProductionItemDao = new SyncedDailyProductionItemDao_Impl(this);
        }
        return _syncedDailyProductionItemDao;
      }
    }
  }
}
