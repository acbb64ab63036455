/*
 * Implements the ScaleUoMDao write operations for ScaleModelAssignedUoM rows using Room statement
 * adapters. The constructor builds four adapters on the given database, each pairing one SQL
 * statement with a binder that copies entity getters into positional parameters. Each public
 * method then runs exactly one adapter inside its own transaction. The list insert and the
 * single-entity insert replace any conflicting row, whereas the varargs insert aborts on conflict;
 * delete and update find their row by id.
 */
package com.bridabex.goops.scale;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.scale.entities.ScaleModelAssignedUoM;

import java.util.Collections;
import java.util.List;

public final class ScaleUoMDao_Impl extends ScaleUoMDao {
  private final RoomDatabase db;

  /**
   * Shared by insertAll and insert(entity), so both silently overwrite a row that conflicts with
   * the new one.
   */
  private final EntityInsertionAdapter<ScaleModelAssignedUoM> insertOrReplaceAdapter;

  /**
   * Used only by the varargs insert, where a conflict throws instead of overwriting.
   */
  private final EntityInsertionAdapter<ScaleModelAssignedUoM> insertOrAbortAdapter;

  private final EntityDeletionOrUpdateAdapter<ScaleModelAssignedUoM> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<ScaleModelAssignedUoM> updateAdapter;

  public ScaleUoMDao_Impl(RoomDatabase database) {
    this.db = database;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<ScaleModelAssignedUoM>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ScaleModelAssignedUoM` (`id`,`scaleModelKey`,`uoMSymbol`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScaleModelAssignedUoM value) {
        // Parameter indexes follow the column order in the INSERT text, and each nullable getter
        // is routed to bindNull rather than bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getScaleModelKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScaleModelKey());
        }
        if (value.getUoMSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUoMSymbol());
        }
        final Integer _tmp;
        // The Boolean is stored as an INTEGER column: true binds 1, false binds 0, and null binds
        // SQL NULL.
        _tmp = value.isRemoved() == null ? null : (value.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.insertOrAbortAdapter = new EntityInsertionAdapter<ScaleModelAssignedUoM>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ScaleModelAssignedUoM` (`id`,`scaleModelKey`,`uoMSymbol`,`isRemoved`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScaleModelAssignedUoM value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getScaleModelKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScaleModelKey());
        }
        if (value.getUoMSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUoMSymbol());
        }
        final Integer _tmp;
        _tmp = value.isRemoved() == null ? null : (value.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ScaleModelAssignedUoM>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ScaleModelAssignedUoM` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScaleModelAssignedUoM value) {
        // Only the id is bound; a null id binds NULL, and since `id` = NULL is never true in SQL,
        // no row is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ScaleModelAssignedUoM>(database) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE, so the row is found by the entity's current id
        // and its key is rewritten with the same value.
        return "UPDATE OR ABORT `ScaleModelAssignedUoM` SET `id` = ?,`scaleModelKey` = ?,`uoMSymbol` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScaleModelAssignedUoM value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getScaleModelKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScaleModelKey());
        }
        if (value.getUoMSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUoMSymbol());
        }
        final Integer _tmp;
        _tmp = value.isRemoved() == null ? null : (value.isRemoved() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // The fifth parameter repeats the id for the WHERE clause; without it the statement would
        // match on an unbound value.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<? extends ScaleModelAssignedUoM> values) {
    // Each method follows the same pattern: setTransactionSuccessful is reached only if the
    // adapter call returns normally. Otherwise endTransaction in the finally rolls the whole call
    // back, so for a list of three entities a failure on the third leaves none of them stored.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertOrReplaceAdapter.insert(values);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final ScaleModelAssignedUoM entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      insertOrReplaceAdapter.insert(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(final ScaleModelAssignedUoM... entities) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // With OR ABORT, a conflict on any entity throws, and the finally rolls back every entity of
      // this call.
      insertOrAbortAdapter.insert(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(final ScaleModelAssignedUoM entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting an entity with no matching
      // row is a silent no-op.
      deleteAdapter.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(final ScaleModelAssignedUoM entity) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Likewise, updating an entity whose id matches no row changes nothing and raises no error.
      updateAdapter.handle(entity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Empty because every column binds through the built-in string and long bindings shown above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
