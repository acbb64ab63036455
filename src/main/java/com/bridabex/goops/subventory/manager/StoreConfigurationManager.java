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
     * Creates a new configuration row for every key; existing rows are neither looked up nor
     * updated, so calling this again adds duplicates.
     */
    public static void createOrUpdate(final Store store, Set<String> configurationKeys) {
        for (String configKey : configurationKeys) {
            create(store, configKey);
        }
    }

    private static void create(final Store store, final String configKey) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                // The key is the hash of a random UUID string, so it can collide with an existing
                // key.
                int key = UUID.randomUUID().toString().hashCode();
                StoreConfiguration storeConfig = RealmService.getInstance().createObject(StoreConfiguration.class, key);
                storeConfig.setStore(store);
                // The configuration is null when no entity has this key.
                ConfigurationEntity configuration = RealmService.getInstance().find("key", configKey, ConfigurationEntity.class);
                storeConfig.setConfiguration(configuration);
            }
        });
    }
}
