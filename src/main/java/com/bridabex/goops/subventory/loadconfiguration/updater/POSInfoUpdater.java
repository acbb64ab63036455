/*
 * Keeps a store's POS information in line with whether the store is POS-configured. For a POS
 * store it finds or creates the store's POSInfo, deletes the distributors already attached to it,
 * and inserts new POSDistributor records read from the "Subventory" section of the store POS
 * configuration. For any other store it deletes the POSInfo. updateWithContext sets the store
 * field that updatePOSInfoWithUpdateContext later reads, so it has to run first.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.Brand;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.POSDistributor;
import com.bridabex.goops.subventory.realm.pojos.POSInfo;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.utilities.Log;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class POSInfoUpdater extends BaseUpdater {


    /**
     * Store of the current update; updateWithContext also keeps it in a local variable, but
     * assigns this field for the helper methods.
     */
    private Store store;

    public POSInfoUpdater(Log log, UpdateSession session) {
        super.init(log, session);
    }

    @Override
    protected void updateWithContext(Context ctx, UpdateContext context) {

        boolean isPOSConfiguredStore;

        Store store = this.store = StoreManager.storeById(context.storeId);
        isPOSConfiguredStore = context.isPOSConfiguredStore;

        if (isPOSConfiguredStore) {
            updatePOSInfoWithUpdateContext(ctx, context);
        } else {
            removePOSInfoWithStore(store);
        }
    }

    /**
     * Returns the store's existing POSInfo, after deleting its distributors when resetItems is
     * set. Otherwise it creates a POSInfo inside a transaction with the next POSInfo key, links it
     * to the store in both directions, and reads the new object back by id after the transaction.
     */
    private POSInfo posInfoWithStore(final Store store, boolean resetItems) {
        POSInfo oldPosInfo = store.getPosInfo();

        if (oldPosInfo != null) {
            // clear lists before re-adding
            if (resetItems) {
                resetPOSInfo(oldPosInfo);
            }

            return oldPosInfo;
        } else {

            final int id = RealmService.getInstance().getNextKey(POSInfo.class);

            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    POSInfo posInfo = RealmService.getInstance().createObject(POSInfo.class, id);
                    posInfo.setStore(store);
                    store.setPosInfo(posInfo);
                }
            });
            return RealmService.getInstance().find("id", id, POSInfo.class);

        }

    }

    private void resetPOSInfo(POSInfo posInfo) {

        RealmService.getInstance().deleteAll("posInfo.id", posInfo.getId(), POSDistributor.class);
    }

    private void removePOSInfoWithStore(Store store) {
        POSInfo posInfo = store.getPosInfo();

        if (posInfo != null) {
            RealmService.getInstance().delete(posInfo);
        }
    }

    private void updatePOSInfoWithUpdateContext(Context ctx, UpdateContext updateContext) {


        ArrayList<POSDistributor> posDistributors = new ArrayList<>();
        // This runs before the configuration checks below, so even when the POS configuration or
        // its "Subventory" section is missing, the old distributors are already deleted and a
        // POSInfo exists.
        POSInfo posInfo = posInfoWithStore(store, true);


        JSONObject posConfigDict = updateContext.storePOSConfig;
        if (posConfigDict == null) {
            log.error("POS ConfigurationModel missing for SubwayPOS Store update");
            return;
        }

        JSONObject subventoryDict = posConfigDict.optJSONObject("Subventory");
        if (subventoryDict == null) {
            log.error(String.format("Invalid POS ConfigurationModel (%s missing)", Brand.shared().info.appDisplayName(ctx)));
            return;
        }

        JSONArray distributorDictArray = subventoryDict.optJSONArray("Distributors");
        if (distributorDictArray != null) {
            // Ids go consecutively to accepted entries only: with next key 40 and entries valid,
            // invalid, valid, the two distributors get ids 40 and 41.
            int id = RealmService.getInstance().getNextKey(POSDistributor.class);
            for (int i = 0; i < distributorDictArray.length(); i++) {
                JSONObject distributorDict = distributorDictArray.optJSONObject(i);
                // -1 marks a missing id or type, so an entry that actually carries -1 is skipped
                // the same way as one with an empty name.
                int distId = distributorDict.optInt("DistributorId", -1);
                String name = distributorDict.optString("Name");
                int distTypeId = distributorDict.optInt("DistributorTypeId", -1);

                if (distId == -1 || TextUtils.isEmpty(name) || distTypeId == -1) {
                    continue;
                }

                POSDistributor dist = new POSDistributor();

                dist.setId(id);
                dist.setDistId(distId);
                dist.setPosInfo(posInfo);

                dist.setName(name);
                dist.setTypeId(distTypeId);

                posDistributors.add(dist);

                id++;

            }

            // All accepted distributors are written in one call after the loop.
            RealmService.getInstance().insertOrUpdate(posDistributors);

        } else {

            log.warning("No Distributors in POS ConfigurationModel");

        }
    }


}
