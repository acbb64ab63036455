/*
 * Builds the store's Location records and, for each location, one AllowedMeasures record per store
 * category, using the "ZY_Locations" array of the master configuration. updateWithContext resets
 * the per-run state and reads the store's allowance flags. It then passes each accepted row to
 * addLocationWithDict, which fills a Location and runs four filter passes (case, inner, loose,
 * other) that set a yes or no flag on every category's AllowedMeasures. allowedMeasuresByCategory
 * holds the records of the location being built and is cleared after it, while
 * allowedMeasuresHashSet and locations collect everything for the final inserts. Primary keys are
 * taken once from RealmService and then counted up locally.
 */
package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bridabex.goops.subventory.manager.CategoryManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.AllowedMeasures;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUpdater extends BaseUpdater {

    /**
     * Category lookup by key, used to resolve a location's virtual category; filled from the
     * store's categories at each update.
     */
    private  Map<String, Category> categoriesByKey = new HashMap<>();
    /**
     * Next id to give a Location; starts at RealmService's next key and rises by one for each
     * added location.
     */
    private int locationPrimaryKey;
    /**
     * Next id to give an AllowedMeasures; it rises only when a new record is created, not when a
     * record is reused within the same location.
     */
    private int allowedMeasuresPrimaryKey;
    /**
     * Keyed by category id, this holds the AllowedMeasures of the location being built, so the
     * four passes update one record per category instead of creating four.
     */
    private  SparseArray<AllowedMeasures> allowedMeasuresByCategory;
    /**
     * Every AllowedMeasures prepared in this run, inserted with a single call at the end.
     */
    private  HashSet<AllowedMeasures> allowedMeasuresHashSet;
    private ArrayList<Location> locations;
    private Store store;
    /**
     * Store-level switches parsed from the comma-separated locationsAllowedFlags setting; each
     * stays false when the setting is missing or empty.
     */
    private Boolean allowCaseInFrontCounter = false, allowInnerInFrontCounter = false, allowLooseOtherInFreezer = false;

    public LocationUpdater(Log log, UpdateSession session) {
        super.init(log, session);
    }

    @Override
    public void updateWithContext(final Context ctx, final UpdateContext context) {

        store = RealmService.getInstance().find("id", context.storeId, Store.class);
        locations = new ArrayList<>();

        allowedMeasuresByCategory = new SparseArray<>();
        allowedMeasuresHashSet = new HashSet<>();

        // Keys are read before any insert, so the ids assigned in this run count up from what
        // already exists: a next key of 12 gives three locations the ids 12, 13 and 14.
        locationPrimaryKey = RealmService.getInstance().getNextKey(Location.class);
        allowedMeasuresPrimaryKey = RealmService.getInstance().getNextKey(AllowedMeasures.class);

        if (store.getStoreSettings() != null && !TextUtils.isEmpty(store.getStoreSettings().getLocationsAllowedFlags())) {
            // The split is on commas only, with no trimming, so each entry must match a flag name
            // exactly; "casesInFront, innerInFront" leaves the inner flag false because of the
            // leading space.
            String[] flags = store.getStoreSettings().getLocationsAllowedFlags().split(",");
            ArrayList<String> flagsList = new ArrayList<>(Arrays.asList(flags));

            allowCaseInFrontCounter = flagsList.contains("casesInFront");
            allowInnerInFrontCounter = flagsList.contains("innerInFront");
            allowLooseOtherInFreezer = flagsList.contains("looseOtherInFreezer");
        }


        for (Category category : store.getCategories()) {
            categoriesByKey.put(category.getKey(), category);
        }

        // Without a "ZY_Locations" array nothing is inserted, not even the developer-mode unknown
        // location.
        JSONArray itemDictArray = context.masterConfig.optJSONArray("ZY_Locations");
        if (itemDictArray != null) {
            JSONObject itemDict;

            for (int i = 0; i < itemDictArray.length(); i++) {
                itemDict = itemDictArray.optJSONObject(i);

                // check key exists
                String key = itemDict.optString("key", null);
                // Rows without a key are skipped before the store-number check.
                if (key == null)
                    continue;

                // useItemWithStoreNumber decides from the store number whether this row applies to
                // the store.
                if (useItemWithStoreNumber(store.getNumber(), key, itemDict)) {
                    addLocationWithDict(itemDict);
                }
            }

            // Only add "unknown" location in developer mode
            addUnknownLocationWithContext(ctx);

            // add prepared allowed measures
            RealmService.getInstance().insert(allowedMeasuresHashSet);

            // locations are stored through their allowed measures; without any, add them directly
            if (allowedMeasuresHashSet.isEmpty()) {
                // Every added location writes one AllowedMeasures per category, so the set is
                // empty only when the store has no categories or no location was added.
                RealmService.getInstance().insert(locations);
            }

        }
    }

    /**
     * Only in developer mode, adds a placeholder row keyed "unknown" that goes through
     * addLocationWithDict like a configured row; it has no case, inner, loose or other filters, so
     * every category gets all four measures set to false for it.
     */
    private void addUnknownLocationWithContext(Context ctx) {
        if (UserDefaultsHelper.getInstance(ctx).developerMode(ctx)) {
            JSONObject unknownLocationDict = new JSONObject();
            // The keys and values are literals; the empty catch only satisfies the checked
            // JSONException that put declares.
            try {
                unknownLocationDict.put("key", "unknown");
                unknownLocationDict.put("name", "Unknown");
                unknownLocationDict.put("position", "9999");
            } catch (JSONException e) {

            }
            addLocationWithDict(unknownLocationDict);
        }
    }

    /**
     * Turns one configuration row into a Location, computes its allowed measures, then advances
     * the location key and queues the Location for insertion; it relies on
     * allowedMeasuresByCategory being empty at entry, which the clear at the end ensures for the
     * next call.
     */
    private void addLocationWithDict(final JSONObject itemDict) {
        Location location = new Location();

        location.setId(locationPrimaryKey);
        location.setStore(store);

        location.setKey(itemDict.optString("key", null));
        location.setName(itemDict.optString("name", null));
        location.setFlags(itemDict.optString("flags", null));
        // There is no null fallback here, so a missing imageName becomes an empty string rather
        // than null.
        location.setImageName(itemDict.optString("imageName"));

        // A present posKey is read with optInt, which gives 0 for a value that is not a number; an
        // absent one is stored as null, and exportPOSKey below follows the same rule.
        if (itemDict.has("posKey"))
            location.setPosKey(itemDict.optInt("posKey"));
        else
            location.setPosKey(null);

        if (itemDict.has("exportPOSKey"))
            location.setExportPOSKey(itemDict.optInt("exportPOSKey"));
        else
            location.setExportPOSKey(null);

        // The position arrives as a string, goes through numberFromObject and is truncated to int;
        // the unknown location's "9999" becomes 9999.
        location.setPosition((int) numberFromObject(itemDict.optString("position")));

        updateLocationWithVirtualCategoryKey(location, itemDict.optString("useVirtualCategory", null));

        String caseCategoryFilter = itemDict.optString("case", null);
        String innerCategoryFilter = itemDict.optString("inner", null);
        String looseCategoryFilter = itemDict.optString("loose", null);
        String otherCategoryFilter = itemDict.optString("other", null);

        // Store flags can allow all categories for case/inner in the front counter
        // and for loose/other in the freezer.
        if (!TextUtils.isEmpty(location.getKey())) {
            // The key comparison ignores case, so "Front" or "FREEZER" also get the override, and
            // an override replaces whatever filter the row gave.
            if (location.getKey().equalsIgnoreCase("front")) {
                if (allowCaseInFrontCounter) {
                    caseCategoryFilter = "all";
                }
                if (allowInnerInFrontCounter) {
                    innerCategoryFilter = "all";
                }
            } else if (location.getKey().equalsIgnoreCase("freezer")) {
                if (allowLooseOtherInFreezer) {

                    looseCategoryFilter = "all";
                    otherCategoryFilter = "all";
                }
            }
        }

        // update allowed measures
        List<Category> categories = store.getCategories();
        updateAllowedMeasuresWithLocation(location, categories, caseCategoryFilter, "case");
        updateAllowedMeasuresWithLocation(location, categories, innerCategoryFilter, "inner");
        updateAllowedMeasuresWithLocation(location, categories, looseCategoryFilter, "loose");
        updateAllowedMeasuresWithLocation(location, categories, otherCategoryFilter, "other");
        // Clearing here makes the next location create fresh records instead of overwriting this
        // location's ones.
        allowedMeasuresByCategory.clear();

        locationPrimaryKey++;

        locations.add(location);


    }

    private boolean isCoolerLocation(Location location) {
        return location.getKey().equalsIgnoreCase("cooler");
    }

    /**
     * Links the location to the category named by useVirtualCategory only when that category
     * exists in categoriesByKey and is virtual. Cooler locations return before the lookup, a null
     * or empty key does nothing, and a missing or non-virtual category is only logged.
     */
    private void updateLocationWithVirtualCategoryKey(final Location location, String virtualCategoryKey) {
        String vcKey = virtualCategoryKey;
        if (isCoolerLocation(location))
            return;

        if (vcKey != null && vcKey.length() > 0) {
            Category virtualCategory = categoriesByKey.get(vcKey);
            if (virtualCategory != null) {
                if (virtualCategory.isVirtual())
                    location.setVirtualCategory(virtualCategory);
                else log.info("Virtual category %s assigned to location %s is not virtual!", virtualCategoryKey, location.getKey());
            } else {
                log.info("Virtual category %s assigned to location %s is missing!", virtualCategoryKey, location.getKey());
            }
        }
    }

    /**
     * Gives every category in categs a flag for one measure type: true for the categories the
     * filter selects and false for the rest, so after the four passes each record has all four
     * flags written.
     */
    private void updateAllowedMeasuresWithLocation(Location location, List<Category> categs, String categoryFilter, String productMeasureType) {
        // Calculate categories with (categoryFilter)
        List<Category> allowedCategories = filterCategoriesWithFilter(categs, categoryFilter);

        // Where allowed categories (true)

        for (Category category : allowedCategories) {
            setAllow(true, productMeasureType, location, category);
        }

        // Where NOT (not) allowed categories (false)
        List<Category> disallowedCategories = new ArrayList<>(categs);
        // When the filter returned categs itself, this copy ends up empty and no false flags are
        // written.
        disallowedCategories.removeAll(allowedCategories);
        for (Category category : disallowedCategories) {
            setAllow(false, productMeasureType, location, category);
        }
    }

    /**
     * "x" or "all" selects every category. A comma-separated list selects matching keys in list
     * order and logs and skips unknown ones. Null or empty selects none, which the caller turns
     * into false for every category. Example: "bread,meat,foo" with no "foo" category yields two
     * categories.
     */
    private List<Category> filterCategoriesWithFilter(List<Category> categories, String filter) {
        if (filter != null && filter.length() > 0) {
            if (filter.equals("x") || filter.equals("all")) {
                return categories;
            } else {
                String[] categoryKeys = filter.split(",");

                List<Category> allowedCategories = new ArrayList<>();

                for (String categoryKey : categoryKeys) {
                    Category category = CategoryManager.findFirstByKey(categories, categoryKey);
                    if (category != null) {
                        allowedCategories.add(category);
                    } else log.info("Location: Allowed category for key not found: " + categoryKey);
                }

                return allowedCategories;
            }
        }
        return new ArrayList<>();
    }


    /**
     * Sets one measure type's flag on this location's record for the category, creating the record
     * if needed, and registers it in both the run-wide set and the per-location map; an unknown
     * measure type leaves the flags untouched but still registers the record.
     */
    private void setAllow(final boolean allow, final String productMeasureType, final Location location, final Category category) {
        AllowedMeasures allowedMeasures = allowedMeasuresWithLocation(location, category);

        switch (productMeasureType) {
            case "case":
                allowedMeasures.setCaseAllowed(allow);
                break;
            case "inner":
                allowedMeasures.setInnerAllowed(allow);
                break;
            case "loose":
                allowedMeasures.setLooseAllowed(allow);
                break;
            case "other":
                allowedMeasures.setOtherAllowed(allow);
                break;
            default:
                break;
        }

        allowedMeasuresHashSet.add(allowedMeasures);

        allowedMeasuresByCategory.put(category.getId(), allowedMeasures);

    }


    /**
     * Returns the record already made for this category for the current location, or a new one
     * with the next AllowedMeasures id; the new record is not put into the map here, because
     * setAllow does that.
     */
    private AllowedMeasures allowedMeasuresWithLocation(final Location location, final Category category) {
        AllowedMeasures allowedMeasures = allowedMeasuresByCategory.get(category.getId());
        if (allowedMeasures != null) {
            return allowedMeasures;
        }

        AllowedMeasures allowedMeasure = new AllowedMeasures();

        allowedMeasure.setId(allowedMeasuresPrimaryKey);
        allowedMeasure.setLocation(location);
        allowedMeasure.setCategory(category);

        allowedMeasuresPrimaryKey++;

        return allowedMeasure;

    }
}
