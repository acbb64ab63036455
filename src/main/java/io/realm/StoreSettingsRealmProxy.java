/*
 * Maps the persisted StoreSettings model onto a Realm table row, so that every property read or
 * write on a managed instance goes straight to the row instead of to Java fields.
 * StoreSettingsColumnInfo resolves each property name to a column index once per schema, and the
 * realmGet$/realmSet$ accessors use those indices through the shared ProxyState, which holds the
 * owning Realm, the row and the construction flags. The static copyOrUpdate, copy and update
 * methods turn an unmanaged object graph into managed proxies, while insert and insertOrUpdate
 * write rows directly through native table calls without building proxies. Each bulk path carries
 * an identity cache so an object reached twice, including through the linked Store, maps to one
 * row. A proxy must have its context injected before its constructor body runs, and copyOrUpdate
 * arranges that by setting the thread-local object context around construction.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Managed view of a StoreSettings row; the inherited Java fields are not used for storage, and
 * each accessor is overridden to read or write the bound row instead.
 */
public class StoreSettingsRealmProxy extends StoreSettings
    implements RealmObjectProxy {

    /**
     * Holds one column index per persisted property for a particular schema, so accessors never
     * look a column up by name at run time.
     */
    static final class StoreSettingsColumnInfo extends ColumnInfo {
        /**
         * Column of the integer primary key; the same value is used both to find existing rows and
         * to create new ones.
         */
        long idIndex;
        long lastModifiedDateIndex;
        long savedSettingsDataIndex;
        long locationsAllowedFlagsIndex;
        long modifiedIndex;
        long pastWeeksIndex;
        long itemAbnormalQuantityThresholdIndex;
        long acceptAllInvoiceQuantitiesIndex;
        long locallyModifiedGroupsIndex;
        long serverModifiedGroupsIndex;
        long containerBottlesDateIndex;
        long inventoryItemsDateIndex;
        long suggestiveOrderingDateIndex;
        long otherSettingsDateIndex;
        long useSpeechInventoryEntryIndex;
        long showDiscountAlertIndex;
        long caseCountThresholdIndex;
        /**
         * Column of the link to a Store row; a link is read with getLink/isNullLink rather than as
         * a plain value.
         */
        long storeIndex;

        /**
         * Resolves all 18 property names against the live "StoreSettings" object schema; a name
         * the schema does not contain cannot be resolved, so these strings must match the property
         * names declared in createExpectedObjectSchemaInfo.
         */
        StoreSettingsColumnInfo(OsSchemaInfo schemaInfo) {
            // The count passed here is the number of columns this info tracks and must stay equal
            // to the number of addColumnDetails calls below.
            super(18);
            // Every lookup below is made relative to this one object schema, so all indices belong
            // to the same table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("StoreSettings");
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.lastModifiedDateIndex = addColumnDetails("lastModifiedDate", objectSchemaInfo);
            this.savedSettingsDataIndex = addColumnDetails("savedSettingsData", objectSchemaInfo);
            this.locationsAllowedFlagsIndex = addColumnDetails("locationsAllowedFlags", objectSchemaInfo);
            this.modifiedIndex = addColumnDetails("modified", objectSchemaInfo);
            this.pastWeeksIndex = addColumnDetails("pastWeeks", objectSchemaInfo);
            this.itemAbnormalQuantityThresholdIndex = addColumnDetails("itemAbnormalQuantityThreshold", objectSchemaInfo);
            this.acceptAllInvoiceQuantitiesIndex = addColumnDetails("acceptAllInvoiceQuantities", objectSchemaInfo);
            this.locallyModifiedGroupsIndex = addColumnDetails("locallyModifiedGroups", objectSchemaInfo);
            this.serverModifiedGroupsIndex = addColumnDetails("serverModifiedGroups", objectSchemaInfo);
            this.containerBottlesDateIndex = addColumnDetails("containerBottlesDate", objectSchemaInfo);
            this.inventoryItemsDateIndex = addColumnDetails("inventoryItemsDate", objectSchemaInfo);
            this.suggestiveOrderingDateIndex = addColumnDetails("suggestiveOrderingDate", objectSchemaInfo);
            this.otherSettingsDateIndex = addColumnDetails("otherSettingsDate", objectSchemaInfo);
            this.useSpeechInventoryEntryIndex = addColumnDetails("useSpeechInventoryEntry", objectSchemaInfo);
            this.showDiscountAlertIndex = addColumnDetails("showDiscountAlert", objectSchemaInfo);
            this.caseCountThresholdIndex = addColumnDetails("caseCountThreshold", objectSchemaInfo);
            this.storeIndex = addColumnDetails("store", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with the one in src so an existing info object can be
         * refreshed in place; a field added to the class but left out here would keep a stale
         * index after such a refresh.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final StoreSettingsColumnInfo src = (StoreSettingsColumnInfo) rawSrc;
            final StoreSettingsColumnInfo dst = (StoreSettingsColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.lastModifiedDateIndex = src.lastModifiedDateIndex;
            dst.savedSettingsDataIndex = src.savedSettingsDataIndex;
            dst.locationsAllowedFlagsIndex = src.locationsAllowedFlagsIndex;
            dst.modifiedIndex = src.modifiedIndex;
            dst.pastWeeksIndex = src.pastWeeksIndex;
            dst.itemAbnormalQuantityThresholdIndex = src.itemAbnormalQuantityThresholdIndex;
            dst.acceptAllInvoiceQuantitiesIndex = src.acceptAllInvoiceQuantitiesIndex;
            dst.locallyModifiedGroupsIndex = src.locallyModifiedGroupsIndex;
            dst.serverModifiedGroupsIndex = src.serverModifiedGroupsIndex;
            dst.containerBottlesDateIndex = src.containerBottlesDateIndex;
            dst.inventoryItemsDateIndex = src.inventoryItemsDateIndex;
            dst.suggestiveOrderingDateIndex = src.suggestiveOrderingDateIndex;
            dst.otherSettingsDateIndex = src.otherSettingsDateIndex;
            dst.useSpeechInventoryEntryIndex = src.useSpeechInventoryEntryIndex;
            dst.showDiscountAlertIndex = src.showDiscountAlertIndex;
            dst.caseCountThresholdIndex = src.caseCountThresholdIndex;
            dst.storeIndex = src.storeIndex;
        }
    }

    /**
     * Built once when the class loads and shared by all callers of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Set only by realm$injectObjectContext; every accessor dereferences it, so it must be
     * assigned before any getter or setter runs.
     */
    private StoreSettingsColumnInfo columnInfo;
    /**
     * Carries the Realm, row, default-value flag and excluded fields for this instance; a null
     * value marks a proxy whose context has not yet been injected.
     */
    private ProxyState<StoreSettings> proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Listed in the same order as the schema properties; the initial capacity of 18 matches
        // the number of names added.
        List<String> fieldNames = new ArrayList<>(18);
        fieldNames.add("id");
        fieldNames.add("lastModifiedDate");
        fieldNames.add("savedSettingsData");
        fieldNames.add("locationsAllowedFlags");
        fieldNames.add("modified");
        fieldNames.add("pastWeeks");
        fieldNames.add("itemAbnormalQuantityThreshold");
        fieldNames.add("acceptAllInvoiceQuantities");
        fieldNames.add("locallyModifiedGroups");
        fieldNames.add("serverModifiedGroups");
        fieldNames.add("containerBottlesDate");
        fieldNames.add("inventoryItemsDate");
        fieldNames.add("suggestiveOrderingDate");
        fieldNames.add("otherSettingsDate");
        fieldNames.add("useSpeechInventoryEntry");
        fieldNames.add("showDiscountAlert");
        fieldNames.add("caseCountThreshold");
        fieldNames.add("store");
        // Wrapped as unmodifiable so the shared static list cannot be altered by any holder of it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private so proxies are created only by code that has already set the thread-local
     * object context, as copyOrUpdate does.
     */
    StoreSettingsRealmProxy() {
        // proxyState is assigned only in realm$injectObjectContext, so that method must have run
        // before this body; marking construction finished switches the setters from the
        // default-value path to the normal write path.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this instance to the row described by the thread-local object context; calling it a
     * second time is a no-op, so the first binding wins.
     */
    @Override
    public void realm$injectObjectContext() {
        // A non-null state means the proxy is already bound, and rebinding would discard the row
        // it points at.
        if (this.proxyState != null) {
            return;
        }

        // The context is read from a thread-local, so it must be set on the same thread that
        // constructs the proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The column info comes from the context rather than from the schema, so the indices match
        // the table of the row being bound.
        this.columnInfo = (StoreSettingsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<StoreSettings>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether writes made while the object is still under construction are stored as
        // defaults or dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names listed here are skipped by the store setter during construction.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key; the column holds a long, and the cast keeps its low 32 bits, which
     * round-trips any value written through this int property.
     */
    @SuppressWarnings("cast")
    @Override
    public int realmGet$id() {
        // Throws if the Realm has been closed or is used from a different thread, before any row
        // access is attempted.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * Returns null for an empty cell instead of letting the date read run on a null value.
     */
    @SuppressWarnings("cast")
    @Override
    public Date realmGet$lastModifiedDate() {
        proxyState.getRealm$realm().checkIfValid();
        // Nullable column, so emptiness is tested before reading; a cell written as null by any
        // setter below yields null here.
        if (proxyState.getRow$realm().isNull(columnInfo.lastModifiedDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastModifiedDateIndex);
    }

    /**
     * Writes the date to the row; calls made before construction finishes take a separate path
     * that writes through the table with the default-value flag set.
     */
    @Override
    public void realmSet$lastModifiedDate(Date value) {
        // True between injection and the end of the proxy constructor, so assignments made while
        // the superclass constructor runs land here.
        if (proxyState.isUnderConstruction()) {
            // When the context does not accept defaults, construction-time values are discarded
            // and the row keeps what it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row is written through its table with the row index because the default-value
            // flag is only available on the table-level setters.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // The trailing true marks this null as a default-value write rather than an
                // ordinary change.
                row.getTable().setNull(columnInfo.lastModifiedDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.lastModifiedDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction the Realm is validated first, so a write on a closed Realm or wrong
        // thread fails before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastModifiedDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.lastModifiedDateIndex, value);
        }
    }

    /**
     * getString already yields null for an empty string cell, so no separate null check is needed
     * before returning.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$savedSettingsData() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.savedSettingsDataIndex);
    }

    /**
     * Same two-path pattern as the date setter; null clears the cell and any other string is
     * stored as given.
     */
    @Override
    public void realmSet$savedSettingsData(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.savedSettingsDataIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.savedSettingsDataIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.savedSettingsDataIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.savedSettingsDataIndex, value);
        }
    }

    /**
     * Reads the raw string stored for this column; it is returned as stored, with no parsing or
     * validation.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$locationsAllowedFlags() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.locationsAllowedFlagsIndex);
    }

    /**
     * A null argument clears the column rather than storing an empty string.
     */
    @Override
    public void realmSet$locationsAllowedFlags(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locationsAllowedFlagsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.locationsAllowedFlagsIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.locationsAllowedFlagsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.locationsAllowedFlagsIndex, value);
        }
    }

    /**
     * Required boolean column, so it is read without a null check and always yields true or false.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$modified() {
        proxyState.getRealm$realm().checkIfValid();
        // The cast to boolean is a no-op on the primitive result of getBoolean.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.modifiedIndex);
    }

    /**
     * Takes a primitive, so there is no null branch; the column is declared required in the
     * expected schema.
     */
    @Override
    public void realmSet$modified(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Construction-time write of the flag, stored with the default-value marker like the
            // nullable setters.
            row.getTable().setBoolean(columnInfo.modifiedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.modifiedIndex, value);
    }

    /**
     * Nullable Double column; an empty cell becomes null rather than 0.0.
     */
    @SuppressWarnings("cast")
    @Override
    public Double realmGet$pastWeeks() {
        proxyState.getRealm$realm().checkIfValid();
        // Checked first because a primitive double read cannot express an empty cell.
        if (proxyState.getRow$realm().isNull(columnInfo.pastWeeksIndex)) {
            return null;
        }
        // The primitive returned by getDouble is boxed into the Double result here.
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.pastWeeksIndex);
    }

    /**
     * A non-null Double is unboxed when passed to setDouble; null takes the explicit setNull
     * branch instead.
     */
    @Override
    public void realmSet$pastWeeks(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pastWeeksIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.pastWeeksIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pastWeeksIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.pastWeeksIndex, value);
        }
    }

    /**
     * Nullable Double read, with the same empty-cell-to-null mapping as pastWeeks.
     */
    @SuppressWarnings("cast")
    @Override
    public Double realmGet$itemAbnormalQuantityThreshold() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.itemAbnormalQuantityThresholdIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.itemAbnormalQuantityThresholdIndex);
    }

    /**
     * Stores the value or clears the column; during construction it follows the default-value
     * path.
     */
    @Override
    public void realmSet$itemAbnormalQuantityThreshold(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.itemAbnormalQuantityThresholdIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.itemAbnormalQuantityThresholdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.itemAbnormalQuantityThresholdIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.itemAbnormalQuantityThresholdIndex, value);
        }
    }

    /**
     * Nullable boolean, so the object type Boolean is returned and an empty cell reads as null,
     * distinct from false.
     */
    @SuppressWarnings("cast")
    @Override
    public Boolean realmGet$acceptAllInvoiceQuantities() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.acceptAllInvoiceQuantitiesIndex)) {
            return null;
        }
        // The primitive result of getBoolean is boxed into the Boolean return value.
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.acceptAllInvoiceQuantitiesIndex);
    }

    /**
     * Null clears the column; true and false are stored as booleans, so callers can tell unset
     * from false.
     */
    @Override
    public void realmSet$acceptAllInvoiceQuantities(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.acceptAllInvoiceQuantitiesIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.acceptAllInvoiceQuantitiesIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.acceptAllInvoiceQuantitiesIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.acceptAllInvoiceQuantitiesIndex, value);
        }
    }

    /**
     * String column read with no null check, since getString returns null for an empty cell.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$locallyModifiedGroups() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.locallyModifiedGroupsIndex);
    }

    /**
     * Mirrors the other string setters: null clears the cell, any other value is stored as given.
     */
    @Override
    public void realmSet$locallyModifiedGroups(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locallyModifiedGroupsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.locallyModifiedGroupsIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.locallyModifiedGroupsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.locallyModifiedGroupsIndex, value);
        }
    }

    /**
     * Returns the stored string for this column, or null when the cell is empty.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$serverModifiedGroups() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.serverModifiedGroupsIndex);
    }

    /**
     * Construction-time writes use table-level calls with the default flag; later writes go
     * through the bound row after validation.
     */
    @Override
    public void realmSet$serverModifiedGroups(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.serverModifiedGroupsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.serverModifiedGroupsIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.serverModifiedGroupsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.serverModifiedGroupsIndex, value);
        }
    }

    /**
     * Date column; null is returned for an empty cell before any date read is attempted.
     */
    @SuppressWarnings("cast")
    @Override
    public Date realmGet$containerBottlesDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.containerBottlesDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.containerBottlesDateIndex);
    }

    /**
     * Stores the Date or clears the column; the two paths differ only in whether the write is
     * flagged as a default.
     */
    @Override
    public void realmSet$containerBottlesDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.containerBottlesDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.containerBottlesDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.containerBottlesDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.containerBottlesDateIndex, value);
        }
    }

    /**
     * Same empty-cell handling as the other nullable date getters.
     */
    @SuppressWarnings("cast")
    @Override
    public Date realmGet$inventoryItemsDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.inventoryItemsDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.inventoryItemsDateIndex);
    }

    /**
     * Null clears the column; a non-null Date is handed to the row as is.
     */
    @Override
    public void realmSet$inventoryItemsDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.inventoryItemsDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.inventoryItemsDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.inventoryItemsDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.inventoryItemsDateIndex, value);
        }
    }

    /**
     * Returns the stored date or null when the column is empty.
     */
    @SuppressWarnings("cast")
    @Override
    public Date realmGet$suggestiveOrderingDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.suggestiveOrderingDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.suggestiveOrderingDateIndex);
    }

    /**
     * Construction-time writes are dropped unless the context accepts defaults.
     */
    @Override
    public void realmSet$suggestiveOrderingDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.suggestiveOrderingDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.suggestiveOrderingDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.suggestiveOrderingDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.suggestiveOrderingDateIndex, value);
        }
    }

    /**
     * Nullable date read with the same empty-cell handling as the other date columns.
     */
    @SuppressWarnings("cast")
    @Override
    public Date realmGet$otherSettingsDate() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.otherSettingsDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.otherSettingsDateIndex);
    }

    /**
     * Last of the date setters; identical in flow to realmSet$lastModifiedDate.
     */
    @Override
    public void realmSet$otherSettingsDate(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.otherSettingsDateIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.otherSettingsDateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.otherSettingsDateIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.otherSettingsDateIndex, value);
        }
    }

    /**
     * Second required boolean column, read without a null test.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$useSpeechInventoryEntry() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.useSpeechInventoryEntryIndex);
    }

    /**
     * Primitive argument, so there is no null branch; a required column always holds a value.
     */
    @Override
    public void realmSet$useSpeechInventoryEntry(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.useSpeechInventoryEntryIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.useSpeechInventoryEntryIndex, value);
    }

    /**
     * Nullable boolean; an empty cell reads as null instead of false.
     */
    @SuppressWarnings("cast")
    @Override
    public Boolean realmGet$showDiscountAlert() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.showDiscountAlertIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.showDiscountAlertIndex);
    }

    /**
     * Null clears the column, otherwise the boolean value is stored.
     */
    @Override
    public void realmSet$showDiscountAlert(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.showDiscountAlertIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.showDiscountAlertIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.showDiscountAlertIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.showDiscountAlertIndex, value);
        }
    }

    /**
     * Nullable Double read; an empty cell yields null rather than 0.0.
     */
    @SuppressWarnings("cast")
    @Override
    public Double realmGet$caseCountThreshold() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.caseCountThresholdIndex)) {
            return null;
        }
        return (java.lang.Double) proxyState.getRow$realm().getDouble(columnInfo.caseCountThresholdIndex);
    }

    /**
     * Null clears the column; any other value is unboxed and stored.
     */
    @Override
    public void realmSet$caseCountThreshold(Double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.caseCountThresholdIndex, row.getIndex(), true);
            } else {
                row.getTable().setDouble(columnInfo.caseCountThresholdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.caseCountThresholdIndex);
        } else {
            proxyState.getRow$realm().setDouble(columnInfo.caseCountThresholdIndex, value);
        }
    }

    /**
     * Returns a managed Store for the linked row, or null when no link is set.
     */
    @SuppressWarnings("cast")
    @Override
    public Store realmGet$store() {
        proxyState.getRealm$realm().checkIfValid();
        // Links use isNullLink rather than isNull, since the column stores a row reference rather
        // than a value.
        if (proxyState.getRow$realm().isNullLink(columnInfo.storeIndex)) {
            return null;
        }
        // Resolves the linked row index to a Store object in the same Realm; the false and empty
        // list pass no default-value acceptance and no excluded fields to that object.
        return (Store) proxyState.getRealm$realm().get(Store.class, proxyState.getRow$realm().getLink(columnInfo.storeIndex), false, Collections.<String> emptyList());
    }

    /**
     * Points the link at the given Store, or clears it for null; the argument must end up as an
     * object managed by this proxy's Realm so that its row index can be stored.
     */
    @Override
    public void realmSet$store(Store value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields listed as excluded in the construction context are left untouched, so the
            // link is not written during construction.
            if (proxyState.getExcludeFields$realm().contains("store")) {
                return;
            }
            // An unmanaged Store has no row yet, so it must be copied in first; a managed one is
            // used as given.
            if (value != null && !RealmObject.isManaged(value)) {
                // The cast requires the owning Realm to be a Realm instance; the copy gives the
                // value a row in this Realm before its index is read.
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Clearing the link only removes the reference; the previously linked Store row
                // stays in place.
                row.nullifyLink(columnInfo.storeIndex);
            } else {
                // Validates the argument against this proxy's Realm before its row index is read
                // on the next line.
                proxyState.checkValidObject(value);
                // Stores the target row index as a default-value write, matching the other
                // construction-time setters.
                row.getTable().setLink(columnInfo.storeIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // Outside construction, an unmanaged Store is not copied on this path; the value passes
        // through checkValidObject before its row index is read.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.storeIndex);
        } else {
            proxyState.checkValidObject(value);
            // The link stores the Store's row index, so value must be a proxy whose state holds a
            // row.
            proxyState.getRow$realm().setLink(columnInfo.storeIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Declares the table layout the code expects: property names, types and flags in the same
     * order as FIELD_NAMES and the column info.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 18 passed here matches the 17 value properties plus the one link added below; the 0
        // reserves no other kind of property.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("StoreSettings", 18, 0);
        // Flags are: primary key, indexed, required
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // Nullable date; every property declared with a false required flag can hold null and is
        // paired with a boxed or object getter above.
        builder.addPersistedProperty("lastModifiedDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("savedSettingsData", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("locationsAllowedFlags", RealmFieldType.STRING, false, false, false);
        // Required boolean, which is why its accessors take a primitive and have no null branch.
        builder.addPersistedProperty("modified", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("pastWeeks", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("itemAbnormalQuantityThreshold", RealmFieldType.DOUBLE, false, false, false);
        builder.addPersistedProperty("acceptAllInvoiceQuantities", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("locallyModifiedGroups", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("serverModifiedGroups", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("containerBottlesDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("inventoryItemsDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("suggestiveOrderingDate", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("otherSettingsDate", RealmFieldType.DATE, false, false, false);
        // The other required column; its setter also takes a primitive.
        builder.addPersistedProperty("useSpeechInventoryEntry", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("showDiscountAlert", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("caseCountThreshold", RealmFieldType.DOUBLE, false, false, false);
        // A link to the "Store" class, read and written through the link calls in realmGet$store
        // and realmSet$store.
        builder.addPersistedLinkProperty("store", RealmFieldType.OBJECT, "Store");
        // The built schema is immutable from here on and is returned unchanged by
        // getExpectedObjectSchemaInfo.
        return builder.build();
    }

    /**
     * Returns the schema built once at class load, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Produces fresh indices for the given schema; the result is what realm$injectObjectContext
     * later reads back from the object context.
     */
    public static StoreSettingsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new StoreSettingsColumnInfo(schemaInfo);
    }

    /**
     * The class name used for the table, matching the name given to the schema builder.
     */
    public static String getSimpleClassName() {
        return "StoreSettings";
    }

    /**
     * Turns object into a managed StoreSettings in realm; with update true an existing row with
     * the same id is reused and overwritten, otherwise a new row is created. Example: update true
     * and id 42 already in the table yields a proxy for that row with every field replaced; id 42
     * absent falls through to copy.
     */
    public static StoreSettings copyOrUpdate(Realm realm, StoreSettings object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only a proxy already bound to a Realm can skip copying; an unmanaged StoreSettings goes
        // on to be copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Managed objects are confined to their thread, so one from another thread's Realm
            // cannot be read here and is rejected.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file path means the object already lives in this Realm, so it is returned as is
            // without a copy.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        // Captured before the cache check so the same thread-local context is available for the
        // proxy construction below.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already copied in this operation maps to its proxy, which keeps shared
        // references and cycles from producing duplicate rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (StoreSettings) cachedRealmObject;
        }

        StoreSettings realmObject = null;
        // Starts as the caller's request and drops to false when no row with this id exists,
        // sending the object down the create path.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(StoreSettings.class);
            StoreSettingsColumnInfo columnInfo = (StoreSettingsColumnInfo) realm.getSchema().getColumnInfo(StoreSettings.class);
            long pkColumnIndex = columnInfo.idIndex;
            // Searches the primary key column for the object's id; NO_MATCH is returned when no
            // row has it.
            long rowIndex = table.findFirstLong(pkColumnIndex, object.realmGet$id());
            // No matching row means there is nothing to update, so a new row must be created by
            // copy.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The context must be set before the proxy is constructed, since
                    // realm$injectObjectContext reads it to bind the new proxy to this row; false
                    // means construction-time writes are dropped.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(StoreSettings.class), false, Collections.<String> emptyList());
                    // Construction binds the proxy to the found row through the context set just
                    // above.
                    realmObject = new StoreSettingsRealmProxy();
                    // Cached before the field copy so recursive copies that reach the same source
                    // object reuse this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Cleared in finally so a failed construction does not leave a stale context
                    // on the thread for the next proxy.
                    objectContext.clear();
                }
            }
        }

        // Either overwrites the found row's fields or creates a new row; update is passed on to
        // copy so the linked Store follows the same choice.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the object's id and copies every other field onto it, recursing
     * into the linked Store through its own proxy class.
     */
    public static StoreSettings copy(Realm realm, StoreSettings newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Returns the proxy made earlier in this operation for the same source, so an object
        // reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (StoreSettings) cachedRealmObject;
        }

        // The id is supplied at creation because the primary key is fixed when the row is made; a
        // row with this id that already exists in the table is not looked up on this path.
        StoreSettings realmObject = realm.createObjectInternal(StoreSettings.class, newObject.realmGet$id(), false, Collections.<String>emptyList());
        // Cached before the fields are set so a cycle back to this object during the Store copy
        // resolves to this proxy.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        // Both sides are read and written through the proxy interface, so the source may be an
        // unmanaged object or a managed proxy.
        StoreSettingsRealmProxyInterface realmObjectSource = (StoreSettingsRealmProxyInterface) newObject;
        StoreSettingsRealmProxyInterface realmObjectCopy = (StoreSettingsRealmProxyInterface) realmObject;

        // The new proxy has finished construction, so these setters take the normal validated
        // write path.
        realmObjectCopy.realmSet$lastModifiedDate(realmObjectSource.realmGet$lastModifiedDate());
        realmObjectCopy.realmSet$savedSettingsData(realmObjectSource.realmGet$savedSettingsData());
        realmObjectCopy.realmSet$locationsAllowedFlags(realmObjectSource.realmGet$locationsAllowedFlags());
        // Required primitive fields are copied the same way; an unmanaged source yields its field
        // value.
        realmObjectCopy.realmSet$modified(realmObjectSource.realmGet$modified());
        realmObjectCopy.realmSet$pastWeeks(realmObjectSource.realmGet$pastWeeks());
        realmObjectCopy.realmSet$itemAbnormalQuantityThreshold(realmObjectSource.realmGet$itemAbnormalQuantityThreshold());
        realmObjectCopy.realmSet$acceptAllInvoiceQuantities(realmObjectSource.realmGet$acceptAllInvoiceQuantities());
        realmObjectCopy.realmSet$locallyModifiedGroups(realmObjectSource.realmGet$locallyModifiedGroups());
        realmObjectCopy.realmSet$serverModifiedGroups(realmObjectSource.realmGet$serverModifiedGroups());
        realmObjectCopy.realmSet$containerBottlesDate(realmObjectSource.realmGet$containerBottlesDate());
        realmObjectCopy.realmSet$inventoryItemsDate(realmObjectSource.realmGet$inventoryItemsDate());
        realmObjectCopy.realmSet$suggestiveOrderingDate(realmObjectSource.realmGet$suggestiveOrderingDate());
        realmObjectCopy.realmSet$otherSettingsDate(realmObjectSource.realmGet$otherSettingsDate());
        realmObjectCopy.realmSet$useSpeechInventoryEntry(realmObjectSource.realmGet$useSpeechInventoryEntry());
        realmObjectCopy.realmSet$showDiscountAlert(realmObjectSource.realmGet$showDiscountAlert());
        realmObjectCopy.realmSet$caseCountThreshold(realmObjectSource.realmGet$caseCountThreshold());

        // The link is handled after the plain fields because it may need a nested copy of another
        // object.
        Store storeObj = realmObjectSource.realmGet$store();
        if (storeObj == null) {
            realmObjectCopy.realmSet$store(null);
        } else {
            // A Store already copied during this operation is reused instead of copied again.
            Store cachestore = (Store) cache.get(storeObj);
            if (cachestore != null) {
                realmObjectCopy.realmSet$store(cachestore);
            } else {
                // The update flag is forwarded, so the Store is reused by key or freshly created
                // in the same way as this object.
                realmObjectCopy.realmSet$store(StoreRealmProxy.copyOrUpdate(realm, storeObj, update, cache));
            }
        }

        // Returns the managed proxy, not the source object passed in.
        return realmObject;
    }

    /**
     * Writes object as a new row and returns its row index without creating a proxy; an id already
     * present raises a duplicate primary key error. Example: inserting id 7 into an empty table
     * creates a row, while inserting id 7 a second time throws.
     */
    public static long insert(Realm realm, StoreSettings object, Map<RealmModel, Long> cache) {
        // An object already managed by this same Realm file is not inserted again; its existing
        // row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(StoreSettings.class);
        // The native pointer lets every column write below go straight to the table without going
        // through a Row object.
        long tableNativePtr = table.getNativePtr();
        StoreSettingsColumnInfo columnInfo = (StoreSettingsColumnInfo) realm.getSchema().getColumnInfo(StoreSettings.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object.realmGet$id();
        // The int id is boxed into this Object, so the check is true and the lookup runs.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        // Only a missing key leads to a new row; createRowWithPrimaryKey sets the id as it creates
        // the row.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        } else {
            // An existing row with this id aborts the insert through the thrown duplicate key
            // error, so no field of that row is changed.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the fields and link so a nested insert that reaches this object again
        // reuses the row.
        cache.put(object, rowIndex);
        java.util.Date realmGet$lastModifiedDate = object.realmGet$lastModifiedDate();
        // Null values are skipped, leaving the column of the new row as it was created.
        if (realmGet$lastModifiedDate != null) {
            // Dates are stored as their millisecond time from getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastModifiedDateIndex, rowIndex, realmGet$lastModifiedDate.getTime(), false);
        }
        String realmGet$savedSettingsData = object.realmGet$savedSettingsData();
        if (realmGet$savedSettingsData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.savedSettingsDataIndex, rowIndex, realmGet$savedSettingsData, false);
        }
        String realmGet$locationsAllowedFlags = object.realmGet$locationsAllowedFlags();
        if (realmGet$locationsAllowedFlags != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationsAllowedFlagsIndex, rowIndex, realmGet$locationsAllowedFlags, false);
        }
        // Required boolean, written on every insert since it cannot be null.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.modifiedIndex, rowIndex, object.realmGet$modified(), false);
        Double realmGet$pastWeeks = object.realmGet$pastWeeks();
        if (realmGet$pastWeeks != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.pastWeeksIndex, rowIndex, realmGet$pastWeeks, false);
        }
        Double realmGet$itemAbnormalQuantityThreshold = object.realmGet$itemAbnormalQuantityThreshold();
        if (realmGet$itemAbnormalQuantityThreshold != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.itemAbnormalQuantityThresholdIndex, rowIndex, realmGet$itemAbnormalQuantityThreshold, false);
        }
        Boolean realmGet$acceptAllInvoiceQuantities = object.realmGet$acceptAllInvoiceQuantities();
        if (realmGet$acceptAllInvoiceQuantities != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptAllInvoiceQuantitiesIndex, rowIndex, realmGet$acceptAllInvoiceQuantities, false);
        }
        String realmGet$locallyModifiedGroups = object.realmGet$locallyModifiedGroups();
        if (realmGet$locallyModifiedGroups != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locallyModifiedGroupsIndex, rowIndex, realmGet$locallyModifiedGroups, false);
        }
        String realmGet$serverModifiedGroups = object.realmGet$serverModifiedGroups();
        if (realmGet$serverModifiedGroups != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serverModifiedGroupsIndex, rowIndex, realmGet$serverModifiedGroups, false);
        }
        java.util.Date realmGet$containerBottlesDate = object.realmGet$containerBottlesDate();
        if (realmGet$containerBottlesDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.containerBottlesDateIndex, rowIndex, realmGet$containerBottlesDate.getTime(), false);
        }
        java.util.Date realmGet$inventoryItemsDate = object.realmGet$inventoryItemsDate();
        if (realmGet$inventoryItemsDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.inventoryItemsDateIndex, rowIndex, realmGet$inventoryItemsDate.getTime(), false);
        }
        java.util.Date realmGet$suggestiveOrderingDate = object.realmGet$suggestiveOrderingDate();
        if (realmGet$suggestiveOrderingDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.suggestiveOrderingDateIndex, rowIndex, realmGet$suggestiveOrderingDate.getTime(), false);
        }
        java.util.Date realmGet$otherSettingsDate = object.realmGet$otherSettingsDate();
        if (realmGet$otherSettingsDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.otherSettingsDateIndex, rowIndex, realmGet$otherSettingsDate.getTime(), false);
        }
        // The other required boolean, also written unconditionally.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.useSpeechInventoryEntryIndex, rowIndex, object.realmGet$useSpeechInventoryEntry(), false);
        Boolean realmGet$showDiscountAlert = object.realmGet$showDiscountAlert();
        if (realmGet$showDiscountAlert != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.showDiscountAlertIndex, rowIndex, realmGet$showDiscountAlert, false);
        }
        Double realmGet$caseCountThreshold = object.realmGet$caseCountThreshold();
        if (realmGet$caseCountThreshold != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.caseCountThresholdIndex, rowIndex, realmGet$caseCountThreshold, false);
        }

        // Only a non-null link is written; a null Store leaves the new row's link unset.
        Store storeObj = object.realmGet$store();
        if (storeObj != null) {
            // A Store already inserted during this operation is linked by its recorded row index.
            Long cachestore = cache.get(storeObj);
            if (cachestore == null) {
                // The nested insert records the Store in the same cache, so later objects linking
                // to it reuse the row.
                cachestore = StoreRealmProxy.insert(realm, storeObj, cache);
            }
            // The link stores the Store's row index; false marks it as a normal write rather than
            // a default.
            Table.nativeSetLink(tableNativePtr, columnInfo.storeIndex, rowIndex, cachestore, false);
        }
        // The returned index is the row just created, or the existing row of an already managed
        // object.
        return rowIndex;
    }

    /**
     * Bulk form of insert that consumes the iterator and writes each StoreSettings not already in
     * the cache; the table, pointer and column info are fetched once for the whole loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Fetched once outside the loop because every object goes to the same table.
        Table table = realm.getTable(StoreSettings.class);
        long tableNativePtr = table.getNativePtr();
        StoreSettingsColumnInfo columnInfo = (StoreSettingsColumnInfo) realm.getSchema().getColumnInfo(StoreSettings.class);
        long pkColumnIndex = columnInfo.idIndex;
        StoreSettings object = null;
        // An empty iterator writes nothing and returns immediately.
        while (objects.hasNext()) {
            // The cast assumes the iterator yields only StoreSettings objects.
            object = (StoreSettings) objects.next();
            // Objects already in the cache were handled earlier in this operation, possibly
            // through another object's link, and are skipped.
            if(!cache.containsKey(object)) {
                // An object managed by this same Realm is recorded with its existing row index
                // instead of inserted.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Recording it lets later links from other objects resolve to the existing
                    // row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                // Boxing the int id always gives a non-null value, so the lookup below runs for
                // each object.
                Object primaryKeyValue = object.realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$id());
                } else {
                    // A duplicate key stops the whole batch with the thrown exception; objects
                    // before it in the iterator remain inserted.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the field writes, so the nested Store insert finds this object if
                // it reaches it again.
                cache.put(object, rowIndex);
                java.util.Date realmGet$lastModifiedDate = ((StoreSettingsRealmProxyInterface) object).realmGet$lastModifiedDate();
                if (realmGet$lastModifiedDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastModifiedDateIndex, rowIndex, realmGet$lastModifiedDate.getTime(), false);
                }
                String realmGet$savedSettingsData = ((StoreSettingsRealmProxyInterface) object).realmGet$savedSettingsData();
                if (realmGet$savedSettingsData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.savedSettingsDataIndex, rowIndex, realmGet$savedSettingsData, false);
                }
                String realmGet$locationsAllowedFlags = ((StoreSettingsRealmProxyInterface) object).realmGet$locationsAllowedFlags();
                if (realmGet$locationsAllowedFlags != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationsAllowedFlagsIndex, rowIndex, realmGet$locationsAllowedFlags, false);
                }
                // Required primitive columns are written for each object with no null branch.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.modifiedIndex, rowIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$modified(), false);
                Double realmGet$pastWeeks = ((StoreSettingsRealmProxyInterface) object).realmGet$pastWeeks();
                if (realmGet$pastWeeks != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.pastWeeksIndex, rowIndex, realmGet$pastWeeks, false);
                }
                Double realmGet$itemAbnormalQuantityThreshold = ((StoreSettingsRealmProxyInterface) object).realmGet$itemAbnormalQuantityThreshold();
                if (realmGet$itemAbnormalQuantityThreshold != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.itemAbnormalQuantityThresholdIndex, rowIndex, realmGet$itemAbnormalQuantityThreshold, false);
                }
                Boolean realmGet$acceptAllInvoiceQuantities = ((StoreSettingsRealmProxyInterface) object).realmGet$acceptAllInvoiceQuantities();
                if (realmGet$acceptAllInvoiceQuantities != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptAllInvoiceQuantitiesIndex, rowIndex, realmGet$acceptAllInvoiceQuantities, false);
                }
                String realmGet$locallyModifiedGroups = ((StoreSettingsRealmProxyInterface) object).realmGet$locallyModifiedGroups();
                if (realmGet$locallyModifiedGroups != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locallyModifiedGroupsIndex, rowIndex, realmGet$locallyModifiedGroups, false);
                }
                String realmGet$serverModifiedGroups = ((StoreSettingsRealmProxyInterface) object).realmGet$serverModifiedGroups();
                if (realmGet$serverModifiedGroups != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serverModifiedGroupsIndex, rowIndex, realmGet$serverModifiedGroups, false);
                }
                java.util.Date realmGet$containerBottlesDate = ((StoreSettingsRealmProxyInterface) object).realmGet$containerBottlesDate();
                if (realmGet$containerBottlesDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.containerBottlesDateIndex, rowIndex, realmGet$containerBottlesDate.getTime(), false);
                }
                java.util.Date realmGet$inventoryItemsDate = ((StoreSettingsRealmProxyInterface) object).realmGet$inventoryItemsDate();
                if (realmGet$inventoryItemsDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.inventoryItemsDateIndex, rowIndex, realmGet$inventoryItemsDate.getTime(), false);
                }
                java.util.Date realmGet$suggestiveOrderingDate = ((StoreSettingsRealmProxyInterface) object).realmGet$suggestiveOrderingDate();
                if (realmGet$suggestiveOrderingDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.suggestiveOrderingDateIndex, rowIndex, realmGet$suggestiveOrderingDate.getTime(), false);
                }
                java.util.Date realmGet$otherSettingsDate = ((StoreSettingsRealmProxyInterface) object).realmGet$otherSettingsDate();
                if (realmGet$otherSettingsDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.otherSettingsDateIndex, rowIndex, realmGet$otherSettingsDate.getTime(), false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.useSpeechInventoryEntryIndex, rowIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$useSpeechInventoryEntry(), false);
                Boolean realmGet$showDiscountAlert = ((StoreSettingsRealmProxyInterface) object).realmGet$showDiscountAlert();
                if (realmGet$showDiscountAlert != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.showDiscountAlertIndex, rowIndex, realmGet$showDiscountAlert, false);
                }
                Double realmGet$caseCountThreshold = ((StoreSettingsRealmProxyInterface) object).realmGet$caseCountThreshold();
                if (realmGet$caseCountThreshold != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.caseCountThresholdIndex, rowIndex, realmGet$caseCountThreshold, false);
                }

                Store storeObj = ((StoreSettingsRealmProxyInterface) object).realmGet$store();
                if (storeObj != null) {
                    Long cachestore = cache.get(storeObj);
                    if (cachestore == null) {
                        cachestore = StoreRealmProxy.insert(realm, storeObj, cache);
                    }
                    // Links the row to the Store's row index; the Store is inserted first if it
                    // was not already in the cache.
                    table.setLink(columnInfo.storeIndex, rowIndex, cachestore, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row whose id already exists is overwritten rather than rejected; every
     * column is written, and null values clear the stored cell. Example: a row with id 5 and a
     * stored date, updated from an object whose date is null, ends with an empty date cell.
     */
    public static long insertOrUpdate(Realm realm, StoreSettings object, Map<RealmModel, Long> cache) {
        // Already managed in this same Realm: its row index is returned and no column is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(StoreSettings.class);
        long tableNativePtr = table.getNativePtr();
        StoreSettingsColumnInfo columnInfo = (StoreSettingsColumnInfo) realm.getSchema().getColumnInfo(StoreSettings.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        // A missing key creates the row; an existing key keeps rowIndex at the found row for the
        // writes below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        // Cached before writing so a nested Store write that reaches this object reuses the row.
        cache.put(object, rowIndex);
        java.util.Date realmGet$lastModifiedDate = object.realmGet$lastModifiedDate();
        if (realmGet$lastModifiedDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastModifiedDateIndex, rowIndex, realmGet$lastModifiedDate.getTime(), false);
        } else {
            // Explicitly clears the column, since the row may be an existing one still holding an
            // older value.
            Table.nativeSetNull(tableNativePtr, columnInfo.lastModifiedDateIndex, rowIndex, false);
        }
        String realmGet$savedSettingsData = object.realmGet$savedSettingsData();
        if (realmGet$savedSettingsData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.savedSettingsDataIndex, rowIndex, realmGet$savedSettingsData, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.savedSettingsDataIndex, rowIndex, false);
        }
        String realmGet$locationsAllowedFlags = object.realmGet$locationsAllowedFlags();
        if (realmGet$locationsAllowedFlags != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationsAllowedFlagsIndex, rowIndex, realmGet$locationsAllowedFlags, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationsAllowedFlagsIndex, rowIndex, false);
        }
        // Required column written unconditionally, so an update always replaces the stored flag.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.modifiedIndex, rowIndex, object.realmGet$modified(), false);
        Double realmGet$pastWeeks = object.realmGet$pastWeeks();
        if (realmGet$pastWeeks != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.pastWeeksIndex, rowIndex, realmGet$pastWeeks, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pastWeeksIndex, rowIndex, false);
        }
        Double realmGet$itemAbnormalQuantityThreshold = object.realmGet$itemAbnormalQuantityThreshold();
        if (realmGet$itemAbnormalQuantityThreshold != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.itemAbnormalQuantityThresholdIndex, rowIndex, realmGet$itemAbnormalQuantityThreshold, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.itemAbnormalQuantityThresholdIndex, rowIndex, false);
        }
        Boolean realmGet$acceptAllInvoiceQuantities = object.realmGet$acceptAllInvoiceQuantities();
        if (realmGet$acceptAllInvoiceQuantities != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptAllInvoiceQuantitiesIndex, rowIndex, realmGet$acceptAllInvoiceQuantities, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.acceptAllInvoiceQuantitiesIndex, rowIndex, false);
        }
        String realmGet$locallyModifiedGroups = object.realmGet$locallyModifiedGroups();
        if (realmGet$locallyModifiedGroups != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locallyModifiedGroupsIndex, rowIndex, realmGet$locallyModifiedGroups, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locallyModifiedGroupsIndex, rowIndex, false);
        }
        String realmGet$serverModifiedGroups = object.realmGet$serverModifiedGroups();
        if (realmGet$serverModifiedGroups != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serverModifiedGroupsIndex, rowIndex, realmGet$serverModifiedGroups, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serverModifiedGroupsIndex, rowIndex, false);
        }
        java.util.Date realmGet$containerBottlesDate = object.realmGet$containerBottlesDate();
        if (realmGet$containerBottlesDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.containerBottlesDateIndex, rowIndex, realmGet$containerBottlesDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.containerBottlesDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$inventoryItemsDate = object.realmGet$inventoryItemsDate();
        if (realmGet$inventoryItemsDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.inventoryItemsDateIndex, rowIndex, realmGet$inventoryItemsDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.inventoryItemsDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$suggestiveOrderingDate = object.realmGet$suggestiveOrderingDate();
        if (realmGet$suggestiveOrderingDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.suggestiveOrderingDateIndex, rowIndex, realmGet$suggestiveOrderingDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.suggestiveOrderingDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$otherSettingsDate = object.realmGet$otherSettingsDate();
        if (realmGet$otherSettingsDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.otherSettingsDateIndex, rowIndex, realmGet$otherSettingsDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.otherSettingsDateIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.useSpeechInventoryEntryIndex, rowIndex, object.realmGet$useSpeechInventoryEntry(), false);
        Boolean realmGet$showDiscountAlert = object.realmGet$showDiscountAlert();
        if (realmGet$showDiscountAlert != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.showDiscountAlertIndex, rowIndex, realmGet$showDiscountAlert, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.showDiscountAlertIndex, rowIndex, false);
        }
        Double realmGet$caseCountThreshold = object.realmGet$caseCountThreshold();
        if (realmGet$caseCountThreshold != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.caseCountThresholdIndex, rowIndex, realmGet$caseCountThreshold, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.caseCountThresholdIndex, rowIndex, false);
        }

        // The link is replaced or cleared, so the row ends up pointing at whatever the source
        // object holds.
        Store storeObj = object.realmGet$store();
        if (storeObj != null) {
            Long cachestore = cache.get(storeObj);
            if (cachestore == null) {
                // insertOrUpdate is used for the Store as well, so an existing Store row with the
                // same key is overwritten rather than rejected.
                cachestore = StoreRealmProxy.insertOrUpdate(realm, storeObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.storeIndex, rowIndex, cachestore, false);
        } else {
            // A null Store removes any link an existing row held, rather than leaving the old
            // reference.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.storeIndex, rowIndex);
        }
        // Returns the row that was created or overwritten.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate; each object not yet in the cache is matched by id, created when
     * absent, and then has every column overwritten or cleared.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(StoreSettings.class);
        long tableNativePtr = table.getNativePtr();
        StoreSettingsColumnInfo columnInfo = (StoreSettingsColumnInfo) realm.getSchema().getColumnInfo(StoreSettings.class);
        long pkColumnIndex = columnInfo.idIndex;
        StoreSettings object = null;
        while (objects.hasNext()) {
            object = (StoreSettings) objects.next();
            // The cache check prevents writing an object twice when it was already reached through
            // an earlier object or link.
            if(!cache.containsKey(object)) {
                // Objects managed by this same Realm are recorded with their row index and left
                // unchanged.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = object.realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$id());
                }
                // Unlike bulk insert, a found key is not an error; the loop simply writes into
                // that row.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$id());
                }
                // Recorded before the column writes so a later link to this object resolves to the
                // same row.
                cache.put(object, rowIndex);
                java.util.Date realmGet$lastModifiedDate = ((StoreSettingsRealmProxyInterface) object).realmGet$lastModifiedDate();
                if (realmGet$lastModifiedDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastModifiedDateIndex, rowIndex, realmGet$lastModifiedDate.getTime(), false);
                } else {
                    // Null clears the stored cell so an overwritten row matches the source object
                    // exactly.
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastModifiedDateIndex, rowIndex, false);
                }
                String realmGet$savedSettingsData = ((StoreSettingsRealmProxyInterface) object).realmGet$savedSettingsData();
                if (realmGet$savedSettingsData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.savedSettingsDataIndex, rowIndex, realmGet$savedSettingsData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.savedSettingsDataIndex, rowIndex, false);
                }
                String realmGet$locationsAllowedFlags = ((StoreSettingsRealmProxyInterface) object).realmGet$locationsAllowedFlags();
                if (realmGet$locationsAllowedFlags != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationsAllowedFlagsIndex, rowIndex, realmGet$locationsAllowedFlags, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.locationsAllowedFlagsIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.modifiedIndex, rowIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$modified(), false);
                Double realmGet$pastWeeks = ((StoreSettingsRealmProxyInterface) object).realmGet$pastWeeks();
                if (realmGet$pastWeeks != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.pastWeeksIndex, rowIndex, realmGet$pastWeeks, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pastWeeksIndex, rowIndex, false);
                }
                Double realmGet$itemAbnormalQuantityThreshold = ((StoreSettingsRealmProxyInterface) object).realmGet$itemAbnormalQuantityThreshold();
                if (realmGet$itemAbnormalQuantityThreshold != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.itemAbnormalQuantityThresholdIndex, rowIndex, realmGet$itemAbnormalQuantityThreshold, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.itemAbnormalQuantityThresholdIndex, rowIndex, false);
                }
                Boolean realmGet$acceptAllInvoiceQuantities = ((StoreSettingsRealmProxyInterface) object).realmGet$acceptAllInvoiceQuantities();
                if (realmGet$acceptAllInvoiceQuantities != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.acceptAllInvoiceQuantitiesIndex, rowIndex, realmGet$acceptAllInvoiceQuantities, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.acceptAllInvoiceQuantitiesIndex, rowIndex, false);
                }
                String realmGet$locallyModifiedGroups = ((StoreSettingsRealmProxyInterface) object).realmGet$locallyModifiedGroups();
                if (realmGet$locallyModifiedGroups != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locallyModifiedGroupsIndex, rowIndex, realmGet$locallyModifiedGroups, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.locallyModifiedGroupsIndex, rowIndex, false);
                }
                String realmGet$serverModifiedGroups = ((StoreSettingsRealmProxyInterface) object).realmGet$serverModifiedGroups();
                if (realmGet$serverModifiedGroups != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serverModifiedGroupsIndex, rowIndex, realmGet$serverModifiedGroups, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.serverModifiedGroupsIndex, rowIndex, false);
                }
                java.util.Date realmGet$containerBottlesDate = ((StoreSettingsRealmProxyInterface) object).realmGet$containerBottlesDate();
                if (realmGet$containerBottlesDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.containerBottlesDateIndex, rowIndex, realmGet$containerBottlesDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.containerBottlesDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$inventoryItemsDate = ((StoreSettingsRealmProxyInterface) object).realmGet$inventoryItemsDate();
                if (realmGet$inventoryItemsDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.inventoryItemsDateIndex, rowIndex, realmGet$inventoryItemsDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.inventoryItemsDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$suggestiveOrderingDate = ((StoreSettingsRealmProxyInterface) object).realmGet$suggestiveOrderingDate();
                if (realmGet$suggestiveOrderingDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.suggestiveOrderingDateIndex, rowIndex, realmGet$suggestiveOrderingDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.suggestiveOrderingDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$otherSettingsDate = ((StoreSettingsRealmProxyInterface) object).realmGet$otherSettingsDate();
                if (realmGet$otherSettingsDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.otherSettingsDateIndex, rowIndex, realmGet$otherSettingsDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.otherSettingsDateIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.useSpeechInventoryEntryIndex, rowIndex, ((StoreSettingsRealmProxyInterface) object).realmGet$useSpeechInventoryEntry(), false);
                Boolean realmGet$showDiscountAlert = ((StoreSettingsRealmProxyInterface) object).realmGet$showDiscountAlert();
                if (realmGet$showDiscountAlert != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.showDiscountAlertIndex, rowIndex, realmGet$showDiscountAlert, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.showDiscountAlertIndex, rowIndex, false);
                }
                Double realmGet$caseCountThreshold = ((StoreSettingsRealmProxyInterface) object).realmGet$caseCountThreshold();
                if (realmGet$caseCountThreshold != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.caseCountThresholdIndex, rowIndex, realmGet$caseCountThreshold, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.caseCountThresholdIndex, rowIndex, false);
                }

                Store storeObj = ((StoreSettingsRealmProxyInterface) object).realmGet$store();
                if (storeObj != null) {
                    Long cachestore = cache.get(storeObj);
                    if (cachestore == null) {
                        cachestore = StoreRealmProxy.insertOrUpdate(realm, storeObj, cache);
                    }
                    // The Store is written or reused first, then linked by its row index; a null
                    // Store clears the link at 1218.
                    Table.nativeSetLink(tableNativePtr, columnInfo.storeIndex, rowIndex, cachestore, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.storeIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Copies every field except the primary key from newObject onto the managed realmObject and
     * returns realmObject; the id is left alone because the row was found by that value.
     */
    static StoreSettings update(Realm realm, StoreSettings realmObject, StoreSettings newObject, Map<RealmModel, RealmObjectProxy> cache) {
        StoreSettingsRealmProxyInterface realmObjectTarget = (StoreSettingsRealmProxyInterface) realmObject;
        StoreSettingsRealmProxyInterface realmObjectSource = (StoreSettingsRealmProxyInterface) newObject;
        // realmObject is a finished proxy, so each setter validates the Realm and writes to the
        // bound row.
        realmObjectTarget.realmSet$lastModifiedDate(realmObjectSource.realmGet$lastModifiedDate());
        realmObjectTarget.realmSet$savedSettingsData(realmObjectSource.realmGet$savedSettingsData());
        realmObjectTarget.realmSet$locationsAllowedFlags(realmObjectSource.realmGet$locationsAllowedFlags());
        // Required primitives are copied directly; nullable fields carry null through to a cleared
        // column.
        realmObjectTarget.realmSet$modified(realmObjectSource.realmGet$modified());
        realmObjectTarget.realmSet$pastWeeks(realmObjectSource.realmGet$pastWeeks());
        realmObjectTarget.realmSet$itemAbnormalQuantityThreshold(realmObjectSource.realmGet$itemAbnormalQuantityThreshold());
        realmObjectTarget.realmSet$acceptAllInvoiceQuantities(realmObjectSource.realmGet$acceptAllInvoiceQuantities());
        realmObjectTarget.realmSet$locallyModifiedGroups(realmObjectSource.realmGet$locallyModifiedGroups());
        realmObjectTarget.realmSet$serverModifiedGroups(realmObjectSource.realmGet$serverModifiedGroups());
        realmObjectTarget.realmSet$containerBottlesDate(realmObjectSource.realmGet$containerBottlesDate());
        realmObjectTarget.realmSet$inventoryItemsDate(realmObjectSource.realmGet$inventoryItemsDate());
        realmObjectTarget.realmSet$suggestiveOrderingDate(realmObjectSource.realmGet$suggestiveOrderingDate());
        realmObjectTarget.realmSet$otherSettingsDate(realmObjectSource.realmGet$otherSettingsDate());
        realmObjectTarget.realmSet$useSpeechInventoryEntry(realmObjectSource.realmGet$useSpeechInventoryEntry());
        realmObjectTarget.realmSet$showDiscountAlert(realmObjectSource.realmGet$showDiscountAlert());
        realmObjectTarget.realmSet$caseCountThreshold(realmObjectSource.realmGet$caseCountThreshold());
        // The link is resolved last, as it may create or update another object.
        Store storeObj = realmObjectSource.realmGet$store();
        if (storeObj == null) {
            realmObjectTarget.realmSet$store(null);
        } else {
            Store cachestore = (Store) cache.get(storeObj);
            if (cachestore != null) {
                realmObjectTarget.realmSet$store(cachestore);
            } else {
                // Always passes update true, so a Store with an existing key is overwritten even
                // though this method takes no update flag.
                realmObjectTarget.realmSet$store(StoreRealmProxy.copyOrUpdate(realm, storeObj, true, cache));
            }
        }
        // The same managed instance passed in is returned, now holding the new values.
        return realmObject;
    }

    /**
     * Renders every field in schema order, writing "null" for empty values; the linked Store is
     * shown only as the word "Store", without its fields.
     */
    @Override
    public String toString() {
        // A deleted or closed object cannot be read, so a fixed string is returned instead of
        // calling getters that would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Each field below is wrapped in braces and separated by commas inside proxy[...].
        StringBuilder stringBuilder = new StringBuilder("StoreSettings = proxy[");
        stringBuilder.append("{id:");
        // Required and primary key values are appended directly, since they are never null.
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastModifiedDate:");
        // Each nullable getter is called twice, once for the test and once for the value, reading
        // the row both times.
        stringBuilder.append(realmGet$lastModifiedDate() != null ? realmGet$lastModifiedDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedSettingsData:");
        stringBuilder.append(realmGet$savedSettingsData() != null ? realmGet$savedSettingsData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locationsAllowedFlags:");
        stringBuilder.append(realmGet$locationsAllowedFlags() != null ? realmGet$locationsAllowedFlags() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{modified:");
        stringBuilder.append(realmGet$modified());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pastWeeks:");
        stringBuilder.append(realmGet$pastWeeks() != null ? realmGet$pastWeeks() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{itemAbnormalQuantityThreshold:");
        stringBuilder.append(realmGet$itemAbnormalQuantityThreshold() != null ? realmGet$itemAbnormalQuantityThreshold() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{acceptAllInvoiceQuantities:");
        stringBuilder.append(realmGet$acceptAllInvoiceQuantities() != null ? realmGet$acceptAllInvoiceQuantities() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locallyModifiedGroups:");
        stringBuilder.append(realmGet$locallyModifiedGroups() != null ? realmGet$locallyModifiedGroups() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serverModifiedGroups:");
        stringBuilder.append(realmGet$serverModifiedGroups() != null ? realmGet$serverModifiedGroups() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{containerBottlesDate:");
        stringBuilder.append(realmGet$containerBottlesDate() != null ? realmGet$containerBottlesDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{inventoryItemsDate:");
        stringBuilder.append(realmGet$inventoryItemsDate() != null ? realmGet$inventoryItemsDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{suggestiveOrderingDate:");
        stringBuilder.append(realmGet$suggestiveOrderingDate() != null ? realmGet$suggestiveOrderingDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{otherSettingsDate:");
        stringBuilder.append(realmGet$otherSettingsDate() != null ? realmGet$otherSettingsDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{useSpeechInventoryEntry:");
        stringBuilder.append(realmGet$useSpeechInventoryEntry());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showDiscountAlert:");
        stringBuilder.append(realmGet$showDiscountAlert() != null ? realmGet$showDiscountAlert() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{caseCountThreshold:");
        stringBuilder.append(realmGet$caseCountThreshold() != null ? realmGet$caseCountThreshold() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{store:");
        // Only the presence of a link is shown, so printing a settings object never reads the
        // linked Store's fields.
        stringBuilder.append(realmGet$store() != null ? "Store" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state so other proxies and the static copy and insert methods can read this
     * object's Realm and row index; null until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
