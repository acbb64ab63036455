/*
 * Declares the getter and setter pairs through which a StoreSettings record's fields are read and
 * written, plus its link to a Store. The fields are a modified flag, strings for saved settings
 * data, allowed-location flags, and server- and locally-modified groups, five Date fields, and
 * numeric and flag settings.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;

import java.util.Date;

/**
 * Field accessors for StoreSettings. id is the primary key and has a getter only.
 */
public interface StoreSettingsRealmProxyInterface {
    public int realmGet$id();
    public boolean realmGet$modified();
    public void realmSet$modified(boolean value);
    public String realmGet$savedSettingsData();
    public void realmSet$savedSettingsData(String value);
    public String realmGet$locationsAllowedFlags();
    public void realmSet$locationsAllowedFlags(String value);
    public String realmGet$serverModifiedGroups();
    public void realmSet$serverModifiedGroups(String value);
    public String realmGet$locallyModifiedGroups();
    public void realmSet$locallyModifiedGroups(String value);
    /**
     * The Date getters may return null, since Date is a reference type.
     */
    public Date realmGet$lastModifiedDate();
    public void realmSet$lastModifiedDate(Date value);
    public Date realmGet$inventoryItemsDate();
    public void realmSet$inventoryItemsDate(Date value);
    public Date realmGet$containerBottlesDate();
    public void realmSet$containerBottlesDate(Date value);
    public Date realmGet$suggestiveOrderingDate();
    public void realmSet$suggestiveOrderingDate(Date value);
    public Date realmGet$otherSettingsDate();
    public void realmSet$otherSettingsDate(Date value);
    /**
     * Boxed Boolean and Double here, unlike the primitive useSpeechInventoryEntry, allow null, so
     * a caller must check before unboxing these values.
     */
    public Boolean realmGet$acceptAllInvoiceQuantities();
    public void realmSet$acceptAllInvoiceQuantities(Boolean value);
    public boolean realmGet$useSpeechInventoryEntry();
    public void realmSet$useSpeechInventoryEntry(boolean value);
    public Double realmGet$caseCountThreshold();
    public void realmSet$caseCountThreshold(Double value);
    public Double realmGet$pastWeeks();
    public void realmSet$pastWeeks(Double value);
    public Double realmGet$itemAbnormalQuantityThreshold();
    public void realmSet$itemAbnormalQuantityThreshold(Double value);
    public Boolean realmGet$showDiscountAlert();
    public void realmSet$showDiscountAlert(Boolean value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
}
