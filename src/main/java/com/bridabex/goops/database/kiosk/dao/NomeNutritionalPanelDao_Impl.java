/*
 * Stores and reads NomeNutritionalPanel entities in the Room table of the same name, mapping eight
 * columns (id, six text fields and an isRemoved flag kept as 0 or 1) to and from the entity. The
 * constructor builds four statement adapters on the shared RoomDatabase. Each write method wraps
 * one adapter call in a transaction that commits only if setTransactionSuccessful runs before
 * endTransaction. The reads acquire a RoomSQLiteQuery, walk a Cursor by column index to build
 * entities, and release the cursor and statement in finally blocks. The single-row lookup hides
 * rows flagged as removed, while findAll returns every row.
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

import com.bridabex.goops.database.kiosk.NomeNutritionalPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeNutritionalPanelDao_Impl extends NomeNutritionalPanelDao {
  // The one database that every adapter, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Replacing insert adapter, used by insertAll and the single-entity insert: on a uniqueness
  // conflict the existing row is replaced instead of the statement failing.
  private final EntityInsertionAdapter<NomeNutritionalPanel> __insertionAdapterOfNomeNutritionalPanel;

  // Strict insert adapter, used only by the varargs insert: INSERT OR ABORT makes a conflicting
  // row throw instead of replacing it.
  private final EntityInsertionAdapter<NomeNutritionalPanel> __insertionAdapterOfNomeNutritionalPanel_1;

  // Delete adapter that binds only the id, so the other fields of the passed entity play no part
  // in which row is removed.
  private final EntityDeletionOrUpdateAdapter<NomeNutritionalPanel> __deletionAdapterOfNomeNutritionalPanel;

  // Update adapter that rewrites all eight columns of the row whose id matches, using nine
  // parameters where the last one is the id again.
  private final EntityDeletionOrUpdateAdapter<NomeNutritionalPanel> __updateAdapterOfNomeNutritionalPanel;

  public NomeNutritionalPanelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeNutritionalPanel = new EntityInsertionAdapter<NomeNutritionalPanel>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 8 follow the column order listed here, so bind must fill them
        // in exactly this order.
        return "INSERT OR REPLACE INTO `NomeNutritionalPanel` (`id`,`calories`,`servingPerContainer`,`servingSize`,`ingredients`,`allergens`,`factValues`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeNutritionalPanel value) {
        // Every nullable string field follows the same pattern: a null value is bound as SQL NULL,
        // otherwise the string is bound at its column position.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCalories() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalories());
        }
        if (value.getServingPerContainer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServingPerContainer());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServingSize());
        }
        if (value.getIngredients() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIngredients());
        }
        if (value.getAllergens() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAllergens());
        }
        if (value.getFactValues() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFactValues());
        }
        // The boolean is stored as an integer, true as 1 and false as 0. The read paths turn any
        // nonzero value back into true.
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    // Binding is identical to the replacing adapter above; only the conflict clause in the SQL
    // differs.
    this.__insertionAdapterOfNomeNutritionalPanel_1 = new EntityInsertionAdapter<NomeNutritionalPanel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeNutritionalPanel` (`id`,`calories`,`servingPerContainer`,`servingSize`,`ingredients`,`allergens`,`factValues`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeNutritionalPanel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCalories() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalories());
        }
        if (value.getServingPerContainer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServingPerContainer());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServingSize());
        }
        if (value.getIngredients() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIngredients());
        }
        if (value.getAllergens() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAllergens());
        }
        if (value.getFactValues() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFactValues());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfNomeNutritionalPanel = new EntityDeletionOrUpdateAdapter<NomeNutritionalPanel>(__db) {
      @Override
      public String createQuery() {
        // With a null id the condition becomes id = NULL, which SQL never treats as true, so
        // nothing is deleted.
        return "DELETE FROM `NomeNutritionalPanel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeNutritionalPanel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeNutritionalPanel = new EntityDeletionOrUpdateAdapter<NomeNutritionalPanel>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes id itself, bound from the same getter as the WHERE clause, so the
        // key is rewritten to its own value and never changes through this path.
        return "UPDATE OR ABORT `NomeNutritionalPanel` SET `id` = ?,`calories` = ?,`servingPerContainer` = ?,`servingSize` = ?,`ingredients` = ?,`allergens` = ?,`factValues` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeNutritionalPanel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCalories() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCalories());
        }
        if (value.getServingPerContainer() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServingPerContainer());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServingSize());
        }
        if (value.getIngredients() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIngredients());
        }
        if (value.getAllergens() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAllergens());
        }
        if (value.getFactValues() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFactValues());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // Position 9 is the WHERE id. It must come from the same value as position 1, or the
        // update would move a row to a different key.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends NomeNutritionalPanel> panels) {
    // Checks with Room that no suspending transaction is active before this blocking transaction
    // starts.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so a
    // list is written all or nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeNutritionalPanel.insert(panels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeNutritionalPanel panel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the replacing adapter, unlike the varargs overload below, so re-inserting a panel
      // with a known key overwrites it.
      __insertionAdapterOfNomeNutritionalPanel.insert(panel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final NomeNutritionalPanel... panels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the ABORT adapter. A conflict anywhere in the array throws, and the surrounding
      // transaction undoes rows already inserted by this call. For example, if the third of five
      // panels conflicts, none of the five remain.
      __insertionAdapterOfNomeNutritionalPanel_1.insert(panels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NomeNutritionalPanel panel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded here, so deleting a row
      // that does not exist is silently a no-op.
      __deletionAdapterOfNomeNutritionalPanel.handle(panel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NomeNutritionalPanel panel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an update that matches no row changes nothing and reports no error.
      __updateAdapterOfNomeNutritionalPanel.handle(panel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NomeNutritionalPanel getNutritionalPanel(final String nutritionalPanelId) {
    // The isRemoved=0 filter hides flagged rows. A panel stored with isRemoved true makes this
    // method return null, exactly as if it were absent.
    final String _sql = "SELECT * FROM NomeNutritionalPanel WHERE id =? AND isRemoved=0";
    // Acquires a pooled query with one argument slot. The release in the inner finally returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL matches no row, so the method then returns null.
    if (nutritionalPanelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nutritionalPanelId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction, which is marked successful just before returning.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name rather than assumed from the SELECT * order.
        // getColumnIndexOrThrow throws if a column is absent from the result.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
        final int _cursorIndexOfServingPerContainer = CursorUtil.getColumnIndexOrThrow(_cursor, "servingPerContainer");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfIngredients = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredients");
        final int _cursorIndexOfAllergens = CursorUtil.getColumnIndexOrThrow(_cursor, "allergens");
        final int _cursorIndexOfFactValues = CursorUtil.getColumnIndexOrThrow(_cursor, "factValues");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final NomeNutritionalPanel _result;
        // Only the first row is used and any further matches are ignored. An empty result yields
        // null.
        if(_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpCalories;
          if (_cursor.isNull(_cursorIndexOfCalories)) {
            _tmpCalories = null;
          } else {
            _tmpCalories = _cursor.getString(_cursorIndexOfCalories);
          }
          final String _tmpServingPerContainer;
          if (_cursor.isNull(_cursorIndexOfServingPerContainer)) {
            _tmpServingPerContainer = null;
          } else {
            _tmpServingPerContainer = _cursor.getString(_cursorIndexOfServingPerContainer);
          }
          final String _tmpServingSize;
          if (_cursor.isNull(_cursorIndexOfServingSize)) {
            _tmpServingSize = null;
          } else {
            _tmpServingSize = _cursor.getString(_cursorIndexOfServingSize);
          }
          final String _tmpIngredients;
          if (_cursor.isNull(_cursorIndexOfIngredients)) {
            _tmpIngredients = null;
          } else {
            _tmpIngredients = _cursor.getString(_cursorIndexOfIngredients);
          }
          final String _tmpAllergens;
          if (_cursor.isNull(_cursorIndexOfAllergens)) {
            _tmpAllergens = null;
          } else {
            _tmpAllergens = _cursor.getString(_cursorIndexOfAllergens);
          }
          final String _tmpFactValues;
          if (_cursor.isNull(_cursorIndexOfFactValues)) {
            _tmpFactValues = null;
          } else {
            _tmpFactValues = _cursor.getString(_cursorIndexOfFactValues);
          }
          final boolean _tmpIsRemoved;
          final int _tmp;
          // Any nonzero stored value maps to true, so 1, or even 2, reads as removed.
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp != 0;
          _result = new NomeNutritionalPanel(_tmpId,_tmpCalories,_tmpServingPerContainer,_tmpServingSize,_tmpIngredients,_tmpAllergens,_tmpFactValues,_tmpIsRemoved);
        } else {
          _result = null;
        }
        // Marking success before the return lets endTransaction commit instead of rolling back.
        // The transaction holds only a read, so the choice changes no data.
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

  @Override
  public List<NomeNutritionalPanel> findAll() {
    // No isRemoved filter here, unlike getNutritionalPanel, so callers receive flagged panels too
    // and must check the flag themselves.
    final String _sql = "SELECT * FROM NomeNutritionalPanel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs without a surrounding transaction, unlike the single-row lookup. The cursor and
    // statement are still released in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfServingPerContainer = CursorUtil.getColumnIndexOrThrow(_cursor, "servingPerContainer");
      final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
      final int _cursorIndexOfIngredients = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredients");
      final int _cursorIndexOfAllergens = CursorUtil.getColumnIndexOrThrow(_cursor, "allergens");
      final int _cursorIndexOfFactValues = CursorUtil.getColumnIndexOrThrow(_cursor, "factValues");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      // Presized to the row count. An empty table gives an empty list, never null.
      final List<NomeNutritionalPanel> _result = new ArrayList<NomeNutritionalPanel>(_cursor.getCount());
      // Starting before the first row, moveToNext visits each row once. With no ORDER BY, the
      // order is whatever SQLite returns.
      while(_cursor.moveToNext()) {
        final NomeNutritionalPanel _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpCalories;
        if (_cursor.isNull(_cursorIndexOfCalories)) {
          _tmpCalories = null;
        } else {
          _tmpCalories = _cursor.getString(_cursorIndexOfCalories);
        }
        final String _tmpServingPerContainer;
        if (_cursor.isNull(_cursorIndexOfServingPerContainer)) {
          _tmpServingPerContainer = null;
        } else {
          _tmpServingPerContainer = _cursor.getString(_cursorIndexOfServingPerContainer);
        }
        final String _tmpServingSize;
        if (_cursor.isNull(_cursorIndexOfServingSize)) {
          _tmpServingSize = null;
        } else {
          _tmpServingSize = _cursor.getString(_cursorIndexOfServingSize);
        }
        final String _tmpIngredients;
        if (_cursor.isNull(_cursorIndexOfIngredients)) {
          _tmpIngredients = null;
        } else {
          _tmpIngredients = _cursor.getString(_cursorIndexOfIngredients);
        }
        final String _tmpAllergens;
        if (_cursor.isNull(_cursorIndexOfAllergens)) {
          _tmpAllergens = null;
        } else {
          _tmpAllergens = _cursor.getString(_cursorIndexOfAllergens);
        }
        final String _tmpFactValues;
        if (_cursor.isNull(_cursorIndexOfFactValues)) {
          _tmpFactValues = null;
        } else {
          _tmpFactValues = _cursor.getString(_cursorIndexOfFactValues);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        _item = new NomeNutritionalPanel(_tmpId,_tmpCalories,_tmpServingPerContainer,_tmpServingSize,_tmpIngredients,_tmpAllergens,_tmpFactValues,_tmpIsRemoved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column is a string or the boolean flag converted inline,
  // so no type converters are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
