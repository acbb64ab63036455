/*
 * Looks up one ProductMeasure by its id field through the shared RealmService instance and returns
 * whatever that lookup yields.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;

public class ProductMeasureManager {
    public static ProductMeasure getProductMeasure(int measureID) {
        RealmService service = RealmService.getInstance();
        return service.find("id", measureID, ProductMeasure.class);
    }
}
