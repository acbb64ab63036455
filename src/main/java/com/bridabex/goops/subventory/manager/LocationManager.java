/*
 * Orders locations and finds a location by key within a store.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.Store;

public class LocationManager {


    /**
     * Comparator-style result: the lower search position comes first, and names are compared
     * ignoring case only on a tie. Example: positions 2 and 5 give a negative value, and two
     * locations both at 3 named "bar" and "Aisle" give a positive one.
     */
    public static int orderBySearchPosition(Location loc1, Location loc2) {
        if (loc1.getSearchPosition() == loc2.getSearchPosition())
            return loc1.getName().compareToIgnoreCase(loc2.getName());
        else
            return Integer.valueOf(loc1.getSearchPosition()).compareTo(Integer.valueOf(loc2.getSearchPosition()));
    }

    /**
     *
     * Find the first location with a given key within a store
     */
    public static Location findLocation(final Store store, final String locationKey) {
        // Queries the shared Realm for a location whose store id and key both match. findFirst
        // returns null when none does.
        return RealmService.getmRealm().where(Location.class).equalTo("store.id", store.getId())
                .equalTo("key", locationKey).findFirst();

    }
}
