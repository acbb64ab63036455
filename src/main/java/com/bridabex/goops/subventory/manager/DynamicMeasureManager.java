/*
 * Finds and deletes DynamicMeasureInfo records through RealmService.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;

public class DynamicMeasureManager {

    public static DynamicMeasureInfo getDynamicProductMeasures(int productMeasureID) {
        // Matches on the productMeasureId field and returns one record for the given id.
        return RealmService.getInstance().find("productMeasureId", productMeasureID, DynamicMeasureInfo.class);
    }


    public static void delete(final DynamicMeasureInfo customDynamicMeasureInfo) {
        RealmService.getInstance().delete(customDynamicMeasureInfo);
    }
}
