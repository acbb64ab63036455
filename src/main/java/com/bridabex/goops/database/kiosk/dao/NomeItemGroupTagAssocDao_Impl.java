/*
 * Writes and reads NomeItemGroupTagAssoc rows, which pair a variantParentId with a groupTagId and
 * carry a nullable isRemoved flag, through four statement adapters built in the constructor.
 * Writes use a transaction per call: insertAll and the single insert replace on conflict, the
 * varargs insert aborts, and delete and update match on the two ids together. findAll also runs
 * inside a transaction. It builds each entity from the two ids through the constructor and then
 * sets isRemoved with setRemoved, so the entity must offer both.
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

import com.bridabex.goops.database.kiosk.NomeItemGroupTagAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeItemGroupTagAssocDao_Impl extends NomeItemGroupTagAssocDao {
  private final RoomDatabase __db;

  // Insert-or-replace adapter behind insertAll and insert(entity); a row that clashes on a
  // constraint overwrites the existing one.
  private final EntityInsertionAdapter<NomeItemGroupTagAssoc> __insertionAdapterOfNomeItemGroupTagAssoc;

  // Insert-or-abort adapter used only by the varargs insert; a clash throws instead of replacing.
  private final EntityInsertionAdapter<NomeItemGroupTagAssoc> __insertionAdapterOfNomeItemGroupTagAssoc_1;

  // Deletes only where both ids match; a null id binds NULL, which never compares equal in SQL, so
  // nothing is deleted.
  private final EntityDeletionOrUpdateAdapter<NomeItemGroupTagAssoc> __deletionAdapterOfNomeItemGroupTagAssoc;

  private final EntityDeletionOrUpdateAdapter<NomeItemGroupTagAssoc> __updateAdapterOfNomeItemGroupTagAssoc;

  public NomeItemGroupTagAssocDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeItemGroupTagAssoc = new EntityInsertionAdapter<NomeItemGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 3 follow this column list, and bind below must keep the same order.
        return "INSERT OR REPLACE INTO `NomeItemGroupTagAssoc` (`variantParentId`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemGroupTagAssoc value) {
        if (value.getVariantParentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVariantParentId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        // Here isRemoved is a nullable Boolean: true binds 1, false binds 0, and null binds NULL.
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__insertionAdapterOfNomeItemGroupTagAssoc_1 = new EntityInsertionAdapter<NomeItemGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the replace adapter; only the conflict clause differs.
        return "INSERT OR ABORT INTO `NomeItemGroupTagAssoc` (`variantParentId`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemGroupTagAssoc value) {
        if (value.getVariantParentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVariantParentId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeItemGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeItemGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NomeItemGroupTagAssoc` WHERE `variantParentId` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemGroupTagAssoc value) {
        if (value.getVariantParentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVariantParentId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
      }
    };
    this.__updateAdapterOfNomeItemGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeItemGroupTagAssoc>(__db) {
      @Override
      public String createQuery() {
        // SET uses placeholders 1 to 3 and WHERE uses 4 and 5, from the same getters, so in effect
        // an update changes only isRemoved on the row with those two ids.
        return "UPDATE OR ABORT `NomeItemGroupTagAssoc` SET `variantParentId` = ?,`groupTagId` = ?,`isRemoved` = ? WHERE `variantParentId` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeItemGroupTagAssoc value) {
        if (value.getVariantParentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVariantParentId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGroupTagId());
        }
        final Integer _tmp;
        if (value.isRemoved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isRemoved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // The WHERE keys repeat the entity's current ids; if no row has them, the update changes
        // nothing.
        if (value.getVariantParentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVariantParentId());
        }
        if (value.getGroupTagId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGroupTagId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeItemGroupTagAssoc> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure on any element keeps none of
      // them.
      __insertionAdapterOfNomeItemGroupTagAssoc.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemGroupTagAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeItemGroupTagAssoc.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeItemGroupTagAssoc... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR ABORT a duplicate throws, success is never marked, and rows from earlier in the
      // same array roll back.
      __insertionAdapterOfNomeItemGroupTagAssoc_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeItemGroupTagAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero matching rows is not an error; the affected count is not checked.
      __deletionAdapterOfNomeItemGroupTagAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeItemGroupTagAssoc entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeItemGroupTagAssoc.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeItemGroupTagAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeItemGroupTagAssoc";
    // The query has no bind arguments; the pooled statement is released in the inner finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction, so all rows come from one consistent view; it writes
    // nothing.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
        final int _cursorIndexOfGroupTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupTagId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // The list is presized from the row count, and an empty table gives an empty list.
        final List<NomeItemGroupTagAssoc> _result = new ArrayList<NomeItemGroupTagAssoc>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final NomeItemGroupTagAssoc _item;
          final String _tmpVariantParentId;
          if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
            _tmpVariantParentId = null;
          } else {
            _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
          }
          final String _tmpGroupTagId;
          if (_cursor.isNull(_cursorIndexOfGroupTagId)) {
            _tmpGroupTagId = null;
          } else {
            _tmpGroupTagId = _cursor.getString(_cursorIndexOfGroupTagId);
          }
          // The entity is built from the two ids only; isRemoved is filled in afterwards through
          // its setter.
          _item = new NomeItemGroupTagAssoc(_tmpVariantParentId,_tmpGroupTagId);
          final Boolean _tmpIsRemoved;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          if (_tmp == null) {
            _tmpIsRemoved = null;
          } else {
            // Nonzero stored values read as true (for example 1 becomes true), and NULL stays
            // null, matching how bind writes the flag.
            _tmpIsRemoved = _tmp != 0;
          }
          _item.setRemoved(_tmpIsRemoved);
          _result.add(_item);
        }
        // Marked successful only after every row is mapped; an exception while mapping skips this,
        // and the outer finally ends the transaction without success.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The inner finally closes the cursor and releases the statement before the outer finally
        // ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns no converters, because the Boolean flag is mapped to and from integers inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
