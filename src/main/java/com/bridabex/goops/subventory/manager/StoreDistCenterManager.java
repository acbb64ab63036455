/*
 * Finds the link record joining a given store and distribution center by matching both ids in one
 * Realm query, returning the first match or null when none exists.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DistCenter;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;

public class StoreDistCenterManager {
    public static StoreDistCenter fetchStoreDistCenterByStoreAndDistCenter(Store store, DistCenter distCenter){
        return RealmService.getmRealm().where(StoreDistCenter.class)
                .equalTo("store.id", store.getId())
                .equalTo("distCenter.id", distCenter.getId())
                .findFirst();
    }
}
