/*
 * Finds duplicated stores across per-store Realm files and wipes local data to recover.
 * checkDatabaseHealth reads store ids from the default realm and opens each store's realm. It
 * reports whether any realm holds two Store rows with the same number and tenant key, and it
 * records the ids of every non-empty store realm in a shared static set. runFirstAid later passes
 * that set to cleanDatabase, which deletes those realm files, empties the default realm, resets
 * the saved store ids and raises the sign-out flag, so checkDatabaseHealth must run first.
 */
package com.bridabex.goops.subventory.realm;

import android.content.Context;

import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DatabaseUtils {

    /**
     * This set is filled by checkDatabaseHealth and read by runFirstAid. It is emptied once
     * cleaning is done.
     */
    private static HashSet<StoreManager.StoreId> storesToDelete = new HashSet<>();

    /**
     * This method is used to fix db
     */
    public static void runFirstAid() {
        cleanDatabase(storesToDelete);
    }

    /**
     * Check store databases for duplicated stores
     */
    public static boolean checkDatabaseHealth(Context ctx) {
        boolean databaseHasDuplicates = false;
        // Get a Realm instance for this thread
        Realm defaultRealm = Realm.getDefaultInstance();

        List<StoreManager.StoreId> storeIds = getStoreIdsFromRealm(defaultRealm);
        for (StoreManager.StoreId storeId : storeIds) {
            Realm storeRealm = Realm.getInstance(RealmService.initConfigurationPerStore(ctx, storeId));
            if (!isDatabaseEmpty(storeRealm)) {
                // The || short-circuits, so once a duplicate is found, later realms are not
                // scanned for duplicates, but their ids are still recorded below.
                databaseHasDuplicates = databaseHasDuplicates ||  checkIfDatabaseHasDuplicates(storeRealm);

                RealmResults<Store> stores = StoreManager.allStoresWithRealm(storeRealm);
                // Ids of all stores in a non-empty realm are recorded, not only the duplicated
                // ones, and the set keeps growing across repeated calls until cleanDatabase
                // replaces it.
                storesToDelete.addAll(getUniqueStoreNumbers(stores));
            }
            // Each store realm is closed before moving on, because Realm.deleteRealm refuses to
            // delete a file that is still open.
            storeRealm.close();
        }
        defaultRealm.close();
        return databaseHasDuplicates;
    }

    private static boolean checkIfDatabaseHasDuplicates(Realm storeRealm) {
        RealmResults<Store> stores = StoreManager.allStoresWithRealm(storeRealm);
        HashSet<StoreManager.StoreId> uniqueStores = getUniqueStoreNumbers(stores);
        // Example: three Store rows keyed (12, null), (12, null) and (15, null) collapse to two
        // unique ids, and 2 < 3 reports a duplicate. Uniqueness depends on StoreId's equals and
        // hashCode.
        return uniqueStores.size() < stores.size();
    }

    private static HashSet<StoreManager.StoreId> getUniqueStoreNumbers(RealmResults<Store> stores) {
        HashSet<StoreManager.StoreId> uniqueStores = new HashSet<>();
        for (Store store : stores) {
            uniqueStores.add(new StoreManager.StoreId(store.getNumber(), store.getTenant() != null ? store.getTenant().getKey() : null));
        }
        return uniqueStores;
    }

    public static boolean isDatabaseEmpty(Realm storeRealm) {
        return storeRealm.isEmpty();
    }

    public static List<StoreManager.StoreId> getStoreIdsFromRealm(Realm realm) {

        List<StoreManager.StoreId> defaultStoreNumbers = new ArrayList<>();

        RealmResults<Store> stores = StoreManager.allStoresWithRealm(realm);

        for(int i = 0; i < stores.size(); i++) {
            Store store = stores.get(i);
            // Null entries are skipped, and the list can still hold repeated ids when the default
            // realm has duplicated stores.
            if(store != null) {
                defaultStoreNumbers.add(new StoreManager.StoreId(store.getNumber(), store.getTenant() != null ? store.getTenant().getKey() : null));
            }
        }

        return defaultStoreNumbers;
    }

    /**
     * Delete the realms of the given stores and clear the default realm
     *
     * @param storeIds
     */
    private static void cleanDatabase(HashSet<StoreManager.StoreId> storeIds) {
        ZYLog.log("Cleaning Database");
        for (StoreManager.StoreId storeId : storeIds) {
            // Deleting by configuration removes the store's realm files without opening the realm.
            Realm.deleteRealm(RealmService.initConfigurationPerStore(SubWayApplication.getAppContext(), storeId));
        }
        //Delete all objects from the default realm
        Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
        defaultRealm.close();
        //Clean up information in UserDefaultsHelper
        UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).setCurrentStoreIdForDatabase(new StoreManager.StoreId(null, null));
        UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).setPreviousStoreIdForDB(new StoreManager.StoreId(null, null));
        //Clear real configurations cache
        RealmManager.currentInstance().resetRealConfigurationsCache();
        // A fresh set replaces the one just iterated, so the next health check starts from empty.
        storesToDelete = new HashSet<>();
        //Flag that the user should sign out
        SubWayApplication.setShouldSignOut(true);
    }
}
