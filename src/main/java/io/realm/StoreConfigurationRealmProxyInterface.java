/*
 * Declares a StoreConfiguration record that links a Store to a ConfigurationEntity, with a
 * read-only id.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Store;

public interface StoreConfigurationRealmProxyInterface {
    public int realmGet$id();
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public ConfigurationEntity realmGet$configuration();
    public void realmSet$configuration(ConfigurationEntity value);
}
