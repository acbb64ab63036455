/*
 * Caches the current store's plural formats in a static map and uses them to make measure names
 * plural. The map is filled on the first lookup after it becomes empty, from
 * StoreManager.currentStore. resetPlurals empties it so that the next lookup reloads.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.realm.pojos.Plural;
import com.bridabex.goops.subventory.realm.pojos.Store;

import io.realm.RealmList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PluralManager {

    /**
     * Shared by all callers and replaced as a whole on each load.
     */
    private static Map<String, String> plurals = new HashMap<>();

    private static void loadPluralsWithStore(final Store store) {
        plurals = pluralsWithStore(store);
    }

    public static Map<String, String> pluralsWithStore(final Store store) {

        final Map<String, String> pluralsDict = new HashMap<>();
        final RealmList<Plural> storePlurals = store.getPlurals();

        // Rows with a null key are skipped, and a later row with the same key overwrites an
        // earlier one.
        for (final Plural plural : storePlurals) {
            final String key = plural.getKey();
            if (key != null) {
                final String value = plural.getPluralFormat();
                pluralsDict.put(key, value);
            }
        }
        return pluralsDict;
    }

    public static void resetPlurals() {
        plurals.clear();
    }

    /**
     * Returns the plural of measureName, formatted from its plural format with %@ replaced by %s,
     * or measureName + "s" when no plural format is known.
     *
     * @param context used in StoreManager.currentStore
     */
    public static String pluralForMeasureName(Context context, String measureName) {
        // If there is no current store, or the store has no plurals, the map stays empty and the
        // load is tried again on each call.
        if (plurals.isEmpty()) {
            final Store store = StoreManager.currentStore(context);
            if (store != null)
                loadPluralsWithStore(store);
        }

        // Tries the exact name, then its lower-case form, and formats the original name into the
        // format found. Example: a format "%@es" stored under "box" turns "Box" into "Boxes". An
        // unknown "Case" falls back to "Cases".
        if (!TextUtils.isEmpty(plurals.get(measureName)))
            return String.format(Locale.getDefault(), plurals.get(measureName).replace("%@", "%s"), measureName);
        else if (!TextUtils.isEmpty(plurals.get(measureName.toLowerCase())))
            return String.format(Locale.getDefault(), plurals.get(measureName.toLowerCase()).replace("%@", "%s"), measureName);
        else
            return measureName + "s";

    }


}
