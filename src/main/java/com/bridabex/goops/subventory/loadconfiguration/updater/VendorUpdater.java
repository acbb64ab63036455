/*
 * Reads vendors from the "ZY_Vendors" array of the master configuration and stores them for the
 * current store in one insertOrUpdate call. When a key repeats, only the first row is kept, and a
 * row without a distributor ID gets the default distributor ID.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.manager.DistCenterManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Vendor;
import com.bridabex.goops.subventory.utilities.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class VendorUpdater extends BaseUpdater {

    VendorUpdater(Log log, UpdateSession session) {
        super.init(log, session);
    }

    @Override
    protected void updateWithContext(final Context ctx, final UpdateContext context) {
        // Keys already taken; ArrayList.contains makes each check linear in the number of vendors
        // kept.
        ArrayList<String> keys = new ArrayList<>();
        JSONArray vendorsSheetName = context.masterConfig.optJSONArray("ZY_Vendors");
        if (vendorsSheetName != null) {
            String key;
            String distributorID;
            String name;

            // The default is fetched once before the loop and used for every row that has no
            // distributor ID.
            String defaultDistributorId = DistCenterManager.getDefaultDistributorId(ctx);
            ArrayList<Vendor> vendorList = new ArrayList<>();

            for (int i = 0; i < vendorsSheetName.length(); i++) {
                JSONObject itemDict = vendorsSheetName.optJSONObject(i);
                key = itemDict.optString("key");
                // optString gives "" for a missing key, so only the first row without a key is
                // kept and later ones are dropped as duplicates.
                if (keys.contains(key)) continue;
                // distributor ID
                if (TextUtils.isEmpty(itemDict.optString("distributorID"))) {
                    distributorID = defaultDistributorId;
                } else {
                    distributorID = itemDict.optString("distributorID");
                }

                name = itemDict.optString("name", "");
                Vendor vendor = new Vendor();
                // The id is the row index, not a key from RealmService, so a skipped duplicate
                // leaves a gap: rows 0, 1 and 2, with row 1 a duplicate, get ids 0 and 2.
                vendor.setId(i);
                vendor.setStore(context.store);
                vendor.setKey(key);
                vendor.setDistributorID(distributorID);
                vendor.setName(name);
                vendorList.add(vendor);
                keys.add(key);
            }
            RealmService.getInstance().insertOrUpdate(vendorList);


        }
    }
}
