/*
 * Persists Modules objects to the `modules` table of a SQLite database held by a RoomDatabase. The
 * constructor builds four statement adapters: two inserts that differ only in their conflict
 * clause, one delete and one update. Each public method wraps a single adapter call in its own
 * transaction on the shared __db. Every adapter binds the object's fields to numbered placeholders
 * in column order, turning null strings into SQL NULL and the isRemoved flag into 1 or 0. Delete
 * and update find their row by moduleId alone.
 */
package com.bridabex.goops.nome.dao.userDaos;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.nome.models.Modules;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ModulesDao_Impl extends ModulesDao {
  private final RoomDatabase __db;

  // Backs insertAll and the single-object insert. OR REPLACE removes any row that already has the
  // same moduleId and writes the new values in its place, so these calls overwrite instead of
  // failing.
  private final EntityInsertionAdapter<Modules> __insertionAdapterOfModules;

  // Backs only the varargs insert. OR ABORT makes a conflicting moduleId fail the statement with
  // an exception instead of overwriting the stored row.
  private final EntityInsertionAdapter<Modules> __insertionAdapterOfModules_1;

  private final EntityDeletionOrUpdateAdapter<Modules> __deletionAdapterOfModules;

  private final EntityDeletionOrUpdateAdapter<Modules> __updateAdapterOfModules;

  public ModulesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModules = new EntityInsertionAdapter<Modules>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `modules` (`moduleId`,`name`,`description`,`createdBy`,`createdAt`,`lastUpdateBy`,`lastUpdatedAt`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Modules value) {
        // Placeholders are 1-based and follow the column list of the query. moduleId is read as a
        // field, while the other columns come through getters.
        if (value.moduleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleId);
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastUpdatedAt());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as an integer. For example, moduleId
        // "m1" with a null name and isRemoved true binds as "m1", NULL, and so on, ending with 1.
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__insertionAdapterOfModules_1 = new EntityInsertionAdapter<Modules>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `modules` (`moduleId`,`name`,`description`,`createdBy`,`createdAt`,`lastUpdateBy`,`lastUpdatedAt`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Modules value) {
        if (value.moduleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleId);
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastUpdatedAt());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfModules = new EntityDeletionOrUpdateAdapter<Modules>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `modules` WHERE `moduleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Modules value) {
        // A null moduleId binds NULL, and `moduleId = NULL` is never true in SQL, so deleting such
        // an object removes no row.
        if (value.moduleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleId);
        }
      }
    };
    this.__updateAdapterOfModules = new EntityDeletionOrUpdateAdapter<Modules>(__db) {
      @Override
      public String createQuery() {
        // The new moduleId goes to placeholder 1 and the lookup key to placeholder 9, both from
        // the same field. The key therefore stays unchanged, only the row already carrying that id
        // is rewritten, and nothing is written when no row matches.
        return "UPDATE OR ABORT `modules` SET `moduleId` = ?,`name` = ?,`description` = ?,`createdBy` = ?,`createdAt` = ?,`lastUpdateBy` = ?,`lastUpdatedAt` = ?,`isRemoved` = ? WHERE `moduleId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Modules value) {
        if (value.moduleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.moduleId);
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedBy());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreatedAt());
        }
        if (value.getLastUpdateBy() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastUpdateBy());
        }
        if (value.getLastUpdatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastUpdatedAt());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.moduleId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.moduleId);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends Modules> users) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModules.insert(users);
      // Reached only when every row was written. If the adapter throws, endTransaction in the
      // finally block rolls the whole batch back, so a list is stored all or nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Modules user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfModules.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Modules... users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other two inserts, this uses the OR ABORT adapter. One conflicting id among the
      // arguments throws, and because the transaction is never marked successful, none of the
      // arguments is kept.
      __insertionAdapterOfModules_1.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Modules user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the object's moduleId into the DELETE, so its other fields play no part.
      __deletionAdapterOfModules.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Modules user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole object is written over the row that matches its moduleId, including null fields,
      // which become NULL columns.
      __updateAdapterOfModules.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are needed, because every column binds directly as a string or an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
