/*
 * Static helpers around ContextHelp records stored through the RealmService singleton: delete all
 * of them, find one by its key field, list all of them, and decide whether a help dialog may still
 * be shown. That decision compares the record's display count with a cap taken from the user's
 * frequency setting in UserDefaultsHelper.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;

import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ContextHelp;
import com.bridabex.goops.subventory.utilities.ContextHelpUtility;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.List;

public class ContextHelpManager {
    public static void removeAllContextHelp() {
        RealmService service = RealmService.getInstance();
        service.deleteAll(ContextHelp.class);
    }

    public static ContextHelp contextHelpWithKey(String key) {
        RealmService service = RealmService.getInstance();
        return service.find("key", key, ContextHelp.class);
    }

    public static List<ContextHelp> findAll() {
        RealmService service = RealmService.getInstance();
        return service.findAll(ContextHelp.class);
    }

    public static boolean shouldShowDialog(Context context, ContextHelp contextHelp) {
        int displayCount = contextHelp.getDisplayCount();
        int frequencyValue = UserDefaultsHelper.getInstance(context).contextHelpFrequency();

        // Always returns true at once, whatever the display count.
        if (frequencyValue == ContextHelpUtility.ContextHelpFrequency.Always.getValue()) {
            return true;
        }

        // Starting at 0 means a frequency value that matches none of the branches below gets the
        // same result as Never: every record is blocked.
        int limit = 0;

        if (frequencyValue == ContextHelpUtility.ContextHelpFrequency.Once.getValue()) {
            limit = 1;
        } else if (frequencyValue == ContextHelpUtility.ContextHelpFrequency.Several.getValue()) {
            limit = 3;
        } else if (frequencyValue == ContextHelpUtility.ContextHelpFrequency.Never.getValue()) {
            limit = 0;
        }

        // Several gives a limit of 3, so display counts 0, 1 and 2 return true and 3 returns
        // false; with a limit of 0, even a count of 0 returns false.
        if (displayCount >= limit) {
            ZYLog.log("Limit reached for ContextHelp key: %s, limit: %d, displayCount: %d", contextHelp.getKey(), limit, displayCount);
            return false;
        }

        return true;
    }
}
