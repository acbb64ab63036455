/*
 * Creates a store through StoreManager, makes it current and looks it up, then adds two products
 * in one Realm update and asks ProductManager for the enabled products of two areas. The ordering
 * query takes its store back from currentStore, so it depends on both the lookup and the filter.
 */
package com.bridabex.goops.subventory.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.product.ProductArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A store and its products through the subventory managers, on the Realm that SubWayApplication
 * opens at start (the in-memory stand-in): the store made current is found again, and a product
 * disabled for ordering is left out of the store's orderable products only.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreProductRoundTripTest {

    @Test
    public void storeAndItsProductsRoundTripThroughTheManagers() {
        Context ctx = ApplicationProvider.getApplicationContext();

        final Store store = StoreManager.createStore(null, "0042", "42");
        assertNotNull(store.getStoreSettings());
        StoreManager.setCurrentStore(ctx, store);
        assertEquals(store.getId(), StoreManager.currentStore(ctx).getId());
        // findStore matches on the "0042" given to createStore; a number with no store gives null
        // rather than an exception.
        assertEquals(store.getId(), StoreManager.findStore("0042", null).getId());
        assertNull(StoreManager.findStore("0043", null));

        // Both products are created and linked to the store inside the same update block, so the
        // queries below see both.
        RealmService.getInstance().update(realm -> {
            Product bread = RealmService.getInstance().createObject(Product.class, 1);
            bread.setName("Bread");
            bread.setStore(store);
            Product soup = RealmService.getInstance().createObject(Product.class, 2);
            soup.setName("Soup");
            soup.setStore(store);
            // The soup carries only the Ordering flag, stored as a short: it drops out of the
            // ordering list yet still counts for deliveryInventory, giving 1 and 2.
            soup.setDisabled((short) ProductManager.ProductDisabledFlags.Ordering.rawValue());
        });

        List<Product> orderable = ProductManager.enabledProductsForStore(StoreManager.currentStore(ctx), ProductArea.ordering);
        assertEquals(1, orderable.size());
        assertEquals("Bread", orderable.get(0).getName());
        assertEquals(2, ProductManager.enabledProductsForStore(store, ProductArea.deliveryInventory).size());
    }
}
