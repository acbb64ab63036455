/*
 * Maps NomeLabelTemplate objects to and from rows of the NomeLabelTemplate SQLite table through
 * one RoomDatabase handle. Writes go through four statement adapters built once in the
 * constructor. Each adapter pairs an SQL string with a bind routine that turns nullable Boolean
 * fields into NULL, 1 or 0, and every write call runs in its own transaction. Reads acquire a
 * pooled query, bind their arguments, walk a cursor and rebuild each object column by column,
 * where any nonzero integer becomes true. The four single-row lookups wrap their read in a
 * transaction and return null when no row comes back, while the list and count queries read
 * without one. The database handle is the only shared state, and each instance method asserts it
 * is not inside a suspending transaction before touching the database.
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

import com.bridabex.goops.database.kiosk.NomeLabelTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract DAO contract for label templates on top of the Room runtime. The warning
 * suppression covers the unchecked generic and deprecated library calls used below. Every query
 * string and bind routine here names columns explicitly, so adding, renaming or reordering a
 * column of NomeLabelTemplate means changing the insert, update and read code together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeLabelTemplateDao_Impl extends NomeLabelTemplateDao {
  // Database handle shared by every method and by all four adapters; it supplies transactions and
  // runs every query, and it is the only mutable collaborator this class holds.
  private final RoomDatabase __db;

  // Insert adapter with REPLACE conflict handling, used by insertAll and by the single-object
  // insert; it keeps one compiled statement and rebinds it for each object.
  private final EntityInsertionAdapter<NomeLabelTemplate> __insertionAdapterOfNomeLabelTemplate;

  // Second insert adapter whose statement uses ABORT instead of REPLACE; only the varargs insert
  // uses it, so that overload fails on a conflicting row where the other two overwrite.
  private final EntityInsertionAdapter<NomeLabelTemplate> __insertionAdapterOfNomeLabelTemplate_1;

  // Adapter that deletes one row per object, matching on the id column alone; all other fields of
  // the passed object are ignored.
  private final EntityDeletionOrUpdateAdapter<NomeLabelTemplate> __deletionAdapterOfNomeLabelTemplate;

  // Adapter that rewrites every column of the row whose id equals the object's id, using ABORT on
  // constraint conflicts.
  private final EntityDeletionOrUpdateAdapter<NomeLabelTemplate> __updateAdapterOfNomeLabelTemplate;

  // Builds all four adapters from the given handle; no SQL runs here, since each adapter only
  // prepares its statement when first used.
  public NomeLabelTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNomeLabelTemplate = new EntityInsertionAdapter<NomeLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing row on a unique or key column makes
        // SQLite delete the old row and insert this one, so saving a template again overwrites it
        // instead of failing. The eleven placeholders are filled by bind in exactly this column
        // order.
        return "INSERT OR REPLACE INTO `NomeLabelTemplate` (`id`,`name`,`size`,`json`,`jsonUrl`,`contentIsPath`,`jsonIsPath`,`isLabelDownloaded`,`isRemoved`,`numberOfAttempts`,`commissionRFID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelTemplate value) {
        // Placeholder indices are 1-based and must follow the column list of the statement; a null
        // String is bound as SQL NULL rather than as an empty string.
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
        if (value.getSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSize());
        }
        if (value.getJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJson());
        }
        if (value.getJsonUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJsonUrl());
        }
        // contentIsPath is a nullable Boolean, so it takes three states in the column: null stays
        // NULL, true becomes 1 and false becomes 0. The read code maps these back the same way, so
        // a stored NULL comes back as null and not as false.
        final Integer _tmp;
        if (value.getContentIsPath() == null) {
          _tmp = null;
        } else {
          _tmp = value.getContentIsPath() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        // jsonIsPath uses the same three-state mapping as contentIsPath.
        final Integer _tmp_1;
        if (value.getJsonIsPath() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getJsonIsPath() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        // isLabelDownloaded is also three-state. The not-downloaded queries further down treat
        // both NULL and 0 as not downloaded.
        final Integer _tmp_2;
        if (value.isLabelDownloaded() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isLabelDownloaded() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        // isRemoved is a primitive boolean, so it always binds as 0 or 1 and never as NULL.
        final int _tmp_3;
        _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        // numberOfAttempts is a nullable Integer, stored as NULL or widened to a long; the
        // five-attempt query treats NULL as fewer than five attempts.
        if (value.getNumberOfAttempts() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getNumberOfAttempts());
        }
        final int _tmp_4;
        // commissionRFID is a primitive boolean as well, so the column always receives 0 or 1.
        _tmp_4 = value.getCommissionRFID() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    this.__insertionAdapterOfNomeLabelTemplate_1 = new EntityInsertionAdapter<NomeLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement, instead of replacing
        // the existing row as the first adapter does.
        return "INSERT OR ABORT INTO `NomeLabelTemplate` (`id`,`name`,`size`,`json`,`jsonUrl`,`contentIsPath`,`jsonIsPath`,`isLabelDownloaded`,`isRemoved`,`numberOfAttempts`,`commissionRFID`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelTemplate value) {
        // This bind routine matches the REPLACE adapter's field for field, and the two must stay
        // in step with each other and with the column list in the SQL.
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
        if (value.getSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSize());
        }
        if (value.getJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJson());
        }
        if (value.getJsonUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJsonUrl());
        }
        final Integer _tmp;
        if (value.getContentIsPath() == null) {
          _tmp = null;
        } else {
          _tmp = value.getContentIsPath() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (value.getJsonIsPath() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getJsonIsPath() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isLabelDownloaded() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isLabelDownloaded() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        if (value.getNumberOfAttempts() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getNumberOfAttempts());
        }
        final int _tmp_4;
        _tmp_4 = value.getCommissionRFID() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    this.__deletionAdapterOfNomeLabelTemplate = new EntityDeletionOrUpdateAdapter<NomeLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only; deleting an object whose id has no matching row changes nothing and
        // raises no error.
        return "DELETE FROM `NomeLabelTemplate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelTemplate value) {
        // A null id binds NULL, and id = NULL is never true in SQL, so an object without an id
        // deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfNomeLabelTemplate = new EntityDeletionOrUpdateAdapter<NomeLabelTemplate>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites all eleven columns, id included, and the twelfth placeholder feeds the
        // WHERE clause, so any field left null on the object is written as NULL.
        return "UPDATE OR ABORT `NomeLabelTemplate` SET `id` = ?,`name` = ?,`size` = ?,`json` = ?,`jsonUrl` = ?,`contentIsPath` = ?,`jsonIsPath` = ?,`isLabelDownloaded` = ?,`isRemoved` = ?,`numberOfAttempts` = ?,`commissionRFID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeLabelTemplate value) {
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
        if (value.getSize() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSize());
        }
        if (value.getJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJson());
        }
        if (value.getJsonUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJsonUrl());
        }
        final Integer _tmp;
        if (value.getContentIsPath() == null) {
          _tmp = null;
        } else {
          _tmp = value.getContentIsPath() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (value.getJsonIsPath() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getJsonIsPath() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isLabelDownloaded() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isLabelDownloaded() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final int _tmp_3;
        _tmp_3 = value.isRemoved() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        if (value.getNumberOfAttempts() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getNumberOfAttempts());
        }
        final int _tmp_4;
        _tmp_4 = value.getCommissionRFID() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        // The twelfth placeholder takes the same id as the first, so this update can never move a
        // row to a new id. For example, an object with id "a" sets id to "a" on the row already
        // keyed "a"; a row under another id is never touched.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
      }
    };
  }

  // Inserts a whole list in one transaction. Any conflict is resolved by REPLACE, so where two
  // list elements clash on a unique column the later element's row is the one left in the table.
  @Override
  public void insertAll(final List<? extends NomeLabelTemplate> labelTemplates) {
    // Throws if called from inside a suspending transaction held elsewhere, where a blocking
    // transaction here could deadlock or mix with it.
    __db.assertNotSuspendingTransaction();
    // Everything up to endTransaction counts as one unit: it commits only if
    // setTransactionSuccessful ran, so an exception part way through the list rolls back rows
    // already written in this call.
    __db.beginTransaction();
    try {
      // The adapter runs its one compiled statement once per element; an empty list writes nothing
      // and still commits an empty transaction.
      __insertionAdapterOfNomeLabelTemplate.insert(labelTemplates);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction always closes, committing on success and rolling back
      // when the success flag was never set.
      __db.endTransaction();
    }
  }

  // Saves one template with REPLACE semantics, so calling it again for the same template
  // overwrites the stored row instead of failing.
  @Override
  public void insert(final NomeLabelTemplate labelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelTemplate.insert(labelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs overload that uses the ABORT adapter. A conflict throws out of the adapter, the
  // success flag is never set, and the whole call rolls back. For example, with three templates
  // where the third clashes with an existing row, none of the three stays in the table.
  @Override
  public void insert(final NomeLabelTemplate... labelTemplates) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeLabelTemplate_1.insert(labelTemplates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches the template's id.
  @Override
  public void delete(final NomeLabelTemplate labelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, but this method discards it, so callers cannot
      // tell whether a row actually existed.
      __deletionAdapterOfNomeLabelTemplate.handle(labelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row that has the template's id. If no row has that id, nothing is
  // written and no error is raised.
  @Override
  public void update(final NomeLabelTemplate labelTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any constraint conflict during the update throws, and the enclosing transaction rolls back
      // because the success flag is not set.
      __updateAdapterOfNomeLabelTemplate.handle(labelTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Finds the label template attached to the item with the given id and variantParentId,
  // considering only items whose isRemoved is 0. Returns null when there is no such item or when
  // the item's labelTemplateId matches no template.
  @Override
  public NomeLabelTemplate getItemLabelTemplate(final String id, final String variantParentId) {
    // The join yields one row per matching item. GROUP BY labelTemplate.id collapses items that
    // share the same template into one template row. The template's own isRemoved column is not
    // filtered, so a template marked removed can still be returned here.
    final String _sql = "SELECT labelTemplate.* FROM NomeLabelTemplate labelTemplate INNER JOIN NomeItem item ON labelTemplate.id = item.labelTemplateId WHERE item.id=? AND item.variantParentId=? AND item.isRemoved=0 GROUP BY labelTemplate.id";
    // Takes a statement from Room's shared pool sized for two arguments; it must be released in
    // the finally below, or the pool entry is never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null id or null variantParentId binds NULL; an equality test against NULL is never true in
    // SQL, so either null argument leads to a null result rather than matching items that have a
    // NULL there.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction that is marked successful only after the object has been
    // built. Since nothing is written, committing or rolling back leaves the data unchanged.
    __db.beginTransaction();
    try {
      // Executes the query without a cancellation signal; the cursor must be closed in the finally
      // below.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are looked up by name and each call throws if the column is absent, so the order
        // of columns produced by labelTemplate.* does not matter, but a renamed column fails
        // loudly here.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
        final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
        final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
        final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
        final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
        final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
        final NomeLabelTemplate _result;
        // Only the first row is read. If several different templates match, for example two items
        // sharing these ids but pointing at different templates, the query has no ORDER BY and
        // which one is returned is not defined.
        if (_cursor.moveToFirst()) {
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
          final String _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
          }
          final String _tmpJson;
          if (_cursor.isNull(_cursorIndexOfJson)) {
            _tmpJson = null;
          } else {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
          }
          final String _tmpJsonUrl;
          if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
            _tmpJsonUrl = null;
          } else {
            _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
          }
          // Reverses the bind mapping. NULL becomes null, 0 becomes false, and any other integer
          // becomes true, so a stored 2 would also read as true.
          final Boolean _tmpContentIsPath;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
          }
          if (_tmp == null) {
            _tmpContentIsPath = null;
          } else {
            _tmpContentIsPath = _tmp != 0;
          }
          final Boolean _tmpJsonIsPath;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
          }
          if (_tmp_1 == null) {
            _tmpJsonIsPath = null;
          } else {
            _tmpJsonIsPath = _tmp_1 != 0;
          }
          final Boolean _tmpIsLabelDownloaded;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
          }
          if (_tmp_2 == null) {
            _tmpIsLabelDownloaded = null;
          } else {
            _tmpIsLabelDownloaded = _tmp_2 != 0;
          }
          // isRemoved is read straight into a primitive boolean with no NULL check, unlike the
          // nullable flags above.
          final boolean _tmpIsRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          final Integer _tmpNumberOfAttempts;
          if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
            _tmpNumberOfAttempts = null;
          } else {
            _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
          }
          final boolean _tmpCommissionRFID;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
          _tmpCommissionRFID = _tmp_4 != 0;
          // Constructor arguments follow the same order as the column list used when inserting;
          // changing the entity constructor means changing every construction site in this class.
          _result = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        } else {
          // No matching row gives null rather than an exception, so callers must check for it.
          _result = null;
        }
        // Reached only if every column read succeeded; an exception while reading skips it, and
        // the transaction ends without being marked successful.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the pooled statement is released. This finally also runs
        // after the return above, so both are freed on every path.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Outer finally ends the transaction after the cursor and statement have been freed, on
      // success and on failure alike.
      __db.endTransaction();
    }
  }

  // Looks up one template by its id, returning null when absent. Rows with isRemoved set are
  // returned as well, since that column is not filtered.
  @Override
  public NomeLabelTemplate getLabelTemplateById(final String labelTemplateId) {
    // Matches on id alone; a null labelTemplateId binds NULL and so matches no row, giving a null
    // result.
    final String _sql = "SELECT * FROM NomeLabelTemplate WHERE id=?";
    // One-argument pooled statement, released in the inner finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (labelTemplateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, labelTemplateId);
    }
    __db.assertNotSuspendingTransaction();
    // Same transaction wrapping as the item lookup: the transaction ends after the cursor is
    // closed, and it is marked successful only when an object, or null, has been produced.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
        final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
        final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
        final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
        final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
        final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
        final NomeLabelTemplate _result;
        // If several rows shared this id, only the first would be read.
        if (_cursor.moveToFirst()) {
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
          final String _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
          }
          final String _tmpJson;
          if (_cursor.isNull(_cursorIndexOfJson)) {
            _tmpJson = null;
          } else {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
          }
          final String _tmpJsonUrl;
          if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
            _tmpJsonUrl = null;
          } else {
            _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
          }
          final Boolean _tmpContentIsPath;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
          }
          if (_tmp == null) {
            _tmpContentIsPath = null;
          } else {
            _tmpContentIsPath = _tmp != 0;
          }
          final Boolean _tmpJsonIsPath;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
          }
          if (_tmp_1 == null) {
            _tmpJsonIsPath = null;
          } else {
            _tmpJsonIsPath = _tmp_1 != 0;
          }
          final Boolean _tmpIsLabelDownloaded;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
          }
          if (_tmp_2 == null) {
            _tmpIsLabelDownloaded = null;
          } else {
            _tmpIsLabelDownloaded = _tmp_2 != 0;
          }
          final boolean _tmpIsRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          final Integer _tmpNumberOfAttempts;
          if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
            _tmpNumberOfAttempts = null;
          } else {
            _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
          }
          final boolean _tmpCommissionRFID;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
          _tmpCommissionRFID = _tmp_4 != 0;
          _result = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        } else {
          _result = null;
        }
        // Marks the read successful just before returning; an exception in the column reads skips
        // this line.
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

  // Finds a template by name, comparing against the lowercased stored name and returning the first
  // match or null.
  @Override
  public NomeLabelTemplate getLabelTemplateByName(final String name) {
    // Only the stored column is lowercased; the argument is bound as given. So a row named "Large
    // Label" matches the argument "large label" but not "Large Label". If several rows share the
    // same lowercased name, which one is returned is not defined, since there is no ORDER BY.
    final String _sql = "SELECT * FROM NomeLabelTemplate WHERE lower(name)=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and lower(NULL) = NULL is never true, so the result is null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
        final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
        final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
        final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
        final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
        final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
        final NomeLabelTemplate _result;
        // Reads the first matching row only; an empty cursor leaves the result null.
        if (_cursor.moveToFirst()) {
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
          final String _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
          }
          final String _tmpJson;
          if (_cursor.isNull(_cursorIndexOfJson)) {
            _tmpJson = null;
          } else {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
          }
          final String _tmpJsonUrl;
          if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
            _tmpJsonUrl = null;
          } else {
            _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
          }
          final Boolean _tmpContentIsPath;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
          }
          if (_tmp == null) {
            _tmpContentIsPath = null;
          } else {
            _tmpContentIsPath = _tmp != 0;
          }
          final Boolean _tmpJsonIsPath;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
          }
          if (_tmp_1 == null) {
            _tmpJsonIsPath = null;
          } else {
            _tmpJsonIsPath = _tmp_1 != 0;
          }
          final Boolean _tmpIsLabelDownloaded;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
          }
          if (_tmp_2 == null) {
            _tmpIsLabelDownloaded = null;
          } else {
            _tmpIsLabelDownloaded = _tmp_2 != 0;
          }
          final boolean _tmpIsRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          final Integer _tmpNumberOfAttempts;
          if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
            _tmpNumberOfAttempts = null;
          } else {
            _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
          }
          final boolean _tmpCommissionRFID;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
          _tmpCommissionRFID = _tmp_4 != 0;
          _result = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        } else {
          _result = null;
        }
        // The transaction is committed only after the object has been built from the cursor.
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

  // Finds the template attached to one extra, ignoring extras whose isRemoved is set; returns null
  // when the extra is missing, removed, or points at no template.
  @Override
  public NomeLabelTemplate getExtraLabelTemplate(final String extraId) {
    // GROUP BY labelTemplate.id keeps one template row even if several extra rows with this id
    // were joined. As in the item lookup, the template's own isRemoved is not checked.
    final String _sql = "SELECT labelTemplate.* FROM NomeLabelTemplate labelTemplate INNER JOIN NomeExtra extra ON labelTemplate.id = extra.labelTemplateId WHERE extra.id=? AND extra.isRemoved=0 GROUP BY labelTemplate.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null extraId matches nothing, because extra.id = NULL is never true.
    if (extraId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extraId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
        final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
        final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
        final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
        final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
        final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
        final NomeLabelTemplate _result;
        // Only the first joined row becomes the result.
        if (_cursor.moveToFirst()) {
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
          final String _tmpSize;
          if (_cursor.isNull(_cursorIndexOfSize)) {
            _tmpSize = null;
          } else {
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
          }
          final String _tmpJson;
          if (_cursor.isNull(_cursorIndexOfJson)) {
            _tmpJson = null;
          } else {
            _tmpJson = _cursor.getString(_cursorIndexOfJson);
          }
          final String _tmpJsonUrl;
          if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
            _tmpJsonUrl = null;
          } else {
            _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
          }
          final Boolean _tmpContentIsPath;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
          }
          if (_tmp == null) {
            _tmpContentIsPath = null;
          } else {
            _tmpContentIsPath = _tmp != 0;
          }
          final Boolean _tmpJsonIsPath;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
          }
          if (_tmp_1 == null) {
            _tmpJsonIsPath = null;
          } else {
            _tmpJsonIsPath = _tmp_1 != 0;
          }
          final Boolean _tmpIsLabelDownloaded;
          final Integer _tmp_2;
          if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
          }
          if (_tmp_2 == null) {
            _tmpIsLabelDownloaded = null;
          } else {
            _tmpIsLabelDownloaded = _tmp_2 != 0;
          }
          final boolean _tmpIsRemoved;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp_3 != 0;
          final Integer _tmpNumberOfAttempts;
          if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
            _tmpNumberOfAttempts = null;
          } else {
            _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
          }
          final boolean _tmpCommissionRFID;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
          _tmpCommissionRFID = _tmp_4 != 0;
          _result = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        } else {
          _result = null;
        }
        // Read completed: mark the transaction successful so that endTransaction commits instead
        // of rolling back.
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

  // Returns every row in the table, including rows whose isRemoved is set. Unlike the single-row
  // lookups, it reads without a transaction.
  @Override
  public List<NomeLabelTemplate> findAll() {
    final String _sql = "SELECT * FROM NomeLabelTemplate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database with no enclosing transaction; the cursor is closed
    // and the statement released in the finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
      final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
      final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
      final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
      final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
      // Sized from the cursor's row count so the list does not grow while rows are added; an empty
      // table yields an empty list, never null.
      final List<NomeLabelTemplate> _result = new ArrayList<NomeLabelTemplate>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once and
      // stops when it returns false.
      while (_cursor.moveToNext()) {
        final NomeLabelTemplate _item;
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
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfSize);
        }
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final String _tmpJsonUrl;
        if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
          _tmpJsonUrl = null;
        } else {
          _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
        }
        final Boolean _tmpContentIsPath;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
        }
        if (_tmp == null) {
          _tmpContentIsPath = null;
        } else {
          _tmpContentIsPath = _tmp != 0;
        }
        final Boolean _tmpJsonIsPath;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
        }
        if (_tmp_1 == null) {
          _tmpJsonIsPath = null;
        } else {
          _tmpJsonIsPath = _tmp_1 != 0;
        }
        final Boolean _tmpIsLabelDownloaded;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
        }
        if (_tmp_2 == null) {
          _tmpIsLabelDownloaded = null;
        } else {
          _tmpIsLabelDownloaded = _tmp_2 != 0;
        }
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        final Integer _tmpNumberOfAttempts;
        if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
          _tmpNumberOfAttempts = null;
        } else {
          _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
        }
        final boolean _tmpCommissionRFID;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
        _tmpCommissionRFID = _tmp_4 != 0;
        _item = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        _result.add(_item);
      }
      // Rows are returned in the order SQLite produced them; with no ORDER BY, that order is not
      // defined.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads only id, jsonUrl, isRemoved and commissionRFID for every row, building lightweight
  // objects in which all other fields are left null.
  @Override
  public List<NomeLabelTemplate> getIdAndUrlForAll() {
    // All rows are returned, removed ones included, since isRemoved is selected but not filtered.
    final String _sql = "SELECT id, jsonUrl, isRemoved, commissionRFID FROM NomeLabelTemplate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed positions instead of name lookups, tied to the order of the SELECT list. Reordering
      // the columns in the SQL without changing these indices would put values into the wrong
      // fields.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfJsonUrl = 1;
      final int _cursorIndexOfIsRemoved = 2;
      final int _cursorIndexOfCommissionRFID = 3;
      final List<NomeLabelTemplate> _result = new ArrayList<NomeLabelTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeLabelTemplate _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        // Columns outside the projection become null. Passing one of these objects to update would
        // write NULL into name, size, json and the other unselected columns, because the update
        // adapter binds every field.
        final String _tmpName = null;
        final String _tmpSize = null;
        final String _tmpJson = null;
        final String _tmpJsonUrl;
        if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
          _tmpJsonUrl = null;
        } else {
          _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
        }
        final Boolean _tmpContentIsPath = null;
        final Boolean _tmpJsonIsPath = null;
        final Boolean _tmpIsLabelDownloaded = null;
        final boolean _tmpIsRemoved;
        final int _tmp;
        // isRemoved is read from position 2 and commissionRFID from position 3, each as an int
        // where any nonzero value means true.
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        final Integer _tmpNumberOfAttempts = null;
        final boolean _tmpCommissionRFID;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCommissionRFID);
        _tmpCommissionRFID = _tmp_1 != 0;
        // Uses the full constructor with the nulls above, so each object carries only the four
        // selected values.
        _item = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns templates whose content is a path, that have a jsonUrl, and that are not yet marked
  // downloaded. For example, a row with contentIsPath 1, jsonUrl set and isLabelDownloaded NULL is
  // included, while one with isLabelDownloaded 1 or contentIsPath NULL is not.
  @Override
  public List<NomeLabelTemplate> getAllLabelsNotDownloaded() {
    // The explicit "is Null" test is needed because isLabelDownloaded = 0 evaluates to NULL, which
    // does not match, for a NULL column. Without it, rows never marked either way would be
    // skipped. contentIsPath = 1 likewise excludes rows where that column is NULL.
    final String _sql = "SELECT * FROM NomeLabelTemplate where contentIsPath = 1 AND jsonUrl is NOT null AND (isLabelDownloaded is Null OR isLabelDownloaded = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
      final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
      final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
      final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
      final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
      // Capacity comes from the cursor's row count; no matching rows gives an empty list.
      final List<NomeLabelTemplate> _result = new ArrayList<NomeLabelTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeLabelTemplate _item;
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
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfSize);
        }
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final String _tmpJsonUrl;
        if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
          _tmpJsonUrl = null;
        } else {
          _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
        }
        final Boolean _tmpContentIsPath;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
        }
        if (_tmp == null) {
          _tmpContentIsPath = null;
        } else {
          _tmpContentIsPath = _tmp != 0;
        }
        final Boolean _tmpJsonIsPath;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
        }
        if (_tmp_1 == null) {
          _tmpJsonIsPath = null;
        } else {
          _tmpJsonIsPath = _tmp_1 != 0;
        }
        final Boolean _tmpIsLabelDownloaded;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
        }
        if (_tmp_2 == null) {
          _tmpIsLabelDownloaded = null;
        } else {
          _tmpIsLabelDownloaded = _tmp_2 != 0;
        }
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        final Integer _tmpNumberOfAttempts;
        if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
          _tmpNumberOfAttempts = null;
        } else {
          _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
        }
        final boolean _tmpCommissionRFID;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
        _tmpCommissionRFID = _tmp_4 != 0;
        // Each row becomes a complete object, so these results can be passed back to update
        // without blanking any column.
        _item = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts exactly the rows that getAllLabelsNotDownloaded would return, since the WHERE clause is
  // the same.
  @Override
  public int getNumberOfLabelsNotDownloaded() {
    final String _sql = "SELECT COUNT(*) FROM NomeLabelTemplate WHERE contentIsPath = 1 AND jsonUrl is NOT null AND (isLabelDownloaded is Null OR isLabelDownloaded = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, zero when nothing matches, so the fallback to 0 only
      // applies if the cursor came back empty.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getAllLabelsNotDownloaded, but it also drops templates that have already been tried five
  // or more times.
  @Override
  public List<NomeLabelTemplate> getAllLabelsNotDownloadedFiveTimes() {
    // A row with numberOfAttempts 4 is included and one with 5 is not. NULL < 5 evaluates to NULL,
    // so the "is Null" branch is what keeps rows that have never been counted.
    final String _sql = "SELECT * FROM NomeLabelTemplate where contentIsPath = 1 AND (numberOfAttempts < 5 OR numberOfAttempts is Null) AND jsonUrl is NOT null AND (isLabelDownloaded is Null OR isLabelDownloaded = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
      final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
      final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
      final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
      final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
      final List<NomeLabelTemplate> _result = new ArrayList<NomeLabelTemplate>(_cursor.getCount());
      // Each pass builds one full template; rows with a NULL attempt count keep a null
      // numberOfAttempts rather than zero.
      while (_cursor.moveToNext()) {
        final NomeLabelTemplate _item;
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
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfSize);
        }
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final String _tmpJsonUrl;
        if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
          _tmpJsonUrl = null;
        } else {
          _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
        }
        final Boolean _tmpContentIsPath;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
        }
        if (_tmp == null) {
          _tmpContentIsPath = null;
        } else {
          _tmpContentIsPath = _tmp != 0;
        }
        final Boolean _tmpJsonIsPath;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
        }
        if (_tmp_1 == null) {
          _tmpJsonIsPath = null;
        } else {
          _tmpJsonIsPath = _tmp_1 != 0;
        }
        final Boolean _tmpIsLabelDownloaded;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
        }
        if (_tmp_2 == null) {
          _tmpIsLabelDownloaded = null;
        } else {
          _tmpIsLabelDownloaded = _tmp_2 != 0;
        }
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        final Integer _tmpNumberOfAttempts;
        if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
          _tmpNumberOfAttempts = null;
        } else {
          _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
        }
        final boolean _tmpCommissionRFID;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
        _tmpCommissionRFID = _tmp_4 != 0;
        _item = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        _result.add(_item);
      }
      // Returned in cursor order, which is not defined here because the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns each template referenced by at least one row of timerTemplate, sorted by name,
  // regardless of the template's isRemoved flag.
  @Override
  public List<NomeLabelTemplate> getAllLabelsAssignedToTimers() {
    // The join yields one row per timer, and DISTINCT removes the repeats when several timers
    // share a template. Ascending ORDER BY in SQLite puts templates with a NULL name first.
    final String _sql = "SELECT DISTINCT NomeLabelTemplate.* FROM NomeLabelTemplate INNER JOIN timerTemplate ON NomeLabelTemplate.id=timerTemplate.labelTemplateId ORDER BY NomeLabelTemplate.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfJsonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUrl");
      final int _cursorIndexOfContentIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIsPath");
      final int _cursorIndexOfJsonIsPath = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonIsPath");
      final int _cursorIndexOfIsLabelDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isLabelDownloaded");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfNumberOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "numberOfAttempts");
      final int _cursorIndexOfCommissionRFID = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionRFID");
      // Capacity comes from the cursor's row count after DISTINCT has been applied, so the list
      // holds one entry per template.
      final List<NomeLabelTemplate> _result = new ArrayList<NomeLabelTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NomeLabelTemplate _item;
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
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfSize);
        }
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final String _tmpJsonUrl;
        if (_cursor.isNull(_cursorIndexOfJsonUrl)) {
          _tmpJsonUrl = null;
        } else {
          _tmpJsonUrl = _cursor.getString(_cursorIndexOfJsonUrl);
        }
        final Boolean _tmpContentIsPath;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfContentIsPath)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfContentIsPath);
        }
        if (_tmp == null) {
          _tmpContentIsPath = null;
        } else {
          _tmpContentIsPath = _tmp != 0;
        }
        final Boolean _tmpJsonIsPath;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfJsonIsPath)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfJsonIsPath);
        }
        if (_tmp_1 == null) {
          _tmpJsonIsPath = null;
        } else {
          _tmpJsonIsPath = _tmp_1 != 0;
        }
        final Boolean _tmpIsLabelDownloaded;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLabelDownloaded)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLabelDownloaded);
        }
        if (_tmp_2 == null) {
          _tmpIsLabelDownloaded = null;
        } else {
          _tmpIsLabelDownloaded = _tmp_2 != 0;
        }
        final boolean _tmpIsRemoved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_3 != 0;
        final Integer _tmpNumberOfAttempts;
        if (_cursor.isNull(_cursorIndexOfNumberOfAttempts)) {
          _tmpNumberOfAttempts = null;
        } else {
          _tmpNumberOfAttempts = _cursor.getInt(_cursorIndexOfNumberOfAttempts);
        }
        final boolean _tmpCommissionRFID;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCommissionRFID);
        _tmpCommissionRFID = _tmp_4 != 0;
        _item = new NomeLabelTemplate(_tmpId,_tmpName,_tmpSize,_tmpJson,_tmpJsonUrl,_tmpContentIsPath,_tmpJsonIsPath,_tmpIsLabelDownloaded,_tmpIsRemoved,_tmpNumberOfAttempts,_tmpCommissionRFID);
        _result.add(_item);
      }
      // The list keeps the name order produced by the query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every template with contentIsPath 1 and a jsonUrl, downloaded or not. Subtracting
  // getNumberOfLabelsNotDownloaded gives how many are done: for example, a total of 10 with 3 not
  // downloaded means 7 are downloaded.
  @Override
  public int getTotalNumberOfLabelsToDownload() {
    final String _sql = "SELECT COUNT(*) FROM NomeLabelTemplate WHERE contentIsPath = 1 AND jsonUrl is NOT null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A COUNT query yields one row; 0 is used only if the cursor has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters, because its booleans and integers are mapped inline in the
  // bind and read code, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
