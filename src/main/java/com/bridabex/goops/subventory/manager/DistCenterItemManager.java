/*
 * Deletes a DistCenterItem through the shared RealmService.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DistCenterItem;

public class DistCenterItemManager {

    public static void delete(final DistCenterItem distCenterItem) {
        RealmService.getInstance().delete(distCenterItem);
    }

}
