/*
 * Stores and reads rows of the `NomeRecipeGroupTagAssoc` table, which pairs a recipe key with a
 * group tag id and a nullable removed flag, on top of a Room database. The constructor builds four
 * statement adapters, and each one binds an entity's fields to positional SQL parameters. Each
 * write method picks one adapter and runs it inside its own transaction. `findAll` walks a cursor
 * over every row and rebuilds the entities. Every method first asserts it is not inside a
 * suspending transaction, and it ends its transaction in a finally block, so a thrown exception
 * leaves the transaction unmarked and rolls it back.
 */
package com.bridabex.goops.database.kiosk.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.kiosk.NomeRecipeGroupTagAssoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeRecipeGroupTagAssocDao_Impl extends NomeRecipeGroupTagAssocDao {
  private final RoomDatabase __db;

  // Conflict-replacing insert adapter, used by `insertAll` and the single-entity `insert`. If a
  // row clashes with a table constraint, that row is replaced instead of an error being thrown.
  private final EntityInsertionAdapter<NomeRecipeGroupTagAssoc> __insertionAdapterOfNomeRecipeGroupTagAssoc;

  // Conflict-aborting insert adapter, used only by the varargs `insert`. A clash throws, and
  // because the whole batch shares one transaction, none of that call's rows are kept.
  private final EntityInsertionAdapter<NomeRecipeGroupTagAssoc> __insertionAdapterOfNomeRecipeGroupTagAssoc_1;

  private final EntityDeletionOrUpdateAdapter<NomeRecipeGroupTagAssoc> __deletionAdapterOfNomeRecipeGroupTagAssoc;

  private final EntityDeletionOrUpdateAdapter<NomeRecipeGroupTagAssoc> __updateAdapterOfNomeRecipeGroupTagAssoc;

  public NomeRecipeGroupTagAssocDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeRecipeGroupTagAssoc = new EntityInsertionAdapter<NomeRecipeGroupTagAssoc>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the parameter indexes used in `bind`: 1 is recipeKey, 2 is
        // groupTagId and 3 is isRemoved.
        return "INSERT OR REPLACE INTO `NomeRecipeGroupTagAssoc` (`recipeKey`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NomeRecipeGroupTagAssoc entity) {
        if (entity.getRecipeKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getRecipeKey());
        }
        if (entity.getGroupTagId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGroupTagId());
        }
        // Keeps all three states of the Boolean. For example, true binds 1, false binds 0, and
        // null binds SQL NULL rather than defaulting to 0.
        final Integer _tmp = entity.isRemoved() == null ? null : (entity.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
      }
    };
    this.__insertionAdapterOfNomeRecipeGroupTagAssoc_1 = new EntityInsertionAdapter<NomeRecipeGroupTagAssoc>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeRecipeGroupTagAssoc` (`recipeKey`,`groupTagId`,`isRemoved`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NomeRecipeGroupTagAssoc entity) {
        if (entity.getRecipeKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getRecipeKey());
        }
        if (entity.getGroupTagId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGroupTagId());
        }
        final Integer _tmp = entity.isRemoved() == null ? null : (entity.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfNomeRecipeGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeRecipeGroupTagAssoc>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Rows are matched on the two key columns only, and isRemoved is ignored. If either key is
        // null, `= NULL` matches nothing in SQL, so no row is deleted.
        return "DELETE FROM `NomeRecipeGroupTagAssoc` WHERE `recipeKey` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NomeRecipeGroupTagAssoc entity) {
        if (entity.getRecipeKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getRecipeKey());
        }
        if (entity.getGroupTagId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGroupTagId());
        }
      }
    };
    this.__updateAdapterOfNomeRecipeGroupTagAssoc = new EntityDeletionOrUpdateAdapter<NomeRecipeGroupTagAssoc>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameters 1–3 carry the new values, and 4–5 locate the row using the same entity's
        // keys. For example, ("r1","g1",true) binds r1, g1, 1, r1, g1. Because of this, the key
        // columns cannot be changed through `update`; only isRemoved effectively changes.
        return "UPDATE OR ABORT `NomeRecipeGroupTagAssoc` SET `recipeKey` = ?,`groupTagId` = ?,`isRemoved` = ? WHERE `recipeKey` = ? AND `groupTagId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NomeRecipeGroupTagAssoc entity) {
        if (entity.getRecipeKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getRecipeKey());
        }
        if (entity.getGroupTagId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGroupTagId());
        }
        final Integer _tmp = entity.isRemoved() == null ? null : (entity.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp);
        }
        if (entity.getRecipeKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRecipeKey());
        }
        if (entity.getGroupTagId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGroupTagId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeRecipeGroupTagAssoc> nomeRecipeGroupTagAssoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter, so inserting a list that clashes with existing rows overwrites
      // them instead of failing.
      __insertionAdapterOfNomeRecipeGroupTagAssoc.insert(nomeRecipeGroupTagAssoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeRecipeGroupTagAssoc nomeRecipeGroupTagAssoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeRecipeGroupTagAssoc.insert(nomeRecipeGroupTagAssoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeRecipeGroupTagAssoc... nomeRecipeGroupTagAssoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other two insert methods, this overload uses the aborting adapter. Switching a
      // caller between overloads therefore changes how conflicts are handled.
      __insertionAdapterOfNomeRecipeGroupTagAssoc_1.insert(nomeRecipeGroupTagAssoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeRecipeGroupTagAssoc nomeRecipeGroupTagAssoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from `handle` is dropped, so deleting an entity with no matching
      // row completes without any signal.
      __deletionAdapterOfNomeRecipeGroupTagAssoc.handle(nomeRecipeGroupTagAssoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeRecipeGroupTagAssoc nomeRecipeGroupTagAssoc) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with `delete`, a missing row is not reported; the update simply changes nothing.
      __updateAdapterOfNomeRecipeGroupTagAssoc.handle(nomeRecipeGroupTagAssoc);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NomeRecipeGroupTagAssoc> findAll() {
    final String _sql = "SELECT * FROM NomeRecipeGroupTagAssoc";
    // Zero bind arguments. The pooled query object is handed back by `release()` in the inner
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction so that all rows come from one consistent view of the
    // table.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are looked up by name once, before the loop, because `SELECT *` does not
        // guarantee their order. A missing column throws here, before any row is read.
        final int _cursorIndexOfRecipeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeKey");
        final int _cursorIndexOfGroupTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupTagId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // The list is presized to the cursor's row count. An empty table yields an empty list,
        // never null.
        final List<NomeRecipeGroupTagAssoc> _result = new ArrayList<NomeRecipeGroupTagAssoc>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _tmpRecipeKey;
          if (_cursor.isNull(_cursorIndexOfRecipeKey)) {
            _tmpRecipeKey = null;
          } else {
            _tmpRecipeKey = _cursor.getString(_cursorIndexOfRecipeKey);
          }
          final String _tmpGroupTagId;
          if (_cursor.isNull(_cursorIndexOfGroupTagId)) {
            _tmpGroupTagId = null;
          } else {
            _tmpGroupTagId = _cursor.getString(_cursorIndexOfGroupTagId);
          }
          // The entity's constructor takes only the two keys, so the flag has to be set through
          // the setter afterwards.
          final NomeRecipeGroupTagAssoc _item = new NomeRecipeGroupTagAssoc(_tmpRecipeKey,_tmpGroupTagId);
          final Boolean _tmpIsRemoved;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          // Any nonzero integer reads back as true. For example, 1 or 2 gives true, 0 gives false,
          // and NULL stays null, which mirrors the binding on the write side.
          _tmpIsRemoved = _tmp == null ? null : _tmp != 0;
          _item.setRemoved(_tmpIsRemoved);
          _result.add(_item);
        }
        // Marked successful before returning. The inner finally closes the cursor and releases the
        // statement, and only then does the outer finally end the transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because the mapping needs no converter classes: the Boolean-to-integer
  // conversion is done inline in the bind and read code.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
