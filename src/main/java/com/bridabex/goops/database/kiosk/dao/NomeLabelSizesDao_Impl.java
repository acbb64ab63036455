/*
 * Stores and reads rows of the `NomeLabelSizes` table through Room, implementing the abstract DAO
 * methods with explicitly bound SQL. The constructor builds four statement adapters on one shared
 * RoomDatabase: two inserts that differ only in conflict policy (REPLACE versus ABORT), a delete
 * keyed by id, and an update keyed by id. Each write, and each read except findAll, runs inside
 * its own transaction on that database, so an exception rolls back the whole call. The
 * store-scoped queries join label sizes to association rows and then to items, add-ons or timer
 * templates, keeping rows whose `isRemoved` flags are 0. Each query maps cursor rows back into
 * NomeLabelSizes objects one column at a time.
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

import com.bridabex.goops.database.kiosk.NomeLabelSizes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete DAO built around the RoomDatabase passed to its constructor. Its only state is that
 * database and the four adapters created from it, and every method works through those fields.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeLabelSizesDao_Impl extends NomeLabelSizesDao
{
	// Database used by every adapter and query in this class; the beginTransaction/endTransaction
	// pairs on it bracket each method's work.
	private final RoomDatabase __db;

	// Insert adapter using INSERT OR REPLACE. A row that breaks a uniqueness constraint replaces
	// the row it clashes with, so insertAll and the single-object insert behave as upserts:
	// inserting id "A" twice leaves one row holding the second object's values.
	private final EntityInsertionAdapter<NomeLabelSizes> __insertionAdapterOfNomeLabelSizes;

	// Insert adapter using INSERT OR ABORT, used only by the varargs insert. A uniqueness clash
	// throws a constraint exception instead of overwriting the existing row.
	private final EntityInsertionAdapter<NomeLabelSizes> __insertionAdapterOfNomeLabelSizes_1;

	// Delete adapter. Only the id is bound, so the object's other fields play no part in choosing
	// which row is removed.
	private final EntityDeletionOrUpdateAdapter<NomeLabelSizes> __deletionAdapterOfNomeLabelSizes;

	// Update adapter. It rewrites all fourteen columns of the row whose id matches the object's
	// id.
	private final EntityDeletionOrUpdateAdapter<NomeLabelSizes> __updateAdapterOfNomeLabelSizes;

	// Creates all four adapters up front against the given database. Each adapter supplies its SQL
	// through createQuery and fills the placeholders through bind when a write runs.
	public NomeLabelSizesDao_Impl( RoomDatabase __db)
	{
		this.__db = __db;
		this.__insertionAdapterOfNomeLabelSizes = new EntityInsertionAdapter<NomeLabelSizes>(__db)
		{
			@Override
			public String createQuery()
			{
				// The fourteen placeholders follow the order of the column list, and bind must
				// fill indexes 1 to 14 in that same order. Adding or reordering a column therefore
				// means changing this list and every bind index together.
				return "INSERT OR REPLACE INTO `NomeLabelSizes` (`id`,`width`,`height`,`displayWidth`,`displayHeight`,`displayWidthMm`,`displayHeightMm`,`isRemoved`,`isRfid`,`storeNumber`,`tenantId`,`labelType`,`labelName`,`labelNameMm`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			// Copies the entity into the statement one getter at a time. Each nullable getter is
			// checked first, so a null field is stored as SQL NULL and is never unboxed, which
			// would throw a NullPointerException.
			@Override
			public void bind( SupportSQLiteStatement stmt, NomeLabelSizes value)
			{
				// A null id is bound as NULL; otherwise the id is bound as text at index 1.
				if (value.getId() == null)
				{
					stmt.bindNull(1);
				} else
				{
					stmt.bindString(1, value.getId());
				}
				if (value.getWidth() == null)
				{
					stmt.bindNull(2);
				} else
				{
					// The Float width is widened to double for bindDouble, and the readers narrow
					// it back with getFloat. A value such as 2.5f therefore round-trips exactly,
					// and only float precision is kept.
					stmt.bindDouble(2, value.getWidth());
				}
				if (value.getHeight() == null)
				{
					stmt.bindNull(3);
				} else
				{
					stmt.bindDouble(3, value.getHeight());
				}
				if (value.getDisplayWidth() == null)
				{
					stmt.bindNull(4);
				} else
				{
					stmt.bindDouble(4, value.getDisplayWidth());
				}
				if (value.getDisplayHeight() == null)
				{
					stmt.bindNull(5);
				} else
				{
					stmt.bindDouble(5, value.getDisplayHeight());
				}
				if (value.getDisplayWidthMm() == null)
				{
					stmt.bindNull(6);
				} else
				{
					stmt.bindDouble(6, value.getDisplayWidthMm());
				}
				if (value.getDisplayHeightMm() == null)
				{
					stmt.bindNull(7);
				} else
				{
					stmt.bindDouble(7, value.getDisplayHeightMm());
				}
				// SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
				// The readers below treat any nonzero value as true.
				final int _tmp;
				_tmp = value.isRemoved() ? 1 : 0;
				stmt.bindLong(8, _tmp);
				// isRfid uses the same 1/0 encoding as isRemoved at index 9.
				final int _tmp_1;
				_tmp_1 = value.isRfid() ? 1 : 0;
				stmt.bindLong(9, _tmp_1);
				// storeNumber is the column the store-scoped queries filter on; a null value here
				// makes the row unreachable by them, because `= ?` never matches NULL.
				if (value.getStoreNumber() == null)
				{
					stmt.bindNull(10);
				} else
				{
					stmt.bindString(10, value.getStoreNumber());
				}
				if (value.getTenantId() == null)
				{
					stmt.bindNull(11);
				} else
				{
					stmt.bindString(11, value.getTenantId());
				}
				if (value.getLabelType() == null)
				{
					stmt.bindNull(12);
				} else
				{
					// The Integer labelType is widened to long for bindLong, and the readers
					// narrow it back with getInt.
					stmt.bindLong(12, value.getLabelType());
				}
				if (value.getLabelName() == null)
				{
					stmt.bindNull(13);
				} else
				{
					stmt.bindString(13, value.getLabelName());
				}
				if (value.getLabelNameMm() == null)
				{
					stmt.bindNull(14);
				} else
				{
					stmt.bindString(14, value.getLabelNameMm());
				}
			}
		};
		this.__insertionAdapterOfNomeLabelSizes_1 = new EntityInsertionAdapter<NomeLabelSizes>(__db)
		{
			@Override
			public String createQuery()
			{
				// Uses the same column list and order as the REPLACE adapter and differs only in
				// OR ABORT. A duplicate throws, and because the caller wraps the insert in a
				// transaction, rows already inserted in that call are rolled back as well.
				return "INSERT OR ABORT INTO `NomeLabelSizes` (`id`,`width`,`height`,`displayWidth`,`displayHeight`,`displayWidthMm`,`displayHeightMm`,`isRemoved`,`isRfid`,`storeNumber`,`tenantId`,`labelType`,`labelName`,`labelNameMm`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			// The binding matches the REPLACE adapter index for index. A change to one bind has to
			// be repeated here, or the two insert paths will write different columns.
			@Override
			public void bind( SupportSQLiteStatement stmt, NomeLabelSizes value)
			{
				if (value.getId() == null)
				{
					stmt.bindNull(1);
				} else
				{
					stmt.bindString(1, value.getId());
				}
				if (value.getWidth() == null)
				{
					stmt.bindNull(2);
				} else
				{
					stmt.bindDouble(2, value.getWidth());
				}
				if (value.getHeight() == null)
				{
					stmt.bindNull(3);
				} else
				{
					stmt.bindDouble(3, value.getHeight());
				}
				if (value.getDisplayWidth() == null)
				{
					stmt.bindNull(4);
				} else
				{
					stmt.bindDouble(4, value.getDisplayWidth());
				}
				if (value.getDisplayHeight() == null)
				{
					stmt.bindNull(5);
				} else
				{
					stmt.bindDouble(5, value.getDisplayHeight());
				}
				if (value.getDisplayWidthMm() == null)
				{
					stmt.bindNull(6);
				} else
				{
					stmt.bindDouble(6, value.getDisplayWidthMm());
				}
				if (value.getDisplayHeightMm() == null)
				{
					stmt.bindNull(7);
				} else
				{
					stmt.bindDouble(7, value.getDisplayHeightMm());
				}
				// Same 1/0 encoding for isRemoved as in the REPLACE adapter.
				final int _tmp;
				_tmp = value.isRemoved() ? 1 : 0;
				stmt.bindLong(8, _tmp);
				final int _tmp_1;
				_tmp_1 = value.isRfid() ? 1 : 0;
				stmt.bindLong(9, _tmp_1);
				if (value.getStoreNumber() == null)
				{
					stmt.bindNull(10);
				} else
				{
					stmt.bindString(10, value.getStoreNumber());
				}
				if (value.getTenantId() == null)
				{
					stmt.bindNull(11);
				} else
				{
					stmt.bindString(11, value.getTenantId());
				}
				if (value.getLabelType() == null)
				{
					stmt.bindNull(12);
				} else
				{
					stmt.bindLong(12, value.getLabelType());
				}
				if (value.getLabelName() == null)
				{
					stmt.bindNull(13);
				} else
				{
					stmt.bindString(13, value.getLabelName());
				}
				if (value.getLabelNameMm() == null)
				{
					stmt.bindNull(14);
				} else
				{
					stmt.bindString(14, value.getLabelNameMm());
				}
			}
		};
		this.__deletionAdapterOfNomeLabelSizes = new EntityDeletionOrUpdateAdapter<NomeLabelSizes>(__db)
		{
			@Override
			public String createQuery()
			{
				// Only the id is bound. A null id produces `id = NULL`, which SQL never treats as
				// true, so no row is deleted.
				return "DELETE FROM `NomeLabelSizes` WHERE `id` = ?";
			}

			// Binds the single WHERE placeholder from getId().
			@Override
			public void bind( SupportSQLiteStatement stmt, NomeLabelSizes value)
			{
				if (value.getId() == null)
				{
					stmt.bindNull(1);
				} else
				{
					stmt.bindString(1, value.getId());
				}
			}
		};
		this.__updateAdapterOfNomeLabelSizes = new EntityDeletionOrUpdateAdapter<NomeLabelSizes>(__db)
		{
			@Override
			public String createQuery()
			{
				// Placeholders 1 to 14 take the new column values in insert order, and placeholder
				// 15 is the id in the WHERE clause. Both come from the same getId(), so an update
				// cannot move a row to a different id; it only rewrites the row that already holds
				// that id. If no row has that id, nothing changes and no error is raised. OR ABORT
				// makes a constraint clash throw.
				return "UPDATE OR ABORT `NomeLabelSizes` SET `id` = ?,`width` = ?,`height` = ?,`displayWidth` = ?,`displayHeight` = ?,`displayWidthMm` = ?,`displayHeightMm` = ?,`isRemoved` = ?,`isRfid` = ?,`storeNumber` = ?,`tenantId` = ?,`labelType` = ?,`labelName` = ?,`labelNameMm` = ? WHERE `id` = ?";
			}

			// Binds the fourteen SET values in the same order and with the same null handling as
			// the insert adapters, then binds the WHERE id last.
			@Override
			public void bind( SupportSQLiteStatement stmt, NomeLabelSizes value)
			{
				if (value.getId() == null)
				{
					stmt.bindNull(1);
				} else
				{
					stmt.bindString(1, value.getId());
				}
				if (value.getWidth() == null)
				{
					stmt.bindNull(2);
				} else
				{
					stmt.bindDouble(2, value.getWidth());
				}
				if (value.getHeight() == null)
				{
					stmt.bindNull(3);
				} else
				{
					stmt.bindDouble(3, value.getHeight());
				}
				if (value.getDisplayWidth() == null)
				{
					stmt.bindNull(4);
				} else
				{
					stmt.bindDouble(4, value.getDisplayWidth());
				}
				if (value.getDisplayHeight() == null)
				{
					stmt.bindNull(5);
				} else
				{
					stmt.bindDouble(5, value.getDisplayHeight());
				}
				if (value.getDisplayWidthMm() == null)
				{
					stmt.bindNull(6);
				} else
				{
					stmt.bindDouble(6, value.getDisplayWidthMm());
				}
				if (value.getDisplayHeightMm() == null)
				{
					stmt.bindNull(7);
				} else
				{
					stmt.bindDouble(7, value.getDisplayHeightMm());
				}
				// Booleans are written as 1/0 here, as in the inserts.
				final int _tmp;
				_tmp = value.isRemoved() ? 1 : 0;
				stmt.bindLong(8, _tmp);
				final int _tmp_1;
				_tmp_1 = value.isRfid() ? 1 : 0;
				stmt.bindLong(9, _tmp_1);
				if (value.getStoreNumber() == null)
				{
					stmt.bindNull(10);
				} else
				{
					stmt.bindString(10, value.getStoreNumber());
				}
				if (value.getTenantId() == null)
				{
					stmt.bindNull(11);
				} else
				{
					stmt.bindString(11, value.getTenantId());
				}
				if (value.getLabelType() == null)
				{
					stmt.bindNull(12);
				} else
				{
					stmt.bindLong(12, value.getLabelType());
				}
				if (value.getLabelName() == null)
				{
					stmt.bindNull(13);
				} else
				{
					stmt.bindString(13, value.getLabelName());
				}
				if (value.getLabelNameMm() == null)
				{
					stmt.bindNull(14);
				} else
				{
					stmt.bindString(14, value.getLabelNameMm());
				}
				// Index 15 is the WHERE id. Placeholders are numbered left to right in the SQL
				// text, so it comes after the fourteen SET values.
				if (value.getId() == null)
				{
					stmt.bindNull(15);
				} else
				{
					stmt.bindString(15, value.getId());
				}
			}
		};
	}

	// Writes every element through the REPLACE adapter in one transaction, so either all rows land
	// or, on an exception, none do. An empty list opens and commits an empty transaction.
	@Override
	public void insertAll(final List<? extends NomeLabelSizes> labelSizes)
	{
		// Room guard, run before any blocking work, against calling this method from inside a
		// suspending transaction it cannot join.
		__db.assertNotSuspendingTransaction();
		// Opening the transaction here lets the adapter execute its statement once per element
		// without committing between rows.
		__db.beginTransaction();
		try
		{
			__insertionAdapterOfNomeLabelSizes.insert(labelSizes);
			// Reached only if the insert returned normally. The endTransaction in finally then
			// commits, or rolls back when an exception skipped this line.
			__db.setTransactionSuccessful();
		} finally
		{
			__db.endTransaction();
		}
	}

	// Single-object upsert through the same REPLACE adapter as insertAll, wrapped in its own
	// transaction.
	@Override
	public void insert(final NomeLabelSizes labelSize)
	{
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			__insertionAdapterOfNomeLabelSizes.insert(labelSize);
			__db.setTransactionSuccessful();
		} finally
		{
			__db.endTransaction();
		}
	}

	// Unlike the other two insert methods, this overload uses the ABORT adapter. For example,
	// inserting (a, b) where b's id already exists throws, and a's row is rolled back with it.
	@Override
	public void insert(final NomeLabelSizes... labelSizes)
	{
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			// The adapter runs one statement per element of the array; an empty array writes
			// nothing.
			__insertionAdapterOfNomeLabelSizes_1.insert(labelSizes);
			__db.setTransactionSuccessful();
		} finally
		{
			__db.endTransaction();
		}
	}

	// Deletes the row whose id equals labelSize's id. handle returns the number of rows affected,
	// but that count is discarded, so deleting an id that is not stored succeeds silently.
	@Override
	public void delete(final NomeLabelSizes labelSize)
	{
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			// A failure inside handle skips setTransactionSuccessful, and endTransaction then
			// rolls back.
			__deletionAdapterOfNomeLabelSizes.handle(labelSize);
			__db.setTransactionSuccessful();
		} finally
		{
			__db.endTransaction();
		}
	}

	// Rewrites the stored row with the same id. As with delete, the affected-row count from handle
	// is dropped, so an object whose id is absent changes nothing and reports nothing.
	@Override
	public void update(final NomeLabelSizes labelSize)
	{
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			__updateAdapterOfNomeLabelSizes.handle(labelSize);
			__db.setTransactionSuccessful();
		} finally
		{
			__db.endTransaction();
		}
	}

	// Returns the store's label sizes that have at least one association row with isRemoved = 0.
	// The INNER JOIN drops sizes with no association at all, and the GROUP BY turns several
	// matching associations into one result per size. For example, size S linked by three live
	// association rows gives three joined rows and one list element.
	@Override
	public List<NomeLabelSizes> getLabelSizes(final String storeNumber)
	{
		// SELECT * over the join returns the columns of both tables, so `isRemoved` occurs twice
		// in the cursor. For each group, SQLite fills the non-aggregated columns from one of that
		// group's rows.
		final String _sql = "SELECT * FROM NomeLabelSizes labelSizes INNER JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = ? GROUP BY labelSizesAssoc.labelSizeId";
		// Takes a pooled statement sized for one argument. It has to be handed back with release,
		// which the inner finally does after the cursor closes.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null storeNumber binds NULL, and `storeNumber = NULL` never matches, so the result is
		// an empty list rather than every store's sizes.
		if (storeNumber == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, storeNumber);
		}
		// The query and all cursor reads run inside one transaction, which is committed only once
		// the list is fully built.
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			// false asks DBUtil not to copy the cursor into memory, and null passes no
			// cancellation signal.
			final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
			try
			{
				// Each column index is resolved once by name before the loop.
				// getColumnIndexOrThrow throws IllegalArgumentException when a name is absent, so
				// a renamed column fails here instead of reading the wrong data.
				final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
				final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
				final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
				final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
				final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
				final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
				final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
				final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
				final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
				final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
				final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
				final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
				final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
				final int _cursorIndexOfIsRemoved_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				// The list is presized to the row count, so adding rows never has to grow it.
				final List<NomeLabelSizes> _result = new ArrayList<NomeLabelSizes>(_cursor.getCount());
				// The cursor starts before the first row, so an empty result skips the loop and an
				// empty list is returned, never null.
				while (_cursor.moveToNext())
				{
					final NomeLabelSizes _item;
					final String _tmpId;
					// Each nullable column is tested with isNull first. getFloat or getInt on a
					// NULL column returns 0, and this check keeps a missing value as null instead
					// of turning it into 0.
					if (_cursor.isNull(_cursorIndexOfId))
					{
						_tmpId = null;
					} else
					{
						_tmpId = _cursor.getString(_cursorIndexOfId);
					}
					final Float _tmpWidth;
					if (_cursor.isNull(_cursorIndexOfWidth))
					{
						_tmpWidth = null;
					} else
					{
						_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
					}
					final Float _tmpHeight;
					if (_cursor.isNull(_cursorIndexOfHeight))
					{
						_tmpHeight = null;
					} else
					{
						_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
					}
					final Float _tmpDisplayWidth;
					if (_cursor.isNull(_cursorIndexOfDisplayWidth))
					{
						_tmpDisplayWidth = null;
					} else
					{
						_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
					}
					final Float _tmpDisplayHeight;
					if (_cursor.isNull(_cursorIndexOfDisplayHeight))
					{
						_tmpDisplayHeight = null;
					} else
					{
						_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
					}
					final Float _tmpDisplayWidthMm;
					if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
					{
						_tmpDisplayWidthMm = null;
					} else
					{
						_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
					}
					final Float _tmpDisplayHeightMm;
					if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
					{
						_tmpDisplayHeightMm = null;
					} else
					{
						_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
					}
					final boolean _tmpIsRemoved;
					final int _tmp;
					// isRemoved is read without an isNull check, so a NULL stored here reads as 0
					// and becomes false.
					_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
					_tmpIsRemoved = _tmp != 0;
					final boolean _tmpIsRfid;
					final int _tmp_1;
					_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
					_tmpIsRfid = _tmp_1 != 0;
					final String _tmpStoreNumber;
					if (_cursor.isNull(_cursorIndexOfStoreNumber))
					{
						_tmpStoreNumber = null;
					} else
					{
						_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
					}
					final String _tmpTenantId;
					if (_cursor.isNull(_cursorIndexOfTenantId))
					{
						_tmpTenantId = null;
					} else
					{
						_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
					}
					final Integer _tmpLabelType;
					if (_cursor.isNull(_cursorIndexOfLabelType))
					{
						_tmpLabelType = null;
					} else
					{
						_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
					}
					final String _tmpLabelName;
					if (_cursor.isNull(_cursorIndexOfLabelName))
					{
						_tmpLabelName = null;
					} else
					{
						_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
					}
					final String _tmpLabelNameMm;
					if (_cursor.isNull(_cursorIndexOfLabelNameMm))
					{
						_tmpLabelNameMm = null;
					} else
					{
						_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
					}
					final int _tmpIsRemoved_1;
					_tmpIsRemoved_1 = _cursor.getInt(_cursorIndexOfIsRemoved_1);
					// Arguments are passed positionally, so this order has to match the
					// NomeLabelSizes constructor's parameter order exactly.
					_item = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
					_result.add(_item);
				}
				// Marked successful only after every row has been mapped; an exception during
				// mapping leaves it unset, and the outer finally rolls back.
				__db.setTransactionSuccessful();
				return _result;
			} finally
			{
				// The cursor is closed before its statement goes back to the pool, and both steps
				// run even when mapping throws.
				_cursor.close();
				_statement.release();
			}
		} finally
		{
			__db.endTransaction();
		}
	}

	// Looks up one size by id within a store, and only if it still has an association row with
	// isRemoved = 0. It returns null when the id is unknown, belongs to another store, or has only
	// removed associations.
	@Override
	public NomeLabelSizes getLabelSize(final String id, final String storeNumber)
	{
		final String _sql = "SELECT * FROM NomeLabelSizes labelSizes INNER JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = ? AND labelSizes.id = ? GROUP BY labelSizesAssoc.labelSizeId";
		// Two arguments: storeNumber fills the first placeholder and id the second, following
		// their order in the SQL text, not the method's parameter order.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		int _argIndex = 1;
		if (storeNumber == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, storeNumber);
		}
		// The second placeholder is labelSizes.id; a null id matches nothing.
		_argIndex = 2;
		if (id == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, id);
		}
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try
		{
			final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
			try
			{
				final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
				final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
				final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
				final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
				final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
				final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
				final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
				final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
				final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
				final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
				final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
				final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
				final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
				final int _cursorIndexOfIsRemoved_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final NomeLabelSizes _result;
				// Only the first row is read. With id fixed and grouping on labelSizeId, which the
				// join makes equal to that id, there is at most one group anyway.
				if (_cursor.moveToFirst())
				{
					final String _tmpId;
					if (_cursor.isNull(_cursorIndexOfId))
					{
						_tmpId = null;
					} else
					{
						_tmpId = _cursor.getString(_cursorIndexOfId);
					}
					final Float _tmpWidth;
					if (_cursor.isNull(_cursorIndexOfWidth))
					{
						_tmpWidth = null;
					} else
					{
						_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
					}
					final Float _tmpHeight;
					if (_cursor.isNull(_cursorIndexOfHeight))
					{
						_tmpHeight = null;
					} else
					{
						_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
					}
					final Float _tmpDisplayWidth;
					if (_cursor.isNull(_cursorIndexOfDisplayWidth))
					{
						_tmpDisplayWidth = null;
					} else
					{
						_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
					}
					final Float _tmpDisplayHeight;
					if (_cursor.isNull(_cursorIndexOfDisplayHeight))
					{
						_tmpDisplayHeight = null;
					} else
					{
						_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
					}
					final Float _tmpDisplayWidthMm;
					if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
					{
						_tmpDisplayWidthMm = null;
					} else
					{
						_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
					}
					final Float _tmpDisplayHeightMm;
					if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
					{
						_tmpDisplayHeightMm = null;
					} else
					{
						_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
					}
					final boolean _tmpIsRemoved;
					final int _tmp;
					_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
					_tmpIsRemoved = _tmp != 0;
					final boolean _tmpIsRfid;
					final int _tmp_1;
					_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
					_tmpIsRfid = _tmp_1 != 0;
					final String _tmpStoreNumber;
					if (_cursor.isNull(_cursorIndexOfStoreNumber))
					{
						_tmpStoreNumber = null;
					} else
					{
						_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
					}
					final String _tmpTenantId;
					if (_cursor.isNull(_cursorIndexOfTenantId))
					{
						_tmpTenantId = null;
					} else
					{
						_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
					}
					final Integer _tmpLabelType;
					if (_cursor.isNull(_cursorIndexOfLabelType))
					{
						_tmpLabelType = null;
					} else
					{
						_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
					}
					final String _tmpLabelName;
					if (_cursor.isNull(_cursorIndexOfLabelName))
					{
						_tmpLabelName = null;
					} else
					{
						_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
					}
					final String _tmpLabelNameMm;
					if (_cursor.isNull(_cursorIndexOfLabelNameMm))
					{
						_tmpLabelNameMm = null;
					} else
					{
						_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
					}
					final int _tmpIsRemoved_1;
					_tmpIsRemoved_1 = _cursor.getInt(_cursorIndexOfIsRemoved_1);
					_result = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
				} else
				{
					// No matching row gives null rather than an exception, so callers must handle
					// null.
					_result = null;
				}
				// A lookup that finds nothing still commits; the transaction made no changes.
				__db.setTransactionSuccessful();
				return _result;
			} finally
			{
				_cursor.close();
				_statement.release();
			}
		} finally
		{
			__db.endTransaction();
		}
	}

	// Returns every row in the table, with no store filter, no join and no isRemoved test, so rows
	// flagged as removed are included. Unlike the other reads, it runs without opening a
	// transaction.
	@Override
	public List<NomeLabelSizes> findAll()
	{
		final String _sql = "SELECT * FROM NomeLabelSizes";
		// Zero arguments; the pooled statement is still released in the finally below.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		// The query runs directly; if it throws, no cursor exists yet and the finally block is
		// never entered.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try
		{
			// The table is read on its own, so each column name occurs once and there is no second
			// isRemoved lookup.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
			final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
			final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
			final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
			final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
			final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
			final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
			final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
			final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
			final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
			final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
			final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
			final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
			final List<NomeLabelSizes> _result = new ArrayList<NomeLabelSizes>(_cursor.getCount());
			// An empty table gives an empty list.
			while (_cursor.moveToNext())
			{
				final NomeLabelSizes _item;
				final String _tmpId;
				if (_cursor.isNull(_cursorIndexOfId))
				{
					_tmpId = null;
				} else
				{
					_tmpId = _cursor.getString(_cursorIndexOfId);
				}
				final Float _tmpWidth;
				if (_cursor.isNull(_cursorIndexOfWidth))
				{
					_tmpWidth = null;
				} else
				{
					_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
				}
				final Float _tmpHeight;
				if (_cursor.isNull(_cursorIndexOfHeight))
				{
					_tmpHeight = null;
				} else
				{
					_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
				}
				final Float _tmpDisplayWidth;
				if (_cursor.isNull(_cursorIndexOfDisplayWidth))
				{
					_tmpDisplayWidth = null;
				} else
				{
					_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
				}
				final Float _tmpDisplayHeight;
				if (_cursor.isNull(_cursorIndexOfDisplayHeight))
				{
					_tmpDisplayHeight = null;
				} else
				{
					_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
				}
				final Float _tmpDisplayWidthMm;
				if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
				{
					_tmpDisplayWidthMm = null;
				} else
				{
					_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
				}
				final Float _tmpDisplayHeightMm;
				if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
				{
					_tmpDisplayHeightMm = null;
				} else
				{
					_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
				}
				final boolean _tmpIsRemoved;
				final int _tmp;
				_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
				_tmpIsRemoved = _tmp != 0;
				final boolean _tmpIsRfid;
				final int _tmp_1;
				_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
				_tmpIsRfid = _tmp_1 != 0;
				final String _tmpStoreNumber;
				if (_cursor.isNull(_cursorIndexOfStoreNumber))
				{
					_tmpStoreNumber = null;
				} else
				{
					_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
				}
				final String _tmpTenantId;
				if (_cursor.isNull(_cursorIndexOfTenantId))
				{
					_tmpTenantId = null;
				} else
				{
					_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
				}
				final Integer _tmpLabelType;
				if (_cursor.isNull(_cursorIndexOfLabelType))
				{
					_tmpLabelType = null;
				} else
				{
					_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
				}
				final String _tmpLabelName;
				if (_cursor.isNull(_cursorIndexOfLabelName))
				{
					_tmpLabelName = null;
				} else
				{
					_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
				}
				final String _tmpLabelNameMm;
				if (_cursor.isNull(_cursorIndexOfLabelNameMm))
				{
					_tmpLabelNameMm = null;
				} else
				{
					_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
				}
				// Built from the same fourteen values, in the same order, as in the joined
				// queries.
				_item = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
				_result.add(_item);
			}
			// Returned with no setTransactionSuccessful because no transaction was opened.
			return _result;
		} finally
		{
			_cursor.close();
			_statement.release();
		}
	}

	// Follows size, then association, then item through the shared labelTemplateId, then menu link
	// through the item id. Because the WHERE tests a column of each joined table, a row where a
	// LEFT JOIN found no match has NULL there and fails, so only sizes reached through a live
	// association, a live item and a live menu link are returned. For example, one template used
	// by two items on three menus each yields six joined rows and one element after GROUP BY
	// labelSizes.id.
	@Override
	public List<NomeLabelSizes> getLabelSizesForItems(final String storeNumber)
	{
		// Only labelSizes.* is selected, so the cursor carries just the size columns, and
		// isRemoved here is the size's own flag.
		final String _sql = "SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId LEFT JOIN NomeITEM nomeItem ON labelSizesAssoc.labelTemplateId = nomeItem.labelTemplateId LEFT JOIN NomeMenuItemAssoc nomeMenuItemAssoc ON nomeItem.id = nomeMenuItemAssoc.itemId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = ? AND nomeItem.isRemoved =0  AND nomeMenuItemAssoc.isRemoved = 0 GROUP BY labelSizes.id";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null storeNumber yields an empty list, as in getLabelSizes.
		if (storeNumber == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, storeNumber);
		}
		__db.assertNotSuspendingTransaction();
		// The join and the mapping run in one transaction, committed at the end.
		__db.beginTransaction();
		try
		{
			final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
			try
			{
				// A missing column name throws here, before any row is read.
				final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
				final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
				final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
				final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
				final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
				final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
				final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
				final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
				final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
				final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
				final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
				final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
				final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
				final List<NomeLabelSizes> _result = new ArrayList<NomeLabelSizes>(_cursor.getCount());
				// Each grouped row becomes one NomeLabelSizes; with no matching chain the loop
				// body never runs.
				while (_cursor.moveToNext())
				{
					final NomeLabelSizes _item;
					final String _tmpId;
					if (_cursor.isNull(_cursorIndexOfId))
					{
						_tmpId = null;
					} else
					{
						_tmpId = _cursor.getString(_cursorIndexOfId);
					}
					final Float _tmpWidth;
					if (_cursor.isNull(_cursorIndexOfWidth))
					{
						_tmpWidth = null;
					} else
					{
						_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
					}
					final Float _tmpHeight;
					if (_cursor.isNull(_cursorIndexOfHeight))
					{
						_tmpHeight = null;
					} else
					{
						_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
					}
					final Float _tmpDisplayWidth;
					if (_cursor.isNull(_cursorIndexOfDisplayWidth))
					{
						_tmpDisplayWidth = null;
					} else
					{
						_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
					}
					final Float _tmpDisplayHeight;
					if (_cursor.isNull(_cursorIndexOfDisplayHeight))
					{
						_tmpDisplayHeight = null;
					} else
					{
						_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
					}
					final Float _tmpDisplayWidthMm;
					if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
					{
						_tmpDisplayWidthMm = null;
					} else
					{
						_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
					}
					final Float _tmpDisplayHeightMm;
					if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
					{
						_tmpDisplayHeightMm = null;
					} else
					{
						_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
					}
					// The size's own isRemoved flag is copied into the object; the WHERE clause
					// does not test it.
					final boolean _tmpIsRemoved;
					final int _tmp;
					_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
					_tmpIsRemoved = _tmp != 0;
					final boolean _tmpIsRfid;
					final int _tmp_1;
					_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
					_tmpIsRfid = _tmp_1 != 0;
					final String _tmpStoreNumber;
					if (_cursor.isNull(_cursorIndexOfStoreNumber))
					{
						_tmpStoreNumber = null;
					} else
					{
						_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
					}
					final String _tmpTenantId;
					if (_cursor.isNull(_cursorIndexOfTenantId))
					{
						_tmpTenantId = null;
					} else
					{
						_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
					}
					final Integer _tmpLabelType;
					if (_cursor.isNull(_cursorIndexOfLabelType))
					{
						_tmpLabelType = null;
					} else
					{
						_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
					}
					final String _tmpLabelName;
					if (_cursor.isNull(_cursorIndexOfLabelName))
					{
						_tmpLabelName = null;
					} else
					{
						_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
					}
					final String _tmpLabelNameMm;
					if (_cursor.isNull(_cursorIndexOfLabelNameMm))
					{
						_tmpLabelNameMm = null;
					} else
					{
						_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
					}
					// Arguments are positional and must follow the entity constructor's order.
					_item = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
					_result.add(_item);
				}
				// Reached only when every row mapped without an exception.
				__db.setTransactionSuccessful();
				return _result;
			} finally
			{
				// The cursor is closed first, then the statement returns to the pool.
				_cursor.close();
				_statement.release();
			}
		} finally
		{
			__db.endTransaction();
		}
	}

	// Reaches items through label templates and the item/template link table instead of through
	// the item's own labelTemplateId. The item must match the link row on both id and
	// variantParentId, so a link whose variantParentId is NULL on either side never reaches an
	// item. That drops the size unless another chain qualifies. The same isRemoved filters as
	// getLabelSizesForItems then apply.
	@Override
	public List<NomeLabelSizes> getLabelSizesForItemsWithDual(final String storeNumber)
	{
		// The WHERE tests on nomeItem and nomeMenuItemAssoc reject NULL-extended rows, so every
		// LEFT JOIN in this chain must find a match for a size to be kept.
		final String _sql = "SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizesAssoc.labelSizeId = labelSizes.id LEFT JOIN NomeLabelTemplate nomeLabelTemplate ON nomeLabelTemplate.id = labelSizesAssoc.labelTemplateId LEFT JOIN NomeItemLabelTemplate nomeItemLabelTemplate ON nomeItemLabelTemplate.labelTemplateKey = nomeLabelTemplate.id LEFT JOIN NomeItem nomeItem ON nomeItem.id = nomeItemLabelTemplate.itemKey AND nomeItem.variantParentId = nomeItemLabelTemplate.variantParentId LEFT JOIN NomeMenuItemAssoc nomeMenuItemAssoc ON nomeMenuItemAssoc.itemId = nomeItem.id WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = ? AND nomeItem.isRemoved =0  AND nomeMenuItemAssoc.isRemoved = 0 GROUP BY labelSizes.id";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null storeNumber binds NULL and returns no sizes.
		if (storeNumber == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, storeNumber);
		}
		__db.assertNotSuspendingTransaction();
		// The query runs inside a transaction that commits after the list is built.
		__db.beginTransaction();
		try
		{
			final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
			try
			{
				// The column lookups match the other labelSizes.* queries; a missing name throws
				// IllegalArgumentException.
				final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
				final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
				final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
				final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
				final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
				final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
				final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
				final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
				final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
				final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
				final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
				final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
				final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
				final List<NomeLabelSizes> _result = new ArrayList<NomeLabelSizes>(_cursor.getCount());
				// Each grouped size id gives one element.
				while (_cursor.moveToNext())
				{
					final NomeLabelSizes _item;
					final String _tmpId;
					if (_cursor.isNull(_cursorIndexOfId))
					{
						_tmpId = null;
					} else
					{
						_tmpId = _cursor.getString(_cursorIndexOfId);
					}
					final Float _tmpWidth;
					if (_cursor.isNull(_cursorIndexOfWidth))
					{
						_tmpWidth = null;
					} else
					{
						_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
					}
					final Float _tmpHeight;
					if (_cursor.isNull(_cursorIndexOfHeight))
					{
						_tmpHeight = null;
					} else
					{
						_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
					}
					final Float _tmpDisplayWidth;
					if (_cursor.isNull(_cursorIndexOfDisplayWidth))
					{
						_tmpDisplayWidth = null;
					} else
					{
						_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
					}
					final Float _tmpDisplayHeight;
					if (_cursor.isNull(_cursorIndexOfDisplayHeight))
					{
						_tmpDisplayHeight = null;
					} else
					{
						_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
					}
					final Float _tmpDisplayWidthMm;
					if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
					{
						_tmpDisplayWidthMm = null;
					} else
					{
						_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
					}
					final Float _tmpDisplayHeightMm;
					if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
					{
						_tmpDisplayHeightMm = null;
					} else
					{
						_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
					}
					// The size's isRemoved column becomes a boolean; any nonzero value is true.
					final boolean _tmpIsRemoved;
					final int _tmp;
					_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
					_tmpIsRemoved = _tmp != 0;
					final boolean _tmpIsRfid;
					final int _tmp_1;
					_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
					_tmpIsRfid = _tmp_1 != 0;
					final String _tmpStoreNumber;
					if (_cursor.isNull(_cursorIndexOfStoreNumber))
					{
						_tmpStoreNumber = null;
					} else
					{
						_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
					}
					final String _tmpTenantId;
					if (_cursor.isNull(_cursorIndexOfTenantId))
					{
						_tmpTenantId = null;
					} else
					{
						_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
					}
					final Integer _tmpLabelType;
					if (_cursor.isNull(_cursorIndexOfLabelType))
					{
						_tmpLabelType = null;
					} else
					{
						_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
					}
					final String _tmpLabelName;
					if (_cursor.isNull(_cursorIndexOfLabelName))
					{
						_tmpLabelName = null;
					} else
					{
						_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
					}
					final String _tmpLabelNameMm;
					if (_cursor.isNull(_cursorIndexOfLabelNameMm))
					{
						_tmpLabelNameMm = null;
					} else
					{
						_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
					}
					// The entity is built from the fourteen columns in constructor order.
					_item = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
					_result.add(_item);
				}
				// Commits only after all rows have been mapped.
				__db.setTransactionSuccessful();
				return _result;
			} finally
			{
				// The cursor is closed and the pooled statement released on both success and
				// failure.
				_cursor.close();
				_statement.release();
			}
		} finally
		{
			__db.endTransaction();
		}
	}

	// Returns the store's sizes used by live add-ons. The chain goes from size to association, to
	// extra through the shared labelTemplateId, to item-extra link through the extra id, and each
	// step's row must have isRemoved = 0. An extra with no live link row does not qualify its
	// size.
	@Override
	public List<NomeLabelSizes> getLabelSizesForAddons(final String storeNumber)
	{
		// The WHERE tests on nomeExtra and nomeItemExtraAssoc make those LEFT JOINs require a
		// match, and GROUP BY labelSizes.id returns each qualifying size once however many extras
		// or links share it.
		final String _sql = "SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId LEFT JOIN NomeExtra nomeExtra ON labelSizesAssoc.labelTemplateId = nomeExtra.labelTemplateId LEFT JOIN NomeItemExtraAssoc nomeItemExtraAssoc on nomeItemExtraAssoc.extraId = nomeExtra.id WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = ? AND nomeExtra.isRemoved =0  AND nomeItemExtraAssoc.isRemoved= 0 GROUP BY labelSizes.id ";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null storeNumber gives an empty list.
		if (storeNumber == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, storeNumber);
		}
		__db.assertNotSuspendingTransaction();
		// The read and the mapping share one transaction.
		__db.beginTransaction();
		try
		{
			final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
			try
			{
				// Column names are resolved once; an absent one throws before any mapping.
				final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
				final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
				final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
				final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
				final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
				final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
				final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
				final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
				final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
				final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
				final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
				final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
				final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
				final List<NomeLabelSizes> _result = new ArrayList<NomeLabelSizes>(_cursor.getCount());
				// Rows are mapped in cursor order into the presized list.
				while (_cursor.moveToNext())
				{
					final NomeLabelSizes _item;
					final String _tmpId;
					if (_cursor.isNull(_cursorIndexOfId))
					{
						_tmpId = null;
					} else
					{
						_tmpId = _cursor.getString(_cursorIndexOfId);
					}
					final Float _tmpWidth;
					if (_cursor.isNull(_cursorIndexOfWidth))
					{
						_tmpWidth = null;
					} else
					{
						_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
					}
					final Float _tmpHeight;
					if (_cursor.isNull(_cursorIndexOfHeight))
					{
						_tmpHeight = null;
					} else
					{
						_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
					}
					final Float _tmpDisplayWidth;
					if (_cursor.isNull(_cursorIndexOfDisplayWidth))
					{
						_tmpDisplayWidth = null;
					} else
					{
						_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
					}
					final Float _tmpDisplayHeight;
					if (_cursor.isNull(_cursorIndexOfDisplayHeight))
					{
						_tmpDisplayHeight = null;
					} else
					{
						_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
					}
					final Float _tmpDisplayWidthMm;
					if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
					{
						_tmpDisplayWidthMm = null;
					} else
					{
						_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
					}
					final Float _tmpDisplayHeightMm;
					if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
					{
						_tmpDisplayHeightMm = null;
					} else
					{
						_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
					}
					// 0 maps to false and any other value to true.
					final boolean _tmpIsRemoved;
					final int _tmp;
					_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
					_tmpIsRemoved = _tmp != 0;
					final boolean _tmpIsRfid;
					final int _tmp_1;
					_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
					_tmpIsRfid = _tmp_1 != 0;
					final String _tmpStoreNumber;
					if (_cursor.isNull(_cursorIndexOfStoreNumber))
					{
						_tmpStoreNumber = null;
					} else
					{
						_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
					}
					final String _tmpTenantId;
					if (_cursor.isNull(_cursorIndexOfTenantId))
					{
						_tmpTenantId = null;
					} else
					{
						_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
					}
					final Integer _tmpLabelType;
					if (_cursor.isNull(_cursorIndexOfLabelType))
					{
						_tmpLabelType = null;
					} else
					{
						_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
					}
					final String _tmpLabelName;
					if (_cursor.isNull(_cursorIndexOfLabelName))
					{
						_tmpLabelName = null;
					} else
					{
						_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
					}
					final String _tmpLabelNameMm;
					if (_cursor.isNull(_cursorIndexOfLabelNameMm))
					{
						_tmpLabelNameMm = null;
					} else
					{
						_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
					}
					// The entity is built positionally from the fourteen values.
					_item = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
					_result.add(_item);
				}
				// Committed only once all rows are in the list.
				__db.setTransactionSuccessful();
				return _result;
			} finally
			{
				// The cursor is closed before the statement returns to the pool.
				_cursor.close();
				_statement.release();
			}
		} finally
		{
			__db.endTransaction();
		}
	}

	// Returns the store's sizes whose live association points at a label template used by a timer
	// template with isRemoved = 0. This chain has only two joins, with no item or menu step.
	@Override
	public List<NomeLabelSizes> getLabelSizesForTimers(final String storeNumber)
	{
		// The timerTemplate test in the WHERE rejects sizes whose template has no timer row at
		// all, and GROUP BY labelSizes.id collapses several timers on one template into one
		// result.
		final String _sql = "SELECT labelSizes.* FROM NomeLabelSizes labelSizes LEFT JOIN NomeLabelSizeAssoc labelSizesAssoc ON labelSizes.id = labelSizesAssoc.labelSizeId LEFT JOIN TimerTemplate timerTemplate ON labelSizesAssoc.labelTemplateId = timerTemplate.labelTemplateId WHERE labelSizesAssoc.isRemoved = 0 AND labelSizes.storeNumber = ? AND timerTemplate.isRemoved =0 GROUP BY labelSizes.id ";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null storeNumber binds NULL and matches nothing.
		if (storeNumber == null)
		{
			_statement.bindNull(_argIndex);
		} else
		{
			_statement.bindString(_argIndex, storeNumber);
		}
		__db.assertNotSuspendingTransaction();
		// The read runs in a transaction that is committed after mapping.
		__db.beginTransaction();
		try
		{
			final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
			try
			{
				// The column lookups match the other labelSizes.* reads.
				final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
				final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
				final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
				final int _cursorIndexOfDisplayWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidth");
				final int _cursorIndexOfDisplayHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeight");
				final int _cursorIndexOfDisplayWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayWidthMm");
				final int _cursorIndexOfDisplayHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "displayHeightMm");
				final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
				final int _cursorIndexOfIsRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "isRfid");
				final int _cursorIndexOfStoreNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "storeNumber");
				final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
				final int _cursorIndexOfLabelType = CursorUtil.getColumnIndexOrThrow(_cursor, "labelType");
				final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
				final int _cursorIndexOfLabelNameMm = CursorUtil.getColumnIndexOrThrow(_cursor, "labelNameMm");
				final List<NomeLabelSizes> _result = new ArrayList<NomeLabelSizes>(_cursor.getCount());
				// An empty cursor returns an empty list.
				while (_cursor.moveToNext())
				{
					final NomeLabelSizes _item;
					final String _tmpId;
					if (_cursor.isNull(_cursorIndexOfId))
					{
						_tmpId = null;
					} else
					{
						_tmpId = _cursor.getString(_cursorIndexOfId);
					}
					final Float _tmpWidth;
					if (_cursor.isNull(_cursorIndexOfWidth))
					{
						_tmpWidth = null;
					} else
					{
						_tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
					}
					final Float _tmpHeight;
					if (_cursor.isNull(_cursorIndexOfHeight))
					{
						_tmpHeight = null;
					} else
					{
						_tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
					}
					final Float _tmpDisplayWidth;
					if (_cursor.isNull(_cursorIndexOfDisplayWidth))
					{
						_tmpDisplayWidth = null;
					} else
					{
						_tmpDisplayWidth = _cursor.getFloat(_cursorIndexOfDisplayWidth);
					}
					final Float _tmpDisplayHeight;
					if (_cursor.isNull(_cursorIndexOfDisplayHeight))
					{
						_tmpDisplayHeight = null;
					} else
					{
						_tmpDisplayHeight = _cursor.getFloat(_cursorIndexOfDisplayHeight);
					}
					final Float _tmpDisplayWidthMm;
					if (_cursor.isNull(_cursorIndexOfDisplayWidthMm))
					{
						_tmpDisplayWidthMm = null;
					} else
					{
						_tmpDisplayWidthMm = _cursor.getFloat(_cursorIndexOfDisplayWidthMm);
					}
					final Float _tmpDisplayHeightMm;
					if (_cursor.isNull(_cursorIndexOfDisplayHeightMm))
					{
						_tmpDisplayHeightMm = null;
					} else
					{
						_tmpDisplayHeightMm = _cursor.getFloat(_cursorIndexOfDisplayHeightMm);
					}
					// A NULL isRemoved reads as 0 and so as false.
					final boolean _tmpIsRemoved;
					final int _tmp;
					_tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
					_tmpIsRemoved = _tmp != 0;
					final boolean _tmpIsRfid;
					final int _tmp_1;
					_tmp_1 = _cursor.getInt(_cursorIndexOfIsRfid);
					_tmpIsRfid = _tmp_1 != 0;
					final String _tmpStoreNumber;
					if (_cursor.isNull(_cursorIndexOfStoreNumber))
					{
						_tmpStoreNumber = null;
					} else
					{
						_tmpStoreNumber = _cursor.getString(_cursorIndexOfStoreNumber);
					}
					final String _tmpTenantId;
					if (_cursor.isNull(_cursorIndexOfTenantId))
					{
						_tmpTenantId = null;
					} else
					{
						_tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
					}
					final Integer _tmpLabelType;
					if (_cursor.isNull(_cursorIndexOfLabelType))
					{
						_tmpLabelType = null;
					} else
					{
						_tmpLabelType = _cursor.getInt(_cursorIndexOfLabelType);
					}
					final String _tmpLabelName;
					if (_cursor.isNull(_cursorIndexOfLabelName))
					{
						_tmpLabelName = null;
					} else
					{
						_tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
					}
					final String _tmpLabelNameMm;
					if (_cursor.isNull(_cursorIndexOfLabelNameMm))
					{
						_tmpLabelNameMm = null;
					} else
					{
						_tmpLabelNameMm = _cursor.getString(_cursorIndexOfLabelNameMm);
					}
					// The object is built positionally; the order has to follow the entity
					// constructor.
					_item = new NomeLabelSizes(_tmpId,_tmpWidth,_tmpHeight,_tmpDisplayWidth,_tmpDisplayHeight,_tmpDisplayWidthMm,_tmpDisplayHeightMm,_tmpIsRemoved,_tmpIsRfid,_tmpStoreNumber,_tmpTenantId,_tmpLabelType,_tmpLabelName,_tmpLabelNameMm);
					_result.add(_item);
				}
				// Committed only after the loop completes.
				__db.setTransactionSuccessful();
				return _result;
			} finally
			{
				// The cursor and the pooled statement are both released on every path.
				_cursor.close();
				_statement.release();
			}
		} finally
		{
			__db.endTransaction();
		}
	}

	// Room reads this list to learn which type converters the DAO needs. It is empty because every
	// column maps to String, Float, Integer or boolean, which Room binds and reads directly.
	public static List<Class<?>> getRequiredConverters()
	{
		return Collections.emptyList();
	}
}
