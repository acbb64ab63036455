/*
 * Deletes Realm objects through RealmService when a store's configuration is removed. The
 * two-argument deleteEntitiesForStore narrows to one store when the entity class has a store
 * field, and deletes each object through RealmService.delete. The one-argument form bulk-deletes
 * every object of the class. removeConfigurationForStore runs the one-argument form over fifteen
 * entity classes, then drops product measures left without a product along with their
 * DynamicMeasureInfo rows. Finally it clears the store's config date inside a RealmService.update
 * transaction.
 */
package com.bridabex.goops.subventory.utilities;

import com.bridabex.goops.subventory.realm.DeleteRules;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.AllowedMeasures;
import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.realm.pojos.BarcodeProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Container;
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;
import com.bridabex.goops.subventory.realm.pojos.GoTempType;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Plural;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductAltInfo;
import com.bridabex.goops.subventory.realm.pojos.ProductDistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure;
import com.bridabex.goops.subventory.realm.pojos.Vendor;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class SIEntityManager {

    public static <T extends RealmObject> void deleteEntitiesForStore(Class<T> entity, Store store) {
        ZYLog.log("Deleting all objects in: "+ entity.toString());

        RealmResults<T> records;
        // The schema lookup uses the class's simple name, so the entity class must be in the open
        // Realm's schema. store may be null only when the class has no store field, since getId is
        // read only in the else branch.
        boolean hasStore = RealmService.getmRealm().getSchema().get(entity.getSimpleName()).hasField("store");
        if (!hasStore) {
            records = RealmService.getInstance().findAll(entity);
        }
        else {
            records = RealmService.getInstance().findAll("store.id", store.getId(), entity);
        }

        // Each object is cast to DeleteRules, so the entity class must implement it or a
        // ClassCastException is thrown.
        for (T obj : records) {
            RealmService.getInstance().delete((DeleteRules) obj);
        }
    }

    /**
     * Ignores stores entirely: every object of the class is removed in one deleteAllFromRealm
     * call, which Realm allows only inside a write transaction.
     */
    public static <T extends RealmObject> void deleteEntitiesForStore(Class<T> entity) {

        ZYLog.log("Deleting all objects in: "+ entity.toString());
        RealmResults<T> results = RealmService.getInstance().findAll(entity);
        results.deleteAllFromRealm();
    }

    public static void removeConfigurationForStore(final Store store) {

        /*
            Delete all configuration entities, then the product measures left without a product
            (with their dynamic measure info). The store object itself is kept; only its
            config date is cleared.
            */

        deleteEntitiesForStore(Plural.class);
        // These calls and the Plural call above use the one-argument overload, so objects of every
        // store are deleted, not only those of the given store.
        deleteEntitiesForStore(Container.class);
        deleteEntitiesForStore(Vendor.class);
        deleteEntitiesForStore(UnitOfMeasure.class);
        deleteEntitiesForStore(ProductDistCenterItem.class);
        deleteEntitiesForStore(Product.class);
        deleteEntitiesForStore(LocationItem.class);
        deleteEntitiesForStore(ProductAltInfo.class);
        deleteEntitiesForStore(Category.class);
        deleteEntitiesForStore(Location.class);
        deleteEntitiesForStore(AllowedMeasures.class);
        deleteEntitiesForStore(UOMConversion.class);
        deleteEntitiesForStore(Barcode.class);
        deleteEntitiesForStore(BarcodeProductMeasure.class);
        deleteEntitiesForStore(GoTempType.class);

        // Once the products have been removed, the product measures without a product are removed
        List<ProductMeasure> allProductMeasures = RealmService.getInstance().findAll(ProductMeasure.class);
        // Orphans are collected and deleted in one call after the loop, so removals don't disturb
        // the indexed walk over allProductMeasures.
        List<ProductMeasure> productMeasuresToRemove = new ArrayList<>();
        for (int i=0; i<allProductMeasures.size(); i++) {
            ProductMeasure productMeasure = allProductMeasures.get(i);
            if (productMeasure.getProduct() == null) {
                // The dynamic measure info is found by matching its productMeasureId value. It is
                // removed here while the measure is still valid, so getId can be read before the
                // measure itself is deleted.
                RealmService.getmRealm().where(DynamicMeasureInfo.class)
                        .equalTo("productMeasureId", productMeasure.getId())
                        .findAll().deleteAllFromRealm();
                productMeasuresToRemove.add(productMeasure);
            }
        }
        RealmService.getInstance().delete(productMeasuresToRemove);

        // Managed Realm objects can only be changed inside a write transaction, so the config date
        // is cleared through RealmService.update. store is final so the anonymous class can
        // capture it.
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                store.setConfigDate(null);
            }
        });
    }
}
