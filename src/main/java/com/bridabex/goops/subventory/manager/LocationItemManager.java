/*
 * Deletes a LocationItem through the shared RealmService.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;

public class LocationItemManager {

    public static void delete(final LocationItem locationItem) {
        RealmService.getInstance().delete(locationItem);
    }
}
