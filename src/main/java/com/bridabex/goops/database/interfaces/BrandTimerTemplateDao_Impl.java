/*
 * Stores, updates, deletes and reads BrandTimerTemplate rows in an SQLite table through Room,
 * implementing the abstract BrandTimerTemplateDao. The constructor builds four statement adapters
 * over one shared RoomDatabase: an INSERT OR REPLACE inserter, an INSERT OR ABORT inserter, a
 * delete keyed on id plus tenantId, and a full-row update keyed the same way. Every write method
 * and the two tenant-scoped reads bracket their work with beginTransaction,
 * setTransactionSuccessful and endTransaction in a finally block; findAll reads with no
 * transaction. The binders and the three readers must agree on the same 35 columns and the same
 * encodings: booleans as 1/0, and enums and dates through the converter objects.
 */
package com.bridabex.goops.database.interfaces;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bridabex.goops.database.entity.BrandTimerTemplate;
import com.bridabex.goops.database.entity.LockingActionAllowed;
import com.bridabex.goops.database.entity.PrintingBehavior;
import com.bridabex.goops.typeconverters.DateConverter;
import com.bridabex.goops.typeconverters.TimerConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings for every member of the class, so a new warning of
 * either kind introduced by an edit anywhere in this class will not be reported.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BrandTimerTemplateDao_Impl extends BrandTimerTemplateDao {
  // Database that every adapter and query runs against. The same instance is handed to all four
  // adapters, and its begin/successful/end transaction calls form the bracket each DAO method
  // below places around its work.
  private final RoomDatabase __db;

  // Inserter whose SQL resolves key conflicts with REPLACE. Both insert(single) and insertAll use
  // it, so saving a template whose key already exists overwrites the stored row instead of
  // failing.
  private final EntityInsertionAdapter<BrandTimerTemplate> __insertionAdapterOfBrandTimerTemplate;

  // Inserter with the same columns and binding as the one above, differing only in its ABORT
  // conflict clause. Only the varargs insert uses it, so a key clash there throws, and inside that
  // method's transaction the rows already written by the same call are undone.
  private final EntityInsertionAdapter<BrandTimerTemplate> __insertionAdapterOfBrandTimerTemplate_1;

  // Deleter that matches a row on both id and tenantId, so an entity whose tenantId differs from
  // the stored one deletes nothing.
  private final EntityDeletionOrUpdateAdapter<BrandTimerTemplate> __deletionAdapterOfBrandTimerTemplate;

  // Updater that rewrites all 35 columns of the row located by id and tenantId.
  private final EntityDeletionOrUpdateAdapter<BrandTimerTemplate> __updateAdapterOfBrandTimerTemplate;

  // Builds the four adapters once per DAO instance, and every call then reuses them. Each adapter
  // pairs an SQL string from createQuery with a bind method that fills that string's ?
  // placeholders from a BrandTimerTemplate, so the public methods only choose which adapter to
  // call.
  public BrandTimerTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBrandTimerTemplate = new EntityInsertionAdapter<BrandTimerTemplate>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholder count must stay in step with bind below: 35 names
        // and 35 question marks, with parameter n bound to the n-th column. With REPLACE, a row
        // that conflicts on a unique or primary-key constraint is deleted and this row is written
        // in its place, so none of the old row's values carry over into the new one.
        return "INSERT OR REPLACE INTO `BrandTimerTemplate` (`id`,`templateName`,`templateNameFR`,`templateNameES`,`endActionMessage`,`endActionMessageFR`,`endActionMessageES`,`displayNameTemplate`,`displayNameTemplateFR`,`displayNameTemplateES`,`endActionMessageTemplate`,`endActionMessageTemplateFR`,`endActionMessageTemplateES`,`duration`,`isRemoved`,`startActionMessage`,`notificationType`,`locked`,`readOnly`,`imageId`,`soundId`,`imageUrl`,`printLabelByDefault`,`printingBehavior`,`lockingActionAllowed`,`isPinned`,`notifyOnAllDevices`,`allowEditingNotifyOnAllDevices`,`isTemp`,`menuItemName`,`labelTemplateId`,`isPortalTemplate`,`tenantId`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerTemplate value) {
        // Each nullable String takes the bindNull branch when it is absent, because bindString
        // must not be given a null value. The same guard repeats for every text column below.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateName());
        }
        if (value.getTemplateNameFR() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateNameFR());
        }
        if (value.getTemplateNameES() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateNameES());
        }
        if (value.getEndActionMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndActionMessage());
        }
        if (value.getEndActionMessageFR() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndActionMessageFR());
        }
        if (value.getEndActionMessageES() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEndActionMessageES());
        }
        if (value.getDisplayNameTemplate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDisplayNameTemplate());
        }
        if (value.getDisplayNameTemplateFR() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDisplayNameTemplateFR());
        }
        if (value.getDisplayNameTemplateES() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplayNameTemplateES());
        }
        if (value.getEndActionMessageTemplate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEndActionMessageTemplate());
        }
        if (value.getEndActionMessageTemplateFR() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEndActionMessageTemplateFR());
        }
        if (value.getEndActionMessageTemplateES() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEndActionMessageTemplateES());
        }
        // Duration comes from a primitive int widened to long, so it is never NULL: a zero
        // duration is stored as 0, not as an absent value.
        stmt.bindLong(14, value.getDuration());
        // Primitive booleans are stored as 1 for true and 0 for false. The readers turn any
        // non-zero integer back into true.
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getStartActionMessage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStartActionMessage());
        }
        // notificationType is a nullable Integer bound as its numeric value, so a stored NULL
        // stays distinct from a stored 0.
        if (value.getNotificationType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getNotificationType());
        }
        // A nullable Boolean passes through an Integer so that all three states survive: true
        // becomes 1, false becomes 0, and null becomes NULL. The same two-step pattern serves
        // isPinned and allowEditingNotifyOnAllDevices.
        final Integer _tmp_1;
        if (value.getLocked() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getLocked() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_1);
        }
        // readOnly comes from a primitive getter, so this binder always writes 1 or 0 to its
        // column and never NULL.
        final int _tmp_2 = value.getReadOnly() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getImageId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImageId());
        }
        if (value.getSoundId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSoundId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImageUrl());
        }
        final int _tmp_3 = value.getPrintLabelByDefault() ? 1 : 0;
        stmt.bindLong(23, _tmp_3);
        // printingBehaviorToInt returns a primitive int, so unlike lockingActionAllowed this
        // column is never bound to NULL by this code.
        final int _tmp_4 = TimerConverters.INSTANCE.printingBehaviorToInt(value.getPrintingBehavior());
        stmt.bindLong(24, _tmp_4);
        // lockingActionAllowedToInt may return null, which is stored as NULL. The read path hands
        // that NULL back to intToLockingActionAllowed as a null Integer.
        final Integer _tmp_5 = TimerConverters.INSTANCE.lockingActionAllowedToInt(value.getLockingActionAllowed());
        if (_tmp_5 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.isPinned() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.isPinned() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_6);
        }
        // notifyOnAllDevices is a primitive boolean and always becomes 1 or 0, while the
        // allowEditing flag that follows is nullable and can be stored as NULL.
        final int _tmp_7 = value.getNotifyOnAllDevices() ? 1 : 0;
        stmt.bindLong(27, _tmp_7);
        final Integer _tmp_8;
        if (value.getAllowEditingNotifyOnAllDevices() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getAllowEditingNotifyOnAllDevices() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_8);
        }
        // isTemp and isPortalTemplate are primitive flags, each bound as 1 or 0 in the same way as
        // isRemoved.
        final int _tmp_9 = value.isTemp() ? 1 : 0;
        stmt.bindLong(29, _tmp_9);
        if (value.getMenuItemName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMenuItemName());
        }
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLabelTemplateId());
        }
        final int _tmp_10 = value.isPortalTemplate() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
        // tenantId is written exactly as given, with no case folding. The tenant-scoped reads
        // compare it with COLLATE NOCASE, so a template stored with tenantId "TenantA" is still
        // found by getAll("tenanta").
        if (value.getTenantId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTenantId());
        }
        // Each date becomes a Long through DateConverter. A null result is stored as NULL, and the
        // readers pass that NULL back to longToDate as a null Long.
        final Long _tmp_11 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_11 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, _tmp_11);
        }
        final Long _tmp_12 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_12 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_12);
        }
      }
    };
    // Second inserter: the same 35-column mapping as the first, differing only in the conflict
    // clause of its SQL.
    this.__insertionAdapterOfBrandTimerTemplate_1 = new EntityInsertionAdapter<BrandTimerTemplate>(__db) {
      @Override
      public String createQuery() {
        // With ABORT, a uniqueness conflict throws from the insert and undoes that statement. The
        // exception skips the calling method's setTransactionSuccessful, so endTransaction rolls
        // back the whole call.
        return "INSERT OR ABORT INTO `BrandTimerTemplate` (`id`,`templateName`,`templateNameFR`,`templateNameES`,`endActionMessage`,`endActionMessageFR`,`endActionMessageES`,`displayNameTemplate`,`displayNameTemplateFR`,`displayNameTemplateES`,`endActionMessageTemplate`,`endActionMessageTemplateFR`,`endActionMessageTemplateES`,`duration`,`isRemoved`,`startActionMessage`,`notificationType`,`locked`,`readOnly`,`imageId`,`soundId`,`imageUrl`,`printLabelByDefault`,`printingBehavior`,`lockingActionAllowed`,`isPinned`,`notifyOnAllDevices`,`allowEditingNotifyOnAllDevices`,`isTemp`,`menuItemName`,`labelTemplateId`,`isPortalTemplate`,`tenantId`,`createdDate`,`updatedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerTemplate value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateName());
        }
        if (value.getTemplateNameFR() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateNameFR());
        }
        if (value.getTemplateNameES() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateNameES());
        }
        if (value.getEndActionMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndActionMessage());
        }
        if (value.getEndActionMessageFR() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndActionMessageFR());
        }
        if (value.getEndActionMessageES() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEndActionMessageES());
        }
        if (value.getDisplayNameTemplate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDisplayNameTemplate());
        }
        if (value.getDisplayNameTemplateFR() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDisplayNameTemplateFR());
        }
        if (value.getDisplayNameTemplateES() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplayNameTemplateES());
        }
        if (value.getEndActionMessageTemplate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEndActionMessageTemplate());
        }
        if (value.getEndActionMessageTemplateFR() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEndActionMessageTemplateFR());
        }
        if (value.getEndActionMessageTemplateES() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEndActionMessageTemplateES());
        }
        // Duration is bound as a primitive here too, so both inserters write a number for every
        // row.
        stmt.bindLong(14, value.getDuration());
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getStartActionMessage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStartActionMessage());
        }
        if (value.getNotificationType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getNotificationType());
        }
        final Integer _tmp_1;
        if (value.getLocked() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getLocked() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_1);
        }
        final int _tmp_2 = value.getReadOnly() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getImageId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImageId());
        }
        if (value.getSoundId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSoundId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImageUrl());
        }
        final int _tmp_3 = value.getPrintLabelByDefault() ? 1 : 0;
        stmt.bindLong(23, _tmp_3);
        // Converter calls match the first inserter's, so a template stored through either insert
        // path reads back the same way.
        final int _tmp_4 = TimerConverters.INSTANCE.printingBehaviorToInt(value.getPrintingBehavior());
        stmt.bindLong(24, _tmp_4);
        final Integer _tmp_5 = TimerConverters.INSTANCE.lockingActionAllowedToInt(value.getLockingActionAllowed());
        if (_tmp_5 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.isPinned() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.isPinned() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_6);
        }
        final int _tmp_7 = value.getNotifyOnAllDevices() ? 1 : 0;
        stmt.bindLong(27, _tmp_7);
        final Integer _tmp_8;
        if (value.getAllowEditingNotifyOnAllDevices() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getAllowEditingNotifyOnAllDevices() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_8);
        }
        final int _tmp_9 = value.isTemp() ? 1 : 0;
        stmt.bindLong(29, _tmp_9);
        if (value.getMenuItemName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMenuItemName());
        }
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLabelTemplateId());
        }
        final int _tmp_10 = value.isPortalTemplate() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
        if (value.getTenantId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTenantId());
        }
        final Long _tmp_11 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_11 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, _tmp_11);
        }
        final Long _tmp_12 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_12 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_12);
        }
      }
    };
    // Deletion adapter. Only the key columns id and tenantId are bound, so the entity's other
    // fields have no effect on which row is removed.
    this.__deletionAdapterOfBrandTimerTemplate = new EntityDeletionOrUpdateAdapter<BrandTimerTemplate>(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. A null id or tenantId binds NULL, and = NULL is never true in
        // SQL, so such an entity deletes nothing. tenantId is compared here without COLLATE
        // NOCASE, so its case must match the stored value under the column's own collation, unlike
        // getAll and get.
        return "DELETE FROM `BrandTimerTemplate` WHERE `id` = ? AND `tenantId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerTemplate value) {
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
      }
    };
    // Update adapter that binds 37 parameters: 35 for the SET list and two more for the WHERE key.
    this.__updateAdapterOfBrandTimerTemplate = new EntityDeletionOrUpdateAdapter<BrandTimerTemplate>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes id and tenantId, but bind fills both them and the WHERE key from
        // the same getters, so an update cannot move a row to a new id or tenant. Example: an
        // entity with id "x" and tenantId "t" runs SET id='x', ..., tenantId='t' ... WHERE id='x'
        // AND tenantId='t'. If no row matches, the table is left unchanged and no error is raised.
        // ABORT makes a constraint failure throw.
        return "UPDATE OR ABORT `BrandTimerTemplate` SET `id` = ?,`templateName` = ?,`templateNameFR` = ?,`templateNameES` = ?,`endActionMessage` = ?,`endActionMessageFR` = ?,`endActionMessageES` = ?,`displayNameTemplate` = ?,`displayNameTemplateFR` = ?,`displayNameTemplateES` = ?,`endActionMessageTemplate` = ?,`endActionMessageTemplateFR` = ?,`endActionMessageTemplateES` = ?,`duration` = ?,`isRemoved` = ?,`startActionMessage` = ?,`notificationType` = ?,`locked` = ?,`readOnly` = ?,`imageId` = ?,`soundId` = ?,`imageUrl` = ?,`printLabelByDefault` = ?,`printingBehavior` = ?,`lockingActionAllowed` = ?,`isPinned` = ?,`notifyOnAllDevices` = ?,`allowEditingNotifyOnAllDevices` = ?,`isTemp` = ?,`menuItemName` = ?,`labelTemplateId` = ?,`isPortalTemplate` = ?,`tenantId` = ?,`createdDate` = ?,`updatedDate` = ? WHERE `id` = ? AND `tenantId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandTimerTemplate value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTemplateName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTemplateName());
        }
        if (value.getTemplateNameFR() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTemplateNameFR());
        }
        if (value.getTemplateNameES() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTemplateNameES());
        }
        if (value.getEndActionMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndActionMessage());
        }
        if (value.getEndActionMessageFR() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndActionMessageFR());
        }
        if (value.getEndActionMessageES() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEndActionMessageES());
        }
        if (value.getDisplayNameTemplate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDisplayNameTemplate());
        }
        if (value.getDisplayNameTemplateFR() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDisplayNameTemplateFR());
        }
        if (value.getDisplayNameTemplateES() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDisplayNameTemplateES());
        }
        if (value.getEndActionMessageTemplate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEndActionMessageTemplate());
        }
        if (value.getEndActionMessageTemplateFR() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEndActionMessageTemplateFR());
        }
        if (value.getEndActionMessageTemplateES() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEndActionMessageTemplateES());
        }
        // Columns from duration onward are bound the same way as in the inserters: primitives as
        // numbers, nullable wrappers as NULL when absent.
        stmt.bindLong(14, value.getDuration());
        final int _tmp = value.isRemoved() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.getStartActionMessage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getStartActionMessage());
        }
        if (value.getNotificationType() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getNotificationType());
        }
        final Integer _tmp_1;
        if (value.getLocked() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getLocked() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_1);
        }
        final int _tmp_2 = value.getReadOnly() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getImageId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImageId());
        }
        if (value.getSoundId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSoundId());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImageUrl());
        }
        final int _tmp_3 = value.getPrintLabelByDefault() ? 1 : 0;
        stmt.bindLong(23, _tmp_3);
        // The update writes the same converter encoding as the inserts, so updating a template
        // cannot change how its enums are stored.
        final int _tmp_4 = TimerConverters.INSTANCE.printingBehaviorToInt(value.getPrintingBehavior());
        stmt.bindLong(24, _tmp_4);
        final Integer _tmp_5 = TimerConverters.INSTANCE.lockingActionAllowedToInt(value.getLockingActionAllowed());
        if (_tmp_5 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_5);
        }
        final Integer _tmp_6;
        if (value.isPinned() == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.isPinned() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmp_6);
        }
        final int _tmp_7 = value.getNotifyOnAllDevices() ? 1 : 0;
        stmt.bindLong(27, _tmp_7);
        final Integer _tmp_8;
        if (value.getAllowEditingNotifyOnAllDevices() == null) {
          _tmp_8 = null;
        } else {
          _tmp_8 = value.getAllowEditingNotifyOnAllDevices() ? 1 : 0;
        }
        if (_tmp_8 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_8);
        }
        final int _tmp_9 = value.isTemp() ? 1 : 0;
        stmt.bindLong(29, _tmp_9);
        if (value.getMenuItemName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getMenuItemName());
        }
        if (value.getLabelTemplateId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLabelTemplateId());
        }
        final int _tmp_10 = value.isPortalTemplate() ? 1 : 0;
        stmt.bindLong(32, _tmp_10);
        if (value.getTenantId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getTenantId());
        }
        final Long _tmp_11 = DateConverter.INSTANCE.dateToLong(value.getCreatedDate());
        if (_tmp_11 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, _tmp_11);
        }
        final Long _tmp_12 = DateConverter.INSTANCE.dateToLong(value.getUpdatedDate());
        if (_tmp_12 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, _tmp_12);
        }
        // The WHERE key comes from the same entity as parameters 1 and 33, which is what keeps id
        // and tenantId fixed across an update.
        if (value.getId() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getId());
        }
        // A null tenantId binds NULL here, so the WHERE clause matches no row and the update
        // changes nothing.
        if (value.getTenantId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getTenantId());
        }
      }
    };
  }

  // Writes one template with REPLACE semantics inside its own transaction. Java overload
  // resolution sends insert(t) here but insert(t1, t2) to the ABORT overload below, so the same
  // duplicate key overwrites in one call form and throws in the other.
  // assertNotSuspendingTransaction fails fast if the calling thread is inside a Room suspending
  // transaction.
  @Override
  public void insert(final BrandTimerTemplate obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this insert throws, the next line is skipped, and endTransaction in the finally block
      // rolls the transaction back.
      __insertionAdapterOfBrandTimerTemplate.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts any number of templates with ABORT semantics in one transaction. The first conflicting
  // row throws, and every row this call already inserted is rolled back with it. An empty array
  // inserts nothing and commits an empty transaction.
  @Override
  public void insert(final BrandTimerTemplate... obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrandTimerTemplate_1.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a whole list with the REPLACE inserter in one transaction. Rows are written in list
  // order, so when two list entries conflict on a key, the later one replaces the earlier and only
  // the last survives. An empty list commits without writing anything.
  @Override
  public void insertAll(final List<? extends BrandTimerTemplate> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrandTimerTemplate.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row that matches this entity's id and tenantId inside a transaction. The row count
  // returned by handle is not passed on, so a call that matches nothing finishes without any
  // signal.
  @Override
  public void delete(final BrandTimerTemplate obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBrandTimerTemplate.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row that has the same id and tenantId. As with delete, the affected-row
  // count is dropped, so updating a template that was never inserted does nothing and reports
  // nothing. Rows are created only through the insert methods.
  @Override
  public void update(final BrandTimerTemplate obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBrandTimerTemplate.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every template for one tenant, matching tenantId through COLLATE NOCASE, which ignores
  // the case of ASCII letters. A null tenantId binds NULL, which never compares equal, so it
  // yields an empty list rather than all rows. The transaction is marked successful only after
  // every row has been built.
  @Override
  public List<BrandTimerTemplate> getAll(final String tenantId) {
    final String _sql = "SELECT * FROM BrandTimerTemplate WHERE tenantId=? COLLATE NOCASE";
    // acquire takes a pooled query object sized for one argument. It must be released after use,
    // which the inner finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    // Binding happens before the transaction opens, and the query and the row decoding run inside
    // it. The outer finally ends the transaction only after the inner finally has closed the
    // cursor.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Passing false asks DBUtil not to copy the cursor into memory, and null supplies no
      // cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column positions are looked up once by name and reused for every row.
        // getColumnIndexOrThrow throws if any of these 35 columns is missing, so a table that
        // lacks one fails before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
        final int _cursorIndexOfTemplateNameFR = CursorUtil.getColumnIndexOrThrow(_cursor, "templateNameFR");
        final int _cursorIndexOfTemplateNameES = CursorUtil.getColumnIndexOrThrow(_cursor, "templateNameES");
        final int _cursorIndexOfEndActionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessage");
        final int _cursorIndexOfEndActionMessageFR = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageFR");
        final int _cursorIndexOfEndActionMessageES = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageES");
        final int _cursorIndexOfDisplayNameTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplate");
        final int _cursorIndexOfDisplayNameTemplateFR = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplateFR");
        final int _cursorIndexOfDisplayNameTemplateES = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplateES");
        final int _cursorIndexOfEndActionMessageTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplate");
        final int _cursorIndexOfEndActionMessageTemplateFR = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplateFR");
        final int _cursorIndexOfEndActionMessageTemplateES = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplateES");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfStartActionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "startActionMessage");
        final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
        final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
        final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
        final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
        final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfPrintLabelByDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "printLabelByDefault");
        final int _cursorIndexOfPrintingBehavior = CursorUtil.getColumnIndexOrThrow(_cursor, "printingBehavior");
        final int _cursorIndexOfLockingActionAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "lockingActionAllowed");
        final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
        final int _cursorIndexOfNotifyOnAllDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyOnAllDevices");
        final int _cursorIndexOfAllowEditingNotifyOnAllDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "allowEditingNotifyOnAllDevices");
        final int _cursorIndexOfIsTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemp");
        final int _cursorIndexOfMenuItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemName");
        final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
        final int _cursorIndexOfIsPortalTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPortalTemplate");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        // The list is presized from the row count. An empty result returns an empty list, never
        // null.
        final List<BrandTimerTemplate> _result = new ArrayList<BrandTimerTemplate>(_cursor.getCount());
        // Each row is decoded column by column into locals, which are then passed to the
        // 35-argument constructor in table-column order.
        while (_cursor.moveToNext()) {
          final BrandTimerTemplate _item;
          final String _tmpId;
          // A text cell that is NULL is read as null, and any other value is read with getString.
          // The same pattern repeats for each String column.
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTemplateName;
          if (_cursor.isNull(_cursorIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
          }
          final String _tmpTemplateNameFR;
          if (_cursor.isNull(_cursorIndexOfTemplateNameFR)) {
            _tmpTemplateNameFR = null;
          } else {
            _tmpTemplateNameFR = _cursor.getString(_cursorIndexOfTemplateNameFR);
          }
          final String _tmpTemplateNameES;
          if (_cursor.isNull(_cursorIndexOfTemplateNameES)) {
            _tmpTemplateNameES = null;
          } else {
            _tmpTemplateNameES = _cursor.getString(_cursorIndexOfTemplateNameES);
          }
          final String _tmpEndActionMessage;
          if (_cursor.isNull(_cursorIndexOfEndActionMessage)) {
            _tmpEndActionMessage = null;
          } else {
            _tmpEndActionMessage = _cursor.getString(_cursorIndexOfEndActionMessage);
          }
          final String _tmpEndActionMessageFR;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageFR)) {
            _tmpEndActionMessageFR = null;
          } else {
            _tmpEndActionMessageFR = _cursor.getString(_cursorIndexOfEndActionMessageFR);
          }
          final String _tmpEndActionMessageES;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageES)) {
            _tmpEndActionMessageES = null;
          } else {
            _tmpEndActionMessageES = _cursor.getString(_cursorIndexOfEndActionMessageES);
          }
          final String _tmpDisplayNameTemplate;
          if (_cursor.isNull(_cursorIndexOfDisplayNameTemplate)) {
            _tmpDisplayNameTemplate = null;
          } else {
            _tmpDisplayNameTemplate = _cursor.getString(_cursorIndexOfDisplayNameTemplate);
          }
          final String _tmpDisplayNameTemplateFR;
          if (_cursor.isNull(_cursorIndexOfDisplayNameTemplateFR)) {
            _tmpDisplayNameTemplateFR = null;
          } else {
            _tmpDisplayNameTemplateFR = _cursor.getString(_cursorIndexOfDisplayNameTemplateFR);
          }
          final String _tmpDisplayNameTemplateES;
          if (_cursor.isNull(_cursorIndexOfDisplayNameTemplateES)) {
            _tmpDisplayNameTemplateES = null;
          } else {
            _tmpDisplayNameTemplateES = _cursor.getString(_cursorIndexOfDisplayNameTemplateES);
          }
          final String _tmpEndActionMessageTemplate;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplate)) {
            _tmpEndActionMessageTemplate = null;
          } else {
            _tmpEndActionMessageTemplate = _cursor.getString(_cursorIndexOfEndActionMessageTemplate);
          }
          final String _tmpEndActionMessageTemplateFR;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplateFR)) {
            _tmpEndActionMessageTemplateFR = null;
          } else {
            _tmpEndActionMessageTemplateFR = _cursor.getString(_cursorIndexOfEndActionMessageTemplateFR);
          }
          final String _tmpEndActionMessageTemplateES;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplateES)) {
            _tmpEndActionMessageTemplateES = null;
          } else {
            _tmpEndActionMessageTemplateES = _cursor.getString(_cursorIndexOfEndActionMessageTemplateES);
          }
          final int _tmpDuration;
          // Duration is read with getInt and passed on as a primitive, with no NULL check.
          _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          // Any non-zero value counts as true, so a stored 2 reads back as true and is written
          // back as 1 on the next save.
          _tmpIsRemoved = _tmp != 0;
          final String _tmpStartActionMessage;
          if (_cursor.isNull(_cursorIndexOfStartActionMessage)) {
            _tmpStartActionMessage = null;
          } else {
            _tmpStartActionMessage = _cursor.getString(_cursorIndexOfStartActionMessage);
          }
          final Integer _tmpNotificationType;
          if (_cursor.isNull(_cursorIndexOfNotificationType)) {
            _tmpNotificationType = null;
          } else {
            _tmpNotificationType = _cursor.getInt(_cursorIndexOfNotificationType);
          }
          // Nullable Boolean columns keep all three states on read: NULL gives null, 0 gives
          // false, and any other integer gives true.
          final Boolean _tmpLocked;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLocked)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
          }
          if (_tmp_1 == null) {
            _tmpLocked = null;
          } else {
            _tmpLocked = _tmp_1 != 0;
          }
          final boolean _tmpReadOnly;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
          _tmpReadOnly = _tmp_2 != 0;
          final String _tmpImageId;
          if (_cursor.isNull(_cursorIndexOfImageId)) {
            _tmpImageId = null;
          } else {
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
          }
          final String _tmpSoundId;
          if (_cursor.isNull(_cursorIndexOfSoundId)) {
            _tmpSoundId = null;
          } else {
            _tmpSoundId = _cursor.getString(_cursorIndexOfSoundId);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final boolean _tmpPrintLabelByDefault;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfPrintLabelByDefault);
          _tmpPrintLabelByDefault = _tmp_3 != 0;
          final PrintingBehavior _tmpPrintingBehavior;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfPrintingBehavior);
          // The stored integer goes through intToPrintingBehavior. The binders wrote
          // printingBehaviorToInt's value, so the two converter methods must stay inverse for a
          // template to come back unchanged after a save and load.
          _tmpPrintingBehavior = TimerConverters.INSTANCE.intToPrintingBehavior(_tmp_4);
          final LockingActionAllowed _tmpLockingActionAllowed;
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfLockingActionAllowed)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfLockingActionAllowed);
          }
          // A NULL cell reaches intToLockingActionAllowed as a null Integer, and whatever that
          // converter returns for null becomes the entity's lockingActionAllowed.
          _tmpLockingActionAllowed = TimerConverters.INSTANCE.intToLockingActionAllowed(_tmp_5);
          final Boolean _tmpIsPinned;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfIsPinned)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsPinned);
          }
          if (_tmp_6 == null) {
            _tmpIsPinned = null;
          } else {
            _tmpIsPinned = _tmp_6 != 0;
          }
          final boolean _tmpNotifyOnAllDevices;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfNotifyOnAllDevices);
          _tmpNotifyOnAllDevices = _tmp_7 != 0;
          final Boolean _tmpAllowEditingNotifyOnAllDevices;
          final Integer _tmp_8;
          if (_cursor.isNull(_cursorIndexOfAllowEditingNotifyOnAllDevices)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowEditingNotifyOnAllDevices);
          }
          if (_tmp_8 == null) {
            _tmpAllowEditingNotifyOnAllDevices = null;
          } else {
            _tmpAllowEditingNotifyOnAllDevices = _tmp_8 != 0;
          }
          final boolean _tmpIsTemp;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsTemp);
          _tmpIsTemp = _tmp_9 != 0;
          final String _tmpMenuItemName;
          if (_cursor.isNull(_cursorIndexOfMenuItemName)) {
            _tmpMenuItemName = null;
          } else {
            _tmpMenuItemName = _cursor.getString(_cursorIndexOfMenuItemName);
          }
          final String _tmpLabelTemplateId;
          if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
            _tmpLabelTemplateId = null;
          } else {
            _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
          }
          final boolean _tmpIsPortalTemplate;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsPortalTemplate);
          _tmpIsPortalTemplate = _tmp_10 != 0;
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          final Date _tmpCreatedDate;
          final Long _tmp_11;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getLong(_cursorIndexOfCreatedDate);
          }
          // longToDate receives null for a NULL cell, matching the NULL the binders write for a
          // missing date.
          _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_11);
          final Date _tmpUpdatedDate;
          final Long _tmp_12;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedDate);
          }
          _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_12);
          // Argument order must match BrandTimerTemplate's constructor. Swapping two neighbouring
          // String or boolean arguments here would still compile but would load values into the
          // wrong fields.
          _item = new BrandTimerTemplate(_tmpId,_tmpTemplateName,_tmpTemplateNameFR,_tmpTemplateNameES,_tmpEndActionMessage,_tmpEndActionMessageFR,_tmpEndActionMessageES,_tmpDisplayNameTemplate,_tmpDisplayNameTemplateFR,_tmpDisplayNameTemplateES,_tmpEndActionMessageTemplate,_tmpEndActionMessageTemplateFR,_tmpEndActionMessageTemplateES,_tmpDuration,_tmpIsRemoved,_tmpStartActionMessage,_tmpNotificationType,_tmpLocked,_tmpReadOnly,_tmpImageId,_tmpSoundId,_tmpImageUrl,_tmpPrintLabelByDefault,_tmpPrintingBehavior,_tmpLockingActionAllowed,_tmpIsPinned,_tmpNotifyOnAllDevices,_tmpAllowEditingNotifyOnAllDevices,_tmpIsTemp,_tmpMenuItemName,_tmpLabelTemplateId,_tmpIsPortalTemplate,_tmpTenantId,_tmpCreatedDate,_tmpUpdatedDate);
          _result.add(_item);
        }
        // Success is marked only after the loop, so an exception while decoding any row ends the
        // transaction without it. Because the transaction only reads, no data is affected either
        // way.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed first, and release then returns the query object to the pool for
        // reuse, so that object is not handed out again while a cursor built on it is still open.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the template with this id for a tenant, or null when none matches. Only tenantId
  // carries COLLATE NOCASE. The id comparison has no explicit collation, so it follows the
  // column's own collation, and "ABC" and "abc" are different ids unless that column declares
  // otherwise.
  @Override
  public BrandTimerTemplate get(final String id, final String tenantId) {
    final String _sql = "SELECT * FROM BrandTimerTemplate WHERE tenantId=? COLLATE NOCASE AND id = ?";
    // Two arguments are bound in the order they appear in the SQL: tenantId first, then id, which
    // is the reverse of the method's parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    // Index 2 is the id placeholder. Swapping the two indexes would compare each value against the
    // other column.
    _argIndex = 2;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
        final int _cursorIndexOfTemplateNameFR = CursorUtil.getColumnIndexOrThrow(_cursor, "templateNameFR");
        final int _cursorIndexOfTemplateNameES = CursorUtil.getColumnIndexOrThrow(_cursor, "templateNameES");
        final int _cursorIndexOfEndActionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessage");
        final int _cursorIndexOfEndActionMessageFR = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageFR");
        final int _cursorIndexOfEndActionMessageES = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageES");
        final int _cursorIndexOfDisplayNameTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplate");
        final int _cursorIndexOfDisplayNameTemplateFR = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplateFR");
        final int _cursorIndexOfDisplayNameTemplateES = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplateES");
        final int _cursorIndexOfEndActionMessageTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplate");
        final int _cursorIndexOfEndActionMessageTemplateFR = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplateFR");
        final int _cursorIndexOfEndActionMessageTemplateES = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplateES");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
        final int _cursorIndexOfStartActionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "startActionMessage");
        final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
        final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
        final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
        final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
        final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
        final int _cursorIndexOfPrintLabelByDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "printLabelByDefault");
        final int _cursorIndexOfPrintingBehavior = CursorUtil.getColumnIndexOrThrow(_cursor, "printingBehavior");
        final int _cursorIndexOfLockingActionAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "lockingActionAllowed");
        final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
        final int _cursorIndexOfNotifyOnAllDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyOnAllDevices");
        final int _cursorIndexOfAllowEditingNotifyOnAllDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "allowEditingNotifyOnAllDevices");
        final int _cursorIndexOfIsTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemp");
        final int _cursorIndexOfMenuItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemName");
        final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
        final int _cursorIndexOfIsPortalTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPortalTemplate");
        final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
        final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
        final BrandTimerTemplate _result;
        // Only the first row is decoded. If several rows match, for example tenantIds that differ
        // only in case, the remaining rows are ignored.
        if (_cursor.moveToFirst()) {
          final String _tmpId;
          if (_cursor.isNull(_cursorIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _cursor.getString(_cursorIndexOfId);
          }
          final String _tmpTemplateName;
          if (_cursor.isNull(_cursorIndexOfTemplateName)) {
            _tmpTemplateName = null;
          } else {
            _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
          }
          final String _tmpTemplateNameFR;
          if (_cursor.isNull(_cursorIndexOfTemplateNameFR)) {
            _tmpTemplateNameFR = null;
          } else {
            _tmpTemplateNameFR = _cursor.getString(_cursorIndexOfTemplateNameFR);
          }
          final String _tmpTemplateNameES;
          if (_cursor.isNull(_cursorIndexOfTemplateNameES)) {
            _tmpTemplateNameES = null;
          } else {
            _tmpTemplateNameES = _cursor.getString(_cursorIndexOfTemplateNameES);
          }
          final String _tmpEndActionMessage;
          if (_cursor.isNull(_cursorIndexOfEndActionMessage)) {
            _tmpEndActionMessage = null;
          } else {
            _tmpEndActionMessage = _cursor.getString(_cursorIndexOfEndActionMessage);
          }
          final String _tmpEndActionMessageFR;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageFR)) {
            _tmpEndActionMessageFR = null;
          } else {
            _tmpEndActionMessageFR = _cursor.getString(_cursorIndexOfEndActionMessageFR);
          }
          final String _tmpEndActionMessageES;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageES)) {
            _tmpEndActionMessageES = null;
          } else {
            _tmpEndActionMessageES = _cursor.getString(_cursorIndexOfEndActionMessageES);
          }
          final String _tmpDisplayNameTemplate;
          if (_cursor.isNull(_cursorIndexOfDisplayNameTemplate)) {
            _tmpDisplayNameTemplate = null;
          } else {
            _tmpDisplayNameTemplate = _cursor.getString(_cursorIndexOfDisplayNameTemplate);
          }
          final String _tmpDisplayNameTemplateFR;
          if (_cursor.isNull(_cursorIndexOfDisplayNameTemplateFR)) {
            _tmpDisplayNameTemplateFR = null;
          } else {
            _tmpDisplayNameTemplateFR = _cursor.getString(_cursorIndexOfDisplayNameTemplateFR);
          }
          final String _tmpDisplayNameTemplateES;
          if (_cursor.isNull(_cursorIndexOfDisplayNameTemplateES)) {
            _tmpDisplayNameTemplateES = null;
          } else {
            _tmpDisplayNameTemplateES = _cursor.getString(_cursorIndexOfDisplayNameTemplateES);
          }
          final String _tmpEndActionMessageTemplate;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplate)) {
            _tmpEndActionMessageTemplate = null;
          } else {
            _tmpEndActionMessageTemplate = _cursor.getString(_cursorIndexOfEndActionMessageTemplate);
          }
          final String _tmpEndActionMessageTemplateFR;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplateFR)) {
            _tmpEndActionMessageTemplateFR = null;
          } else {
            _tmpEndActionMessageTemplateFR = _cursor.getString(_cursorIndexOfEndActionMessageTemplateFR);
          }
          final String _tmpEndActionMessageTemplateES;
          if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplateES)) {
            _tmpEndActionMessageTemplateES = null;
          } else {
            _tmpEndActionMessageTemplateES = _cursor.getString(_cursorIndexOfEndActionMessageTemplateES);
          }
          final int _tmpDuration;
          // Decoding below follows the same per-column rules as in getAll, so both methods return
          // identical entities for the same row.
          _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
          final boolean _tmpIsRemoved;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
          // A non-zero integer reads as true, as in getAll.
          _tmpIsRemoved = _tmp != 0;
          final String _tmpStartActionMessage;
          if (_cursor.isNull(_cursorIndexOfStartActionMessage)) {
            _tmpStartActionMessage = null;
          } else {
            _tmpStartActionMessage = _cursor.getString(_cursorIndexOfStartActionMessage);
          }
          final Integer _tmpNotificationType;
          if (_cursor.isNull(_cursorIndexOfNotificationType)) {
            _tmpNotificationType = null;
          } else {
            _tmpNotificationType = _cursor.getInt(_cursorIndexOfNotificationType);
          }
          final Boolean _tmpLocked;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfLocked)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
          }
          if (_tmp_1 == null) {
            _tmpLocked = null;
          } else {
            _tmpLocked = _tmp_1 != 0;
          }
          final boolean _tmpReadOnly;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
          _tmpReadOnly = _tmp_2 != 0;
          final String _tmpImageId;
          if (_cursor.isNull(_cursorIndexOfImageId)) {
            _tmpImageId = null;
          } else {
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
          }
          final String _tmpSoundId;
          if (_cursor.isNull(_cursorIndexOfSoundId)) {
            _tmpSoundId = null;
          } else {
            _tmpSoundId = _cursor.getString(_cursorIndexOfSoundId);
          }
          final String _tmpImageUrl;
          if (_cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
          }
          final boolean _tmpPrintLabelByDefault;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfPrintLabelByDefault);
          _tmpPrintLabelByDefault = _tmp_3 != 0;
          final PrintingBehavior _tmpPrintingBehavior;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfPrintingBehavior);
          // The same converter round-trip as in getAll applies to the single-row read.
          _tmpPrintingBehavior = TimerConverters.INSTANCE.intToPrintingBehavior(_tmp_4);
          final LockingActionAllowed _tmpLockingActionAllowed;
          final Integer _tmp_5;
          if (_cursor.isNull(_cursorIndexOfLockingActionAllowed)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _cursor.getInt(_cursorIndexOfLockingActionAllowed);
          }
          _tmpLockingActionAllowed = TimerConverters.INSTANCE.intToLockingActionAllowed(_tmp_5);
          final Boolean _tmpIsPinned;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfIsPinned)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsPinned);
          }
          if (_tmp_6 == null) {
            _tmpIsPinned = null;
          } else {
            _tmpIsPinned = _tmp_6 != 0;
          }
          final boolean _tmpNotifyOnAllDevices;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfNotifyOnAllDevices);
          _tmpNotifyOnAllDevices = _tmp_7 != 0;
          final Boolean _tmpAllowEditingNotifyOnAllDevices;
          final Integer _tmp_8;
          if (_cursor.isNull(_cursorIndexOfAllowEditingNotifyOnAllDevices)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = _cursor.getInt(_cursorIndexOfAllowEditingNotifyOnAllDevices);
          }
          if (_tmp_8 == null) {
            _tmpAllowEditingNotifyOnAllDevices = null;
          } else {
            _tmpAllowEditingNotifyOnAllDevices = _tmp_8 != 0;
          }
          final boolean _tmpIsTemp;
          final int _tmp_9;
          _tmp_9 = _cursor.getInt(_cursorIndexOfIsTemp);
          _tmpIsTemp = _tmp_9 != 0;
          final String _tmpMenuItemName;
          if (_cursor.isNull(_cursorIndexOfMenuItemName)) {
            _tmpMenuItemName = null;
          } else {
            _tmpMenuItemName = _cursor.getString(_cursorIndexOfMenuItemName);
          }
          final String _tmpLabelTemplateId;
          if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
            _tmpLabelTemplateId = null;
          } else {
            _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
          }
          final boolean _tmpIsPortalTemplate;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfIsPortalTemplate);
          _tmpIsPortalTemplate = _tmp_10 != 0;
          final String _tmpTenantId;
          if (_cursor.isNull(_cursorIndexOfTenantId)) {
            _tmpTenantId = null;
          } else {
            _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
          }
          final Date _tmpCreatedDate;
          final Long _tmp_11;
          if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
            _tmp_11 = null;
          } else {
            _tmp_11 = _cursor.getLong(_cursorIndexOfCreatedDate);
          }
          _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_11);
          final Date _tmpUpdatedDate;
          final Long _tmp_12;
          if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
            _tmp_12 = null;
          } else {
            _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedDate);
          }
          _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_12);
          // The constructor argument order is shared with getAll and findAll. A change to the
          // entity's constructor must be made in all three places.
          _result = new BrandTimerTemplate(_tmpId,_tmpTemplateName,_tmpTemplateNameFR,_tmpTemplateNameES,_tmpEndActionMessage,_tmpEndActionMessageFR,_tmpEndActionMessageES,_tmpDisplayNameTemplate,_tmpDisplayNameTemplateFR,_tmpDisplayNameTemplateES,_tmpEndActionMessageTemplate,_tmpEndActionMessageTemplateFR,_tmpEndActionMessageTemplateES,_tmpDuration,_tmpIsRemoved,_tmpStartActionMessage,_tmpNotificationType,_tmpLocked,_tmpReadOnly,_tmpImageId,_tmpSoundId,_tmpImageUrl,_tmpPrintLabelByDefault,_tmpPrintingBehavior,_tmpLockingActionAllowed,_tmpIsPinned,_tmpNotifyOnAllDevices,_tmpAllowEditingNotifyOnAllDevices,_tmpIsTemp,_tmpMenuItemName,_tmpLabelTemplateId,_tmpIsPortalTemplate,_tmpTenantId,_tmpCreatedDate,_tmpUpdatedDate);
        } else {
          // When no row matches, the method returns null rather than throwing, so callers must
          // check the result.
          _result = null;
        }
        // The transaction is committed whether or not a row was found.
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

  // Returns every template across all tenants. Unlike getAll and get, the query has no WHERE
  // clause and no transaction around the read.
  @Override
  public List<BrandTimerTemplate> findAll() {
    final String _sql = "SELECT * FROM BrandTimerTemplate";
    // The query takes zero arguments, so nothing is bound before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs directly on the database with no begin or endTransaction, so the finally
    // block only has to close the cursor and release the statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These are the same name-based lookups as in the tenant reads, and a missing column throws
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
      final int _cursorIndexOfTemplateNameFR = CursorUtil.getColumnIndexOrThrow(_cursor, "templateNameFR");
      final int _cursorIndexOfTemplateNameES = CursorUtil.getColumnIndexOrThrow(_cursor, "templateNameES");
      final int _cursorIndexOfEndActionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessage");
      final int _cursorIndexOfEndActionMessageFR = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageFR");
      final int _cursorIndexOfEndActionMessageES = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageES");
      final int _cursorIndexOfDisplayNameTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplate");
      final int _cursorIndexOfDisplayNameTemplateFR = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplateFR");
      final int _cursorIndexOfDisplayNameTemplateES = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameTemplateES");
      final int _cursorIndexOfEndActionMessageTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplate");
      final int _cursorIndexOfEndActionMessageTemplateFR = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplateFR");
      final int _cursorIndexOfEndActionMessageTemplateES = CursorUtil.getColumnIndexOrThrow(_cursor, "endActionMessageTemplateES");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
      final int _cursorIndexOfStartActionMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "startActionMessage");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
      final int _cursorIndexOfReadOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "readOnly");
      final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
      final int _cursorIndexOfSoundId = CursorUtil.getColumnIndexOrThrow(_cursor, "soundId");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfPrintLabelByDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "printLabelByDefault");
      final int _cursorIndexOfPrintingBehavior = CursorUtil.getColumnIndexOrThrow(_cursor, "printingBehavior");
      final int _cursorIndexOfLockingActionAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "lockingActionAllowed");
      final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfNotifyOnAllDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyOnAllDevices");
      final int _cursorIndexOfAllowEditingNotifyOnAllDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "allowEditingNotifyOnAllDevices");
      final int _cursorIndexOfIsTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemp");
      final int _cursorIndexOfMenuItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "menuItemName");
      final int _cursorIndexOfLabelTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "labelTemplateId");
      final int _cursorIndexOfIsPortalTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPortalTemplate");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDate");
      // The list is presized from the row count. An empty table yields an empty list.
      final List<BrandTimerTemplate> _result = new ArrayList<BrandTimerTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BrandTimerTemplate _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpTemplateName;
        if (_cursor.isNull(_cursorIndexOfTemplateName)) {
          _tmpTemplateName = null;
        } else {
          _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
        }
        final String _tmpTemplateNameFR;
        if (_cursor.isNull(_cursorIndexOfTemplateNameFR)) {
          _tmpTemplateNameFR = null;
        } else {
          _tmpTemplateNameFR = _cursor.getString(_cursorIndexOfTemplateNameFR);
        }
        final String _tmpTemplateNameES;
        if (_cursor.isNull(_cursorIndexOfTemplateNameES)) {
          _tmpTemplateNameES = null;
        } else {
          _tmpTemplateNameES = _cursor.getString(_cursorIndexOfTemplateNameES);
        }
        final String _tmpEndActionMessage;
        if (_cursor.isNull(_cursorIndexOfEndActionMessage)) {
          _tmpEndActionMessage = null;
        } else {
          _tmpEndActionMessage = _cursor.getString(_cursorIndexOfEndActionMessage);
        }
        final String _tmpEndActionMessageFR;
        if (_cursor.isNull(_cursorIndexOfEndActionMessageFR)) {
          _tmpEndActionMessageFR = null;
        } else {
          _tmpEndActionMessageFR = _cursor.getString(_cursorIndexOfEndActionMessageFR);
        }
        final String _tmpEndActionMessageES;
        if (_cursor.isNull(_cursorIndexOfEndActionMessageES)) {
          _tmpEndActionMessageES = null;
        } else {
          _tmpEndActionMessageES = _cursor.getString(_cursorIndexOfEndActionMessageES);
        }
        final String _tmpDisplayNameTemplate;
        if (_cursor.isNull(_cursorIndexOfDisplayNameTemplate)) {
          _tmpDisplayNameTemplate = null;
        } else {
          _tmpDisplayNameTemplate = _cursor.getString(_cursorIndexOfDisplayNameTemplate);
        }
        final String _tmpDisplayNameTemplateFR;
        if (_cursor.isNull(_cursorIndexOfDisplayNameTemplateFR)) {
          _tmpDisplayNameTemplateFR = null;
        } else {
          _tmpDisplayNameTemplateFR = _cursor.getString(_cursorIndexOfDisplayNameTemplateFR);
        }
        final String _tmpDisplayNameTemplateES;
        if (_cursor.isNull(_cursorIndexOfDisplayNameTemplateES)) {
          _tmpDisplayNameTemplateES = null;
        } else {
          _tmpDisplayNameTemplateES = _cursor.getString(_cursorIndexOfDisplayNameTemplateES);
        }
        final String _tmpEndActionMessageTemplate;
        if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplate)) {
          _tmpEndActionMessageTemplate = null;
        } else {
          _tmpEndActionMessageTemplate = _cursor.getString(_cursorIndexOfEndActionMessageTemplate);
        }
        final String _tmpEndActionMessageTemplateFR;
        if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplateFR)) {
          _tmpEndActionMessageTemplateFR = null;
        } else {
          _tmpEndActionMessageTemplateFR = _cursor.getString(_cursorIndexOfEndActionMessageTemplateFR);
        }
        final String _tmpEndActionMessageTemplateES;
        if (_cursor.isNull(_cursorIndexOfEndActionMessageTemplateES)) {
          _tmpEndActionMessageTemplateES = null;
        } else {
          _tmpEndActionMessageTemplateES = _cursor.getString(_cursorIndexOfEndActionMessageTemplateES);
        }
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        final boolean _tmpIsRemoved;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRemoved);
        // As in the other readers, any non-zero flag value becomes true.
        _tmpIsRemoved = _tmp != 0;
        final String _tmpStartActionMessage;
        if (_cursor.isNull(_cursorIndexOfStartActionMessage)) {
          _tmpStartActionMessage = null;
        } else {
          _tmpStartActionMessage = _cursor.getString(_cursorIndexOfStartActionMessage);
        }
        final Integer _tmpNotificationType;
        if (_cursor.isNull(_cursorIndexOfNotificationType)) {
          _tmpNotificationType = null;
        } else {
          _tmpNotificationType = _cursor.getInt(_cursorIndexOfNotificationType);
        }
        final Boolean _tmpLocked;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLocked)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
        }
        if (_tmp_1 == null) {
          _tmpLocked = null;
        } else {
          _tmpLocked = _tmp_1 != 0;
        }
        final boolean _tmpReadOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfReadOnly);
        _tmpReadOnly = _tmp_2 != 0;
        final String _tmpImageId;
        if (_cursor.isNull(_cursorIndexOfImageId)) {
          _tmpImageId = null;
        } else {
          _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
        }
        final String _tmpSoundId;
        if (_cursor.isNull(_cursorIndexOfSoundId)) {
          _tmpSoundId = null;
        } else {
          _tmpSoundId = _cursor.getString(_cursorIndexOfSoundId);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final boolean _tmpPrintLabelByDefault;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPrintLabelByDefault);
        _tmpPrintLabelByDefault = _tmp_3 != 0;
        final PrintingBehavior _tmpPrintingBehavior;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPrintingBehavior);
        // The printingBehavior column is always read as a number and passed through the converter,
        // with no NULL check before it.
        _tmpPrintingBehavior = TimerConverters.INSTANCE.intToPrintingBehavior(_tmp_4);
        final LockingActionAllowed _tmpLockingActionAllowed;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLockingActionAllowed)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfLockingActionAllowed);
        }
        // A NULL lockingActionAllowed reaches the converter as null, as in getAll and get.
        _tmpLockingActionAllowed = TimerConverters.INSTANCE.intToLockingActionAllowed(_tmp_5);
        final Boolean _tmpIsPinned;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfIsPinned)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsPinned);
        }
        if (_tmp_6 == null) {
          _tmpIsPinned = null;
        } else {
          _tmpIsPinned = _tmp_6 != 0;
        }
        final boolean _tmpNotifyOnAllDevices;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfNotifyOnAllDevices);
        _tmpNotifyOnAllDevices = _tmp_7 != 0;
        final Boolean _tmpAllowEditingNotifyOnAllDevices;
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfAllowEditingNotifyOnAllDevices)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfAllowEditingNotifyOnAllDevices);
        }
        if (_tmp_8 == null) {
          _tmpAllowEditingNotifyOnAllDevices = null;
        } else {
          _tmpAllowEditingNotifyOnAllDevices = _tmp_8 != 0;
        }
        final boolean _tmpIsTemp;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsTemp);
        _tmpIsTemp = _tmp_9 != 0;
        final String _tmpMenuItemName;
        if (_cursor.isNull(_cursorIndexOfMenuItemName)) {
          _tmpMenuItemName = null;
        } else {
          _tmpMenuItemName = _cursor.getString(_cursorIndexOfMenuItemName);
        }
        final String _tmpLabelTemplateId;
        if (_cursor.isNull(_cursorIndexOfLabelTemplateId)) {
          _tmpLabelTemplateId = null;
        } else {
          _tmpLabelTemplateId = _cursor.getString(_cursorIndexOfLabelTemplateId);
        }
        final boolean _tmpIsPortalTemplate;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsPortalTemplate);
        _tmpIsPortalTemplate = _tmp_10 != 0;
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final Date _tmpCreatedDate;
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = DateConverter.INSTANCE.longToDate(_tmp_11);
        final Date _tmpUpdatedDate;
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfUpdatedDate);
        }
        _tmpUpdatedDate = DateConverter.INSTANCE.longToDate(_tmp_12);
        // The constructor argument order must match getAll and get, so that all three readers
        // build the same entity from the same row.
        _item = new BrandTimerTemplate(_tmpId,_tmpTemplateName,_tmpTemplateNameFR,_tmpTemplateNameES,_tmpEndActionMessage,_tmpEndActionMessageFR,_tmpEndActionMessageES,_tmpDisplayNameTemplate,_tmpDisplayNameTemplateFR,_tmpDisplayNameTemplateES,_tmpEndActionMessageTemplate,_tmpEndActionMessageTemplateFR,_tmpEndActionMessageTemplateES,_tmpDuration,_tmpIsRemoved,_tmpStartActionMessage,_tmpNotificationType,_tmpLocked,_tmpReadOnly,_tmpImageId,_tmpSoundId,_tmpImageUrl,_tmpPrintLabelByDefault,_tmpPrintingBehavior,_tmpLockingActionAllowed,_tmpIsPinned,_tmpNotifyOnAllDevices,_tmpAllowEditingNotifyOnAllDevices,_tmpIsTemp,_tmpMenuItemName,_tmpLabelTemplateId,_tmpIsPortalTemplate,_tmpTenantId,_tmpCreatedDate,_tmpUpdatedDate);
        _result.add(_item);
      }
      // The list is returned once the cursor is exhausted. The finally block still closes the
      // cursor and releases the statement afterwards.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no converters that must be supplied to the database. TimerConverters and DateConverter
  // are reached directly through their INSTANCE fields instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
