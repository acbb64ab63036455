/*
 * Read-only lookups of ConfigurationEntity rows through RealmService.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;

import io.realm.RealmList;

public class ConfigurationEntityManager {

    public static RealmList<ConfigurationEntity> findAll() {
        // The rows found are added to a new unmanaged RealmList, so the list's membership is fixed
        // at call time.
        RealmList<ConfigurationEntity> configurations = new RealmList<>();
        configurations.addAll(RealmService.getInstance().findAll(ConfigurationEntity.class));
        return configurations;

    }

    public static ConfigurationEntity findFirstByAttribute(String attribute, String value) {
        // attribute names the field that must equal value.
        return RealmService.getInstance().find(attribute, value, ConfigurationEntity.class);
    }



}
