/*
 * Stores and reads RolesPermissions objects in the rolesPermissions SQLite table through Room. The
 * constructor builds one prepared-statement adapter per write kind, each sharing the same database
 * handle. Every public method checks the calling context, begins a transaction, runs its adapter
 * or query, and marks the transaction successful only if nothing threw. The lookup method builds
 * its SQL at call time, because its IN list grows with the number of roles. It binds arguments in
 * placeholder order and copies each cursor row into a new RolesPermissions.
 */
package com.bridabex.goops.nome.dao.userDaos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.nome.models.RolesPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RolesPermissionDao_Impl extends RolesPermissionDao {
  // The database handle shared by every adapter and method, and all transactions begin and end on
  // it.
  private final RoomDatabase __db;

  // Used by insertAll and the single-object insert. When a row would break a uniqueness
  // constraint, SQLite deletes the conflicting row and inserts the new one instead of failing.
  private final EntityInsertionAdapter<RolesPermissions> __insertionAdapterOfRolesPermissions;

  // Used only by the varargs insert. On a constraint conflict the statement aborts with an
  // exception, so the surrounding transaction is never marked successful and rolls back.
  private final EntityInsertionAdapter<RolesPermissions> __insertionAdapterOfRolesPermissions_1;

  private final EntityDeletionOrUpdateAdapter<RolesPermissions> __deletionAdapterOfRolesPermissions;

  private final EntityDeletionOrUpdateAdapter<RolesPermissions> __updateAdapterOfRolesPermissions;

  // One reusable DELETE statement, handed out by acquire and returned by release so it is compiled
  // only once.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public RolesPermissionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRolesPermissions = new EntityInsertionAdapter<RolesPermissions>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 11 used in bind below, so adding or
        // moving a column means changing both places together.
        return "INSERT OR REPLACE INTO `rolesPermissions` (`id`,`permissionId`,`roleId`,`moduleId`,`tenantId`,`storeNumber`,`createdBy`,`createdAt`,`lastUpdateBy`,`lastUpdatedAt`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RolesPermissions value) {
        // Each nullable String field is bound as SQL NULL when null, because bindString does not
        // take a null value.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // permissionId has no null branch, and the read path stores it through getInt, so it
        // always round-trips as a whole number.
        stmt.bindLong(2, value.getPermissionId());
        if (value.roleId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.roleId);
        }
        if (value.moduleId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.moduleId);
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStoreNumber());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastUpdatedAt());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and getPermissionsForRoles reads any nonzero value back
        // as true.
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    this.__insertionAdapterOfRolesPermissions_1 = new EntityInsertionAdapter<RolesPermissions>(__db) {
      @Override
      public String createQuery() {
        // Binds exactly as the replace adapter above; only the conflict clause differs.
        return "INSERT OR ABORT INTO `rolesPermissions` (`id`,`permissionId`,`roleId`,`moduleId`,`tenantId`,`storeNumber`,`createdBy`,`createdAt`,`lastUpdateBy`,`lastUpdatedAt`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RolesPermissions value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.getPermissionId());
        if (value.roleId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.roleId);
        }
        if (value.moduleId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.moduleId);
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStoreNumber());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastUpdatedAt());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    this.__deletionAdapterOfRolesPermissions = new EntityDeletionOrUpdateAdapter<RolesPermissions>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so such an object deletes
        // nothing.
        return "DELETE FROM `rolesPermissions` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RolesPermissions value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfRolesPermissions = new EntityDeletionOrUpdateAdapter<RolesPermissions>(__db) {
      @Override
      public String createQuery() {
        // All eleven columns are rewritten, and the row is found by the old id at index 12.
        // Because the same id is bound to index 1 and index 12, the key itself never changes.
        return "UPDATE OR ABORT `rolesPermissions` SET `id` = ?,`permissionId` = ?,`roleId` = ?,`moduleId` = ?,`tenantId` = ?,`storeNumber` = ?,`createdBy` = ?,`createdAt` = ?,`lastUpdateBy` = ?,`lastUpdatedAt` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RolesPermissions value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.getPermissionId());
        if (value.roleId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.roleId);
        }
        if (value.moduleId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.moduleId);
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStoreNumber());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastUpdatedAt());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // The WHERE key comes last, after the eleven SET values, so its index is 12.
        if (value.id == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.id);
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed, including rows already flagged
        // isRemoved.
        final String _query = "DELETE FROM rolesPermissions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends RolesPermissions> obj) {
    // Fails fast if called inside a suspending transaction, which this blocking call cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row throws, the earlier rows of
      // the list are rolled back as well.
      __insertionAdapterOfRolesPermissions.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back, and it always runs because it is in finally.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RolesPermissions obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This overload uses the replace adapter, while the varargs overload uses the abort adapter,
      // so choosing the overload changes what happens on a conflict.
      __insertionAdapterOfRolesPermissions.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RolesPermissions... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRolesPermissions_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RolesPermissions obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, but that count is dropped here. An object
      // whose id matches no row passes silently.
      __deletionAdapterOfRolesPermissions.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RolesPermissions obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose id is not in the table changes nothing and raises no error.
      __updateAdapterOfRolesPermissions.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  // Returns the rows not flagged removed that match the store, tenant and module and whose roleId
  // is in currentRoles. A null filter value binds NULL, and since a comparison with NULL is never
  // true, it matches no rows.
  @Override
  public List<RolesPermissions> getPermissionsForRoles(final String storeNumber, final String tenantId,
      final List<String> currentRoles, final String moduleId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM rolesPermissions WHERE isRemoved=0 AND storeNumber=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND tenantId =");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND moduleId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND roleId in (");
    // A null currentRoles throws here. An empty list appends no placeholders, which gives "roleId
    // in ()", and SQLite treats that as false, so the result is empty.
    final int _inputSize = currentRoles.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The three fixed filters take indexes 1 to 3, and roles follow. For example, two roles give 3
    // + 2 = 5 arguments, with the roles at indexes 4 and 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 3;
    if (moduleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleId);
    }
    _argIndex = 4;
    // Roles are bound in list order starting at 4. A null role binds NULL and, inside IN, never
    // matches a row.
    for (String _item : currentRoles) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The query and the copying of all rows run inside one transaction, so the write methods
      // above cannot commit partway through the read.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name before the loop, and the lookup throws if
        // the table lacks a column.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPermissionId = CursorUtil.getColumnIndexOrThrow(_cursor, "permissionId");
        final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
        final int _cursorIndexOfModuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleId");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        final int _cursorIndexOfLastUpdateBy = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateBy");
        final int _cursorIndexOfLastUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedAt");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // The list is sized to the row count up front so that adding results does not grow it.
        final List<RolesPermissions> _result = new ArrayList<RolesPermissions>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RolesPermissions _item_1;
          _item_1 = new RolesPermissions();
          if (_cursor.isNull(_cursorIndexOfId)) {
            _item_1.id = null;
          } else {
            _item_1.id = _cursor.getString(_cursorIndexOfId);
          }
          final int _tmpPermissionId;
          // getInt returns 0 for a NULL column, so a missing permissionId reads as 0.
          _tmpPermissionId = _cursor.getInt(_cursorIndexOfPermissionId);
          _item_1.setPermissionId(_tmpPermissionId);
          if (_cursor.isNull(_cursorIndexOfRoleId)) {
            _item_1.roleId = null;
          } else {
            _item_1.roleId = _cursor.getString(_cursorIndexOfRoleId);
          }
          if (_cursor.isNull(_cursorIndexOfModuleId)) {
            _item_1.moduleId = null;
          } else {
            _item_1.moduleId = _cursor.getString(_cursorIndexOfModuleId);
          }
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          _item_1.setTenantId(_tmpTenantId);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item_1.setStoreNumber(_tmpStoreNumber);
          final String _tmpCreatedBy;
          if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
            _tmpCreatedBy = null;
          } else {
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
          }
          _item_1.setCreatedBy(_tmpCreatedBy);
          final String _tmpCreatedAt;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
          }
          _item_1.setCreatedAt(_tmpCreatedAt);
          final String _tmpLastUpdateBy;
          if (_cursor.isNull(_cursorIndexOfLastUpdateBy)) {
            _tmpLastUpdateBy = null;
          } else {
            _tmpLastUpdateBy = _cursor.getString(_cursorIndexOfLastUpdateBy);
          }
          _item_1.setLastUpdateBy(_tmpLastUpdateBy);
          final String _tmpLastUpdatedAt;
          if (_cursor.isNull(_cursorIndexOfLastUpdatedAt)) {
            _tmpLastUpdatedAt = null;
          } else {
            _tmpLastUpdatedAt = _cursor.getString(_cursorIndexOfLastUpdatedAt);
          }
          _item_1.setLastUpdatedAt(_tmpLastUpdatedAt);
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          // A NULL isRemoved also reads as 0 and becomes false, though the WHERE clause already
          // keeps only rows with isRemoved=0.
          _tmpIsRemoved = _tmp != 0;
          _item_1.setRemoved(_tmpIsRemoved);
          _result.add(_item_1);
        }
        // The transaction is marked successful only after every row has been copied, so an
        // exception while reading rolls it back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query object released even on error. After release,
        // _statement must not be used, because it goes back for reuse.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are needed, because every column here maps to a String, an int or a
  // boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
