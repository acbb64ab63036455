/*
 * Stores NomeMenu objects in a Room-managed SQLite table and maps rows back into objects. The
 * constructor builds four statement adapters on one database: a replacing insert, an aborting
 * insert, a delete by id and a full-row update by id. Each write method runs one adapter inside
 * its own transaction, so a call either commits whole or rolls back whole. The three readers run a
 * SELECT, look up column positions once per cursor, and copy each row into a NomeMenu, restoring
 * nulls and 0/1 flags. getMenus and getMenuById skip rows whose isRemoved flag is set, while
 * findAll returns every row.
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

import com.bridabex.goops.database.kiosk.NomeMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings only; it changes nothing at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeMenuDao_Impl extends NomeMenuDao {
  // Shared by all four adapters and every query; transactions opened on it here are always begun
  // and ended within the same method call.
  private final RoomDatabase __db;

  // Used by insertAll and the single-entity insert; INSERT OR REPLACE removes any row that
  // conflicts on a uniqueness constraint before inserting, so writing an existing key overwrites
  // that row instead of failing.
  private final EntityInsertionAdapter<NomeMenu> __insertionAdapterOfNomeMenu;

  // Used only by the varargs insert; INSERT OR ABORT makes a conflicting row raise an exception,
  // which then rolls back the surrounding transaction.
  private final EntityInsertionAdapter<NomeMenu> __insertionAdapterOfNomeMenu_1;

  // Matches on id alone, so every other field of the passed entity is ignored when deleting.
  private final EntityDeletionOrUpdateAdapter<NomeMenu> __deletionAdapterOfNomeMenu;

  // Rewrites all thirteen columns of the row found by the entity's current id.
  private final EntityDeletionOrUpdateAdapter<NomeMenu> __updateAdapterOfNomeMenu;

  // Only stores the database and builds adapters; each adapter compiles its SQL the first time it
  // is used, not here.
  public NomeMenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeMenu = new EntityInsertionAdapter<NomeMenu>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the placeholder numbers used in bind: position 1 is id and 13 is
        // tenantId, so adding or moving a column means changing both the list and every bind
        // index.
        return "INSERT OR REPLACE INTO `NomeMenu` (`id`,`name`,`secName`,`nbOfColumns`,`isRemoved`,`primaryLang`,`secondaryLang`,`primaryLangRegion`,`secondaryLangRegion`,`isSortedAlphabetically`,`killDateShelfLife`,`storeNumber`,`tenantId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenu value) {
        // Each nullable field binds SQL NULL explicitly, because bindString and bindLong take no
        // null; the same pattern repeats for every nullable column below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSecName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecName());
        }
        // nbOfColumns is an Integer widened to long, since the statement binds whole numbers only
        // as long.
        if (value.getNbOfColumns() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getNbOfColumns());
        }
        // isRemoved is a primitive boolean, so it is never NULL: true stores 1 and false stores 0.
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getPrimaryLang() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimaryLang());
        }
        if (value.getSecondaryLang() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecondaryLang());
        }
        if (value.getPrimaryLangRegion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrimaryLangRegion());
        }
        if (value.getSecondaryLangRegion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecondaryLangRegion());
        }
        // isSortedAlphabetically keeps three states: null stores NULL, true stores 1 and false
        // stores 0; the intermediate Integer carries the null case through to bindNull.
        final Integer _tmp_1;
        if (value.isSortedAlphabetically() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSortedAlphabetically() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        // killDateShelfLife is an Integer widened to long in the same way as nbOfColumns.
        if (value.getKillDateShelfLife() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getKillDateShelfLife());
        }
        // storeNumber and tenantId are bound like any other column here, although the readers
        // assign them through setters rather than the constructor.
        if (value.getStoreNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStoreNumber());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTenantId());
        }
      }
    };
    // Same column list and binding as the replacing adapter; only the conflict clause differs, so
    // the two bind bodies must be changed together.
    this.__insertionAdapterOfNomeMenu_1 = new EntityInsertionAdapter<NomeMenu>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `NomeMenu` (`id`,`name`,`secName`,`nbOfColumns`,`isRemoved`,`primaryLang`,`secondaryLang`,`primaryLangRegion`,`secondaryLangRegion`,`isSortedAlphabetically`,`killDateShelfLife`,`storeNumber`,`tenantId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenu value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSecName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecName());
        }
        if (value.getNbOfColumns() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getNbOfColumns());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getPrimaryLang() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimaryLang());
        }
        if (value.getSecondaryLang() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecondaryLang());
        }
        if (value.getPrimaryLangRegion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrimaryLangRegion());
        }
        if (value.getSecondaryLangRegion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecondaryLangRegion());
        }
        final Integer _tmp_1;
        if (value.isSortedAlphabetically() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSortedAlphabetically() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getKillDateShelfLife() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getKillDateShelfLife());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStoreNumber());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTenantId());
        }
      }
    };
    this.__deletionAdapterOfNomeMenu = new EntityDeletionOrUpdateAdapter<NomeMenu>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and id = NULL is never true in SQL, so deleting an entity without
        // an id removes nothing.
        return "DELETE FROM `NomeMenu` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenu value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeMenu = new EntityDeletionOrUpdateAdapter<NomeMenu>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: 1 to 13 carry the new values and 14 is the WHERE key, all taken
        // from the same entity, so the row is located by the id it already holds; a constraint
        // violation aborts and rolls back the transaction.
        return "UPDATE OR ABORT `NomeMenu` SET `id` = ?,`name` = ?,`secName` = ?,`nbOfColumns` = ?,`isRemoved` = ?,`primaryLang` = ?,`secondaryLang` = ?,`primaryLangRegion` = ?,`secondaryLangRegion` = ?,`isSortedAlphabetically` = ?,`killDateShelfLife` = ?,`storeNumber` = ?,`tenantId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeMenu value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getSecName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecName());
        }
        if (value.getNbOfColumns() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getNbOfColumns());
        }
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getPrimaryLang() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimaryLang());
        }
        if (value.getSecondaryLang() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecondaryLang());
        }
        if (value.getPrimaryLangRegion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrimaryLangRegion());
        }
        if (value.getSecondaryLangRegion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecondaryLangRegion());
        }
        final Integer _tmp_1;
        if (value.isSortedAlphabetically() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isSortedAlphabetically() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_1);
        }
        if (value.getKillDateShelfLife() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getKillDateShelfLife());
        }
        if (value.getStoreNumber() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStoreNumber());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTenantId());
        }
        // Placeholder 14 repeats getId for the WHERE clause; with a null id it matches no row and
        // the update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
  }

  // Writes the whole list in one transaction through the replacing adapter, one statement
  // execution per entity; an exception on any entity skips setTransactionSuccessful, so the rows
  // already written are rolled back. An empty list commits an empty transaction.
  @Override
  public void insertAll(final List<? extends NomeMenu> entities) {
    // Room check that throws if this blocking call is made from inside a suspending transaction;
    // it runs before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenu.insert(entities);
      // Must stay the last step in the try: the transaction is marked to commit only when every
      // earlier step returned without an exception.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing when marked successful and
      // rolling back otherwise.
      __db.endTransaction();
    }
  }

  // Goes through the replacing adapter, so an entity whose key already exists overwrites the
  // stored row.
  @Override
  public void insert(final NomeMenu entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenu.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Unlike the other two inserts this one uses the aborting adapter: if any entity conflicts, the
  // exception skips the commit and the whole call is rolled back. For example, passing a and b
  // where b conflicts with a stored row leaves neither a nor b stored.
  @Override
  public void insert(final NomeMenu... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeMenu_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the rows matching the entity's id; the affected-row count returned by handle is
  // discarded, so a delete that matched nothing is indistinguishable from one that succeeded.
  @Override
  public void delete(final NomeMenu entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeMenu.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // An entity whose id matches no row completes without error; the count from handle is not passed
  // back to the caller.
  @Override
  public void update(final NomeMenu entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeMenu.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the non-removed menus of one store as a list that may be empty but is never null. The
  // query and row copying run inside a transaction that commits only after every row has been
  // mapped.
  @Override
  public List<NomeMenu> getMenus(final String storeNumber) {
    // A row must match both conditions, so menus with isRemoved set are left out even when the
    // store matches.
    final String _sql = "SELECT * FROM NomeMenu Where storeNumber=? AND isRemoved=0";
    // Borrows a pooled statement with one argument slot; the inner finally releases it back to the
    // pool, so it must not be touched after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null storeNumber binds NULL, and storeNumber = NULL is never true in SQL, so the result is
    // an empty list rather than the menus that have no store.
    if (storeNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeNumber);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // false tells DBUtil not to copy the cursor into memory, and null passes no cancellation
      // signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Positions are looked up once by name before the loop because SELECT * leaves the column
        // order to the table; a missing column throws IllegalArgumentException here before any row
        // is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSecName = CursorUtil.getColumnIndexOrThrow(_cursor, "secName");
        final int _cursorIndexOfNbOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "nbOfColumns");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfPrimaryLang = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryLang");
        final int _cursorIndexOfSecondaryLang = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryLang");
        final int _cursorIndexOfPrimaryLangRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryLangRegion");
        final int _cursorIndexOfSecondaryLangRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryLangRegion");
        final int _cursorIndexOfIsSortedAlphabetically = CursorUtil.getColumnIndexOrThrow(_cursor, "isSortedAlphabetically");
        final int _cursorIndexOfKillDateShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "killDateShelfLife");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        // Sized to the row count so the list does not grow while filling.
        final List<NomeMenu> _result = new ArrayList<NomeMenu>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final NomeMenu _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpSecName;
          if (_cursor.isNull(_cursorIndexOfSecName)) {
            _tmpSecName = null;
          } else {
            _tmpSecName = _cursor.getString(_cursorIndexOfSecName);
          }
          final Integer _tmpNbOfColumns;
          if (_cursor.isNull(_cursorIndexOfNbOfColumns)) {
            _tmpNbOfColumns = null;
          } else {
            // The isNull check keeps a NULL column as a null Integer instead of reading a number
            // from it.
            _tmpNbOfColumns = _cursor.getInt(_cursorIndexOfNbOfColumns);
          }
          // Read without a null check; the writes in this class always store 0 or 1, and any
          // nonzero value reads back as true.
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp != 0;
          final String _tmpPrimaryLang;
          if (_cursor.isNull(_cursorIndexOfPrimaryLang)) {
            _tmpPrimaryLang = null;
          } else {
            _tmpPrimaryLang = _cursor.getString(_cursorIndexOfPrimaryLang);
          }
          final String _tmpSecondaryLang;
          if (_cursor.isNull(_cursorIndexOfSecondaryLang)) {
            _tmpSecondaryLang = null;
          } else {
            _tmpSecondaryLang = _cursor.getString(_cursorIndexOfSecondaryLang);
          }
          final String _tmpPrimaryLangRegion;
          if (_cursor.isNull(_cursorIndexOfPrimaryLangRegion)) {
            _tmpPrimaryLangRegion = null;
          } else {
            _tmpPrimaryLangRegion = _cursor.getString(_cursorIndexOfPrimaryLangRegion);
          }
          final String _tmpSecondaryLangRegion;
          if (_cursor.isNull(_cursorIndexOfSecondaryLangRegion)) {
            _tmpSecondaryLangRegion = null;
          } else {
            _tmpSecondaryLangRegion = _cursor.getString(_cursorIndexOfSecondaryLangRegion);
          }
          // Restores the three-state flag: NULL becomes null, 0 becomes false and any other value
          // true, so a stored 1 reads back as Boolean.TRUE.
          final Boolean _tmpIsSortedAlphabetically;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsSortedAlphabetically)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSortedAlphabetically);
          }
          if (_tmp_1 == null) {
            _tmpIsSortedAlphabetically = null;
          } else {
            _tmpIsSortedAlphabetically = _tmp_1 != 0;
          }
          final Integer _tmpKillDateShelfLife;
          if (_cursor.isNull(_cursorIndexOfKillDateShelfLife)) {
            _tmpKillDateShelfLife = null;
          } else {
            _tmpKillDateShelfLife = _cursor.getInt(_cursorIndexOfKillDateShelfLife);
          }
          // The constructor takes only the first eleven columns; storeNumber and tenantId are not
          // among its arguments and are assigned through setters right after.
          _item = new NomeMenu(_tmpId,_tmpName,_tmpSecName,_tmpNbOfColumns,_tmpIsRemoved,_tmpPrimaryLang,_tmpSecondaryLang,_tmpPrimaryLangRegion,_tmpSecondaryLangRegion,_tmpIsSortedAlphabetically,_tmpKillDateShelfLife);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _item.setStoreNumber(_tmpStoreNumber);
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          _item.setTenantId(_tmpTenantId);
          _result.add(_item);
        }
        // Marked successful only once every row is copied; the inner finally then closes the
        // cursor and releases the statement before the outer finally ends the transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Runs even when mapping throws, so the cursor is closed and the pooled statement returned
        // in every case.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up one non-removed menu by id, returning null when no row matches, when the menu is
  // marked removed, or when menuId is null, since id = NULL matches nothing.
  @Override
  public NomeMenu getMenuById(final String menuId) {
    final String _sql = "SELECT * FROM NomeMenu Where id=? AND isRemoved=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (menuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, menuId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSecName = CursorUtil.getColumnIndexOrThrow(_cursor, "secName");
        final int _cursorIndexOfNbOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "nbOfColumns");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfPrimaryLang = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryLang");
        final int _cursorIndexOfSecondaryLang = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryLang");
        final int _cursorIndexOfPrimaryLangRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryLangRegion");
        final int _cursorIndexOfSecondaryLangRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryLangRegion");
        final int _cursorIndexOfIsSortedAlphabetically = CursorUtil.getColumnIndexOrThrow(_cursor, "isSortedAlphabetically");
        final int _cursorIndexOfKillDateShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "killDateShelfLife");
        final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final NomeMenu _result;
        // Only the first row is mapped; any further matching rows are ignored.
        if(_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpSecName;
          if (_cursor.isNull(_cursorIndexOfSecName)) {
            _tmpSecName = null;
          } else {
            _tmpSecName = _cursor.getString(_cursorIndexOfSecName);
          }
          final Integer _tmpNbOfColumns;
          if (_cursor.isNull(_cursorIndexOfNbOfColumns)) {
            _tmpNbOfColumns = null;
          } else {
            _tmpNbOfColumns = _cursor.getInt(_cursorIndexOfNbOfColumns);
          }
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp != 0;
          final String _tmpPrimaryLang;
          if (_cursor.isNull(_cursorIndexOfPrimaryLang)) {
            _tmpPrimaryLang = null;
          } else {
            _tmpPrimaryLang = _cursor.getString(_cursorIndexOfPrimaryLang);
          }
          final String _tmpSecondaryLang;
          if (_cursor.isNull(_cursorIndexOfSecondaryLang)) {
            _tmpSecondaryLang = null;
          } else {
            _tmpSecondaryLang = _cursor.getString(_cursorIndexOfSecondaryLang);
          }
          final String _tmpPrimaryLangRegion;
          if (_cursor.isNull(_cursorIndexOfPrimaryLangRegion)) {
            _tmpPrimaryLangRegion = null;
          } else {
            _tmpPrimaryLangRegion = _cursor.getString(_cursorIndexOfPrimaryLangRegion);
          }
          final String _tmpSecondaryLangRegion;
          if (_cursor.isNull(_cursorIndexOfSecondaryLangRegion)) {
            _tmpSecondaryLangRegion = null;
          } else {
            _tmpSecondaryLangRegion = _cursor.getString(_cursorIndexOfSecondaryLangRegion);
          }
          final Boolean _tmpIsSortedAlphabetically;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsSortedAlphabetically)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSortedAlphabetically);
          }
          if (_tmp_1 == null) {
            _tmpIsSortedAlphabetically = null;
          } else {
            _tmpIsSortedAlphabetically = _tmp_1 != 0;
          }
          final Integer _tmpKillDateShelfLife;
          if (_cursor.isNull(_cursorIndexOfKillDateShelfLife)) {
            _tmpKillDateShelfLife = null;
          } else {
            _tmpKillDateShelfLife = _cursor.getInt(_cursorIndexOfKillDateShelfLife);
          }
          _result = new NomeMenu(_tmpId,_tmpName,_tmpSecName,_tmpNbOfColumns,_tmpIsRemoved,_tmpPrimaryLang,_tmpSecondaryLang,_tmpPrimaryLangRegion,_tmpSecondaryLangRegion,_tmpIsSortedAlphabetically,_tmpKillDateShelfLife);
          final String _tmpStoreNumber;
          if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
            _tmpStoreNumber = null;
          } else {
            _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
          }
          _result.setStoreNumber(_tmpStoreNumber);
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          _result.setTenantId(_tmpTenantId);
        } else {
          // No match yields null, and the transaction is still marked successful and committed.
          _result = null;
        }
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

  // Returns every row, removed ones included, with no store filter. Unlike the other two readers
  // it opens no transaction, so the single query runs on its own.
  @Override
  public List<NomeMenu> findAll() {
    // No ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM NomeMenu";
    // Zero argument slots because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSecName = CursorUtil.getColumnIndexOrThrow(_cursor, "secName");
      final int _cursorIndexOfNbOfColumns = CursorUtil.getColumnIndexOrThrow(_cursor, "nbOfColumns");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfPrimaryLang = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryLang");
      final int _cursorIndexOfSecondaryLang = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryLang");
      final int _cursorIndexOfPrimaryLangRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryLangRegion");
      final int _cursorIndexOfSecondaryLangRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryLangRegion");
      final int _cursorIndexOfIsSortedAlphabetically = CursorUtil.getColumnIndexOrThrow(_cursor, "isSortedAlphabetically");
      final int _cursorIndexOfKillDateShelfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "killDateShelfLife");
      final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      // An empty table gives an empty list, never null.
      final List<NomeMenu> _result = new ArrayList<NomeMenu>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeMenu _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSecName;
        if (_cursor.isNull(_cursorIndexOfSecName)) {
          _tmpSecName = null;
        } else {
          _tmpSecName = _cursor.getString(_cursorIndexOfSecName);
        }
        final Integer _tmpNbOfColumns;
        if (_cursor.isNull(_cursorIndexOfNbOfColumns)) {
          _tmpNbOfColumns = null;
        } else {
          _tmpNbOfColumns = _cursor.getInt(_cursorIndexOfNbOfColumns);
        }
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        final String _tmpPrimaryLang;
        if (_cursor.isNull(_cursorIndexOfPrimaryLang)) {
          _tmpPrimaryLang = null;
        } else {
          _tmpPrimaryLang = _cursor.getString(_cursorIndexOfPrimaryLang);
        }
        final String _tmpSecondaryLang;
        if (_cursor.isNull(_cursorIndexOfSecondaryLang)) {
          _tmpSecondaryLang = null;
        } else {
          _tmpSecondaryLang = _cursor.getString(_cursorIndexOfSecondaryLang);
        }
        final String _tmpPrimaryLangRegion;
        if (_cursor.isNull(_cursorIndexOfPrimaryLangRegion)) {
          _tmpPrimaryLangRegion = null;
        } else {
          _tmpPrimaryLangRegion = _cursor.getString(_cursorIndexOfPrimaryLangRegion);
        }
        final String _tmpSecondaryLangRegion;
        if (_cursor.isNull(_cursorIndexOfSecondaryLangRegion)) {
          _tmpSecondaryLangRegion = null;
        } else {
          _tmpSecondaryLangRegion = _cursor.getString(_cursorIndexOfSecondaryLangRegion);
        }
        final Boolean _tmpIsSortedAlphabetically;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsSortedAlphabetically)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsSortedAlphabetically);
        }
        if (_tmp_1 == null) {
          _tmpIsSortedAlphabetically = null;
        } else {
          _tmpIsSortedAlphabetically = _tmp_1 != 0;
        }
        final Integer _tmpKillDateShelfLife;
        if (_cursor.isNull(_cursorIndexOfKillDateShelfLife)) {
          _tmpKillDateShelfLife = null;
        } else {
          _tmpKillDateShelfLife = _cursor.getInt(_cursorIndexOfKillDateShelfLife);
        }
        _item = new NomeMenu(_tmpId,_tmpName,_tmpSecName,_tmpNbOfColumns,_tmpIsRemoved,_tmpPrimaryLang,_tmpSecondaryLang,_tmpPrimaryLangRegion,_tmpSecondaryLangRegion,_tmpIsSortedAlphabetically,_tmpKillDateShelfLife);
        final String _tmpStoreNumber;
        if (_cursor.isNull(_cursorIndexOfStoreNumber)) {
          _tmpStoreNumber = null;
        } else {
          _tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
        }
        _item.setStoreNumber(_tmpStoreNumber);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        _item.setTenantId(_tmpTenantId);
        _result.add(_item);
      }
      // Returned before the finally runs; the list holds fully built objects, so closing the
      // cursor afterwards does not affect it.
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the statement goes back to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters: every NomeMenu field used above is bound and read directly with
  // String, long and int calls, with booleans mapped to 0 and 1 by hand.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
