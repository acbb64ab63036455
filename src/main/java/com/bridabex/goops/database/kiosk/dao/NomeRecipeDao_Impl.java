/*
 * Stores NomeRecipe rows and reads recipes together with their links to items, ingredients and
 * other recipes, using the Room and SQLite APIs. Writes go through four adapter objects built once
 * in the constructor: two inserts that differ only in how they handle a key conflict, a delete
 * keyed by id, and an update that rewrites every column of the row with the same id. Every DAO
 * method except the static getRequiredConverters follows the same steps: check that no suspending
 * transaction is active, begin a transaction, run its statement or query, mark success, and end
 * the transaction in a finally block so that a thrown exception rolls it back. Queries bind their
 * arguments into a pooled statement and map each cursor row, column by column, into entities,
 * result objects or plain strings. SQLite integers become Booleans and NULL becomes Java null; the
 * cursor is then closed and the statement released.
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

import com.bridabex.goops.database.kiosk.NomeIngredient;
import com.bridabex.goops.database.kiosk.NomeRecipe;
import com.bridabex.goops.database.kiosk.result.Hissho;
import com.bridabex.goops.database.kiosk.result.ImageResult;
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult;
import com.bridabex.goops.database.kiosk.result.RecipeIngredientResult;
import com.bridabex.goops.database.kiosk.result.RecipeRecipeResult;
import com.bridabex.goops.database.kiosk.result.ScaleValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings raised by the adapter and query helper calls in this
 * class; it has no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeRecipeDao_Impl extends NomeRecipeDao {
  // Database handle shared by every method and by all four adapters; it supplies the transaction
  // calls and the connection the queries run on.
  private final RoomDatabase __db;

  // Insert adapter using INSERT OR REPLACE, used by insertAll and the single-object insert, so a
  // row whose key collides with an existing one replaces it instead of failing.
  private final EntityInsertionAdapter<NomeRecipe> __insertionAdapterOfNomeRecipe;

  // Second insert adapter with the same columns and bindings but INSERT OR ABORT, used only by the
  // varargs insert; a constraint clash throws rather than overwriting.
  private final EntityInsertionAdapter<NomeRecipe> __insertionAdapterOfNomeRecipe_1;

  // Delete adapter whose statement matches on the id column alone, so the other fields of the
  // passed object play no part.
  private final EntityDeletionOrUpdateAdapter<NomeRecipe> __deletionAdapterOfNomeRecipe;

  // Update adapter that rewrites all nineteen columns of the row whose id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<NomeRecipe> __updateAdapterOfNomeRecipe;

  // Builds the four adapters once against the given database so each write method can reuse them;
  // that database must hold the NomeRecipe table and the association tables named in the queries
  // below.
  public NomeRecipeDao_Impl(RoomDatabase __db) {
    // Kept for the transaction calls; the adapters receive the same instance, so writes and reads
    // run against the same database.
    this.__db = __db;
    // The adapters are anonymous subclasses that supply only the SQL text and the binding;
    // preparing and executing the statement is left to the library base class.
    this.__insertionAdapterOfNomeRecipe = new EntityInsertionAdapter<NomeRecipe>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list fixes placeholder positions 1 to 19, which bind() below
        // fills; adding or reordering a column means changing both this list and every bind index.
        return "INSERT OR REPLACE INTO `NomeRecipe` (`id`,`tenantId`,`printName`,`displayName`,`nutritionalPanelId`,`netWeightValue`,`netWeight`,`netWeightUom`,`secPrintName`,`secDisplayName`,`displayMessage`,`typeId`,`imageUrl`,`minSelection`,`maxSelection`,`servingSize`,`uom`,`includeInRecipeComposition`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies each field of the recipe into its placeholder and binds SQL NULL where the getter
      // returns null, so nullable columns round-trip as null rather than as zero or an empty
      // string.
      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipe value) {
        // Every String field follows this pattern, bindNull for null and bindString otherwise;
        // bindString does not accept null, which is why the check comes first.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrintName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNutritionalPanelId());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNetWeightValue());
        }
        if (value.getNetWeight() == null) {
          stmt.bindNull(7);
        } else {
          // The Float net weight widens to double for binding; for example 0.1f is stored as
          // 0.10000000149011612, and getFloat in the queries narrows it back to 0.1f.
          stmt.bindDouble(7, value.getNetWeight());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecPrintName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSecDisplayName());
        }
        if (value.getDisplayMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDisplayMessage());
        }
        if (value.getTypeId() == null) {
          stmt.bindNull(12);
        } else {
          // Integer fields such as typeId and the two selection limits go in as SQLite integers
          // through bindLong.
          stmt.bindLong(12, value.getTypeId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImageUrl());
        }
        if (value.getMinSelection() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMinSelection());
        }
        if (value.getMaxSelection() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMaxSelection());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getServingSize());
        }
        if (value.getUom() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUom());
        }
        // Booleans are stored as integers: true becomes 1, false becomes 0 and null stays NULL, so
        // a three-state Boolean survives the round trip.
        final Integer _tmp;
        if (value.getIncludeInRecipeComposition() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIncludeInRecipeComposition() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        final Integer _tmp_1;
        // The removal flag follows the same 1, 0 or NULL mapping. The filtered queries match
        // isRemoved=0 and getRemovedItems matches isRemoved=1, so a row with a NULL flag is picked
        // up by neither filter and is returned only by findAll.
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_1);
        }
      }
    };
    // Built the same way as the REPLACE adapter; only the conflict keyword in its SQL differs.
    this.__insertionAdapterOfNomeRecipe_1 = new EntityInsertionAdapter<NomeRecipe>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a unique or primary-key clash throw; the exception leaves the caller's
        // transaction without its success mark, so the whole varargs batch is rolled back.
        return "INSERT OR ABORT INTO `NomeRecipe` (`id`,`tenantId`,`printName`,`displayName`,`nutritionalPanelId`,`netWeightValue`,`netWeight`,`netWeightUom`,`secPrintName`,`secDisplayName`,`displayMessage`,`typeId`,`imageUrl`,`minSelection`,`maxSelection`,`servingSize`,`uom`,`includeInRecipeComposition`,`isRemoved`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binding here mirrors the REPLACE adapter position for position; a column change must be
      // made in both insert adapters and in the update adapter to keep the three in step.
      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipe value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrintName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNutritionalPanelId());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNetWeightValue());
        }
        if (value.getNetWeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getNetWeight());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecPrintName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSecDisplayName());
        }
        if (value.getDisplayMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDisplayMessage());
        }
        if (value.getTypeId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTypeId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImageUrl());
        }
        if (value.getMinSelection() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMinSelection());
        }
        if (value.getMaxSelection() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMaxSelection());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getServingSize());
        }
        if (value.getUom() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUom());
        }
        final Integer _tmp;
        if (value.getIncludeInRecipeComposition() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIncludeInRecipeComposition() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_1);
        }
      }
    };
    // Delete adapter whose binding uses a single value, the id.
    this.__deletionAdapterOfNomeRecipe = new EntityDeletionOrUpdateAdapter<NomeRecipe>(__db) {
      @Override
      public String createQuery() {
        // Since only the id is bound, any object carrying the right id deletes the row; a null id
        // binds NULL, and id = NULL is never true in SQL, so nothing is deleted.
        return "DELETE FROM `NomeRecipe` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipe value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update adapter with twenty placeholders: nineteen SET values plus the id in the WHERE
    // clause.
    this.__updateAdapterOfNomeRecipe = new EntityDeletionOrUpdateAdapter<NomeRecipe>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw instead of skipping the row; SET includes id
        // itself, so placeholders 1 and 20 both take the object's id and the key is written back
        // unchanged.
        return "UPDATE OR ABORT `NomeRecipe` SET `id` = ?,`tenantId` = ?,`printName` = ?,`displayName` = ?,`nutritionalPanelId` = ?,`netWeightValue` = ?,`netWeight` = ?,`netWeightUom` = ?,`secPrintName` = ?,`secDisplayName` = ?,`displayMessage` = ?,`typeId` = ?,`imageUrl` = ?,`minSelection` = ?,`maxSelection` = ?,`servingSize` = ?,`uom` = ?,`includeInRecipeComposition` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeRecipe value) {
        // Positions 1 to 19 are the SET values, in the same order as the insert column lists.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTenantId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrintName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayName());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNutritionalPanelId());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNetWeightValue());
        }
        if (value.getNetWeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getNetWeight());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecPrintName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSecDisplayName());
        }
        if (value.getDisplayMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDisplayMessage());
        }
        if (value.getTypeId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getTypeId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getImageUrl());
        }
        if (value.getMinSelection() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getMinSelection());
        }
        if (value.getMaxSelection() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMaxSelection());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getServingSize());
        }
        if (value.getUom() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUom());
        }
        final Integer _tmp;
        if (value.getIncludeInRecipeComposition() == null) {
          _tmp = null;
        } else {
          _tmp = value.getIncludeInRecipeComposition() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp);
        }
        final Integer _tmp_1;
        if (value.isRemoved() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isRemoved() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_1);
        }
        // Placeholder 20 is the WHERE id; with a null id no row matches and the update changes
        // nothing.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getId());
        }
      }
    };
  }

  // Inserts every element of the list through the REPLACE adapter inside one transaction, so
  // either all rows are written or, if one insert throws, none are kept.
  @Override
  public void insertAll(final List<? extends NomeRecipe> obj) {
    // Guards against running this blocking call inside a suspending transaction; the check throws
    // rather than letting the two transaction styles mix.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its statement once per list element; an empty list writes nothing but
      // still commits an empty transaction.
      __insertionAdapterOfNomeRecipe.insert(obj);
      // Marks success only after every row has gone in; without this line endTransaction would
      // roll all of them back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when an insert throws; with no success mark set, the transaction is rolled back
      // and the exception propagates to the caller.
      __db.endTransaction();
    }
  }

  // Single-object insert through the REPLACE adapter: an existing row with the same key is
  // replaced by this one.
  @Override
  public void insert(final NomeRecipe obj) {
    __db.assertNotSuspendingTransaction();
    // Each single insert opens its own transaction, so calling this in a loop commits once per
    // object, while insertAll commits once for the whole list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeRecipe.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs insert; unlike the list and single-object forms it uses the ABORT adapter, so a key
  // clash throws and undoes every object passed in this call.
  @Override
  public void insert(final NomeRecipe... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Example: with insert(a, b) where b's id is already stored, a is inserted, then b throws;
      // the transaction ends without the success mark and a is rolled back too.
      __insertionAdapterOfNomeRecipe_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with this object's id in its own transaction; a missing row is not an error
  // and simply affects nothing.
  @Override
  public void delete(final NomeRecipe obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is dropped here, so callers can't tell
      // whether a row was removed.
      __deletionAdapterOfNomeRecipe.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row with the same id using every field of the object; fields that are
  // null become NULL in the table.
  @Override
  public void update(final NomeRecipe obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count from handle is discarded; an id that is not stored
      // leaves the table unchanged without error.
      __updateAdapterOfNomeRecipe.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns id and imageUrl for each recipe whose isRemoved is 0; rows holding NULL or 1 are left
  // out.
  @Override
  public List<ImageResult> getImages() {
    final String _sql = "SELECT id,imageUrl FROM NomeRecipe WHERE isRemoved=0";
    // Takes a pooled statement with zero argument slots; it must be released in the finally below
    // so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads also run in a transaction, committed with setTransactionSuccessful before returning
    // and ended in the outer finally.
    __db.beginTransaction();
    try {
      // The false flag takes the cursor as returned, without copying it, and null means no
      // cancellation signal is passed.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Sizes the list to the row count so it does not have to grow while rows are added.
        final List<ImageResult> _result = new ArrayList<ImageResult>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ImageResult _item;
          final String _tmpId;
          // Columns are read by position because the SELECT fixes their order: index 0 is id and
          // index 1 is imageUrl.
          if (_cursor.isNull(0)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(0);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(1)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(1);
          }
          _item = new ImageResult(_tmpId,_tmpImageUrl);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        // The list is returned before the finally blocks run; they still close the cursor, release
        // the statement and end the transaction.
        return _result;
      } finally {
        // The cursor is closed before the statement is released; both happen even when reading a
        // row throws, and the transaction still ends in the outer finally.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Lists the recipes linked to an item through NomeItemRecipeAssoc, each with the link's own
  // names, display order and scale settings, and skips removed links and removed recipes.
  @Override
  public List<ItemRecipeResult> getRecipeForItem(final String variantParentId) {
    // The aliases give each association column a name not used by recipe.*, since id, displayName
    // and printName exist on both tables. The join to NomeItem means rows come back only if some
    // item has this variantParentId, and GROUP BY itemRecipeAssoc.id folds the duplicates that
    // arise when several items share it into one row per link.
    final String _sql = "SELECT recipe.*,itemRecipeAssoc.id  As itemAssignedRecipeId, itemRecipeAssoc.displayOrder as recipeDisplayOrder,itemRecipeAssoc.displayName as itemAssignedDisplayName,itemRecipeAssoc.secDisplayName as itemAssignedSecDisplayName,itemRecipeAssoc.printName as itemAssignedPrintName,itemRecipeAssoc.secPrintName as itemAssignedSecPrintName, itemRecipeAssoc.enableForScale as enableForScale, itemRecipeAssoc.scalePricePerUoM as scalePricePerUoM, itemRecipeAssoc.scaleCurrencyKey as scaleCurrencyKey, itemRecipeAssoc.scaleWeight as scaleWeight, itemRecipeAssoc.scaleUoM as scaleUoM, itemRecipeAssoc.scaleBarcode as scaleBarcode, recipe.netWeightUom as itemNetWeightUom FROM NomeRecipe recipe INNER JOIN NomeItemRecipeAssoc itemRecipeAssoc ON recipe.id=itemRecipeAssoc.recipeId   INNER JOIN NomeItem nomeItem ON itemRecipeAssoc.itemId = nomeItem.variantParentId  WHERE  itemRecipeAssoc.itemId=? AND  itemRecipeAssoc.isRemoved=0 AND recipe.isRemoved=0 Group by itemRecipeAssoc.id";
    // One argument slot, for the item id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and itemId = NULL matches no row, so the result is an empty list.
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each column is looked up by name once, before the loop; a name missing from the result
        // makes this throw, so renaming a column in the SQL or the entity must be mirrored here.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfDisplayMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "displayMessage");
        final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfMinSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "minSelection");
        final int _cursorIndexOfMaxSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSelection");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
        final int _cursorIndexOfIncludeInRecipeComposition = CursorUtil.getColumnIndexOrThrow(_cursor, "includeInRecipeComposition");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // itemAssignedRecipeId is the association row's id, not the recipe's, which is read from
        // the id column.
        final int _cursorIndexOfItemAssignedRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedRecipeId");
        // recipeDisplayOrder comes from the association, so the order is set per item link rather
        // than per recipe.
        final int _cursorIndexOfRecipeDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeDisplayOrder");
        final int _cursorIndexOfItemAssignedDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedDisplayName");
        final int _cursorIndexOfItemAssignedSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedSecDisplayName");
        final int _cursorIndexOfItemAssignedPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedPrintName");
        final int _cursorIndexOfItemAssignedSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedSecPrintName");
        final int _cursorIndexOfEnableForScale = CursorUtil.getColumnIndexOrThrow(_cursor, "enableForScale");
        final int _cursorIndexOfScalePricePerUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scalePricePerUoM");
        final int _cursorIndexOfScaleCurrencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleCurrencyKey");
        final int _cursorIndexOfScaleWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleWeight");
        final int _cursorIndexOfScaleUoM = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleUoM");
        final int _cursorIndexOfScaleBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "scaleBarcode");
        // itemNetWeightUom repeats recipe.netWeightUom under a second name so it can feed
        // ScaleValues separately from the recipe object.
        final int _cursorIndexOfItemNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "itemNetWeightUom");
        final List<ItemRecipeResult> _result = new ArrayList<ItemRecipeResult>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final ItemRecipeResult _item;
          final NomeRecipe _tmpRecipe;
          // The recipe object is built unless all nineteen of its columns are NULL; one non-null
          // column is enough, and the remaining NULL columns become null fields.
          if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTenantId) && _cursor.isNull(_cursorIndexOfPrintName) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfNutritionalPanelId) && _cursor.isNull(_cursorIndexOfNetWeightValue) && _cursor.isNull(_cursorIndexOfNetWeight) && _cursor.isNull(_cursorIndexOfNetWeightUom) && _cursor.isNull(_cursorIndexOfSecPrintName) && _cursor.isNull(_cursorIndexOfSecDisplayName) && _cursor.isNull(_cursorIndexOfDisplayMessage) && _cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfMinSelection) && _cursor.isNull(_cursorIndexOfMaxSelection) && _cursor.isNull(_cursorIndexOfServingSize) && _cursor.isNull(_cursorIndexOfUom) && _cursor.isNull(_cursorIndexOfIncludeInRecipeComposition) && _cursor.isNull(_cursorIndexOfIsRemoved))) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpPrintName;
            if (_cursor.isNull(_cursorIndexOfPrintName)) {
              _tmpPrintName = null;
            } else {
              _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpNutritionalPanelId;
            if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
              _tmpNutritionalPanelId = null;
            } else {
              _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
            }
            final String _tmpNetWeightValue;
            if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
              _tmpNetWeightValue = null;
            } else {
              _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
            }
            final Float _tmpNetWeight;
            if (_cursor.isNull(_cursorIndexOfNetWeight)) {
              _tmpNetWeight = null;
            } else {
              // netWeight is read with getFloat, narrowing the stored double; a value that was
              // bound from a Float comes back exactly.
              _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
            }
            final String _tmpNetWeightUom;
            if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
              _tmpNetWeightUom = null;
            } else {
              _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
            }
            final String _tmpSecPrintName;
            if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
              _tmpSecPrintName = null;
            } else {
              _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
            }
            final String _tmpSecDisplayName;
            if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
              _tmpSecDisplayName = null;
            } else {
              _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
            }
            final String _tmpDisplayMessage;
            if (_cursor.isNull(_cursorIndexOfDisplayMessage)) {
              _tmpDisplayMessage = null;
            } else {
              _tmpDisplayMessage = _cursor.getString(_cursorIndexOfDisplayMessage);
            }
            final Integer _tmpTypeId;
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _tmpTypeId = null;
            } else {
              _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Integer _tmpMinSelection;
            if (_cursor.isNull(_cursorIndexOfMinSelection)) {
              _tmpMinSelection = null;
            } else {
              _tmpMinSelection = _cursor.getInt(_cursorIndexOfMinSelection);
            }
            final Integer _tmpMaxSelection;
            if (_cursor.isNull(_cursorIndexOfMaxSelection)) {
              _tmpMaxSelection = null;
            } else {
              _tmpMaxSelection = _cursor.getInt(_cursorIndexOfMaxSelection);
            }
            final Float _tmpServingSize;
            if (_cursor.isNull(_cursorIndexOfServingSize)) {
              _tmpServingSize = null;
            } else {
              _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
            }
            final String _tmpUom;
            if (_cursor.isNull(_cursorIndexOfUom)) {
              _tmpUom = null;
            } else {
              _tmpUom = _cursor.getString(_cursorIndexOfUom);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIncludeInRecipeComposition)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIncludeInRecipeComposition);
            }
            final Boolean _tmpIncludeInRecipeComposition;
            if (_tmp == null) {
              _tmpIncludeInRecipeComposition = null;
            } else {
              // Any non-zero integer reads as true, so a stored 2 or -1 gives true, 0 gives false
              // and NULL gives null.
              _tmpIncludeInRecipeComposition = _tmp != 0;
            }
            // The constructor takes every column except isRemoved, which is applied afterwards
            // through setRemoved.
            _tmpRecipe = new NomeRecipe(_tmpId,_tmpTenantId,_tmpPrintName,_tmpDisplayName,_tmpNutritionalPanelId,_tmpNetWeightValue,_tmpNetWeight,_tmpNetWeightUom,_tmpSecPrintName,_tmpSecDisplayName,_tmpDisplayMessage,_tmpTypeId,_tmpImageUrl,_tmpMinSelection,_tmpMaxSelection,_tmpServingSize,_tmpUom,_tmpIncludeInRecipeComposition);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
            }
            final Boolean _tmpIsRemoved;
            if (_tmp_1 == null) {
              _tmpIsRemoved = null;
            } else {
              _tmpIsRemoved = _tmp_1 != 0;
            }
            // Given the recipe.isRemoved=0 filter in the query, this sets false on every recipe
            // returned.
            _tmpRecipe.setRemoved(_tmpIsRemoved);
          } else {
            // The recipe is null only when every one of its columns is NULL.
            _tmpRecipe = null;
          }
          // Association fields are read outside the recipe check, so they are kept even when the
          // recipe object is null.
          final String _tmpItemAssignedRecipeId;
          if (_cursor.isNull(_cursorIndexOfItemAssignedRecipeId)) {
            _tmpItemAssignedRecipeId = null;
          } else {
            _tmpItemAssignedRecipeId = _cursor.getString(_cursorIndexOfItemAssignedRecipeId);
          }
          final Integer _tmpRecipeDisplayOrder;
          if (_cursor.isNull(_cursorIndexOfRecipeDisplayOrder)) {
            _tmpRecipeDisplayOrder = null;
          } else {
            _tmpRecipeDisplayOrder = _cursor.getInt(_cursorIndexOfRecipeDisplayOrder);
          }
          final String _tmpItemAssignedDisplayName;
          if (_cursor.isNull(_cursorIndexOfItemAssignedDisplayName)) {
            _tmpItemAssignedDisplayName = null;
          } else {
            _tmpItemAssignedDisplayName = _cursor.getString(_cursorIndexOfItemAssignedDisplayName);
          }
          final String _tmpItemAssignedSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfItemAssignedSecDisplayName)) {
            _tmpItemAssignedSecDisplayName = null;
          } else {
            _tmpItemAssignedSecDisplayName = _cursor.getString(_cursorIndexOfItemAssignedSecDisplayName);
          }
          final String _tmpItemAssignedPrintName;
          if (_cursor.isNull(_cursorIndexOfItemAssignedPrintName)) {
            _tmpItemAssignedPrintName = null;
          } else {
            _tmpItemAssignedPrintName = _cursor.getString(_cursorIndexOfItemAssignedPrintName);
          }
          final String _tmpItemAssignedSecPrintName;
          if (_cursor.isNull(_cursorIndexOfItemAssignedSecPrintName)) {
            _tmpItemAssignedSecPrintName = null;
          } else {
            _tmpItemAssignedSecPrintName = _cursor.getString(_cursorIndexOfItemAssignedSecPrintName);
          }
          final ScaleValues _tmpScaleValues;
          // ScaleValues is built unless all seven of its columns are NULL. Because
          // itemNetWeightUom comes from the recipe, a recipe with a unit such as "g" produces a
          // ScaleValues even when every scale column on the link is NULL, and that object then
          // holds null for the flag, price, currency, weight, unit and barcode.
          if (!(_cursor.isNull(_cursorIndexOfEnableForScale) && _cursor.isNull(_cursorIndexOfScalePricePerUoM) && _cursor.isNull(_cursorIndexOfScaleCurrencyKey) && _cursor.isNull(_cursorIndexOfScaleWeight) && _cursor.isNull(_cursorIndexOfScaleUoM) && _cursor.isNull(_cursorIndexOfScaleBarcode) && _cursor.isNull(_cursorIndexOfItemNetWeightUom))) {
            final Boolean _tmpEnableForScale;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEnableForScale)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfEnableForScale);
            }
            if (_tmp_2 == null) {
              _tmpEnableForScale = null;
            } else {
              // enableForScale uses the same integer-to-Boolean rule, where non-zero is true.
              _tmpEnableForScale = _tmp_2 != 0;
            }
            final Double _tmpScalePricePerUoM;
            if (_cursor.isNull(_cursorIndexOfScalePricePerUoM)) {
              _tmpScalePricePerUoM = null;
            } else {
              // Price and weight are read with getDouble, keeping full double precision, unlike
              // the recipe's Float fields.
              _tmpScalePricePerUoM = _cursor.getDouble(_cursorIndexOfScalePricePerUoM);
            }
            final String _tmpScaleCurrencyKey;
            if (_cursor.isNull(_cursorIndexOfScaleCurrencyKey)) {
              _tmpScaleCurrencyKey = null;
            } else {
              _tmpScaleCurrencyKey = _cursor.getString(_cursorIndexOfScaleCurrencyKey);
            }
            final Double _tmpScaleWeight;
            if (_cursor.isNull(_cursorIndexOfScaleWeight)) {
              _tmpScaleWeight = null;
            } else {
              _tmpScaleWeight = _cursor.getDouble(_cursorIndexOfScaleWeight);
            }
            final String _tmpScaleUoM;
            if (_cursor.isNull(_cursorIndexOfScaleUoM)) {
              _tmpScaleUoM = null;
            } else {
              _tmpScaleUoM = _cursor.getString(_cursorIndexOfScaleUoM);
            }
            final String _tmpScaleBarcode;
            if (_cursor.isNull(_cursorIndexOfScaleBarcode)) {
              _tmpScaleBarcode = null;
            } else {
              _tmpScaleBarcode = _cursor.getString(_cursorIndexOfScaleBarcode);
            }
            final String _tmpItemNetWeightUom;
            if (_cursor.isNull(_cursorIndexOfItemNetWeightUom)) {
              _tmpItemNetWeightUom = null;
            } else {
              _tmpItemNetWeightUom = _cursor.getString(_cursorIndexOfItemNetWeightUom);
            }
            _tmpScaleValues = new ScaleValues(_tmpEnableForScale,_tmpScalePricePerUoM,_tmpScaleCurrencyKey,_tmpScaleWeight,_tmpScaleUoM,_tmpScaleBarcode,_tmpItemNetWeightUom);
          } else {
            // With no scale column set at all, ScaleValues is null.
            _tmpScaleValues = null;
          }
          // The eighth constructor argument is always passed null; the other arguments come from
          // the columns read above.
          _item = new ItemRecipeResult(_tmpRecipe,_tmpItemAssignedRecipeId,_tmpItemAssignedDisplayName,_tmpItemAssignedSecDisplayName,_tmpItemAssignedPrintName,_tmpItemAssignedSecPrintName,_tmpRecipeDisplayOrder,null,_tmpScaleValues);
          _result.add(_item);
        }
        // Commits the read transaction only after every row has been mapped without throwing.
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

  // Lists the ingredients of one recipe with the per-recipe name, quantity, order and unit stored
  // on NomeRecipeIngredientAssoc, and leaves out rows where the recipe, the link or the ingredient
  // is removed.
  @Override
  public List<RecipeIngredientResult> getRecipeIngredients(final String recipeId) {
    // Both placeholders receive the same recipe id: one filters the association and one the joined
    // recipe. The aliases keep the association's displayName, quantity and displayOrder apart from
    // ingredient.*, which has its own columns with those names.
    final String _sql = "SELECT ingredient.*,recipeIngredientAssoc.displayName as ingredientDisplayName,recipeIngredientAssoc.secDisplayName as ingredientSecDisplayName, recipeIngredientAssoc.quantity AS ingredientAssocQuantity, recipeIngredientAssoc.displayOrder AS ingredientAssocOrder,recipeIngredientAssoc.uom AS ingredientAssocUom from NomeIngredient ingredient INNER JOIN NomeRecipeIngredientAssoc recipeIngredientAssoc ON recipeIngredientAssoc.ingredientId = ingredient.id INNER JOIN NomeRecipe recipe ON recipe.id= recipeIngredientAssoc.recipeId WHERE recipeIngredientAssoc.recipeId=?  AND recipe.id=? AND recipe.isRemoved = 0 AND recipeIngredientAssoc.isRemoved=0 AND ingredient.isRemoved=0";
    // Two argument slots, both filled with recipeId below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (recipeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipeId);
    }
    // The second placeholder gets the same value; a null id binds NULL twice and returns an empty
    // list.
    _argIndex = 2;
    if (recipeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipeId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Indexes for the ingredient's own twenty-two columns come first, then the five aliased
        // association columns.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfItemCode = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCode");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLifeHours");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        // quantity and displayOrder here are the ingredient's own columns; the per-recipe values
        // are the ingredientAssoc aliases, read first in the loop.
        final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
        final int _cursorIndexOfQuantityUom = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUom");
        final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "displayOrder");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfKillShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "killShelfLifeHours");
        final int _cursorIndexOfIsPrintable = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrintable");
        final int _cursorIndexOfDefrostShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "defrostShelfLifeHours");
        final int _cursorIndexOfThawedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "thawedShelfLifeHours");
        final int _cursorIndexOfHeatedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "heatedShelfLifeHours");
        final int _cursorIndexOfCustomShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customShelfLifeHours");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfIngredientDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientDisplayName");
        final int _cursorIndexOfIngredientSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientSecDisplayName");
        final int _cursorIndexOfIngredientAssocQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientAssocQuantity");
        final int _cursorIndexOfIngredientAssocOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientAssocOrder");
        final int _cursorIndexOfIngredientAssocUom = CursorUtil.getColumnIndexOrThrow(_cursor, "ingredientAssocUom");
        final List<RecipeIngredientResult> _result = new ArrayList<RecipeIngredientResult>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RecipeIngredientResult _item;
          // Association values are read before the ingredient, regardless of whether the
          // ingredient object ends up null.
          final String _tmpIngredientDisplayName;
          if (_cursor.isNull(_cursorIndexOfIngredientDisplayName)) {
            _tmpIngredientDisplayName = null;
          } else {
            _tmpIngredientDisplayName = _cursor.getString(_cursorIndexOfIngredientDisplayName);
          }
          final String _tmpIngredientSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfIngredientSecDisplayName)) {
            _tmpIngredientSecDisplayName = null;
          } else {
            _tmpIngredientSecDisplayName = _cursor.getString(_cursorIndexOfIngredientSecDisplayName);
          }
          final Float _tmpIngredientAssocQuantity;
          if (_cursor.isNull(_cursorIndexOfIngredientAssocQuantity)) {
            _tmpIngredientAssocQuantity = null;
          } else {
            // Quantity is narrowed to Float by getFloat; a stored 2.5 comes back as 2.5f.
            _tmpIngredientAssocQuantity = _cursor.getFloat(_cursorIndexOfIngredientAssocQuantity);
          }
          final Integer _tmpIngredientAssocOrder;
          if (_cursor.isNull(_cursorIndexOfIngredientAssocOrder)) {
            _tmpIngredientAssocOrder = null;
          } else {
            _tmpIngredientAssocOrder = _cursor.getInt(_cursorIndexOfIngredientAssocOrder);
          }
          final String _tmpIngredientAssocUom;
          if (_cursor.isNull(_cursorIndexOfIngredientAssocUom)) {
            _tmpIngredientAssocUom = null;
          } else {
            _tmpIngredientAssocUom = _cursor.getString(_cursorIndexOfIngredientAssocUom);
          }
          final NomeIngredient _tmpIngredient;
          // The ingredient is built unless all twenty-two of its columns are NULL.
          if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTenantId) && _cursor.isNull(_cursorIndexOfNutritionalPanelId) && _cursor.isNull(_cursorIndexOfPrintName) && _cursor.isNull(_cursorIndexOfItemCode) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfShelfLifeHours) && _cursor.isNull(_cursorIndexOfNetWeightUom) && _cursor.isNull(_cursorIndexOfNetWeightValue) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfQuantity) && _cursor.isNull(_cursorIndexOfQuantityUom) && _cursor.isNull(_cursorIndexOfDisplayOrder) && _cursor.isNull(_cursorIndexOfSecPrintName) && _cursor.isNull(_cursorIndexOfSecDisplayName) && _cursor.isNull(_cursorIndexOfKillShelfLifeHours) && _cursor.isNull(_cursorIndexOfIsPrintable) && _cursor.isNull(_cursorIndexOfDefrostShelfLifeHours) && _cursor.isNull(_cursorIndexOfThawedShelfLifeHours) && _cursor.isNull(_cursorIndexOfHeatedShelfLifeHours) && _cursor.isNull(_cursorIndexOfCustomShelfLifeHours) && _cursor.isNull(_cursorIndexOfIsRemoved))) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpNutritionalPanelId;
            if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
              _tmpNutritionalPanelId = null;
            } else {
              _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
            }
            final String _tmpPrintName;
            if (_cursor.isNull(_cursorIndexOfPrintName)) {
              _tmpPrintName = null;
            } else {
              _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
            }
            final String _tmpItemCode;
            if (_cursor.isNull(_cursorIndexOfItemCode)) {
              _tmpItemCode = null;
            } else {
              _tmpItemCode = _cursor.getString(_cursorIndexOfItemCode);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final Float _tmpShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfShelfLifeHours)) {
              _tmpShelfLifeHours = null;
            } else {
              _tmpShelfLifeHours = _cursor.getFloat(_cursorIndexOfShelfLifeHours);
            }
            final String _tmpNetWeightUom;
            if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
              _tmpNetWeightUom = null;
            } else {
              _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
            }
            final String _tmpNetWeightValue;
            if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
              _tmpNetWeightValue = null;
            } else {
              _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Float _tmpQuantity;
            if (_cursor.isNull(_cursorIndexOfQuantity)) {
              _tmpQuantity = null;
            } else {
              _tmpQuantity = _cursor.getFloat(_cursorIndexOfQuantity);
            }
            final String _tmpQuantityUom;
            if (_cursor.isNull(_cursorIndexOfQuantityUom)) {
              _tmpQuantityUom = null;
            } else {
              _tmpQuantityUom = _cursor.getString(_cursorIndexOfQuantityUom);
            }
            final Integer _tmpDisplayOrder;
            if (_cursor.isNull(_cursorIndexOfDisplayOrder)) {
              _tmpDisplayOrder = null;
            } else {
              _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
            }
            final String _tmpSecPrintName;
            if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
              _tmpSecPrintName = null;
            } else {
              _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
            }
            final String _tmpSecDisplayName;
            if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
              _tmpSecDisplayName = null;
            } else {
              _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
            }
            final Float _tmpKillShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfKillShelfLifeHours)) {
              _tmpKillShelfLifeHours = null;
            } else {
              _tmpKillShelfLifeHours = _cursor.getFloat(_cursorIndexOfKillShelfLifeHours);
            }
            final Boolean _tmpIsPrintable;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsPrintable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsPrintable);
            }
            if (_tmp == null) {
              _tmpIsPrintable = null;
            } else {
              // isPrintable follows the integer rule: 0 is false, any other number is true and
              // NULL stays null.
              _tmpIsPrintable = _tmp != 0;
            }
            final Float _tmpDefrostShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfDefrostShelfLifeHours)) {
              _tmpDefrostShelfLifeHours = null;
            } else {
              _tmpDefrostShelfLifeHours = _cursor.getFloat(_cursorIndexOfDefrostShelfLifeHours);
            }
            final Float _tmpThawedShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfThawedShelfLifeHours)) {
              _tmpThawedShelfLifeHours = null;
            } else {
              _tmpThawedShelfLifeHours = _cursor.getFloat(_cursorIndexOfThawedShelfLifeHours);
            }
            final Float _tmpHeatedShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfHeatedShelfLifeHours)) {
              _tmpHeatedShelfLifeHours = null;
            } else {
              _tmpHeatedShelfLifeHours = _cursor.getFloat(_cursorIndexOfHeatedShelfLifeHours);
            }
            final Float _tmpCustomShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfCustomShelfLifeHours)) {
              _tmpCustomShelfLifeHours = null;
            } else {
              _tmpCustomShelfLifeHours = _cursor.getFloat(_cursorIndexOfCustomShelfLifeHours);
            }
            // Twenty-one constructor arguments; isRemoved is left out and applied through
            // setRemoved just after.
            _tmpIngredient = new NomeIngredient(_tmpId,_tmpTenantId,_tmpNutritionalPanelId,_tmpPrintName,_tmpItemCode,_tmpDisplayName,_tmpShelfLifeHours,_tmpNetWeightUom,_tmpNetWeightValue,_tmpImageUrl,_tmpQuantity,_tmpQuantityUom,_tmpDisplayOrder,_tmpSecPrintName,_tmpSecDisplayName,_tmpKillShelfLifeHours,_tmpIsPrintable,_tmpDefrostShelfLifeHours,_tmpThawedShelfLifeHours,_tmpHeatedShelfLifeHours,_tmpCustomShelfLifeHours);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
            }
            final Boolean _tmpIsRemoved;
            if (_tmp_1 == null) {
              _tmpIsRemoved = null;
            } else {
              _tmpIsRemoved = _tmp_1 != 0;
            }
            // Given the ingredient.isRemoved=0 filter, this sets false on every ingredient
            // returned.
            _tmpIngredient.setRemoved(_tmpIsRemoved);
          } else {
            _tmpIngredient = null;
          }
          // The sixth constructor argument is always null; the others are the ingredient object
          // and the association's name, secondary name, quantity, order and unit.
          _item = new RecipeIngredientResult(_tmpIngredient,_tmpIngredientDisplayName,_tmpIngredientSecDisplayName,_tmpIngredientAssocQuantity,_tmpIngredientAssocOrder,null,_tmpIngredientAssocUom);
          _result.add(_item);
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

  // Lists the recipes assigned to a given recipe through NomeRecipeRecipeAssoc, one level deep,
  // each with the link's names, factor, factor unit and display order.
  @Override
  public List<RecipeRecipeResult> getRecipeRecipe(final String recipeId) {
    // The join matches recipe.id to assignedRecipeId, so the rows describe the child recipes; the
    // unqualified recipeId in WHERE is the association's parent column, as none of the nineteen
    // recipe columns mapped here has that name. Removed recipes and removed links are excluded.
    final String _sql = "SELECT recipe.*,recipeAssoc.displayName as recipeDisplayName,recipeAssoc.secDisplayName as recipeSecDisplayName, recipeAssoc.factor AS recipeAssocFactor, recipeAssoc.factorUom AS recipeAssocFactorUom, recipeAssoc.displayOrder AS recipeDisplayOrder FROM NomeRecipe recipe INNER JOIN NomeRecipeRecipeAssoc recipeAssoc ON recipe.id = recipeAssoc.assignedRecipeId  WHERE recipeId=? AND recipe.isRemoved =0 AND recipeAssoc.isRemoved=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and yields an empty list.
    if (recipeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipeId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfDisplayMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "displayMessage");
        final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfMinSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "minSelection");
        final int _cursorIndexOfMaxSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSelection");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
        final int _cursorIndexOfIncludeInRecipeComposition = CursorUtil.getColumnIndexOrThrow(_cursor, "includeInRecipeComposition");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // recipeDisplayName and recipeSecDisplayName are the link's names, distinct from
        // displayName and secDisplayName in recipe.*.
        final int _cursorIndexOfRecipeDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeDisplayName");
        final int _cursorIndexOfRecipeSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeSecDisplayName");
        final int _cursorIndexOfRecipeAssocFactor = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeAssocFactor");
        final int _cursorIndexOfRecipeAssocFactorUom = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeAssocFactorUom");
        final int _cursorIndexOfRecipeDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeDisplayOrder");
        final List<RecipeRecipeResult> _result = new ArrayList<RecipeRecipeResult>(_cursor.getCount());
        // Each cursor row becomes one result, so a child recipe linked twice to the same parent
        // shows up twice.
        while(_cursor.moveToNext()) {
          final RecipeRecipeResult _item;
          final NomeRecipe _tmpRecipe;
          // The same all-NULL rule as the item query applies: the child recipe is null only if all
          // nineteen of its columns are NULL.
          if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTenantId) && _cursor.isNull(_cursorIndexOfPrintName) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfNutritionalPanelId) && _cursor.isNull(_cursorIndexOfNetWeightValue) && _cursor.isNull(_cursorIndexOfNetWeight) && _cursor.isNull(_cursorIndexOfNetWeightUom) && _cursor.isNull(_cursorIndexOfSecPrintName) && _cursor.isNull(_cursorIndexOfSecDisplayName) && _cursor.isNull(_cursorIndexOfDisplayMessage) && _cursor.isNull(_cursorIndexOfTypeId) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfMinSelection) && _cursor.isNull(_cursorIndexOfMaxSelection) && _cursor.isNull(_cursorIndexOfServingSize) && _cursor.isNull(_cursorIndexOfUom) && _cursor.isNull(_cursorIndexOfIncludeInRecipeComposition) && _cursor.isNull(_cursorIndexOfIsRemoved))) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpTenantId;
            if (_cursor.isNull(_cursorIndexOfTenantId)) {
              _tmpTenantId = null;
            } else {
              _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
            }
            final String _tmpPrintName;
            if (_cursor.isNull(_cursorIndexOfPrintName)) {
              _tmpPrintName = null;
            } else {
              _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpNutritionalPanelId;
            if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
              _tmpNutritionalPanelId = null;
            } else {
              _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
            }
            final String _tmpNetWeightValue;
            if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
              _tmpNetWeightValue = null;
            } else {
              _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
            }
            final Float _tmpNetWeight;
            if (_cursor.isNull(_cursorIndexOfNetWeight)) {
              _tmpNetWeight = null;
            } else {
              _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
            }
            final String _tmpNetWeightUom;
            if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
              _tmpNetWeightUom = null;
            } else {
              _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
            }
            final String _tmpSecPrintName;
            if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
              _tmpSecPrintName = null;
            } else {
              _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
            }
            final String _tmpSecDisplayName;
            if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
              _tmpSecDisplayName = null;
            } else {
              _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
            }
            final String _tmpDisplayMessage;
            if (_cursor.isNull(_cursorIndexOfDisplayMessage)) {
              _tmpDisplayMessage = null;
            } else {
              _tmpDisplayMessage = _cursor.getString(_cursorIndexOfDisplayMessage);
            }
            final Integer _tmpTypeId;
            if (_cursor.isNull(_cursorIndexOfTypeId)) {
              _tmpTypeId = null;
            } else {
              _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Integer _tmpMinSelection;
            if (_cursor.isNull(_cursorIndexOfMinSelection)) {
              _tmpMinSelection = null;
            } else {
              _tmpMinSelection = _cursor.getInt(_cursorIndexOfMinSelection);
            }
            final Integer _tmpMaxSelection;
            if (_cursor.isNull(_cursorIndexOfMaxSelection)) {
              _tmpMaxSelection = null;
            } else {
              _tmpMaxSelection = _cursor.getInt(_cursorIndexOfMaxSelection);
            }
            final Float _tmpServingSize;
            if (_cursor.isNull(_cursorIndexOfServingSize)) {
              _tmpServingSize = null;
            } else {
              _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
            }
            final String _tmpUom;
            if (_cursor.isNull(_cursorIndexOfUom)) {
              _tmpUom = null;
            } else {
              _tmpUom = _cursor.getString(_cursorIndexOfUom);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIncludeInRecipeComposition)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIncludeInRecipeComposition);
            }
            final Boolean _tmpIncludeInRecipeComposition;
            if (_tmp == null) {
              _tmpIncludeInRecipeComposition = null;
            } else {
              _tmpIncludeInRecipeComposition = _tmp != 0;
            }
            _tmpRecipe = new NomeRecipe(_tmpId,_tmpTenantId,_tmpPrintName,_tmpDisplayName,_tmpNutritionalPanelId,_tmpNetWeightValue,_tmpNetWeight,_tmpNetWeightUom,_tmpSecPrintName,_tmpSecDisplayName,_tmpDisplayMessage,_tmpTypeId,_tmpImageUrl,_tmpMinSelection,_tmpMaxSelection,_tmpServingSize,_tmpUom,_tmpIncludeInRecipeComposition);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
            }
            final Boolean _tmpIsRemoved;
            if (_tmp_1 == null) {
              _tmpIsRemoved = null;
            } else {
              _tmpIsRemoved = _tmp_1 != 0;
            }
            // The recipe.isRemoved =0 filter means this is false on every child recipe returned.
            _tmpRecipe.setRemoved(_tmpIsRemoved);
          } else {
            _tmpRecipe = null;
          }
          final String _tmpRecipeDisplayName;
          if (_cursor.isNull(_cursorIndexOfRecipeDisplayName)) {
            _tmpRecipeDisplayName = null;
          } else {
            _tmpRecipeDisplayName = _cursor.getString(_cursorIndexOfRecipeDisplayName);
          }
          final String _tmpRecipeSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfRecipeSecDisplayName)) {
            _tmpRecipeSecDisplayName = null;
          } else {
            _tmpRecipeSecDisplayName = _cursor.getString(_cursorIndexOfRecipeSecDisplayName);
          }
          final Float _tmpRecipeAssocFactor;
          if (_cursor.isNull(_cursorIndexOfRecipeAssocFactor)) {
            _tmpRecipeAssocFactor = null;
          } else {
            // The association factor comes back as a Float and is passed to the result unchanged
            // together with its unit; no scaling is done here.
            _tmpRecipeAssocFactor = _cursor.getFloat(_cursorIndexOfRecipeAssocFactor);
          }
          final String _tmpRecipeAssocFactorUom;
          if (_cursor.isNull(_cursorIndexOfRecipeAssocFactorUom)) {
            _tmpRecipeAssocFactorUom = null;
          } else {
            _tmpRecipeAssocFactorUom = _cursor.getString(_cursorIndexOfRecipeAssocFactorUom);
          }
          final Integer _tmpRecipeDisplayOrder;
          if (_cursor.isNull(_cursorIndexOfRecipeDisplayOrder)) {
            _tmpRecipeDisplayOrder = null;
          } else {
            _tmpRecipeDisplayOrder = _cursor.getInt(_cursorIndexOfRecipeDisplayOrder);
          }
          // The sixth argument is always null; the display order is the last argument, after the
          // factor unit.
          _item = new RecipeRecipeResult(_tmpRecipe,_tmpRecipeDisplayName,_tmpRecipeSecDisplayName,_tmpRecipeAssocFactor,_tmpRecipeAssocFactorUom,null,_tmpRecipeDisplayOrder);
          _result.add(_item);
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

  // Returns the recipe with the given id unless it is removed; the result is null when no row
  // matches, when the id is null, or when the stored flag is not 0.
  @Override
  public NomeRecipe getRecipeById(final String recipeId) {
    // Selecting * maps columns by name, so the physical column order of the table does not matter
    // here.
    final String _sql = "SELECT * FROM NomeRecipe WHERE id=? AND isRemoved =0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recipeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipeId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfDisplayMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "displayMessage");
        final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfMinSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "minSelection");
        final int _cursorIndexOfMaxSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSelection");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
        final int _cursorIndexOfIncludeInRecipeComposition = CursorUtil.getColumnIndexOrThrow(_cursor, "includeInRecipeComposition");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final NomeRecipe _result;
        // Only the first row is read; if several rows had this id, the rest would be ignored.
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          final String _tmpPrintName;
          if (_cursor.isNull(_cursorIndexOfPrintName)) {
            _tmpPrintName = null;
          } else {
            _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final String _tmpNutritionalPanelId;
          if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
            _tmpNutritionalPanelId = null;
          } else {
            _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
          }
          final String _tmpNetWeightValue;
          if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
            _tmpNetWeightValue = null;
          } else {
            _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
          }
          final Float _tmpNetWeight;
          if (_cursor.isNull(_cursorIndexOfNetWeight)) {
            _tmpNetWeight = null;
          } else {
            _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
          }
          final String _tmpNetWeightUom;
          if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
            _tmpNetWeightUom = null;
          } else {
            _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
          }
          final String _tmpSecPrintName;
          if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
            _tmpSecPrintName = null;
          } else {
            _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
          }
          final String _tmpSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
            _tmpSecDisplayName = null;
          } else {
            _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
          }
          final String _tmpDisplayMessage;
          if (_cursor.isNull(_cursorIndexOfDisplayMessage)) {
            _tmpDisplayMessage = null;
          } else {
            _tmpDisplayMessage = _cursor.getString(_cursorIndexOfDisplayMessage);
          }
          final Integer _tmpTypeId;
          if (_cursor.isNull(_cursorIndexOfTypeId)) {
            _tmpTypeId = null;
          } else {
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final Integer _tmpMinSelection;
          if (_cursor.isNull(_cursorIndexOfMinSelection)) {
            _tmpMinSelection = null;
          } else {
            _tmpMinSelection = _cursor.getInt(_cursorIndexOfMinSelection);
          }
          final Integer _tmpMaxSelection;
          if (_cursor.isNull(_cursorIndexOfMaxSelection)) {
            _tmpMaxSelection = null;
          } else {
            _tmpMaxSelection = _cursor.getInt(_cursorIndexOfMaxSelection);
          }
          final Float _tmpServingSize;
          if (_cursor.isNull(_cursorIndexOfServingSize)) {
            _tmpServingSize = null;
          } else {
            _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
          }
          final String _tmpUom;
          if (_cursor.isNull(_cursorIndexOfUom)) {
            _tmpUom = null;
          } else {
            _tmpUom = _cursor.getString(_cursorIndexOfUom);
          }
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIncludeInRecipeComposition)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIncludeInRecipeComposition);
          }
          final Boolean _tmpIncludeInRecipeComposition;
          if (_tmp == null) {
            _tmpIncludeInRecipeComposition = null;
          } else {
            _tmpIncludeInRecipeComposition = _tmp != 0;
          }
          // Built from eighteen columns; isRemoved is applied next and is always false given the
          // isRemoved =0 filter.
          _result = new NomeRecipe(_tmpId,_tmpTenantId,_tmpPrintName,_tmpDisplayName,_tmpNutritionalPanelId,_tmpNetWeightValue,_tmpNetWeight,_tmpNetWeightUom,_tmpSecPrintName,_tmpSecDisplayName,_tmpDisplayMessage,_tmpTypeId,_tmpImageUrl,_tmpMinSelection,_tmpMaxSelection,_tmpServingSize,_tmpUom,_tmpIncludeInRecipeComposition);
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          final Boolean _tmpIsRemoved;
          if (_tmp_1 == null) {
            _tmpIsRemoved = null;
          } else {
            _tmpIsRemoved = _tmp_1 != 0;
          }
          _result.setRemoved(_tmpIsRemoved);
        } else {
          // An empty result gives null rather than throwing, so callers must check for it.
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

  // Walks the NomeRecipeRecipeAssoc links from a recipe down through every level of assigned
  // recipes and returns each parent-child pair found as a Hissho.
  @Override
  public List<Hissho> getAllAssignedRecipes(final String recipeId) {
    // The seed picks the links whose recipeId is the argument, and each recursive step adds the
    // links whose recipeId is an assignedRecipeId already found. Example: links A→B, B→C and B→D
    // with argument A give (A,B), (B,C), (B,D). Unlike getRecipeRecipe, isRemoved is not checked,
    // and UNION ALL keeps a pair reached by two paths twice.
    final String _sql = "WITH RECURSIVE RecipeTree AS (SELECT recipeRecipeAssoc.recipeId,recipeRecipeAssoc.assignedRecipeId FROM NomeRecipeRecipeAssoc recipeRecipeAssoc WHERE recipeRecipeAssoc.recipeId=? \nUNION ALL SELECT recipeRecipeAssoc2.recipeId,recipeRecipeAssoc2.assignedRecipeId FROM NomeRecipeRecipeAssoc recipeRecipeAssoc2, RecipeTree recipeTree \nWHERE recipeRecipeAssoc2.recipeId=recipeTree.assignedRecipeId ) \nSELECT * FROM RecipeTree recipeTree";
    // One slot for the starting recipe id; a null id seeds no rows, so the recursion stops at once
    // with an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (recipeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipeId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The CTE's columns keep the names recipeId and assignedRecipeId, which these lookups
        // depend on.
        final int _cursorIndexOfRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipeId");
        final int _cursorIndexOfAssignedRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedRecipeId");
        final List<Hissho> _result = new ArrayList<Hissho>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Hissho _item;
          final String _tmpRecipeId;
          if (_cursor.isNull(_cursorIndexOfRecipeId)) {
            _tmpRecipeId = null;
          } else {
            _tmpRecipeId = _cursor.getString(_cursorIndexOfRecipeId);
          }
          final String _tmpAssignedRecipeId;
          if (_cursor.isNull(_cursorIndexOfAssignedRecipeId)) {
            _tmpAssignedRecipeId = null;
          } else {
            _tmpAssignedRecipeId = _cursor.getString(_cursorIndexOfAssignedRecipeId);
          }
          // Each Hissho gets the parent id first and the assigned id second, in the order the
          // cursor produced the pairs.
          _item = new Hissho(_tmpRecipeId,_tmpAssignedRecipeId);
          _result.add(_item);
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

  // Returns the ids of recipes whose isRemoved is exactly 1; the adapters here only store 1, 0 or
  // NULL, so every row written as removed through them is listed.
  @Override
  public List<String> getRemovedItems() {
    final String _sql = "Select id FROM NomeRecipe WHERE isRemoved=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final String _item;
          // Column 0 is the only column selected; a NULL id goes into the list as null.
          if (_cursor.isNull(0)) {
            _item = null;
          } else {
            _item = _cursor.getString(0);
          }
          _result.add(_item);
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

  // Returns every NomeRecipe row, removed ones included, each with its removal flag set from the
  // stored value.
  @Override
  public List<NomeRecipe> findAll() {
    final String _sql = "SELECT * FROM NomeRecipe";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfDisplayMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "displayMessage");
        final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfMinSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "minSelection");
        final int _cursorIndexOfMaxSelection = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSelection");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
        final int _cursorIndexOfIncludeInRecipeComposition = CursorUtil.getColumnIndexOrThrow(_cursor, "includeInRecipeComposition");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        // An empty table gives an empty list, never null.
        final List<NomeRecipe> _result = new ArrayList<NomeRecipe>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final NomeRecipe _item;
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          final String _tmpPrintName;
          if (_cursor.isNull(_cursorIndexOfPrintName)) {
            _tmpPrintName = null;
          } else {
            _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final String _tmpNutritionalPanelId;
          if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
            _tmpNutritionalPanelId = null;
          } else {
            _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
          }
          final String _tmpNetWeightValue;
          if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
            _tmpNetWeightValue = null;
          } else {
            _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
          }
          final Float _tmpNetWeight;
          if (_cursor.isNull(_cursorIndexOfNetWeight)) {
            _tmpNetWeight = null;
          } else {
            _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
          }
          final String _tmpNetWeightUom;
          if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
            _tmpNetWeightUom = null;
          } else {
            _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
          }
          final String _tmpSecPrintName;
          if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
            _tmpSecPrintName = null;
          } else {
            _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
          }
          final String _tmpSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
            _tmpSecDisplayName = null;
          } else {
            _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
          }
          final String _tmpDisplayMessage;
          if (_cursor.isNull(_cursorIndexOfDisplayMessage)) {
            _tmpDisplayMessage = null;
          } else {
            _tmpDisplayMessage = _cursor.getString(_cursorIndexOfDisplayMessage);
          }
          final Integer _tmpTypeId;
          if (_cursor.isNull(_cursorIndexOfTypeId)) {
            _tmpTypeId = null;
          } else {
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final Integer _tmpMinSelection;
          if (_cursor.isNull(_cursorIndexOfMinSelection)) {
            _tmpMinSelection = null;
          } else {
            _tmpMinSelection = _cursor.getInt(_cursorIndexOfMinSelection);
          }
          final Integer _tmpMaxSelection;
          if (_cursor.isNull(_cursorIndexOfMaxSelection)) {
            _tmpMaxSelection = null;
          } else {
            _tmpMaxSelection = _cursor.getInt(_cursorIndexOfMaxSelection);
          }
          final Float _tmpServingSize;
          if (_cursor.isNull(_cursorIndexOfServingSize)) {
            _tmpServingSize = null;
          } else {
            _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
          }
          final String _tmpUom;
          if (_cursor.isNull(_cursorIndexOfUom)) {
            _tmpUom = null;
          } else {
            _tmpUom = _cursor.getString(_cursorIndexOfUom);
          }
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIncludeInRecipeComposition)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIncludeInRecipeComposition);
          }
          final Boolean _tmpIncludeInRecipeComposition;
          if (_tmp == null) {
            _tmpIncludeInRecipeComposition = null;
          } else {
            _tmpIncludeInRecipeComposition = _tmp != 0;
          }
          // isRemoved is not a constructor argument; it is read next and applied through
          // setRemoved, and here it may be true, false or null.
          _item = new NomeRecipe(_tmpId,_tmpTenantId,_tmpPrintName,_tmpDisplayName,_tmpNutritionalPanelId,_tmpNetWeightValue,_tmpNetWeight,_tmpNetWeightUom,_tmpSecPrintName,_tmpSecDisplayName,_tmpDisplayMessage,_tmpTypeId,_tmpImageUrl,_tmpMinSelection,_tmpMaxSelection,_tmpServingSize,_tmpUom,_tmpIncludeInRecipeComposition);
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsRemoved)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
          }
          final Boolean _tmpIsRemoved;
          if (_tmp_1 == null) {
            _tmpIsRemoved = null;
          } else {
            _tmpIsRemoved = _tmp_1 != 0;
          }
          _item.setRemoved(_tmpIsRemoved);
          _result.add(_item);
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

  // Reports no type converters because every column is mapped inline above, with Booleans handled
  // as 0 and 1 integers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
