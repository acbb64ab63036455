/*
 * Builds ContextHelp records from the master configuration's ZY_ContextHelp array and inserts them
 * in one batch. Ids are the next free key plus the array index. A missing array is logged and
 * nothing is inserted.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ContextHelp;
import com.bridabex.goops.subventory.utilities.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContextHelpUpdater extends BaseUpdater {

    public ContextHelpUpdater(Log errorLog, UpdateSession session) {
        super.init(errorLog, session);
    }

    @Override
    public void updateWithContext(Context ctx, final UpdateContext context) {
        JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_ContextHelp");
        List<ContextHelp> contextHelps = new ArrayList<>();

        if (itemDictArray != null) {
            try {
                int latestContextHelpId = RealmService.getInstance().getNextKey(ContextHelp.class);
                for (int i = 0; i < itemDictArray.length(); i++) {
                    // getJSONObject throws on an element that is not an object. That ends the
                    // loop, but records collected before it are still inserted below, because the
                    // insert sits outside the try.
                    JSONObject itemDict = itemDictArray.getJSONObject(i);
                    ContextHelp contextHelp = new ContextHelp();
                    contextHelp.setId(latestContextHelpId + i);
                    // Missing key, prompt and type become empty strings; link uses optString's own
                    // default, which is also an empty string in org.json.
                    contextHelp.setKey(itemDict.optString("key", ""));
                    contextHelp.setPrompt(itemDict.optString("prompt", ""));
                    contextHelp.setType(itemDict.optString("type", ""));
                    contextHelp.setLink(itemDict.optString("link"));
                    contextHelps.add(contextHelp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.log.error("Unable to load all Context Help: " + e.getMessage());
            }

            RealmService.getInstance().insert(contextHelps);

        } else {
            this.log.error("Unable to load any Context Help!");
        }
    }
}
