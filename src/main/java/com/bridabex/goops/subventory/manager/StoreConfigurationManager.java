/*
 * Links a store to configuration entities by key in Realm, reusing an existing link row for a
 * store and key pair or creating one.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreConfiguration;

import io.realm.Realm;

import java.util.Set;
import java.util.UUID;

public class StoreConfigurationManager {

    /**
     * Links the store to the configuration of every key; a row the store already has for a key is
     * updated, so calling this again adds no duplicates.
     */
    public static void createOrUpdate(final Store store, Set<String> configurationKeys) {
        for (String configKey : configurationKeys) {
            create(store, configKey);
        }
    }

    /**
     * Each key gets its own Realm transaction, so a failure for one key does not undo keys already
     * linked.
     */
    private static void create(final Store store, final String configKey) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // An existing row is matched on both the store id and the configuration key.
                StoreConfiguration storeConfig = realm.where(StoreConfiguration.class).equalTo("store.id", store.getId()).equalTo("configuration.key", configKey).findFirst();
                if (storeConfig == null) {
                    // The new row's primary key is the 32-bit hash of a random UUID string.
                    int key = UUID.randomUUID().toString().hashCode();
                    storeConfig = RealmService.getInstance().createObject(StoreConfiguration.class, key);
                    storeConfig.setStore(store);
                }
                // Set on new and existing rows alike, so an existing link is repointed to whatever
                // entity find returns for the key.
                ConfigurationEntity configuration = RealmService.getInstance().find("key", configKey, ConfigurationEntity.class);
                storeConfig.setConfiguration(configuration);
            }
        });
    }
}
