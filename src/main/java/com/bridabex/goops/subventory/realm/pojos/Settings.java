/*
 * Defines a Realm-stored settings record with an integer primary key, a string key and a link to
 * the current Store; public accessors go through the realmGet$/realmSet$ methods so a managed
 * proxy can supply stored values.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import io.realm.SettingsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Pojo for Preferences
 */
public class Settings extends RealmObject implements DeleteRules, SettingsRealmProxyInterface {

    @PrimaryKey
    private int id;
    private String key;

    public Settings() {
        // Managed proxies need their Realm context bound on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        // Reads via the accessor rather than the field, so a managed instance returns its
        // persisted id.
        return realmGet$id();
    }

    private Store currentStore;

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setCurrentStore(Store store) {
        realmSet$currentStore(store);
    }

    @Override
    public boolean equals(Object o) {
        // Two Settings are equal when their ids match, even if key or store differ.
        if((o != null) &&
                (o instanceof Settings)) {
            return ((Settings)o).getId() == this.getId();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so equal ids give equal hashes, e.g. id 7 hashes to 7.
        return this.getId();
    }

    @Override
    public void delete(DeleteRulesVisitor visitor) {
        // Passing this lets the visitor pick its Settings-specific delete overload.
        visitor.delete(this);
    }

    /**
     * These plain field accessors serve unmanaged instances.
     */
    @Override
    public Store realmGet$currentStore() {
        return currentStore;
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
    public void realmSet$currentStore(Store currentStore) {
        this.currentStore = currentStore;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }
}
