/*
 * Holds a keyed customer id and name tied to a StoreDCEntity through the storeDistCenter link.
 * Only the customer id and name have public getters; the key and the link are reachable just
 * through the realmGet$/realmSet$ methods. Equality and hashing use the integer id, and removal is
 * delegated to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.RealmObject;
import io.realm.StoreDistCenterSettingsEntityRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class StoreDistCenterSettingsEntity extends RealmObject implements DeleteRules,
        StoreDistCenterSettingsEntityRealmProxyInterface {
    @PrimaryKey
    private int id;

    private String key;
    private String customerId;
    private String customerName;

    /**
     * Points to a StoreDCEntity, not to a StoreDistCenter, whatever the field name suggests.
     */
    private StoreDCEntity storeDistCenter;

    //region constructor
    public StoreDistCenterSettingsEntity() {
        // Only a proxy instance has its object context injected; plain instances use the fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //region getters
    public String getCustomerId() {
        return realmGet$customerId();
    }

    public String getCustomerName() {
        return realmGet$customerName();
    }

    //region override methods
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StoreDistCenterSettingsEntity) {
            // Compares ids only; two instances left with the default id 0 are equal.
            return ((StoreDistCenterSettingsEntity)o).realmGet$id() == this.realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hash equals the id, consistent with equals.
        return realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // The visitor's overload for this type decides how it is removed.
        deleteRulesVisitor.delete(this);
    }

    /**
     * The raw accessors from here on are the only way to set any field, or to read the key or the
     * link.
     */
    @Override
    public String realmGet$customerId() {
        return customerId;
    }

    @Override
    public String realmGet$customerName() {
        return customerName;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public StoreDCEntity realmGet$storeDistCenter() {
        return storeDistCenter;
    }

    @Override
    public void realmSet$customerId(String customerId) {
        this.customerId = customerId;
    }

    @Override
    public void realmSet$customerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$storeDistCenter(StoreDCEntity storeDistCenter) {
        this.storeDistCenter = storeDistCenter;
    }
}
