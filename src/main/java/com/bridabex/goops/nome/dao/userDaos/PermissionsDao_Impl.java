/*
 * Persists Permissions objects to the `permissions` table through a RoomDatabase, using the same
 * layout as the modules code: four adapters built once in the constructor and one transaction per
 * public call. Rows are keyed by permissionId, which is bound with bindLong and, unlike the string
 * fields, has no null branch. Strings map null to SQL NULL, and isRemoved maps to 1 or 0. The
 * single and list inserts replace a row on a key conflict, while the varargs insert aborts.
 */
package com.bridabex.goops.nome.dao.userDaos;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.nome.models.Permissions;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PermissionsDao_Impl extends PermissionsDao {
  private final RoomDatabase __db;

  // Backs insertAll and insert(Permissions). OR REPLACE deletes any row holding the same
  // permissionId before writing, so these calls overwrite instead of failing.
  private final EntityInsertionAdapter<Permissions> __insertionAdapterOfPermissions;

  // Backs only the varargs insert, where a duplicate permissionId raises a constraint error
  // instead.
  private final EntityInsertionAdapter<Permissions> __insertionAdapterOfPermissions_1;

  private final EntityDeletionOrUpdateAdapter<Permissions> __deletionAdapterOfPermissions;

  private final EntityDeletionOrUpdateAdapter<Permissions> __updateAdapterOfPermissions;

  public PermissionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPermissions = new EntityInsertionAdapter<Permissions>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `permissions` (`permissionId`,`name`,`createdBy`,`createdAt`,`lastUpdateBy`,`lastUpdatedAt`,`isRemoved`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Permissions value) {
        // The id is bound straight from its getter as an integer, so the key is never written as
        // NULL. String columns from placeholder 2 onward fall back to bindNull.
        stmt.bindLong(1, value.getPermissionId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdatedAt());
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false, since SQLite has no boolean column type. A
        // permission with id 5 and isRemoved false binds 5 first and 0 last.
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__insertionAdapterOfPermissions_1 = new EntityInsertionAdapter<Permissions>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `permissions` (`permissionId`,`name`,`createdBy`,`createdAt`,`lastUpdateBy`,`lastUpdatedAt`,`isRemoved`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Permissions value) {
        stmt.bindLong(1, value.getPermissionId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdatedAt());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfPermissions = new EntityDeletionOrUpdateAdapter<Permissions>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `permissions` WHERE `permissionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Permissions value) {
        // Only the id is bound. The DELETE removes the rows carrying that permissionId and does
        // nothing if there are none.
        stmt.bindLong(1, value.getPermissionId());
      }
    };
    this.__updateAdapterOfPermissions = new EntityDeletionOrUpdateAdapter<Permissions>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `permissions` SET `permissionId` = ?,`name` = ?,`createdBy` = ?,`createdAt` = ?,`lastUpdateBy` = ?,`lastUpdatedAt` = ?,`isRemoved` = ? WHERE `permissionId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Permissions value) {
        stmt.bindLong(1, value.getPermissionId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdatedAt());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Placeholder 8 is the WHERE key and repeats the id from placeholder 1, so the row keeps
        // its id while every other column is overwritten with the object's values.
        stmt.bindLong(8, value.getPermissionId());
      }
    };
  }

  @Override
  public void insertAll(final List<? extends Permissions> users) {
    // Room's check that this blocking call is not running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPermissions.insert(users);
      // Skipped if the adapter throws, in which case endTransaction rolls back every row of the
      // list, so the batch is written all or nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Permissions user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPermissions.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Permissions... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the OR ABORT adapter, so a conflict on any argument throws and the
      // transaction discards every row from this call.
      __insertionAdapterOfPermissions_1.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Permissions user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the permissionId of the argument decides which row is removed.
      __deletionAdapterOfPermissions.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Permissions user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites the row whose permissionId matches. handle returns the number of affected rows,
      // which is discarded here, so a missing row goes unnoticed.
      __updateAdapterOfPermissions.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns no converters, because ids and flags bind as integers and all other columns bind as
  // strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
