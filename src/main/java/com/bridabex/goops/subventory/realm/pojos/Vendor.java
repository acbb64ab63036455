/*
 * Realm-persisted vendor record with an int primary key, a distributor identifier, a key, a name
 * and a link to its Store. It exposes setters only, each writing through a realmSet$ accessor so
 * that a managed proxy stores the value. The only reads here are of the id, in equals and
 * hashCode, which use it alone. Deletion is handed to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.VendorRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Vendor extends RealmObject implements DeleteRules, VendorRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String distributorID;
    /**
     * To-one link to the owning store, set through setStore; it can hold null.
     */
    private Store store;
    private String key;
    private String name;

    public Vendor() {
        // Only Realm's managed proxy subclasses inject an object context; a vendor created with
        // new stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setStore(Store store) {
        realmSet$store(store);
    }

    public void setDistributorID(String distributorID) {
        realmSet$distributorID(distributorID);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Vendor) {
            Vendor otherInstance = ((Vendor)obj);
            // Equal ids mean equal vendors. The ids are read through the accessor so a managed
            // proxy compares stored values. Null or other types use the superclass's equals.
            return (otherInstance.realmGet$id() == this.realmGet$id());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // The id is the hash, which matches equals so vendors behave consistently in hashed
        // collections.
        return this.realmGet$id();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor)
    {
        visitor.delete(this);
    }

    @Override
    public String realmGet$distributorID() {
        return distributorID;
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public Store realmGet$store() {
        return store;
    }

    @Override
    public void realmSet$distributorID(String distributorID) {
        this.distributorID = distributorID;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
