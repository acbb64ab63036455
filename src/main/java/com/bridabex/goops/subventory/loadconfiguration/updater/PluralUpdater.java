/*
 * Loads plural formats from the "ZY_Plurals" array of the master configuration, giving each row
 * the next Plural key plus its index as id and inserting the rows one at a time.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Plural;
import com.bridabex.goops.subventory.utilities.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluralUpdater extends BaseUpdater {

    public PluralUpdater(Log log, UpdateSession session) {
        super.init(log, session);

    }

    @Override
    public void updateWithContext(final Context ctx, final UpdateContext context) {

        JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_Plurals");
        if (itemDictArray != null) {
            int latestPluralId = RealmService.getInstance().getNextKey(Plural.class);
            // A single Plural object is filled again and inserted on every pass, so each insert
            // carries that pass's id, key and format.
            Plural plural = new Plural();
            for (int i = 0; i < itemDictArray.length(); i++) {

                JSONObject itemDict = itemDictArray.optJSONObject(i);
                plural.setId(latestPluralId + i);
                // An absent key or pluralFormat becomes an empty string, and no row is skipped.
                plural.setKey(itemDict.optString("key"));
                plural.setPluralFormat(itemDict.optString("pluralFormat"));
                RealmService.getInstance().insert(plural);

            }
        }
    }
}
