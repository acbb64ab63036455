/*
 * Holds a store's persisted settings: a saved settings string, a locations-allowed flags string,
 * server-side and local modified-group strings, a modified flag, several timestamps, and a handful
 * of numeric and boolean preferences. Public accessors delegate to realmGet$/realmSet$ so a
 * managed proxy can supply stored values. Three getters turn a missing nullable value into a
 * default: acceptAllInvoiceQuantities and showDiscountAlert read as true, and caseCountThreshold
 * reads as 2. Identity is the integer id for equals and hashCode, and deletion is delegated to a
 * DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.RealmObject;
import io.realm.StoreSettingsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class StoreSettings extends RealmObject implements DeleteRules, StoreSettingsRealmProxyInterface {
    @PrimaryKey
    private int id;
    /**
     * Read by isModified and written by setModified; no other setter in this class changes it, so
     * callers must set it themselves when other fields change.
     */
    private boolean modified;
    private String savedSettingsData;
    private String locationsAllowedFlags;
    /**
     * The server and local group strings are independent; neither setter touches the other string
     * or the modified flag.
     */
    private String serverModifiedGroups;
    private String locallyModifiedGroups;
    /**
     * Each date is nullable and changes only through its own setter; none is updated as a side
     * effect of another setter.
     */
    private Date lastModifiedDate;
    private Date inventoryItemsDate;
    private Date containerBottlesDate;
    private Date suggestiveOrderingDate;
    private Date otherSettingsDate;
    /**
     * Boxed so that an unset value can be told apart; isAcceptAllInvoiceQuantities reads null as
     * true.
     */
    private Boolean acceptAllInvoiceQuantities;
    /**
     * Primitive, so it starts as false and cannot be unset.
     */
    private boolean useSpeechInventoryEntry;
    /**
     * Boxed; getCaseCountThreshold reports null as 2.0, while setCaseCountThreshold takes a
     * primitive and so cannot store null.
     */
    private Double caseCountThreshold;
    /**
     * Boxed and returned unchanged, so getPastWeeks may return null and callers must check before
     * unboxing.
     */
    private Double pastWeeks;
    /**
     * The public API can only write this value; reading it needs
     * realmGet$itemAbnormalQuantityThreshold.
     */
    private Double itemAbnormalQuantityThreshold;
    /**
     * Boxed; getShowDiscountAlert reports null as true.
     */
    private Boolean showDiscountAlert;

    private Store store;

    //region constructor
    public StoreSettings() {
        // Only a proxy instance has its object context injected; plain instances keep values in
        // the fields above.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //region getters
    public Date getLastModifiedDate() {
        return realmGet$lastModifiedDate();
    }
    //endregion

    //region setters
    public void setLastModifiedDate(Date lastModifiedDate) {
        realmSet$lastModifiedDate(lastModifiedDate);
    }

    public String getSavedSettingsData() {
        return realmGet$savedSettingsData();
    }

    public void setSavedSettingsData(String savedSettingsData) {
        realmSet$savedSettingsData(savedSettingsData);
    }

    public String getLocationsAllowedFlags() {
        return realmGet$locationsAllowedFlags();
    }

    public void setLocationsAllowedFlags(String locationsAllowedFlags) {
        realmSet$locationsAllowedFlags(locationsAllowedFlags);
    }

    public boolean isModified() {
        return realmGet$modified();
    }

    public void setModified(boolean modified) {
        realmSet$modified(modified);
    }

    public void setStore(Store store) {
        realmSet$store(store);
    }
    //endregion

    public Double getPastWeeks() {
        return realmGet$pastWeeks();
    }

    public void setPastWeeks(Double pastWeeks) {
        realmSet$pastWeeks(pastWeeks);
    }

    public void setItemAbnormalQuantityThreshold(Double itemAbnormalQuantityThreshold) {
        realmSet$itemAbnormalQuantityThreshold(itemAbnormalQuantityThreshold);
    }

    public Boolean isAcceptAllInvoiceQuantities() {
        // Null means never set and reads as true, while a stored false is returned as false. The
        // raw accessor is called twice, once to test and once to return.
        return realmGet$acceptAllInvoiceQuantities() != null ? realmGet$acceptAllInvoiceQuantities() : true;
    }

    public void setAcceptAllInvoiceQuantities(Boolean acceptAllInvoiceQuantities) {
        // Accepts null, which resets the value so the getter's default of true applies again.
        realmSet$acceptAllInvoiceQuantities(acceptAllInvoiceQuantities);
    }

    public String getLocallyModifiedGroups() {
        return realmGet$locallyModifiedGroups();
    }

    public void setLocallyModifiedGroups(String locallyModifiedGroups) {
        realmSet$locallyModifiedGroups(locallyModifiedGroups);
    }

    public String getServerModifiedGroups() {
        return realmGet$serverModifiedGroups();
    }

    public void setServerModifiedGroups(String serverModifiedGroups) {
        realmSet$serverModifiedGroups(serverModifiedGroups);
    }

    public Date getContainerBottlesDate() {
        return realmGet$containerBottlesDate();
    }

    public void setContainerBottlesDate(Date containerBottlesDate) {
        realmSet$containerBottlesDate(containerBottlesDate);
    }

    public Date getInventoryItemsDate() {
        return realmGet$inventoryItemsDate();
    }

    public void setInventoryItemsDate(Date inventoryItemsDate) {
        realmSet$inventoryItemsDate(inventoryItemsDate);
    }

    public Date getSuggestiveOrderingDate() {
        return realmGet$suggestiveOrderingDate();
    }

    public void setSuggestiveOrderingDate(Date suggestiveOrderingDate) {
        realmSet$suggestiveOrderingDate(suggestiveOrderingDate);
    }

    public Date getOtherSettingsDate() {
        return realmGet$otherSettingsDate();
    }

    public void setOtherSettingsDate(Date otherSettingsDate) {
        realmSet$otherSettingsDate(otherSettingsDate);
    }

    /**
     * Has no get/is prefix and returns the primitive flag, which is false unless set.
     */
    public boolean useSpeechInventoryEntry()
    {
        return realmGet$useSpeechInventoryEntry();
    }

    public void setUseSpeechInventoryEntry(boolean useSpeech)
    {
        realmSet$useSpeechInventoryEntry(useSpeech);
    }

    public Double getCaseCountThreshold() {
        // Mixing a Double with the int literal 2 makes the conditional numeric. The stored value
        // is unboxed, which cannot fail because it was just checked for null, and the result is
        // reboxed. Null yields 2.0 and a stored 3.5 yields 3.5.
        return realmGet$caseCountThreshold() != null ? realmGet$caseCountThreshold() : 2;
    }

    public void setCaseCountThreshold(double caseCountThreshold) {
        // Autoboxes the primitive argument, so this setter always stores a non-null value and the
        // default of 2 stops applying.
        realmSet$caseCountThreshold(caseCountThreshold);
    }

    public void setShowDiscountAlert(boolean showDiscountAlert) {
        // Takes a primitive, so once called the stored value is non-null and the getter's default
        // of true no longer applies.
        realmSet$showDiscountAlert(showDiscountAlert);
    }

    public boolean getShowDiscountAlert() {
        // Null reads as true and a stored false reads as false; the Boolean/boolean mix unboxes
        // only the value already checked for null.
        return realmGet$showDiscountAlert() != null ? realmGet$showDiscountAlert() : true;
    }

    //region override methods
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StoreSettings) {
            // Compares ids only, so two settings objects for different stores with the same id are
            // equal; unassigned ids are both 0.
            return ((StoreSettings)o).realmGet$id() == this.realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hash is the id, consistent with equals; id 3 hashes to 3.
        return realmGet$id();
    }
    //endregion

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // The visitor's StoreSettings overload decides how these settings are removed.
        deleteRulesVisitor.delete(this);
    }

    /**
     * The raw accessors from here on return the stored nullable values without the defaults that
     * the public getters apply.
     */
    @Override
    public Boolean realmGet$acceptAllInvoiceQuantities() {
        return acceptAllInvoiceQuantities;
    }

    @Override
    public Double realmGet$caseCountThreshold() {
        return caseCountThreshold;
    }

    @Override
    public Date realmGet$containerBottlesDate() {
        return containerBottlesDate;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$inventoryItemsDate() {
        return inventoryItemsDate;
    }

    @Override
    public Double realmGet$itemAbnormalQuantityThreshold() {
        return itemAbnormalQuantityThreshold;
    }

    @Override
    public Date realmGet$lastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public String realmGet$locallyModifiedGroups() {
        return locallyModifiedGroups;
    }

    @Override
    public String realmGet$locationsAllowedFlags() {
        return locationsAllowedFlags;
    }

    @Override
    public boolean realmGet$modified() {
        return modified;
    }

    @Override
    public Date realmGet$otherSettingsDate() {
        return otherSettingsDate;
    }

    @Override
    public Double realmGet$pastWeeks() {
        return pastWeeks;
    }

    @Override
    public String realmGet$savedSettingsData() {
        return savedSettingsData;
    }

    @Override
    public String realmGet$serverModifiedGroups() {
        return serverModifiedGroups;
    }

    @Override
    public Boolean realmGet$showDiscountAlert() {
        return showDiscountAlert;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public Date realmGet$suggestiveOrderingDate() {
        return suggestiveOrderingDate;
    }

    @Override
    public boolean realmGet$useSpeechInventoryEntry() {
        return useSpeechInventoryEntry;
    }

    @Override
    public void realmSet$acceptAllInvoiceQuantities(Boolean acceptAllInvoiceQuantities) {
        this.acceptAllInvoiceQuantities = acceptAllInvoiceQuantities;
    }

    @Override
    public void realmSet$caseCountThreshold(Double caseCountThreshold) {
        this.caseCountThreshold = caseCountThreshold;
    }

    @Override
    public void realmSet$containerBottlesDate(Date containerBottlesDate) {
        this.containerBottlesDate = containerBottlesDate;
    }

    @Override
    public void realmSet$inventoryItemsDate(Date inventoryItemsDate) {
        this.inventoryItemsDate = inventoryItemsDate;
    }

    @Override
    public void realmSet$itemAbnormalQuantityThreshold(Double itemAbnormalQuantityThreshold) {
        this.itemAbnormalQuantityThreshold = itemAbnormalQuantityThreshold;
    }

    @Override
    public void realmSet$lastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public void realmSet$locallyModifiedGroups(String locallyModifiedGroups) {
        this.locallyModifiedGroups = locallyModifiedGroups;
    }

    @Override
    public void realmSet$locationsAllowedFlags(String locationsAllowedFlags) {
        this.locationsAllowedFlags = locationsAllowedFlags;
    }

    @Override
    public void realmSet$modified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public void realmSet$otherSettingsDate(Date otherSettingsDate) {
        this.otherSettingsDate = otherSettingsDate;
    }

    @Override
    public void realmSet$pastWeeks(Double pastWeeks) {
        this.pastWeeks = pastWeeks;
    }

    @Override
    public void realmSet$savedSettingsData(String savedSettingsData) {
        this.savedSettingsData = savedSettingsData;
    }

    @Override
    public void realmSet$serverModifiedGroups(String serverModifiedGroups) {
        this.serverModifiedGroups = serverModifiedGroups;
    }

    @Override
    public void realmSet$showDiscountAlert(Boolean showDiscountAlert) {
        this.showDiscountAlert = showDiscountAlert;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }

    @Override
    public void realmSet$suggestiveOrderingDate(Date suggestiveOrderingDate) {
        this.suggestiveOrderingDate = suggestiveOrderingDate;
    }

    @Override
    public void realmSet$useSpeechInventoryEntry(boolean useSpeechInventoryEntry) {
        this.useSpeechInventoryEntry = useSpeechInventoryEntry;
    }
}
