/*
 * Loads unit-of-measure conversions from the "ZY_UOMConversions" array of the master configuration
 * and inserts them all in one call. Rows missing a key, type or name are skipped.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.utilities.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UOMConversionUpdater extends BaseUpdater {
    public UOMConversionUpdater(Log log, UpdateSession session) {
        super.init(log, session);
    }

    @Override
    public void updateWithContext(final Context ctx, final UpdateContext context) {
        JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_UOMConversions");
        if (itemDictArray != null) {
            // Ids are the base key plus the row index, so skipped rows leave gaps: with base 7 and
            // row 1 skipped, rows 0 and 2 get ids 7 and 9.
            int latestUOMId = RealmService.getInstance().getNextKey(UOMConversion.class);
            UOMConversion uomConversion;
            ArrayList<UOMConversion> uomConversions = new ArrayList<>();
            for (int i = 0; i < itemDictArray.length(); i++) {
                JSONObject jsonObject = itemDictArray.optJSONObject(i);

                String key = jsonObject.optString("key");
                String type = jsonObject.optString("type");
                String name = jsonObject.optString("name");

                // optString returns an empty string for an absent field, so TextUtils.isEmpty
                // catches both missing and blank values.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
                    continue;
                }

                uomConversion = new UOMConversion();

                uomConversion.setId(latestUOMId + i);
                uomConversion.setKey(key);
                uomConversion.setType(type);
                // The factor is read as a string and converted by decimalNumberFromObject; alias
                // becomes "" when absent.
                uomConversion.setFactor(decimalNumberFromObject(jsonObject.optString("factor")));
                uomConversion.setAlias(jsonObject.optString("alias"));
                uomConversion.setName(name);
                uomConversions.add(uomConversion);

            }


            // When every row is skipped, an empty list is still passed to insert.
            RealmService.getInstance().insert(uomConversions);
        }
    }
}
