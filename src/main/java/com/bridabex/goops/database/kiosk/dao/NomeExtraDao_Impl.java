/*
 * Stores and reads NomeExtra rows in a SQLite table through Room. The constructor builds four
 * reusable statement adapters on one RoomDatabase: two inserts that differ only in conflict policy
 * (REPLACE or ABORT), a delete by id and an update by id. Each write method wraps one adapter call
 * in a transaction on that database. Each read method binds its parameters into a RoomSQLiteQuery,
 * opens a cursor and copies every row field by field into NomeExtra or a small result type,
 * turning SQL NULL into Java null for boxed fields. It then closes the cursor and releases the
 * query. Every read except findAll also runs inside a transaction, and every method first checks
 * it is not called from within a suspending transaction.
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

import com.bridabex.goops.database.kiosk.NomeExtra;
import com.bridabex.goops.database.kiosk.result.ImageResult;
import com.bridabex.goops.database.kiosk.result.NomeExtraResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract NomeExtraDao against one RoomDatabase; the column list and column order
 * used by the SQL strings, the bind indices and the NomeExtra constructor calls must all stay in
 * step with each other.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NomeExtraDao_Impl extends NomeExtraDao {
  // The database shared by all four adapters and all queries; its begin, mark-successful and end
  // transaction calls frame every method except findAll.
  private final RoomDatabase __db;

  // Insert adapter with an INSERT OR REPLACE statement; insertAll and the single-entity insert use
  // it, so writing an entity whose id conflicts with an existing row overwrites that row.
  private final EntityInsertionAdapter<NomeExtra> __insertionAdapterOfNomeExtra;

  // Second insert adapter with the same columns and bindings but INSERT OR ABORT; only the varargs
  // insert uses it, so a conflicting row there raises an error instead of overwriting.
  private final EntityInsertionAdapter<NomeExtra> __insertionAdapterOfNomeExtra_1;

  // Delete adapter whose statement matches rows on id alone; no other field of the passed entity
  // affects which row goes.
  private final EntityDeletionOrUpdateAdapter<NomeExtra> __deletionAdapterOfNomeExtra;

  // Update adapter that rewrites all 28 columns of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<NomeExtra> __updateAdapterOfNomeExtra;

  // Builds all adapters up front from the given database; each anonymous adapter supplies its SQL
  // text through createQuery and fills the placeholders through bind.
  public NomeExtraDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The REPLACE insert adapter; when the new row breaks a uniqueness constraint, SQLite deletes
    // the conflicting row and then inserts this one.
    this.__insertionAdapterOfNomeExtra = new EntityInsertionAdapter<NomeExtra>(__db) {
      @Override
      public String createQuery() {
        // 28 named columns and 28 placeholders; the Nth column name pairs with bind index N below,
        // so inserting a column in the middle means renumbering every later bind call here and in
        // the other two full-row adapters.
        return "INSERT OR REPLACE INTO `NomeExtra` (`id`,`printName`,`secPrintName`,`code`,`displayName`,`secDisplayName`,`netWeightValue`,`netWeightUom`,`price`,`unitPrice`,`shelfLifeHours`,`labelTemplateId`,`nutritionalPanelId`,`isRemoved`,`imageUrl`,`killShelfLifeHours`,`defrostShelfLifeHours`,`thawedShelfLifeHours`,`heatedShelfLifeHours`,`netWeight`,`value`,`uom`,`servingSize`,`itemAssignedRecipeId`,`itemId`,`variantParentId`,`customShelfLifeHours`,`isIngredient`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtra value) {
        // id goes to position 1, matching the first column in the list; a null id is still written
        // as NULL rather than rejected here.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrintName());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecPrintName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecDisplayName());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetWeightValue());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        // Price is written as a double, but every reader below rebuilds it with getFloat, so a
        // price carrying more precision than a float holds comes back rounded; for example 0.1
        // read back as float becomes about 0.10000000149.
        if (value.getPrice() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getPrice());
        }
        // unitPrice is a text column, unlike price, so it is stored and read back as a string with
        // no numeric conversion.
        if (value.getUnitPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnitPrice());
        }
        // shelfLifeHours and the other hour fields below follow the same nullable numeric pattern:
        // NULL when absent, otherwise a double that readers narrow to float.
        if (value.getShelfLifeHours() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getShelfLifeHours());
        }
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLabelTemplateId());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNutritionalPanelId());
        }
        // isRemoved is a plain boolean with no null branch, so every written row holds exactly 1
        // or 0; the isRemoved=0 and isRemoved=1 filters in the queries rely on this encoding.
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getImageUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getImageUrl());
        }
        if (value.getKillShelfLifeHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getKillShelfLifeHours());
        }
        if (value.getDefrostShelfLifeHours() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getDefrostShelfLifeHours());
        }
        if (value.getThawedShelfLifeHours() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getThawedShelfLifeHours());
        }
        if (value.getHeatedShelfLifeHours() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getHeatedShelfLifeHours());
        }
        if (value.getNetWeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getNetWeight());
        }
        // value is numeric and is bound with bindDouble, while uom just after it is bound as text.
        if (value.getValue() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getValue());
        }
        if (value.getUom() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUom());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getServingSize());
        }
        if (value.getItemAssignedRecipeId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getItemAssignedRecipeId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVariantParentId());
        }
        if (value.getCustomShelfLifeHours() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindDouble(27, value.getCustomShelfLifeHours());
        }
        // isIngredient is a nullable Boolean, so it has three stored states: NULL when unknown, 1
        // for true and 0 for false. The readers map these back to null, true and false.
        final Integer _tmp_1;
        _tmp_1 = value.isIngredient() == null ? null : (value.isIngredient() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_1);
        }
      }
    };
    // The ABORT insert adapter; its bind body repeats the REPLACE adapter's, so a column change
    // has to be made in both. On a constraint conflict the statement fails with an exception
    // instead of replacing the row.
    this.__insertionAdapterOfNomeExtra_1 = new EntityInsertionAdapter<NomeExtra>(__db) {
      @Override
      public String createQuery() {
        // Same column list and placeholder count as the REPLACE statement; only the conflict
        // clause differs.
        return "INSERT OR ABORT INTO `NomeExtra` (`id`,`printName`,`secPrintName`,`code`,`displayName`,`secDisplayName`,`netWeightValue`,`netWeightUom`,`price`,`unitPrice`,`shelfLifeHours`,`labelTemplateId`,`nutritionalPanelId`,`isRemoved`,`imageUrl`,`killShelfLifeHours`,`defrostShelfLifeHours`,`thawedShelfLifeHours`,`heatedShelfLifeHours`,`netWeight`,`value`,`uom`,`servingSize`,`itemAssignedRecipeId`,`itemId`,`variantParentId`,`customShelfLifeHours`,`isIngredient`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtra value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrintName());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecPrintName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecDisplayName());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetWeightValue());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getPrice());
        }
        if (value.getUnitPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnitPrice());
        }
        if (value.getShelfLifeHours() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getShelfLifeHours());
        }
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLabelTemplateId());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNutritionalPanelId());
        }
        // Same 1-or-0 encoding of isRemoved as the other full-row adapters, so rows from either
        // insert path match the same query filters.
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getImageUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getImageUrl());
        }
        if (value.getKillShelfLifeHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getKillShelfLifeHours());
        }
        if (value.getDefrostShelfLifeHours() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getDefrostShelfLifeHours());
        }
        if (value.getThawedShelfLifeHours() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getThawedShelfLifeHours());
        }
        if (value.getHeatedShelfLifeHours() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getHeatedShelfLifeHours());
        }
        if (value.getNetWeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getNetWeight());
        }
        if (value.getValue() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getValue());
        }
        if (value.getUom() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUom());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getServingSize());
        }
        if (value.getItemAssignedRecipeId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getItemAssignedRecipeId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVariantParentId());
        }
        if (value.getCustomShelfLifeHours() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindDouble(27, value.getCustomShelfLifeHours());
        }
        // Three-state mapping of isIngredient, identical to the REPLACE adapter.
        final Integer _tmp_1;
        _tmp_1 = value.isIngredient() == null ? null : (value.isIngredient() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_1);
        }
      }
    };
    // Delete adapter; it binds one value, the id, into the WHERE clause.
    this.__deletionAdapterOfNomeExtra = new EntityDeletionOrUpdateAdapter<NomeExtra>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NomeExtra` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtra value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update adapter with 29 placeholders: the first 28 set every column, the last one selects the
    // row by id.
    this.__updateAdapterOfNomeExtra = new EntityDeletionOrUpdateAdapter<NomeExtra>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT: if the new values break a constraint, the statement fails with an
        // exception rather than resolving the conflict.
        return "UPDATE OR ABORT `NomeExtra` SET `id` = ?,`printName` = ?,`secPrintName` = ?,`code` = ?,`displayName` = ?,`secDisplayName` = ?,`netWeightValue` = ?,`netWeightUom` = ?,`price` = ?,`unitPrice` = ?,`shelfLifeHours` = ?,`labelTemplateId` = ?,`nutritionalPanelId` = ?,`isRemoved` = ?,`imageUrl` = ?,`killShelfLifeHours` = ?,`defrostShelfLifeHours` = ?,`thawedShelfLifeHours` = ?,`heatedShelfLifeHours` = ?,`netWeight` = ?,`value` = ?,`uom` = ?,`servingSize` = ?,`itemAssignedRecipeId` = ?,`itemId` = ?,`variantParentId` = ?,`customShelfLifeHours` = ?,`isIngredient` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NomeExtra value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPrintName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPrintName());
        }
        if (value.getSecPrintName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSecPrintName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCode());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        if (value.getSecDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSecDisplayName());
        }
        if (value.getNetWeightValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNetWeightValue());
        }
        if (value.getNetWeightUom() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNetWeightUom());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getPrice());
        }
        if (value.getUnitPrice() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUnitPrice());
        }
        if (value.getShelfLifeHours() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getShelfLifeHours());
        }
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLabelTemplateId());
        }
        if (value.getNutritionalPanelId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNutritionalPanelId());
        }
        final int _tmp;
        _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.getImageUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getImageUrl());
        }
        if (value.getKillShelfLifeHours() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getKillShelfLifeHours());
        }
        if (value.getDefrostShelfLifeHours() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getDefrostShelfLifeHours());
        }
        if (value.getThawedShelfLifeHours() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindDouble(18, value.getThawedShelfLifeHours());
        }
        if (value.getHeatedShelfLifeHours() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getHeatedShelfLifeHours());
        }
        if (value.getNetWeight() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getNetWeight());
        }
        if (value.getValue() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getValue());
        }
        if (value.getUom() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUom());
        }
        if (value.getServingSize() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getServingSize());
        }
        if (value.getItemAssignedRecipeId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getItemAssignedRecipeId());
        }
        if (value.getItemId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getItemId());
        }
        if (value.getVariantParentId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVariantParentId());
        }
        if (value.getCustomShelfLifeHours() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindDouble(27, value.getCustomShelfLifeHours());
        }
        final Integer _tmp_1;
        _tmp_1 = value.isIngredient() == null ? null : (value.isIngredient() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_1);
        }
        // The same id fills the WHERE placeholder, so an update never moves a row to a new id. For
        // example, an entity with id "A" updates the row where id = 'A' and sets id to 'A' again.
        if (value.getId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getId());
        }
      }
    };
  }

  // Writes the whole list in one transaction through the REPLACE adapter, so either every entity
  // is stored or, if an insert throws, none are; an empty list commits a transaction that changed
  // nothing.
  @Override
  public void insertAll(final List<? extends NomeExtra> entities) {
    // Room's check that this blocking call is not made from inside a suspending (coroutine)
    // transaction; it runs before beginTransaction, so a failing check opens no transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeExtra.insert(entities);
      // Reached only if every insert succeeded; if an insert throws, this is skipped and
      // endTransaction in the finally block rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Always closes the transaction, committing it only when it was marked successful above.
      __db.endTransaction();
    }
  }

  // Single-entity insert through the REPLACE adapter; per Java overload rules, a call with one
  // NomeExtra argument resolves here, not to the varargs overload.
  @Override
  public void insert(final NomeExtra entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeExtra.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs insert through the ABORT adapter, inside one transaction. insert(a, b) or insert(new
  // NomeExtra[]{a}) comes here, and one conflicting entity makes the exception escape before
  // setTransactionSuccessful, so all entities of the call are rolled back.
  @Override
  public void insert(final NomeExtra... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNomeExtra_1.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id matches the entity; handle's affected-row count is discarded, so
  // deleting a missing row just commits an empty change.
  @Override
  public void delete(final NomeExtra entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNomeExtra.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row matching the entity's id; the affected-row count is discarded, so when no row
  // has that id the call changes nothing and reports nothing.
  @Override
  public void update(final NomeExtra entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNomeExtra.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the non-removed extras linked to a variant parent, each wrapped with the isRequired
  // flag of its link row, ordered by the link's order column.
  @Override
  public List<NomeExtraResult> getExtras(final String variantParentId) {
    // The INNER JOIN keeps only extras with a link row for the given variantParentId, both
    // isRemoved filters drop removed extras and removed links, and GROUP BY extra.Id collapses
    // several matching links for one extra into a single result row.
    final String _sql = "SELECT extra.*, extraItemAssoc.isRequired as isRequired FROM NomeExtra extra INNER JOIN NomeItemExtraAssoc extraItemAssoc ON extra.id=extraItemAssoc.extraId WHERE extraItemAssoc.variantParentId=? AND extra.isRemoved=0 AND extraItemAssoc.isRemoved=0 GROUP BY extra.Id ORDER BY extraItemAssoc.`order` ASC ";
    // Takes a pooled query object sized for one bound argument; it is handed back by release in
    // the inner finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null variantParentId binds NULL, and because = NULL matches nothing, the method then
    // returns an empty list.
    if (variantParentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, variantParentId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is opened and fully read inside this transaction, so the rows come from one
    // consistent read of the database.
    __db.beginTransaction();
    try {
      // Runs the query with no cancellation signal; the cursor must be closed in the finally block
      // below.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
        // throws if the query result lacks any of these names, for example when the table has no
        // such column.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
        final int _cursorIndexOfShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLifeHours");
        final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfKillShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "killShelfLifeHours");
        final int _cursorIndexOfDefrostShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "defrostShelfLifeHours");
        final int _cursorIndexOfThawedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "thawedShelfLifeHours");
        final int _cursorIndexOfHeatedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "heatedShelfLifeHours");
        final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
        final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfItemAssignedRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedRecipeId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
        final int _cursorIndexOfCustomShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customShelfLifeHours");
        final int _cursorIndexOfIsIngredient = CursorUtil.getColumnIndexOrThrow(_cursor, "isIngredient");
        // isRequired is not a NomeExtra column; it is the alias given to the link table's flag in
        // the SELECT.
        final int _cursorIndexOfIsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isRequired");
        // The list is sized up front from the cursor's row count; no rows give an empty list,
        // never null.
        final List<NomeExtraResult> _result = new ArrayList<NomeExtraResult>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // isRequired keeps three states: NULL becomes null, 0 becomes false and any other
          // integer, such as 1 or 2, becomes true.
          final Boolean _tmpIsRequired;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfIsRequired)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfIsRequired);
          }
          _tmpIsRequired = _tmp == null ? null : _tmp != 0;
          final NomeExtra _tmpExtra;
          // The extra is set to null only when every one of its 28 columns is NULL; a single
          // non-null column is enough to build a NomeExtra.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPrintName) && _cursor.isNull(_cursorIndexOfSecPrintName) && _cursor.isNull(_cursorIndexOfCode) && _cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfSecDisplayName) && _cursor.isNull(_cursorIndexOfNetWeightValue) && _cursor.isNull(_cursorIndexOfNetWeightUom) && _cursor.isNull(_cursorIndexOfPrice) && _cursor.isNull(_cursorIndexOfUnitPrice) && _cursor.isNull(_cursorIndexOfShelfLifeHours) && _cursor.isNull(_cursorIndexOfLabelTemplateId) && _cursor.isNull(_cursorIndexOfNutritionalPanelId) && _cursor.isNull(_cursorIndexOfIsRemoved) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfKillShelfLifeHours) && _cursor.isNull(_cursorIndexOfDefrostShelfLifeHours) && _cursor.isNull(_cursorIndexOfThawedShelfLifeHours) && _cursor.isNull(_cursorIndexOfHeatedShelfLifeHours) && _cursor.isNull(_cursorIndexOfNetWeight) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfUom) && _cursor.isNull(_cursorIndexOfServingSize) && _cursor.isNull(_cursorIndexOfItemAssignedRecipeId) && _cursor.isNull(_cursorIndexOfItemId) && _cursor.isNull(_cursorIndexOfVariantParentId) && _cursor.isNull(_cursorIndexOfCustomShelfLifeHours) && _cursor.isNull(_cursorIndexOfIsIngredient)) {
            _tmpExtra = null;
          } else {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpPrintName;
            if (_cursor.isNull(_cursorIndexOfPrintName)) {
              _tmpPrintName = null;
            } else {
              _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
            }
            final String _tmpSecPrintName;
            if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
              _tmpSecPrintName = null;
            } else {
              _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
            }
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpSecDisplayName;
            if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
              _tmpSecDisplayName = null;
            } else {
              _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
            }
            final String _tmpNetWeightValue;
            if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
              _tmpNetWeightValue = null;
            } else {
              _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
            }
            final String _tmpNetWeightUom;
            if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
              _tmpNetWeightUom = null;
            } else {
              _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
            }
            // Numeric columns are read with getFloat, matching the Float parameters of the
            // NomeExtra constructor.
            final Float _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
            }
            final String _tmpUnitPrice;
            if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
              _tmpUnitPrice = null;
            } else {
              _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
            }
            final Float _tmpShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfShelfLifeHours)) {
              _tmpShelfLifeHours = null;
            } else {
              _tmpShelfLifeHours = _cursor.getFloat(_cursorIndexOfShelfLifeHours);
            }
            final String _tmpLabelTemplateId;
            if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
              _tmpLabelTemplateId = null;
            } else {
              _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
            }
            final String _tmpNutritionalPanelId;
            if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
              _tmpNutritionalPanelId = null;
            } else {
              _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
            }
            // isRemoved is read without a null check into a primitive boolean: 0 becomes false and
            // any nonzero value becomes true.
            final boolean _tmpIsRemoved;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_1 != 0;
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Float _tmpKillShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfKillShelfLifeHours)) {
              _tmpKillShelfLifeHours = null;
            } else {
              _tmpKillShelfLifeHours = _cursor.getFloat(_cursorIndexOfKillShelfLifeHours);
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
            final Float _tmpNetWeight;
            if (_cursor.isNull(_cursorIndexOfNetWeight)) {
              _tmpNetWeight = null;
            } else {
              _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
            }
            final Float _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
            }
            final String _tmpUom;
            if (_cursor.isNull(_cursorIndexOfUom)) {
              _tmpUom = null;
            } else {
              _tmpUom = _cursor.getString(_cursorIndexOfUom);
            }
            final Float _tmpServingSize;
            if (_cursor.isNull(_cursorIndexOfServingSize)) {
              _tmpServingSize = null;
            } else {
              _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
            }
            final String _tmpItemAssignedRecipeId;
            if (_cursor.isNull(_cursorIndexOfItemAssignedRecipeId)) {
              _tmpItemAssignedRecipeId = null;
            } else {
              _tmpItemAssignedRecipeId = _cursor.getString(_cursorIndexOfItemAssignedRecipeId);
            }
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpVariantParentId;
            if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
              _tmpVariantParentId = null;
            } else {
              _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
            }
            final Float _tmpCustomShelfLifeHours;
            if (_cursor.isNull(_cursorIndexOfCustomShelfLifeHours)) {
              _tmpCustomShelfLifeHours = null;
            } else {
              _tmpCustomShelfLifeHours = _cursor.getFloat(_cursorIndexOfCustomShelfLifeHours);
            }
            // isIngredient uses the same three-state conversion as isRequired, so a NULL stays
            // null instead of turning into false.
            final Boolean _tmpIsIngredient;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsIngredient)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsIngredient);
            }
            _tmpIsIngredient = _tmp_2 == null ? null : _tmp_2 != 0;
            // Arguments follow the NomeExtra constructor's parameter order, which is the same
            // column order the adapters bind; swapping two arguments of the same type would
            // compile but mix the fields.
            _tmpExtra = new NomeExtra(_tmpId,_tmpPrintName,_tmpSecPrintName,_tmpCode,_tmpDisplayName,_tmpSecDisplayName,_tmpNetWeightValue,_tmpNetWeightUom,_tmpPrice,_tmpUnitPrice,_tmpShelfLifeHours,_tmpLabelTemplateId,_tmpNutritionalPanelId,_tmpIsRemoved,_tmpImageUrl,_tmpKillShelfLifeHours,_tmpDefrostShelfLifeHours,_tmpThawedShelfLifeHours,_tmpHeatedShelfLifeHours,_tmpNetWeight,_tmpValue,_tmpUom,_tmpServingSize,_tmpItemAssignedRecipeId,_tmpItemId,_tmpVariantParentId,_tmpCustomShelfLifeHours,_tmpIsIngredient);
          }
          // Each row yields one result even when its extra is null, so the list size always equals
          // the number of rows returned by the query.
          final NomeExtraResult _item = new NomeExtraResult(_tmpExtra,_tmpIsRequired);
          _result.add(_item);
        }
        // Marks the read transaction successful only after every row has been copied; an exception
        // during mapping skips this line.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed before the query is released, and both happen whether or not
        // mapping threw.
        _cursor.close();
        // Returns the query object to Room's shared pool; after this it must not be used again.
        _statement.release();
      }
    } finally {
      // Ends the transaction after the cursor is closed, so no open cursor outlives it.
      __db.endTransaction();
    }
  }

  // Looks up one extra by id with no isRemoved filter, so a removed extra is returned as well;
  // returns null when no row matches.
  @Override
  public NomeExtra getExtra(final String extraId) {
    final String _sql = "SELECT * FROM NomeExtra  WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null extraId binds NULL, which matches no row, so the method returns null.
    if (extraId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, extraId);
    }
    __db.assertNotSuspendingTransaction();
    // As in getExtras, the single-row read runs inside its own transaction.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
        final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
        final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
        final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
        final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
        final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
        final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
        final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
        final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
        final int _cursorIndexOfShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLifeHours");
        final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
        final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfKillShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "killShelfLifeHours");
        final int _cursorIndexOfDefrostShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "defrostShelfLifeHours");
        final int _cursorIndexOfThawedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "thawedShelfLifeHours");
        final int _cursorIndexOfHeatedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "heatedShelfLifeHours");
        final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
        final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
        final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
        final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
        final int _cursorIndexOfItemAssignedRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedRecipeId");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
        final int _cursorIndexOfCustomShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customShelfLifeHours");
        final int _cursorIndexOfIsIngredient = CursorUtil.getColumnIndexOrThrow(_cursor, "isIngredient");
        final NomeExtra _result;
        // Only the first row is read; if several rows shared the id, the rest would be ignored.
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpPrintName;
          if (_cursor.isNull(_cursorIndexOfPrintName)) {
            _tmpPrintName = null;
          } else {
            _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
          }
          final String _tmpSecPrintName;
          if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
            _tmpSecPrintName = null;
          } else {
            _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
          }
          final String _tmpCode;
          if (_cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
          }
          final String _tmpDisplayName;
          if (_cursor.isNull(_cursorIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
          }
          final String _tmpSecDisplayName;
          if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
            _tmpSecDisplayName = null;
          } else {
            _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
          }
          final String _tmpNetWeightValue;
          if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
            _tmpNetWeightValue = null;
          } else {
            _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
          }
          final String _tmpNetWeightUom;
          if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
            _tmpNetWeightUom = null;
          } else {
            _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
          }
          final Float _tmpPrice;
          if (_cursor.isNull(_cursorIndexOfPrice)) {
            _tmpPrice = null;
          } else {
            _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
          }
          final String _tmpUnitPrice;
          if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
            _tmpUnitPrice = null;
          } else {
            _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
          }
          final Float _tmpShelfLifeHours;
          if (_cursor.isNull(_cursorIndexOfShelfLifeHours)) {
            _tmpShelfLifeHours = null;
          } else {
            _tmpShelfLifeHours = _cursor.getFloat(_cursorIndexOfShelfLifeHours);
          }
          final String _tmpLabelTemplateId;
          if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
            _tmpLabelTemplateId = null;
          } else {
            _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
          }
          final String _tmpNutritionalPanelId;
          if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
            _tmpNutritionalPanelId = null;
          } else {
            _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
          }
          // Primitive conversion of isRemoved: 0 gives false, anything else gives true.
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          _tmpIsRemoved = _tmp != 0;
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final Float _tmpKillShelfLifeHours;
          if (_cursor.isNull(_cursorIndexOfKillShelfLifeHours)) {
            _tmpKillShelfLifeHours = null;
          } else {
            _tmpKillShelfLifeHours = _cursor.getFloat(_cursorIndexOfKillShelfLifeHours);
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
          final Float _tmpNetWeight;
          if (_cursor.isNull(_cursorIndexOfNetWeight)) {
            _tmpNetWeight = null;
          } else {
            _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
          }
          final Float _tmpValue;
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
          }
          final String _tmpUom;
          if (_cursor.isNull(_cursorIndexOfUom)) {
            _tmpUom = null;
          } else {
            _tmpUom = _cursor.getString(_cursorIndexOfUom);
          }
          final Float _tmpServingSize;
          if (_cursor.isNull(_cursorIndexOfServingSize)) {
            _tmpServingSize = null;
          } else {
            _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
          }
          final String _tmpItemAssignedRecipeId;
          if (_cursor.isNull(_cursorIndexOfItemAssignedRecipeId)) {
            _tmpItemAssignedRecipeId = null;
          } else {
            _tmpItemAssignedRecipeId = _cursor.getString(_cursorIndexOfItemAssignedRecipeId);
          }
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          final String _tmpVariantParentId;
          if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
            _tmpVariantParentId = null;
          } else {
            _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
          }
          final Float _tmpCustomShelfLifeHours;
          if (_cursor.isNull(_cursorIndexOfCustomShelfLifeHours)) {
            _tmpCustomShelfLifeHours = null;
          } else {
            _tmpCustomShelfLifeHours = _cursor.getFloat(_cursorIndexOfCustomShelfLifeHours);
          }
          // Three-state conversion of isIngredient: NULL to null, 0 to false, anything else to
          // true.
          final Boolean _tmpIsIngredient;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfIsIngredient)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsIngredient);
          }
          _tmpIsIngredient = _tmp_1 == null ? null : _tmp_1 != 0;
          _result = new NomeExtra(_tmpId,_tmpPrintName,_tmpSecPrintName,_tmpCode,_tmpDisplayName,_tmpSecDisplayName,_tmpNetWeightValue,_tmpNetWeightUom,_tmpPrice,_tmpUnitPrice,_tmpShelfLifeHours,_tmpLabelTemplateId,_tmpNutritionalPanelId,_tmpIsRemoved,_tmpImageUrl,_tmpKillShelfLifeHours,_tmpDefrostShelfLifeHours,_tmpThawedShelfLifeHours,_tmpHeatedShelfLifeHours,_tmpNetWeight,_tmpValue,_tmpUom,_tmpServingSize,_tmpItemAssignedRecipeId,_tmpItemId,_tmpVariantParentId,_tmpCustomShelfLifeHours,_tmpIsIngredient);
        } else {
          // No matching row leaves the result null instead of throwing.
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

  // Lists the image URL of every non-removed extra, one ImageResult per row, including rows whose
  // imageUrl is NULL.
  @Override
  public List<ImageResult> getImages() {
    // Only one column is selected, so the loop reads column index 0 directly instead of looking it
    // up by name.
    final String _sql = "SELECT imageUrl FROM NomeExtra WHERE isRemoved=0";
    // No arguments are bound, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<ImageResult> _result = new ArrayList<ImageResult>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ImageResult _item;
          final String _tmpImageUrl;
          // A NULL imageUrl is kept as a null URL rather than being skipped, so callers may
          // receive entries without a URL.
          if (_cursor.isNull(0)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(0);
          }
          // The first constructor argument is always null here; only the URL comes from this
          // table.
          _item = new ImageResult(null,_tmpImageUrl);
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

  // Returns the ids of rows flagged as removed; since the adapters write isRemoved only as 1 or 0,
  // this covers every row written by them with the flag set.
  @Override
  public List<String> getRemovedItems() {
    // Selects only the id column, read at index 0 below.
    final String _sql = "Select id FROM NomeExtra WHERE isRemoved=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<String> _result = new ArrayList<String>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final String _item;
          // A NULL id is added as a null element instead of being skipped, so the list length
          // equals the matching row count.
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

  // Returns every row, removed ones included, mapped to NomeExtra; unlike the other reads it runs
  // its single query without opening a transaction.
  @Override
  public List<NomeExtra> findAll() {
    final String _sql = "SELECT * FROM NomeExtra";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is opened directly on the database; the finally block below is the only place it
    // is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "printName");
      final int _cursorIndexOfSecPrintName = CursorUtil.getColumnIndexOrThrow(_cursor, "secPrintName");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfSecDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "secDisplayName");
      final int _cursorIndexOfNetWeightValue = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightValue");
      final int _cursorIndexOfNetWeightUom = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeightUom");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "unitPrice");
      final int _cursorIndexOfShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "shelfLifeHours");
      final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
      final int _cursorIndexOfNutritionalPanelId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutritionalPanelId");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfKillShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "killShelfLifeHours");
      final int _cursorIndexOfDefrostShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "defrostShelfLifeHours");
      final int _cursorIndexOfThawedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "thawedShelfLifeHours");
      final int _cursorIndexOfHeatedShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "heatedShelfLifeHours");
      final int _cursorIndexOfNetWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "netWeight");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfUom = CursorUtil.getColumnIndexOrThrow(_cursor, "uom");
      final int _cursorIndexOfServingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "servingSize");
      final int _cursorIndexOfItemAssignedRecipeId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAssignedRecipeId");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfVariantParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantParentId");
      final int _cursorIndexOfCustomShelfLifeHours = CursorUtil.getColumnIndexOrThrow(_cursor, "customShelfLifeHours");
      final int _cursorIndexOfIsIngredient = CursorUtil.getColumnIndexOrThrow(_cursor, "isIngredient");
      // Sized from the row count; an empty table gives an empty list.
      final List<NomeExtra> _result = new ArrayList<NomeExtra>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpPrintName;
        if (_cursor.isNull(_cursorIndexOfPrintName)) {
          _tmpPrintName = null;
        } else {
          _tmpPrintName = _cursor.getString(_cursorIndexOfPrintName);
        }
        final String _tmpSecPrintName;
        if (_cursor.isNull(_cursorIndexOfSecPrintName)) {
          _tmpSecPrintName = null;
        } else {
          _tmpSecPrintName = _cursor.getString(_cursorIndexOfSecPrintName);
        }
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpSecDisplayName;
        if (_cursor.isNull(_cursorIndexOfSecDisplayName)) {
          _tmpSecDisplayName = null;
        } else {
          _tmpSecDisplayName = _cursor.getString(_cursorIndexOfSecDisplayName);
        }
        final String _tmpNetWeightValue;
        if (_cursor.isNull(_cursorIndexOfNetWeightValue)) {
          _tmpNetWeightValue = null;
        } else {
          _tmpNetWeightValue = _cursor.getString(_cursorIndexOfNetWeightValue);
        }
        final String _tmpNetWeightUom;
        if (_cursor.isNull(_cursorIndexOfNetWeightUom)) {
          _tmpNetWeightUom = null;
        } else {
          _tmpNetWeightUom = _cursor.getString(_cursorIndexOfNetWeightUom);
        }
        final Float _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getFloat(_cursorIndexOfPrice);
        }
        final String _tmpUnitPrice;
        if (_cursor.isNull(_cursorIndexOfUnitPrice)) {
          _tmpUnitPrice = null;
        } else {
          _tmpUnitPrice = _cursor.getString(_cursorIndexOfUnitPrice);
        }
        final Float _tmpShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfShelfLifeHours)) {
          _tmpShelfLifeHours = null;
        } else {
          _tmpShelfLifeHours = _cursor.getFloat(_cursorIndexOfShelfLifeHours);
        }
        final String _tmpLabelTemplateId;
        if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
          _tmpLabelTemplateId = null;
        } else {
          _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
        }
        final String _tmpNutritionalPanelId;
        if (_cursor.isNull(_cursorIndexOfNutritionalPanelId)) {
          _tmpNutritionalPanelId = null;
        } else {
          _tmpNutritionalPanelId = _cursor.getString(_cursorIndexOfNutritionalPanelId);
        }
        // Same primitive mapping of isRemoved as the other readers: nonzero means removed.
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp != 0;
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final Float _tmpKillShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfKillShelfLifeHours)) {
          _tmpKillShelfLifeHours = null;
        } else {
          _tmpKillShelfLifeHours = _cursor.getFloat(_cursorIndexOfKillShelfLifeHours);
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
        final Float _tmpNetWeight;
        if (_cursor.isNull(_cursorIndexOfNetWeight)) {
          _tmpNetWeight = null;
        } else {
          _tmpNetWeight = _cursor.getFloat(_cursorIndexOfNetWeight);
        }
        final Float _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        }
        final String _tmpUom;
        if (_cursor.isNull(_cursorIndexOfUom)) {
          _tmpUom = null;
        } else {
          _tmpUom = _cursor.getString(_cursorIndexOfUom);
        }
        final Float _tmpServingSize;
        if (_cursor.isNull(_cursorIndexOfServingSize)) {
          _tmpServingSize = null;
        } else {
          _tmpServingSize = _cursor.getFloat(_cursorIndexOfServingSize);
        }
        final String _tmpItemAssignedRecipeId;
        if (_cursor.isNull(_cursorIndexOfItemAssignedRecipeId)) {
          _tmpItemAssignedRecipeId = null;
        } else {
          _tmpItemAssignedRecipeId = _cursor.getString(_cursorIndexOfItemAssignedRecipeId);
        }
        final String _tmpItemId;
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _tmpItemId = null;
        } else {
          _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        }
        final String _tmpVariantParentId;
        if (_cursor.isNull(_cursorIndexOfVariantParentId)) {
          _tmpVariantParentId = null;
        } else {
          _tmpVariantParentId = _cursor.getString(_cursorIndexOfVariantParentId);
        }
        final Float _tmpCustomShelfLifeHours;
        if (_cursor.isNull(_cursorIndexOfCustomShelfLifeHours)) {
          _tmpCustomShelfLifeHours = null;
        } else {
          _tmpCustomShelfLifeHours = _cursor.getFloat(_cursorIndexOfCustomShelfLifeHours);
        }
        // Same three-state mapping of isIngredient as the other readers.
        final Boolean _tmpIsIngredient;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsIngredient)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsIngredient);
        }
        _tmpIsIngredient = _tmp_1 == null ? null : _tmp_1 != 0;
        // Built in the same 28-argument order as in getExtras and getExtra.
        final NomeExtra _item = new NomeExtra(_tmpId,_tmpPrintName,_tmpSecPrintName,_tmpCode,_tmpDisplayName,_tmpSecDisplayName,_tmpNetWeightValue,_tmpNetWeightUom,_tmpPrice,_tmpUnitPrice,_tmpShelfLifeHours,_tmpLabelTemplateId,_tmpNutritionalPanelId,_tmpIsRemoved,_tmpImageUrl,_tmpKillShelfLifeHours,_tmpDefrostShelfLifeHours,_tmpThawedShelfLifeHours,_tmpHeatedShelfLifeHours,_tmpNetWeight,_tmpValue,_tmpUom,_tmpServingSize,_tmpItemAssignedRecipeId,_tmpItemId,_tmpVariantParentId,_tmpCustomShelfLifeHours,_tmpIsIngredient);
        _result.add(_item);
      }
      // Returns without any transaction call, since none was opened here.
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even if mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column here maps directly to a string, a number or a 1/0
  // boolean through the cursor and bind calls above, so no converter class is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
