/*
 * Maps `NomeItemLabelTemplate` rows to and from the SQLite table of the same name through Room,
 * covering insert, delete, update and three read queries. The constructor builds four statement
 * adapters on the shared `RoomDatabase`: two for inserts (one that replaces on conflict and one
 * that aborts), one for deletes and one for updates. Each write method runs its adapter inside its
 * own transaction, so a batch either lands whole or is rolled back. The read methods bind their
 * arguments into a pooled query, copy every cursor row into a new entity by column name, and
 * release the cursor and statement even when reading fails.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.NomeItemLabelTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeItemLabelTemplateDao_Impl extends NomeItemLabelTemplateDao {
  // Database that every adapter below is built on and that every method opens its transactions and
  // queries against.
  private final RoomDatabase __db;

  // Insert adapter that replaces an existing row on a uniqueness conflict; `insertAll` and the
  // single-entity `insert` use it.
  private final EntityInsertionAdapter<NomeItemLabelTemplate> __insertionAdapterOfNomeItemLabelTemplate;

  // Insert adapter that fails on a uniqueness conflict instead of replacing; only the varargs
  // `insert` uses it.
  private final EntityInsertionAdapter<NomeItemLabelTemplate> __insertionAdapterOfNomeItemLabelTemplate_1;

  // Delete adapter that matches rows by the three key columns `itemKey`, `variantParentId` and
  // `labelTemplateKey`, not by `id`.
  private final EntityDeletionOrUpdateAdapter<NomeItemLabelTemplate> __deletionAdapterOfNomeItemLabelTemplate;

  // Update adapter that rewrites all seven columns of the row matched by the same three key
  // columns the delete adapter uses.
  private final EntityDeletionOrUpdateAdapter<NomeItemLabelTemplate> __updateAdapterOfNomeItemLabelTemplate;

  // Builds all four adapters once, each holding the same database, so every call reuses the
  // prepared SQL instead of rebuilding it.
  public NomeItemLabelTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeItemLabelTemplate = new EntityInsertionAdapter<NomeItemLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides on a unique constraint is removed and the new row
        // written in its place, so inserting the same key twice leaves one row holding the later
        // values.
        return "INSERT OR REPLACE INTO `NomeItemLabelTemplate` (`id`,`itemKey`,`variantParentId`,`labelTemplateKey`,`sortOrder`,`isDual`,`isRemoved`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemLabelTemplate value) {
        // Placeholders are numbered from 1 in column order, and a null field is bound as SQL NULL
        // rather than passed to `bindString`.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        if (value.getLabelTemplateKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabelTemplateKey());
        }
        if (value.getSortOrder() == null) {
          stmt.bindNull(5);
        } else {
          // The `Integer` sort order is widened to a long for binding; a null sort order is stored
          // as NULL, not as 0.
          stmt.bindLong(5, value.getSortOrder());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0 because SQLite has no boolean type; the read methods turn
        // any nonzero value back into true.
        _tmp = value.isDual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__insertionAdapterOfNomeItemLabelTemplate_1 = new EntityInsertionAdapter<NomeItemLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a conflicting row makes the statement fail with an exception instead of
        // overwriting the existing row.
        return "INSERT OR ABORT INTO `NomeItemLabelTemplate` (`id`,`itemKey`,`variantParentId`,`labelTemplateKey`,`sortOrder`,`isDual`,`isRemoved`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemLabelTemplate value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        if (value.getLabelTemplateKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabelTemplateKey());
        }
        if (value.getSortOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSortOrder());
        }
        final int _tmp;
        _tmp = value.isDual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfNomeItemLabelTemplate = new EntityDeletionOrUpdateAdapter<NomeItemLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // Because the key comparisons use `=`, a null key field is bound as NULL and matches no
        // row, so deleting such an entity removes nothing.
        return "DELETE FROM `NomeItemLabelTemplate` WHERE `itemKey` = ? AND `variantParentId` = ? AND `labelTemplateKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemLabelTemplate value) {
        if (value.getItemKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVariantParentId());
        }
        if (value.getLabelTemplateKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLabelTemplateKey());
        }
      }
    };
    this.__updateAdapterOfNomeItemLabelTemplate = new EntityDeletionOrUpdateAdapter<NomeItemLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: 1 to 7 carry the new column values and 8 to 10 carry the key used in
        // the WHERE clause.
        return "UPDATE OR ABORT `NomeItemLabelTemplate` SET `id` = ?,`itemKey` = ?,`variantParentId` = ?,`labelTemplateKey` = ?,`sortOrder` = ?,`isDual` = ?,`isRemoved` = ? WHERE `itemKey` = ? AND `variantParentId` = ? AND `labelTemplateKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemLabelTemplate value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getItemKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVariantParentId());
        }
        if (value.getLabelTemplateKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabelTemplateKey());
        }
        if (value.getSortOrder() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSortOrder());
        }
        final int _tmp;
        _tmp = value.isDual() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // The WHERE key is taken from the same object as the SET values, so the key columns are
        // written back unchanged and only a row that already has this key is updated; if none
        // matches, nothing happens.
        if (value.getItemKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getItemKey());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVariantParentId());
        }
        if (value.getLabelTemplateKey() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLabelTemplateKey());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeItemLabelTemplate> nomeItemLabelTemplates) {
    // Room rejects this blocking call while a suspending transaction is open, instead of letting
    // it run outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure on any element rolls back the
      // elements written before it.
      __insertionAdapterOfNomeItemLabelTemplate.insert(nomeItemLabelTemplates);
      // Marking success must come last; if the insert throws, this line is skipped and
      // `endTransaction` rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths, so the transaction is always closed: committed if marked successful,
      // rolled back otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemLabelTemplate nomeItemLabelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter, so an existing row with the same unique key is overwritten
      // instead of causing an error.
      __insertionAdapterOfNomeItemLabelTemplate.insert(nomeItemLabelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemLabelTemplate... nomeItemLabelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the aborting adapter, so one conflicting element throws and the transaction rolls
      // back every element of the call.
      __insertionAdapterOfNomeItemLabelTemplate_1.insert(nomeItemLabelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeItemLabelTemplate nomeItemLabelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` binds the entity's key columns and runs the DELETE; a missing row is not an
      // error.
      __deletionAdapterOfNomeItemLabelTemplate.handle(nomeItemLabelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeItemLabelTemplate nomeItemLabelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` runs the UPDATE for this entity's key; a constraint conflict aborts the
      // statement, and because success is never marked, the transaction is rolled back.
      __updateAdapterOfNomeItemLabelTemplate.handle(nomeItemLabelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeItemLabelTemplate> getNomeItemLabelTemplate(final String itemKey,
      final String variantParentId) {
    // Returns only rows not flagged as removed, across every label template key for the item and
    // variant; with no ORDER BY, the row order is not fixed.
    final String _sql = "SELECT * FROM `NomeItemLabelTemplate` WHERE `itemKey`=?  AND `variantParentId`=? AND `isRemoved`=0";
    // The second argument is the number of placeholders to bind; the statement comes from a pool
    // and must be released afterward.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL, and since `=` never matches NULL, a null `itemKey` or
    // `variantParentId` yields an empty list.
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 2;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop; a missing column throws rather than
      // reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfLabelTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateKey");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfIsDual = CursorUtil.getColumnIndexOrThrow(_cursor, "isDual");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // The list is sized to the row count up front; an empty result returns an empty list, never
      // null.
      final List<NomeItemLabelTemplate> _result = new ArrayList<NomeItemLabelTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeItemLabelTemplate _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpItemKey;
        if (_cursor.isNull(_cursorIndexOfItemKey)) {
          _tmpItemKey = null;
        } else {
          _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpLabelTemplateKey;
        if (_cursor.isNull(_cursorIndexOfLabelTemplateKey)) {
          _tmpLabelTemplateKey = null;
        } else {
          _tmpLabelTemplateKey = _cursor.getString(_cursorIndexOfLabelTemplateKey);
        }
        // Sort order is kept nullable so a NULL column is not read back as 0.
        final Integer _tmpSortOrder;
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _tmpSortOrder = null;
        } else {
          _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
        final boolean _tmpIsDual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDual);
        // Nonzero means true, so a stored 2 would also read as true.
        _tmpIsDual = _tmp != 0;
        final boolean _tmpIsRemoved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_1 != 0;
        _item = new NomeItemLabelTemplate(_tmpId,_tmpItemKey,_tmpVariantParentId,_tmpLabelTemplateKey,_tmpSortOrder,_tmpIsDual,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NomeItemLabelTemplate> getNomeItemLabelTemplatesExceptMain(final String itemKey,
      final String variantParentId, final String labelTemplateKey) {
    // Excludes the given label template key and removed rows, and sorts by `sortOrder`; in
    // SQLite's ascending order, rows with a NULL sort order come first.
    final String _sql = "SELECT * FROM `NomeItemLabelTemplate` WHERE `itemKey`=? AND `variantParentId`=?  AND `labelTemplateKey`!=? AND `isRemoved`=0 ORDER by `sortOrder`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (itemKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemKey);
    }
    _argIndex = 2;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    _argIndex = 3;
    // A null `labelTemplateKey` binds NULL, so `!=` is never true and the method returns an empty
    // list even when other rows exist.
    if (labelTemplateKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelTemplateKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfLabelTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateKey");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfIsDual = CursorUtil.getColumnIndexOrThrow(_cursor, "isDual");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final List<NomeItemLabelTemplate> _result = new ArrayList<NomeItemLabelTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeItemLabelTemplate _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpItemKey;
        if (_cursor.isNull(_cursorIndexOfItemKey)) {
          _tmpItemKey = null;
        } else {
          _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpLabelTemplateKey;
        if (_cursor.isNull(_cursorIndexOfLabelTemplateKey)) {
          _tmpLabelTemplateKey = null;
        } else {
          _tmpLabelTemplateKey = _cursor.getString(_cursorIndexOfLabelTemplateKey);
        }
        final Integer _tmpSortOrder;
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _tmpSortOrder = null;
        } else {
          _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
        final boolean _tmpIsDual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDual);
        _tmpIsDual = _tmp != 0;
        final boolean _tmpIsRemoved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_1 != 0;
        _item = new NomeItemLabelTemplate(_tmpId,_tmpItemKey,_tmpVariantParentId,_tmpLabelTemplateKey,_tmpSortOrder,_tmpIsDual,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NomeItemLabelTemplate> getAll() {
    // Unlike the other queries, this one has no `isRemoved` filter, so rows flagged as removed are
    // returned too; there is no ORDER BY.
    final String _sql = "SELECT * FROM `NomeItemLabelTemplate`";
    // Zero placeholders, since this query takes no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemKey = CursorUtil.getColumnIndexOrThrow(_cursor, "itemKey");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfLabelTemplateKey = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateKey");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfIsDual = CursorUtil.getColumnIndexOrThrow(_cursor, "isDual");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final List<NomeItemLabelTemplate> _result = new ArrayList<NomeItemLabelTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeItemLabelTemplate _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpItemKey;
        if (_cursor.isNull(_cursorIndexOfItemKey)) {
          _tmpItemKey = null;
        } else {
          _tmpItemKey = _cursor.getString(_cursorIndexOfItemKey);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final String _tmpLabelTemplateKey;
        if (_cursor.isNull(_cursorIndexOfLabelTemplateKey)) {
          _tmpLabelTemplateKey = null;
        } else {
          _tmpLabelTemplateKey = _cursor.getString(_cursorIndexOfLabelTemplateKey);
        }
        final Integer _tmpSortOrder;
        if (_cursor.isNull(_cursorIndexOfSortOrder)) {
          _tmpSortOrder = null;
        } else {
          _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        }
        final boolean _tmpIsDual;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDual);
        _tmpIsDual = _tmp != 0;
        final boolean _tmpIsRemoved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_1 != 0;
        _item = new NomeItemLabelTemplate(_tmpId,_tmpItemKey,_tmpVariantParentId,_tmpLabelTemplateKey,_tmpSortOrder,_tmpIsDual,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a String, Integer or boolean that Room
  // binds without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
