/*
 * Stores and loads NomeInventoryItemEntity objects in the `NomeInventoryItem` table through Room.
 * The constructor builds each SQL template and its binder once, and the DAO methods borrow them
 * for every call. All writes run inside a database transaction, so a failed statement leaves no
 * partial change. The suspend variants hand their work to CoroutinesRoom.execute and hand back the
 * result or the Kotlin suspension marker through the continuation. Reads by inventoryKey turn each
 * cursor row back into an entity field by field, and Date fields pass through DateConverter in
 * both directions.
 */
package com.bridabex.inventory.persistence.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.inventory.persistence.database.converter.DateConverter;
import com.bridabex.inventory.persistence.database.entity.NomeInventoryItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked-cast and deprecation warnings for the whole class, including the anonymous
 * adapters below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeInventoryItemDao_Impl extends NomeInventoryItemDao {
  // The one database every adapter, statement and transaction in this class is tied to; set once
  // in the constructor.
  private final RoomDatabase __db;

  // Insert binder whose SQL uses OR REPLACE, so a row that breaks a uniqueness constraint is
  // removed and the new row written in its place instead of failing.
  private final EntityInsertionAdapter<NomeInventoryItemEntity> __insertionAdapterOfNomeInventoryItemEntity;

  // Second insert binder with the same column list and binding as the one above, but using OR
  // ABORT, so a uniqueness conflict makes the statement fail and throw rather than replace the
  // row.
  private final EntityInsertionAdapter<NomeInventoryItemEntity> __insertionAdapterOfNomeInventoryItemEntity_1;

  // Delete binder that matches a single row by its `key` column only; no other field of the entity
  // is read.
  private final EntityDeletionOrUpdateAdapter<NomeInventoryItemEntity> __deletionAdapterOfNomeInventoryItemEntity;

  // Update binder that rewrites every column of the row whose `key` equals the entity's key.
  private final EntityDeletionOrUpdateAdapter<NomeInventoryItemEntity> __updateAdapterOfNomeInventoryItemEntity;

  // Reusable statement for bulk deletion by inventoryKey; acquired and released around each call
  // so it can be shared.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNomeInventoryItemsForInventoryKey;

  // Builds all adapters eagerly against the given database; nothing is compiled until an adapter
  // first acquires its statement.
  public NomeInventoryItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The insert path used by both insert and insertSuspending; its bind method fills all 22
    // placeholders from the entity.
    this.__insertionAdapterOfNomeInventoryItemEntity = new EntityInsertionAdapter<NomeInventoryItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the bind positions below: key is 1, inventoryKey 2, price
        // 14, count 15, eveningLeftDate 20 and dateUpdated 22. Reordering columns without changing
        // the indices would write values into the wrong columns.
        return "INSERT OR REPLACE INTO `NomeInventoryItem` (`key`,`inventoryKey`,`itemId`,`menuId`,`variantParentId`,`subLocationKey`,`itemName`,`variantParentName`,`name`,`shelfLife`,`made`,`carriedOverFromPreviousDay`,`badLabels`,`price`,`count`,`userBadLabels`,`itemCode`,`categoryKey`,`categoryName`,`eveningLeftDate`,`dateCreated`,`dateUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each field is checked for null and written as SQL NULL when absent. For example, an entity
      // with key "a" and no price binds "a" at position 1 and NULL at position 14.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final NomeInventoryItemEntity entity) {
        // A null key is bound as NULL rather than rejected here, so any constraint on `key` is
        // enforced by SQLite, not by this code.
        if (entity.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getKey());
        }
        if (entity.getInventoryKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getInventoryKey());
        }
        if (entity.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getItemId());
        }
        if (entity.getMenuId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getMenuId());
        }
        if (entity.getVariantParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getVariantParentId());
        }
        if (entity.getSubLocationKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getSubLocationKey());
        }
        if (entity.getItemName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getItemName());
        }
        if (entity.getVariantParentName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getVariantParentName());
        }
        if (entity.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getName());
        }
        // The Integer fields from shelfLife through userBadLabels are unboxed and bound with
        // bindLong, since SQLite stores integers as 64-bit values.
        if (entity.getShelfLife() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, entity.getShelfLife());
        }
        if (entity.getMade() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getMade());
        }
        if (entity.getCarriedOverFromPreviousDay() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, entity.getCarriedOverFromPreviousDay());
        }
        if (entity.getBadLabels() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getBadLabels());
        }
        // price is the only floating-point column and the only one bound with bindDouble; the read
        // path reads it back with getDouble.
        if (entity.getPrice() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, entity.getPrice());
        }
        if (entity.getCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, entity.getCount());
        }
        if (entity.getUserBadLabels() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, entity.getUserBadLabels());
        }
        if (entity.getItemCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getItemCode());
        }
        if (entity.getCategoryKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, entity.getCategoryKey());
        }
        if (entity.getCategoryName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.getCategoryName());
        }
        // Date fields are stored as whatever Long DateConverter.dateToLong returns; a null result
        // from it binds NULL at position 20.
        final Long _tmp = DateConverter.INSTANCE.dateToLong(entity.getEveningLeftDate());
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(entity.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.INSTANCE.dateToLong(entity.getDateUpdated());
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_2);
        }
      }
    };
    // The OR ABORT insert binder; its bind body repeats the positions of the OR REPLACE binder
    // exactly, so both must change together if a column is added.
    this.__insertionAdapterOfNomeInventoryItemEntity_1 = new EntityInsertionAdapter<NomeInventoryItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same 22 columns and placeholders as the OR REPLACE insert; only the conflict clause
        // differs.
        return "INSERT OR ABORT INTO `NomeInventoryItem` (`key`,`inventoryKey`,`itemId`,`menuId`,`variantParentId`,`subLocationKey`,`itemName`,`variantParentName`,`name`,`shelfLife`,`made`,`carriedOverFromPreviousDay`,`badLabels`,`price`,`count`,`userBadLabels`,`itemCode`,`categoryKey`,`categoryName`,`eveningLeftDate`,`dateCreated`,`dateUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds positions 1 to 22 in the same order and with the same null handling as the first
      // insert binder.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final NomeInventoryItemEntity entity) {
        if (entity.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getKey());
        }
        if (entity.getInventoryKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getInventoryKey());
        }
        if (entity.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getItemId());
        }
        if (entity.getMenuId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getMenuId());
        }
        if (entity.getVariantParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getVariantParentId());
        }
        if (entity.getSubLocationKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getSubLocationKey());
        }
        if (entity.getItemName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getItemName());
        }
        if (entity.getVariantParentName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getVariantParentName());
        }
        if (entity.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getName());
        }
        if (entity.getShelfLife() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, entity.getShelfLife());
        }
        if (entity.getMade() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getMade());
        }
        if (entity.getCarriedOverFromPreviousDay() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, entity.getCarriedOverFromPreviousDay());
        }
        if (entity.getBadLabels() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getBadLabels());
        }
        if (entity.getPrice() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, entity.getPrice());
        }
        if (entity.getCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, entity.getCount());
        }
        if (entity.getUserBadLabels() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, entity.getUserBadLabels());
        }
        if (entity.getItemCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getItemCode());
        }
        if (entity.getCategoryKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, entity.getCategoryKey());
        }
        if (entity.getCategoryName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.getCategoryName());
        }
        final Long _tmp = DateConverter.INSTANCE.dateToLong(entity.getEveningLeftDate());
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(entity.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.INSTANCE.dateToLong(entity.getDateUpdated());
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_2);
        }
      }
    };
    // Delete binder driven by the entity's key; handle() returns how many rows matched.
    this.__deletionAdapterOfNomeInventoryItemEntity = new EntityDeletionOrUpdateAdapter<NomeInventoryItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With a null key this becomes `key = NULL`, which is never true in SQL, so no row is
        // deleted.
        return "DELETE FROM `NomeInventoryItem` WHERE `key` = ?";
      }

      // Only position 1 is bound, matching the single placeholder in the WHERE clause.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final NomeInventoryItemEntity entity) {
        if (entity.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getKey());
        }
      }
    };
    // Update binder with 23 placeholders: the 22 SET values followed by the key again for the
    // WHERE clause.
    this.__updateAdapterOfNomeInventoryItemEntity = new EntityDeletionOrUpdateAdapter<NomeInventoryItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint conflict during the update fail the statement instead of
        // silently skipping or replacing a row.
        return "UPDATE OR ABORT `NomeInventoryItem` SET `key` = ?,`inventoryKey` = ?,`itemId` = ?,`menuId` = ?,`variantParentId` = ?,`subLocationKey` = ?,`itemName` = ?,`variantParentName` = ?,`name` = ?,`shelfLife` = ?,`made` = ?,`carriedOverFromPreviousDay` = ?,`badLabels` = ?,`price` = ?,`count` = ?,`userBadLabels` = ?,`itemCode` = ?,`categoryKey` = ?,`categoryName` = ?,`eveningLeftDate` = ?,`dateCreated` = ?,`dateUpdated` = ? WHERE `key` = ?";
      }

      // Positions 1 to 22 mirror the insert binders; position 23 is bound separately after them.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final NomeInventoryItemEntity entity) {
        if (entity.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getKey());
        }
        if (entity.getInventoryKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getInventoryKey());
        }
        if (entity.getItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getItemId());
        }
        if (entity.getMenuId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getMenuId());
        }
        if (entity.getVariantParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getVariantParentId());
        }
        if (entity.getSubLocationKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getSubLocationKey());
        }
        if (entity.getItemName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getItemName());
        }
        if (entity.getVariantParentName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.getVariantParentName());
        }
        if (entity.getName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.getName());
        }
        if (entity.getShelfLife() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, entity.getShelfLife());
        }
        if (entity.getMade() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, entity.getMade());
        }
        if (entity.getCarriedOverFromPreviousDay() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, entity.getCarriedOverFromPreviousDay());
        }
        if (entity.getBadLabels() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, entity.getBadLabels());
        }
        if (entity.getPrice() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, entity.getPrice());
        }
        if (entity.getCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, entity.getCount());
        }
        if (entity.getUserBadLabels() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, entity.getUserBadLabels());
        }
        if (entity.getItemCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getItemCode());
        }
        if (entity.getCategoryKey() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, entity.getCategoryKey());
        }
        if (entity.getCategoryName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, entity.getCategoryName());
        }
        final Long _tmp = DateConverter.INSTANCE.dateToLong(entity.getEveningLeftDate());
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        final Long _tmp_1 = DateConverter.INSTANCE.dateToLong(entity.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_1);
        }
        final Long _tmp_2 = DateConverter.INSTANCE.dateToLong(entity.getDateUpdated());
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_2);
        }
        // The key is bound a second time at position 23 for the WHERE clause. For an entity with
        // key "k1" both position 1 and position 23 get "k1", so the row keeps its key and only the
        // other columns change.
        if (entity.getKey() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, entity.getKey());
        }
      }
    };
    // Shared statement used by deleteNomeInventoryItemsForInventoryKey; it has no bind method of
    // its own, so the caller binds the argument after acquire.
    this.__preparedStmtOfDeleteNomeInventoryItemsForInventoryKey = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row carrying the given inventoryKey in one statement; a null argument
        // compares as `= NULL` and matches nothing.
        final String _query = "DELETE FROM `NomeInventoryItem` WHERE `inventoryKey`=?";
        return _query;
      }
    };
  }

  // Blocking insert that runs on the caller's thread, unlike insertSuspending.
  @Override
  public void insert(final NomeInventoryItemEntity obj) {
    // Room rejects a blocking call made from a coroutine context that was carried over from a
    // suspending transaction but does not hold its connection, which would otherwise risk a
    // deadlock.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if one is already open on this thread, this nests
    // inside it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeInventoryItemEntity.insert(obj);
      // Marked successful only after the insert returns; if insert throws, endTransaction in the
      // finally block rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspend form of insert; the returned Object is either Unit or the coroutine suspension marker,
  // as in any Kotlin suspend function seen from Java.
  @Override
  public Object insertSuspending(final NomeInventoryItemEntity obj,
      final Continuation<? super Unit> continuation) {
    // The true flag asks CoroutinesRoom to run the callable on Room's transaction executor, so the
    // write leaves the calling thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit transaction still wraps the insert so a failure rolls back, matching the
        // blocking insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfNomeInventoryItemEntity.insert(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspend delete of one row, matched by the entity's key through the deletion adapter.
  @Override
  public Object deleteSuspending(final NomeInventoryItemEntity obj,
      final Continuation<? super Unit> continuation) {
    // Runs on Room's transaction executor like insertSuspending; the result is delivered through
    // the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle() binds the key and executes the DELETE; the count it returns is discarded
          // here, so deleting a row that is absent is not an error.
          __deletionAdapterOfNomeInventoryItemEntity.handle(obj);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Suspend bulk delete of all rows whose inventoryKey equals the argument.
  @Override
  public Object deleteNomeInventoryItemsForInventoryKey(final String inventoryKey,
      final Continuation<? super Unit> continuation) {
    // Runs as a write on Room's transaction executor, like the other suspend writes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire() hands out the shared compiled statement when it is free and a fresh one
        // otherwise, so concurrent calls do not overwrite each other's bound argument.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNomeInventoryItemsForInventoryKey.acquire();
        int _argIndex = 1;
        // A null key binds NULL, and the SQL `inventoryKey=NULL` then deletes no rows.
        if (inventoryKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, inventoryKey);
        }
        // The argument is bound before the transaction opens; only the execution itself needs to
        // be inside the transaction.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, including on failure, so the shared statement can be
          // handed out again.
          __preparedStmtOfDeleteNomeInventoryItemsForInventoryKey.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspend read of all rows with the given inventoryKey, turned into a list of entities.
  @Override
  public Object getNomeInventoryItemsForInventoryKey(final String inventoryKey,
      final Continuation<? super List<NomeInventoryItemEntity>> continuation) {
    final String _sql = "SELECT * FROM `NomeInventoryItem` WHERE `inventoryKey`=?";
    // Takes a pooled query object sized for one argument; it is returned to the pool in the
    // finally block of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null inventoryKey binds NULL, so `inventoryKey=NULL` matches nothing and the result is an
    // empty list rather than an error.
    if (inventoryKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, inventoryKey);
    }
    // The signal lets coroutine cancellation interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a read, so Room does not route it through the transaction
    // executor; the query is bound once here and only run inside call().
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NomeInventoryItemEntity>>() {
      @Override
      @NonNull
      public List<NomeInventoryItemEntity> call() throws Exception {
        // Runs the bound query; the false argument means the cursor is not copied into memory
        // first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop; a missing column throws
          // here instead of silently reading the wrong data.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfInventoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryKey");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
          final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
          final int _cursorIndexOfSubLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocationKey");
          final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
          final int _cursorIndexOfVariantParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLife");
          final int _cursorIndexOfMade = CursorUtil.getColumnIndexOrThrow(_cursor, "made");
          final int _cursorIndexOfCarriedOverFromPreviousDay = CursorUtil.getColumnIndexOrThrow(_cursor, "carriedOverFromPreviousDay");
          final int _cursorIndexOfBadLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "badLabels");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfUserBadLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "userBadLabels");
          final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
          final int _cursorIndexOfCategoryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryKey");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfEveningLeftDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eveningLeftDate");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfDateUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateUpdated");
          // The list is sized from the row count up front; with no rows it stays empty and is
          // returned as is.
          final List<NomeInventoryItemEntity> _result = new ArrayList<NomeInventoryItemEntity>(_cursor.getCount());
          // Rows are read one at a time, and each row yields exactly one new entity in cursor
          // order.
          while (_cursor.moveToNext()) {
            final NomeInventoryItemEntity _item;
            final String _tmpKey;
            // Every column is checked with isNull first, because getString or getInt on a NULL
            // cell would not yield a Java null.
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpInventoryKey;
            if (_cursor.isNull(_cursorIndexOfInventoryKey)) {
              _tmpInventoryKey = null;
            } else {
              _tmpInventoryKey = _cursor.getString(_cursorIndexOfInventoryKey);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpMenuId;
            if (_cursor.isNull(_cursorIndexOfMenuId)) {
              _tmpMenuId = null;
            } else {
              _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
            }
            final String _tmpVariantParentId;
            if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
              _tmpVariantParentId = null;
            } else {
              _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
            }
            final String _tmpSubLocationKey;
            if (_cursor.isNull(_cursorIndexOfSubLocationKey)) {
              _tmpSubLocationKey = null;
            } else {
              _tmpSubLocationKey = _cursor.getString(_cursorIndexOfSubLocationKey);
            }
            final String _tmpItemName;
            if (_cursor.isNull(_cursorIndexOfItemName)) {
              _tmpItemName = null;
            } else {
              _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
            }
            final String _tmpVariantParentName;
            if (_cursor.isNull(_cursorIndexOfVariantParentName)) {
              _tmpVariantParentName = null;
            } else {
              _tmpVariantParentName = _cursor.getString(_cursorIndexOfVariantParentName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            // Integer columns are read with getInt into boxed Integers so NULL can survive as
            // null, matching the bindLong writes of the same fields.
            final Integer _tmpShelfLife;
            if (_cursor.isNull(_cursorIndexOfShelfLife)) {
              _tmpShelfLife = null;
            } else {
              _tmpShelfLife = _cursor.getInt(_cursorIndexOfShelfLife);
            }
            final Integer _tmpMade;
            if (_cursor.isNull(_cursorIndexOfMade)) {
              _tmpMade = null;
            } else {
              _tmpMade = _cursor.getInt(_cursorIndexOfMade);
            }
            final Integer _tmpCarriedOverFromPreviousDay;
            if (_cursor.isNull(_cursorIndexOfCarriedOverFromPreviousDay)) {
              _tmpCarriedOverFromPreviousDay = null;
            } else {
              _tmpCarriedOverFromPreviousDay = _cursor.getInt(_cursorIndexOfCarriedOverFromPreviousDay);
            }
            final Integer _tmpBadLabels;
            if (_cursor.isNull(_cursorIndexOfBadLabels)) {
              _tmpBadLabels = null;
            } else {
              _tmpBadLabels = _cursor.getInt(_cursorIndexOfBadLabels);
            }
            // price comes back through getDouble, the reverse of the bindDouble used when it is
            // written.
            final Double _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            }
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            final Integer _tmpUserBadLabels;
            if (_cursor.isNull(_cursorIndexOfUserBadLabels)) {
              _tmpUserBadLabels = null;
            } else {
              _tmpUserBadLabels = _cursor.getInt(_cursorIndexOfUserBadLabels);
            }
            final String _tmpItemCode;
            if (_cursor.isNull(_cursorIndexOfItemCode)) {
              _tmpItemCode = null;
            } else {
              _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
            }
            final String _tmpCategoryKey;
            if (_cursor.isNull(_cursorIndexOfCategoryKey)) {
              _tmpCategoryKey = null;
            } else {
              _tmpCategoryKey = _cursor.getString(_cursorIndexOfCategoryKey);
            }
            final String _tmpCategoryName;
            if (_cursor.isNull(_cursorIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            }
            // Date columns are first read as nullable Long, then converted; a NULL cell gives a
            // null Long before conversion.
            final Long _tmpEveningLeftDate;
            if (_cursor.isNull(_cursorIndexOfEveningLeftDate)) {
              _tmpEveningLeftDate = null;
            } else {
              _tmpEveningLeftDate = _cursor.getLong(_cursorIndexOfEveningLeftDate);
            }
            // The stored Long goes back through DateConverter.longToDate, the reverse of the
            // dateToLong used on the write side.
            final Date _tmpEveningLeftDate_1 = DateConverter.INSTANCE.longToDate(_tmpEveningLeftDate);
            final Long _tmpDateCreated;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmpDateCreated = null;
            } else {
              _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            final Date _tmpDateCreated_1 = DateConverter.INSTANCE.longToDate(_tmpDateCreated);
            final Long _tmpDateUpdated;
            if (_cursor.isNull(_cursorIndexOfDateUpdated)) {
              _tmpDateUpdated = null;
            } else {
              _tmpDateUpdated = _cursor.getLong(_cursorIndexOfDateUpdated);
            }
            final Date _tmpDateUpdated_1 = DateConverter.INSTANCE.longToDate(_tmpDateUpdated);
            // Constructor arguments follow the table's column order; adding or moving a field
            // means updating this call and all three bind methods together.
            _item = new NomeInventoryItemEntity(_tmpKey,_tmpInventoryKey,_tmpItemId,_tmpMenuId,_tmpVariantParentId,_tmpSubLocationKey,_tmpItemName,_tmpVariantParentName,_tmpName,_tmpShelfLife,_tmpMade,_tmpCarriedOverFromPreviousDay,_tmpBadLabels,_tmpPrice,_tmpCount,_tmpUserBadLabels,_tmpItemCode,_tmpCategoryKey,_tmpCategoryName,_tmpEveningLeftDate_1,_tmpDateCreated_1,_tmpDateUpdated_1);
            _result.add(_item);
          }
          // The list is returned to the caller only after the finally block has closed the cursor
          // and released the query.
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on every exit, including when a
          // column lookup throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Tells Room which type converters must be supplied when the database is built.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because DateConverter is used directly through its INSTANCE, so nothing
    // has to be registered for this DAO.
    return Collections.emptyList();
  }
}
