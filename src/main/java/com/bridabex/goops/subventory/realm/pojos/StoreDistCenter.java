/*
 * Links a store to a DistCenter and keeps a copy of the center's name next to the link, plus a
 * primary flag. setDistCenter writes both the link and the name, so the two stay in step only when
 * callers use it rather than the raw accessors. Equality and hashing use the id, and deletion goes
 * through a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.RealmObject;
import io.realm.StoreDistCenterRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class StoreDistCenter extends RealmObject implements DeleteRules, StoreDistCenterRealmProxyInterface {
    @PrimaryKey
    private int id;
    /**
     * Copy of distCenter.getName(), taken when setDistCenter runs; it is not re-read from the
     * DistCenter afterwards.
     */
    private String distCenterName;

    private boolean isDCPrimary;

    private Store store;
    private DistCenter distCenter;


    //region constructor
    public StoreDistCenter() {
        // Only a proxy instance has its object context injected; plain instances use the fields.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    //endregion

    //region getters
    public int getId() {
        return realmGet$id();
    }
    //endregion

    //region setters

    public void setStore(Store store) {
        realmSet$store(store);
    }
    //endregion

    public DistCenter getDistCenter() {
        return realmGet$distCenter();
    }

    public void setDistCenter(DistCenter distCenter)
    {
        // Sets the link first, then the name. With null, both fields become null, so clearing the
        // center leaves no stale name. With a DistCenter named X, distCenterName becomes X.
        realmSet$distCenter(distCenter != null ? distCenter : null);
        realmSet$distCenterName(distCenter != null ? distCenter.getName() : null);
    }

    //region override methods
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StoreDistCenter) {
            // Only the ids are compared; the linked store, center and name play no part.
            return ((StoreDistCenter)o).realmGet$id() == this.realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Returns the id, matching equals; id 8 hashes to 8.
        return realmGet$id();
    }
    //endregion

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // The visitor's StoreDistCenter overload decides how this link is removed.
        deleteRulesVisitor.delete(this);
    }

    @Override
    public DistCenter realmGet$distCenter() {
        return distCenter;
    }

    @Override
    public String realmGet$distCenterName() {
        return distCenterName;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDCPrimary() {
        return isDCPrimary;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public void realmSet$distCenter(DistCenter distCenter) {
        this.distCenter = distCenter;
    }

    @Override
    public void realmSet$distCenterName(String distCenterName) {
        this.distCenterName = distCenterName;
    }

    @Override
    public void realmSet$isDCPrimary(boolean isDCPrimary) {
        this.isDCPrimary = isDCPrimary;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
