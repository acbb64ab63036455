/*
 * Persists a Realm link between a store and a configuration entity, keyed by an integer id. The
 * public accessors call the realmGet$/realmSet$ methods instead of the fields, so a managed proxy
 * that overrides those methods serves stored values. Equality and hashing use only the id, and
 * deletion is handed to a DeleteRulesVisitor.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;

import io.realm.RealmObject;
import io.realm.StoreConfigurationRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class StoreConfiguration extends RealmObject implements DeleteRules, StoreConfigurationRealmProxyInterface {
    @PrimaryKey
    private int id;
    private ConfigurationEntity configuration;

    private Store store;

    //region constructor
    public StoreConfiguration() {
        // Only a proxy instance needs its object context injected here; a plain unmanaged instance
        // keeps its values in the fields above.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    //endregion

    public void setStore(Store store) {
        realmSet$store(store);
    }

    public ConfigurationEntity getConfiguration() {
        return realmGet$configuration();
    }

    public void setConfiguration(ConfigurationEntity configuration) {
        realmSet$configuration(configuration);
    }

    //region override methods
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof StoreConfiguration) {
            // Two configurations are equal whenever their ids match, whatever their store or
            // configuration. An instance whose id was never assigned holds 0, so it equals any
            // other such instance.
            return ((StoreConfiguration)o).realmGet$id() == this.realmGet$id();
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal ids give equal hashes as equals requires; id 17 hashes
        // to 17.
        return realmGet$id();
    }
    //endregion

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {
        // Double dispatch: the visitor's overload for StoreConfiguration decides how this record
        // is removed.
        deleteRulesVisitor.delete(this);
    }

    @Override
    public ConfigurationEntity realmGet$configuration() {
        return configuration;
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
    public void realmSet$configuration(ConfigurationEntity configuration) {
        this.configuration = configuration;
    }

    @Override
    public void realmSet$store(Store store) {
        this.store = store;
    }
}
