/*
 * Persists a tenant's id, name, key and image name, and finds the tenant's stores by querying
 * rather than through a stored list. Public accessors delegate to realmGet$/realmSet$ so a managed
 * proxy can serve stored values, and imageName has no public accessor. Unlike the store-related
 * classes, it does not override equals or hashCode.
 */
package com.bridabex.goops.subventory.realm.pojos;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.DeleteRulesVisitor;
import com.bridabex.goops.subventory.realm.RealmService;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.TenantRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Tenant extends RealmObject implements DeleteRules, TenantRealmProxyInterface {
    @PrimaryKey
    private int id;
    private String name;
    private String key;
    private String imageName;

    //region constructor
    public Tenant() {
        // Only a proxy instance has its object context injected; plain instances use the fields
        // directly.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //region getters
    public String getName() {
        return realmGet$name();
    }

    public String getKey() {
        return realmGet$key();
    }

    public int getId() {
        return realmGet$id();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public RealmResults<Store> getStores() {
        // Runs a new lookup on each call through the RealmService singleton, passing the field
        // path "tenant.id", this tenant's id and Store.class. No store list is held on the tenant
        // itself.
        return RealmService.getInstance().findAll("tenant.id", realmGet$id(), Store.class);
    }

    @Override
    public void delete(DeleteRulesVisitor deleteRulesVisitor) {

    }
    //endregion

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageName() {
        return imageName;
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
    public void realmSet$imageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
