/*
 * Keeps a store's point-of-sale set-up, keyed by id and linked to its Store. getId and setStore go
 * through realmGet$id and realmSet$store rather than the fields, so a managed proxy instance can
 * serve them. delete passes the object to the DeleteRulesVisitor overload for POSInfo.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.POSInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model of a store's point-of-sale set-up; its distributors (POSDistributor) link to it.
 */
public class POSInfo extends RealmObject implements DeleteRules, POSInfoRealmProxyInterface {
    @PrimaryKey
    private int id;
    private Store store;

    /**
     * Injects the object context only when the instance is a RealmObjectProxy.
     */
    public POSInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public void setStore(Store store) {
        realmSet$store(store);
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        visitor.delete(this);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
