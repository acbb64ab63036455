/*
 * Copies a store's user-made settings to JSON and restores them into Realm-backed objects. Export
 * starts at jsonObjectFromStore, goes through jsonObjectOfCustomConfigurationForStore, and then
 * calls jsonObjectCustomConfigForProduct for each product; that method uses the location and
 * position helpers. Restore starts at restoreWithStore, which opens a transaction and picks a
 * config object. restoreCustomConfigurationWithStore then hands the products to
 * restoreAllProductsCustomConfigurationWithStore, which applies each product's fields through the
 * apply helpers. Which sections are written is chosen by the numbers in a SettingsGroup. Restore
 * logging goes through the Log given to the constructor, and the productsDict field is rebuilt on
 * each product restore.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.subventory.manager.DynamicMeasureManager;
import com.bridabex.goops.subventory.manager.LocationItemManager;
import com.bridabex.goops.subventory.manager.LocationManager;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.SettingsManager;
import com.bridabex.goops.subventory.manager.StoreDCManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exported JSON keys match the keys read back on restore, so a document written here can be fed to
 * restoreWithStore, either directly or as the "config" entry.
 */
public class EntityJSONSerializer {

    /**
     * Maps every identifier a product can be found by to that product; it is rebuilt by
     * restoreAllProductsCustomConfigurationWithStore before each lookup pass.
     */
    private Map<String, Product> productsDict;
    /**
     * Used by the restore paths to report products or measures that could not be matched.
     */
    private Log log;

    public EntityJSONSerializer() {
    }

    public EntityJSONSerializer(Log log) {
        this.log = log;
    }

    /**
     * Builds the top-level object with store number, coordinates and a "config" entry. Because the
     * config is built from an empty object, the callee swaps in SettingsGroup(5) and writes no
     * store settings or distribution centers, since allCustomConfig is false there.
     */
    public JSONObject jsonObjectFromStore(Context ctx, Store store) {
        JSONObject jsonDict = new JSONObject();
        try {
            jsonDict.put("store", store.getNumber());

            jsonDict.put("latitude", store.getLatitude());
            jsonDict.put("longitude", store.getLongitude());
            // A fresh empty object is passed so every product entry is built from scratch rather
            // than merged.
            JSONObject configJson = jsonObjectOfCustomConfigurationForStore(ctx, store, new SettingsGroup(5), new JSONObject());
            jsonDict.put("config", configJson);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            SubwayLog.e("JSONException: unable to put property in jsonObject");
        }

        return jsonDict;
    }

    /**
     * Shortcut that leaves out store-level settings and distribution centers by passing false for
     * allCustomConfig.
     */
    private JSONObject jsonObjectOfCustomConfigurationForStore(Context ctx, Store store, SettingsGroup groups, JSONObject jsonObject) {
        return jsonObjectOfCustomConfigurationForStore(ctx, store, false, groups, jsonObject);
    }

    /**
     * Merges the store's current custom values into json and returns that same object, changed in
     * place. Entries already in json are kept and updated, not replaced, so fields of groups that
     * are not refreshed survive. Metadata and timestamps are written on every call, whatever the
     * groups hold.
     */
    public JSONObject jsonObjectOfCustomConfigurationForStore(Context ctx, Store store, Boolean allCustomConfig, SettingsGroup groups, JSONObject json) {
        SettingsGroup settingsGroups = groups;
        Map<String, JSONObject> productItemsMap = new HashMap<>();
        Set<String> handledProductKeys = new HashSet<>();
        // An empty input is treated as a full export. Only the product and template checks read
        // the replaced group, though; the store-settings checks and the timestamps call below
        // still read the caller's groups.
        if (json.length() == 0) {
            settingsGroups = new SettingsGroup(5);
        }

        try {
            // Each product field belongs to group 0, 1 or 2, so the products array is rebuilt only
            // when at least one of them is asked for.
            if (settingsGroups.getGroupSettings().contains(1) || settingsGroups.getGroupSettings().contains(0) || settingsGroups.getGroupSettings().contains(2)) {
                JSONArray productItems = new JSONArray();
                JSONArray productItemsFiltered = new JSONArray();
                JSONArray tempProductItems = json.optJSONArray("products");
                if (tempProductItems != null && tempProductItems.length() != 0) {
                    productItems = tempProductItems;
                    for (int i = 0; i < productItems.length(); i++) {
                        JSONObject productItem = productItems.optJSONObject(i);
                        if (productItem != null) {
                            // Keys are compared in lower case. Entries without a key land under
                            // "", and when two entries share a key, the later one wins in the map.
                            String key = productItem.optString("key", "");
                            productItemsMap.put(key.toLowerCase(), productItem);
                        }
                    }
                }

                // Used only for the elapsed-time print after the loop.
                long time = System.currentTimeMillis();
                for (Product product : store.getProducts()) {
                    JSONObject productJSON = new JSONObject();
                    // A product with no key shares the "" slot with any keyless entry from the
                    // input.
                    String productKey = product.getKey() == null ? "".toLowerCase() : product.getKey().toLowerCase();
                    JSONObject productItemJsonObject = productItemsMap.get(productKey);
                    if (productItemJsonObject != null) {
                        // Reusing the matching input entry keeps fields that this call does not
                        // rewrite.
                        productJSON = productItemJsonObject;
                    }

                    productJSON = jsonObjectCustomConfigForProduct(ctx, product, settingsGroups, productJSON);
                    // Recording the key as handled means the loop below does not append the same
                    // entry again.
                    productItemsMap.put(productKey, productJSON);
                    handledProductKeys.add(productKey);
                    productItemsFiltered.put(productJSON);
                }
                System.err.println("products loop: " + (System.currentTimeMillis() - time));

                // Appends input entries whose key matched no store product, after the store
                // products. Example: input keys [A, X] and store keys [a, b] give output [a
                // (merged with A), b, X]. Duplicate input entries for a matched key are all
                // dropped, but unmatched duplicates are all kept.
                for (int i = 0; i < productItems.length(); i++) {
                    JSONObject jsonObject = productItems.optJSONObject(i);
                    if (jsonObject != null) {
                        String key = jsonObject.optString("key", "");
                        if (!handledProductKeys.contains(key.toLowerCase())) {
                            productItemsFiltered.put(jsonObject);
                        }
                    }
                }

                json.put("products", productItemsFiltered);
            }

            // Group 0 always writes an empty template list, replacing whatever the input held.
            if (settingsGroups.getGroupSettings().contains(0)) {
                JSONArray templatesArray = new JSONArray();
                json.put("inventoryTemplates", templatesArray);
            }

            // Store settings and distribution-center values are written only when the caller asks
            // for all custom configuration.
            if (allCustomConfig) {
                StoreSettings storeSettings = store.getStoreSettings();
                if (storeSettings != null) {
                    if (groups.getGroupSettings().contains(3)) {
                        json.put("acceptAllInvoiceQuantities", storeSettings.isAcceptAllInvoiceQuantities());
                        json.put("useSpeechInventoryEntry", store.getStoreSettings().useSpeechInventoryEntry());
                        json.put("pastWeeks", store.getStoreSettings().getPastWeeks());
                        // A null or empty flag string is written as "", so the key is always
                        // present.
                        json.put("locationsAllowedFlags", !TextUtils.isEmpty(store.getStoreSettings().getLocationsAllowedFlags()) ? store.getStoreSettings().getLocationsAllowedFlags() : "");
                        json.put("showDiscountAlert", store.getStoreSettings().getShowDiscountAlert());
                        // The threshold is exported as text, not as a number.
                        json.put("caseCountThreshold", String.valueOf(store.getStoreSettings().getCaseCountThreshold()));
                    }

                    if (groups.getGroupSettings().contains(2)) {
                        if (json.optJSONObject("orderSettings") != null) {
                            json.optJSONObject("orderSettings");
                        } else {
                            new JSONObject();
                        }
                    }
                }

                JSONArray storeDcsJson;
                String storeDistCentersKey = "storeDistCenters";
                // Existing distribution-center entries are passed to StoreDCManager as the base,
                // and its result replaces them.
                if (json.optJSONArray(storeDistCentersKey) != null) {
                    storeDcsJson = json.optJSONArray(storeDistCentersKey);
                } else {
                    storeDcsJson = new JSONArray();
                }

                if (storeDcsJson != null) {
                    json.put(storeDistCentersKey, StoreDCManager.jsonArrayForStoreDistCenterCustomSettingsWithStore(store, storeDcsJson));
                }
            }

            //METADATA
            json.put("metadata", SettingsManager.metadataJsonObjectWithStore(ctx, store));
            // Timestamps are worked out from the caller's groups and the already updated json.
            json.put("timestamps", SettingsManager.settingsGroupsTimestampsJsonObjectWithStore(store, groups, json, allCustomConfig));
        } catch (JSONException e) {
            // A failure leaves json partly updated, and it is still returned.
            ZYLog.log("Error calling jsonObjectOfCustomConfigurationForStore");
        }

        return json;
    }

    /**
     * Writes one product's custom values into json, in place, and returns it. An empty json
     * switches to SettingsGroup(5). In org.json, put with a null value removes the key, so each
     * "put(..., null)" below clears a field before it is possibly rewritten.
     */
    public JSONObject jsonObjectCustomConfigForProduct(Context ctx, Product product, SettingsGroup groups, JSONObject json) {
        if (json.length() == 0) {
            groups = new SettingsGroup(5);
        }

        boolean productChanged = false;
        try {
            json.put("key", product.getKey());
            // Group 1 covers the "other" measure's custom conversion.
            if (groups.getGroupSettings().contains(1)) {
                ProductMeasure otherProductMeasure = ProductManager.productMeasureForProduct(product, "other");
                if (otherProductMeasure != null && otherProductMeasure.getCustomDynamicMeasureInfo() != null) {
                    DynamicMeasureInfo measureInfo = otherProductMeasure.getCustomDynamicMeasureInfo();
                    String sourceMeasureName = measureInfo.getSourceMeasureName();
                    String targetMeasureName = measureInfo.getTargetMeasureName();

                    // When a custom measure exists but either name is empty, the existing
                    // "otherMeasure" entry is left as it was.
                    if (!TextUtils.isEmpty(sourceMeasureName) && !TextUtils.isEmpty(targetMeasureName)) {
                        JSONObject otherMeasure = new JSONObject();
                        otherMeasure.put("sourceMeasureName", measureInfo.getSourceMeasureName());
                        // Counts are written as text, such as "2.0", which restore reads back with
                        // optDouble.
                        otherMeasure.put("sourceMeasureCount", String.valueOf(measureInfo.getSourceMeasureCount()));
                        otherMeasure.put("targetMeasureName", measureInfo.getTargetMeasureName());
                        otherMeasure.put("targetMeasureCount", String.valueOf(measureInfo.getTargetMeasureCount()));

                        json.put("otherMeasure", otherMeasure);
                        productChanged = true;
                    }
                } else {
                    // Having no "other" measure, or no custom info on it, removes the field.
                    json.put("otherMeasure", null);
                }
            }

            // Group 0 covers exclude areas, locations and positions.
            if (groups.getGroupSettings().contains(0)) {
                String userExcludeAreas = product.getUserExcludeAreas();
                json.put("userExcludeAreas", userExcludeAreas != null ? userExcludeAreas : "");
                // While location sync is skipped, any "locations" already present stays untouched
                // rather than being cleared.
                if (!UserDefaultsHelper.getInstance(ctx).shouldSkipSyncLocations()) {
                    json.put("locations", null);
                    // Returns null unless the product's locations were modified, in which case the
                    // key stays removed.
                    JSONArray productLocations = jsonObjectCustomLocationsForProduct(ctx, product);
                    if (productLocations != null) {
                        json.put("locations", productLocations);
                        productChanged = true;
                    }
                }

                // Positions are cleared first and written back only when at least one location
                // item has a default position.
                JSONArray productCustomPositions = jsonObjectCustomLocationPositionsForProduct(product);
                json.put("positions", null);
                if (productCustomPositions != null && productCustomPositions.length() > 0) {
                    json.put("positions", productCustomPositions);
                    productChanged = true;
                }
            }

            // Group 2 covers ordering values. All are cleared first, so any value that is not set
            // drops out of the output.
            if (groups.getGroupSettings().contains(2)) {
                json.put("orderIncreasePercent", null);
                json.put("orderParLevel", null);
                json.put("userNoOrderSuggestion", null);

                // NaN marks an unset increase percent, and any other value, including zero or a
                // negative one, is exported.
                if (!Double.isNaN(product.getOrderIncreasePercent())) {
                    json.put("orderIncreasePercent", String.valueOf(product.getOrderIncreasePercent()));
                    productChanged = true;
                }

                // The par level is exported only when it is a number greater than zero; 0 or a
                // negative value leaves the field removed.
                if (!Double.isNaN(product.getOrderParLevel()) && product.getOrderParLevel() > 0) {
                    json.put("orderParLevel", String.valueOf(product.getOrderParLevel()));
                    productChanged = true;
                }

                json.put("userNoOrderSuggestion", null);
                json.put("userCriticalForOrdering", null);
            }

            // The flag only decides whether the result is logged; it does not change what is
            // returned.
            if (productChanged) {
                ZYLog.log("The product %s has changes: %s", product.getName(), json.toString());
            }
        } catch (JSONException e) {
            ZYLog.log("Error calling jsonObjectOfCustomConfigurationForStore");
        }

        return json;
    }

    /**
     * Returns null when the product's locations were never modified. Otherwise it returns one
     * entry per location key, where the first item seen for a key wins. The order is that of
     * HashMap values, so it is not fixed.
     */
    private JSONArray jsonObjectCustomLocationsForProduct(Context ctx, Product product) {
        JSONArray customLocationArray = null;
        if (product.hasModifiedLocations()) {
            Map<String, JSONObject> productLocationDict = new HashMap<>();
            for (LocationItem locationItem : allLocationItemsForProduct(product)) {
                try {
                    String locationKey = locationItem.getLocation().getKey();
                    JSONObject productLocation = new JSONObject();
                    productLocation.put("location", locationKey);
                    // Position and hidden state are written as text, while isStoreConfigured is
                    // written as the value ProductManager returns.
                    productLocation.put("position", String.valueOf(locationItem.getPosition()));
                    productLocation.put("isStoreConfigured", ProductManager.isStoreConfigured(product, locationKey));
                    productLocation.put("isHidden", String.valueOf(locationItem.isHidden()));

                    if (productLocationDict.get(locationKey) == null) {
                        productLocationDict.put(locationKey, productLocation);
                    }

                    String productName = "";
                    if (!TextUtils.isEmpty(product.getName())) {
                        productName = product.getName();
                    }

                    String locationName = "";
                    if (locationItem.getLocation() != null && !TextUtils.isEmpty(locationItem.getLocation().getName())) {
                        locationName = locationItem.getLocation().getName();
                    }

                    ZYLog.log("Product: %s, Location: %s, isHidden: %s", productName, locationName, String.valueOf(locationItem.isHidden()));
                } catch (JSONException e) {
                    SubwayLog.i("Unable to store JSON data");
                }
            }

            customLocationArray = new JSONArray();
            for (JSONObject json : productLocationDict.values()) {
                customLocationArray.put(json);
            }
        }

        return customLocationArray;
    }

    /**
     * Falls back to a Realm query on "product.id" when ProductManager finds no items for the
     * product.
     */
    private List<LocationItem> allLocationItemsForProduct(Product product) {
        List<LocationItem> locationItems = ProductManager.allLocationItemsForProduct(product);
        if (locationItems.size() == 0) {
            locationItems = RealmService.getInstance().findAll("product.id", product.getId(), LocationItem.class);
        }

        return locationItems;
    }

    /**
     * Lists the current position of each location item that has a default position set. Restore
     * sets one when it moves an item.
     */
    private JSONArray jsonObjectCustomLocationPositionsForProduct(Product product) {
        JSONArray productLocationPositions = new JSONArray();
        for (LocationItem locationItem : allLocationItemsForProduct(product)) {
            // Skips a null default, and also a negative one or NaN, since "!(x >= 0)" is true for
            // NaN as well.
            if (locationItem.getDefaultPosition() == null || !(locationItem.getDefaultPosition() >= 0)) {
                continue;
            }

            JSONObject tempProductPosition = new JSONObject();
            try {
                tempProductPosition.put("location", locationItem.getLocation().getKey());
                // The exported value is the current position, not the default one.
                tempProductPosition.put("position", String.valueOf(locationItem.getPosition()));
                productLocationPositions.put(tempProductPosition);
            } catch (JSONException e) {
                SubwayLog.i("Unable to store JSON data");
            }
        }

        return productLocationPositions;
    }

    /**
     * Applies a config object to the store. Products are always restored; store settings and
     * distribution centers are restored only when restoreAllCustomConfigs is true.
     */
    private void restoreCustomConfigurationWithStore(Context ctx, JSONObject jsonDict, Store store, SettingsGroup settingsGroup, Boolean restoreAllCustomConfigs) {
        boolean sameStore = false;
        JSONObject metadata = jsonDict.optJSONObject("metadata");
        if (metadata != null) {
            String sourceStoreNumber = metadata.optString("store");
            // The source store counts as the same store only when the metadata store number is
            // non-empty and matches this store's number, ignoring case. The result is passed to
            // the distribution-center update.
            sameStore = !TextUtils.isEmpty(sourceStoreNumber) && sourceStoreNumber.equalsIgnoreCase(store.getNumber());
        }

        JSONArray inventoryTemplateJSONArray = jsonDict.optJSONArray("inventoryTemplates");
        if (inventoryTemplateJSONArray != null) {
            Map<String, Product> productLookup = new HashMap<>();
            for (Product product : store.getProducts()) {
                productLookup.put(product.getKey(), product);
            }
        }

        JSONArray otherTemplateJSONArray = jsonDict.optJSONArray("otherTemplates");
        ZYLog.log("Restoring product custom configurations");
        // Product restore does not look at settingsGroup or restoreAllCustomConfigs.
        restoreAllProductsCustomConfigurationWithStore(ctx, store, jsonDict);

        if (restoreAllCustomConfigs) {
            // Store settings come from StoreManager.assignDefaultStoreSettingsToStore, and the
            // values below are written onto what it returns.
            StoreSettings storeSettings = StoreManager.assignDefaultStoreSettingsToStore(store);
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    // Always overwritten; a missing key gives "".
                    storeSettings.setLocationsAllowedFlags(jsonDict.optString("locationsAllowedFlags", ""));
                    // -1 marks a missing or non-numeric value, which leaves the setting unchanged.
                    // A stored value of exactly -1 is ignored too.
                    Double itemAbnormalQuantityThresholdString = jsonDict.optDouble("itemAbnormalQuantityThreshold", -1);
                    if (itemAbnormalQuantityThresholdString != -1) {
                        storeSettings.setItemAbnormalQuantityThreshold(itemAbnormalQuantityThresholdString);
                    }

                    Double pastWeeks = jsonDict.optDouble("pastWeeks", -1);
                    if (pastWeeks != -1) {
                        storeSettings.setPastWeeks(pastWeeks);
                    }

                    // has() separates "absent" from "false". optBoolean reads true from true or
                    // the text "true" in any case, and gives false for anything else.
                    if (jsonDict.has("acceptAllInvoiceQuantities")) {
                        boolean acceptAllInvoiceQuantitiesBool = jsonDict.optBoolean("acceptAllInvoiceQuantities");
                        storeSettings.setAcceptAllInvoiceQuantities(acceptAllInvoiceQuantitiesBool);
                    }

                    if (jsonDict.has("useSpeechInventoryEntry")) {
                        boolean useSpeechInventoryEntry = jsonDict.optBoolean("useSpeechInventoryEntry");
                        storeSettings.setUseSpeechInventoryEntry(useSpeechInventoryEntry);
                    }
                }
            });

            JSONObject orderSettingsJSONObject = jsonDict.optJSONObject("orderSettings");
            JSONArray storeDictCentersJSONArray = jsonDict.optJSONArray("storeDistCenters");
            if (storeDictCentersJSONArray != null) {
                // Only a present array is applied; a missing key leaves the distribution-center
                // settings as they were.
                StoreDCManager.updateAllStoreDistCenterCustomSettingsWithStore(store, storeDictCentersJSONArray, sameStore);
            }

            // Runs after the transaction block above, so the updated settings are what gets passed
            // on.
            SettingsManager.updateStoreSettings(ctx, storeSettings, "Restored/updated store settings", settingsGroup, false, false, null);
        }
    }

    /**
     * Matches entries to products by exact, case-sensitive string, using every identifier in the
     * lookup. Entries without a "key" are skipped silently; entries whose key matches no product
     * are logged.
     */
    private void restoreAllProductsCustomConfigurationWithStore(Context ctx, Store store, JSONObject jsonDict) {
        JSONArray products = jsonDict.optJSONArray("products");
        if (products != null) {
            this.productsDict = makeProductLookupByAllIdentifiers(store);
            for (int i = 0; i < products.length(); i++) {
                JSONObject productItem = products.optJSONObject(i);
                String productKey = productItem.optString("key", null);

                if (productKey != null) {
                    Product product = this.productsDict.get(productKey);
                    if (product != null) {
                        restoreProductCustomConfigurationWithProduct(ctx, product, productItem);
                    } else {
                        log.log("Product not found restoring custom values. store: %s, product: %s", store.getNumber(), productKey);
                    }
                }
            }

            // After products are restored, the skip-sync flag is turned off, so later exports
            // write "locations" again.
            if (UserDefaultsHelper.getInstance(ctx).shouldSkipSyncLocations()) {
                UserDefaultsHelper.getInstance(ctx).setShouldSkipSyncLocations(false);
            }
        }
    }

    /**
     * Overwrites every restored field in one transaction. Missing values reset their fields:
     * userExcludeAreas becomes "", the order values become 0.0 and userNoOrderSuggestion becomes
     * null. userCriticalForOrdering changes only when it is present.
     */
    private void restoreProductCustomConfigurationWithProduct(final Context ctx, final Product product, final JSONObject productItem) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {

                String userExcludeAreas = productItem.optString("userExcludeAreas");
                String productExcludeAreas = "";
                if (!TextUtils.isEmpty(product.getExcludeAreas())) {
                    productExcludeAreas = product.getExcludeAreas();
                }

                // The disabled flags are worked out again from the product's own exclude areas
                // combined with the user's, and only the first parsed value is used.
                String excludeAreas = ProductManager.combineExcludeAreas(productExcludeAreas, userExcludeAreas);
                int disabledFlags = ProductManager.parseDisabledFlagsFromString(ctx, excludeAreas).get(0);
                product.setUserExcludeAreas(userExcludeAreas);
                product.setDisabled((short) disabledFlags);

                JSONObject otherMeasure = productItem.optJSONObject("otherMeasure");
                if (otherMeasure != null) {
                    applyCustomDynamicMeasureInfoDict(otherMeasure, product);
                }

                JSONArray customLocations = productItem.optJSONArray("locations");
                if (customLocations != null) {
                    applyCustomLocationsWithProduct(ctx, product, customLocations);
                }

                JSONArray customPositions = productItem.optJSONArray("positions");
                if (customPositions != null) {
                    applyCustomPositionWithProduct(product, customPositions);
                }

                String orderIncreasePercent = productItem.optString("orderIncreasePercent");
                if (!TextUtils.isEmpty(orderIncreasePercent)) {
                    // Export writes these as String.valueOf(double), such as "12.5", which
                    // Double.valueOf reads back unchanged.
                    product.setOrderIncreasePercent(Double.valueOf(orderIncreasePercent));
                } else {
                    product.setOrderIncreasePercent(0.0d);
                }

                String orderParLevel = productItem.optString("orderParLevel");
                if (!TextUtils.isEmpty(orderParLevel)) {
                    product.setOrderParLevel(Double.valueOf(orderParLevel));
                } else {
                    product.setOrderParLevel(0.0d);
                }

                // Exactly "true" gives true, and any other non-empty text gives false; missing or
                // empty text gives null.
                String userNoOrderSuggestion = productItem.optString("userNoOrderSuggestion", null);
                if (userNoOrderSuggestion != null && userNoOrderSuggestion.length() > 0) {
                    product.setUserNoOrderSuggestion(userNoOrderSuggestion.equals("true"));
                } else {
                    product.setUserNoOrderSuggestion(null);
                }

                String userCriticalForOrdering = productItem.optString("userCriticalForOrdering", null);
                if (userCriticalForOrdering != null && userCriticalForOrdering.length() > 0) {
                    product.setUserCriticalForOrdering(userCriticalForOrdering.equals("true"));
                }
            }
        });
    }

    /**
     * Replaces the product's location items. It deletes every existing item, removes duplicate
     * input entries by location key, and adds one item for each key that resolves to a store
     * location and has a numeric position. The product is marked as having modified locations even
     * if nothing was added.
     */
    private void applyCustomLocationsWithProduct(Context ctx, Product product, JSONArray customLocations) {
        Store store = product.getStore();
        removeAllLocationItemsWithProduct(product);

        Map<String, JSONObject> productLocationDict = new HashMap<>();
        for (int i = 0; i < customLocations.length(); i++) {
            JSONObject customLocation = customLocations.optJSONObject(i);
            // Entries without a location key are dropped; for a repeated key the first entry wins.
            // The rebuilt order follows HashMap values, so it is not fixed.
            String locationKey = customLocation.optString("location", null);

            if (locationKey != null && productLocationDict.get(locationKey) == null) {
                productLocationDict.put(locationKey, customLocation);
            }
        }

        JSONArray cleanCustomLocations = new JSONArray();
        for (JSONObject json : productLocationDict.values()) {
            cleanCustomLocations.put(json);
        }


        for (int i = 0; i < cleanCustomLocations.length(); i++) {
            try {
                JSONObject customLocation = cleanCustomLocations.getJSONObject(i);
                String locationKey = customLocation.optString("location");

                if (!TextUtils.isEmpty(locationKey)) {
                    Location location = LocationManager.findLocation(store, locationKey);
                    if (location != null) {
                        // optDouble also reads text such as "3.0", which is how export writes
                        // positions; a missing or unreadable value gives NaN.
                        double position = customLocation.optDouble("position");
                        if (!Double.isNaN(position)) {
                            // isStoreConfigured is worked out again from the product rather than
                            // taken from the JSON.
                            boolean isStoreConfigured = ProductManager.isStoreConfigured(product, locationKey);
                            // Reads the text "true" that export writes for hidden items.
                            boolean isHidden = customLocation.optBoolean("isHidden", false);
                            // Skips adding an item when the product already has one for this
                            // location.
                            if (ProductManager.locationItemForProduct(product, location) == null) {
                                ProductManager.addLocationItemWithProduct(product, location, position, 0d, isStoreConfigured, isHidden);
                            }
                        } else {
                            ZYLog.log(String.format("Error: Invalid position value with custom location key: %s", locationKey));
                        }
                    } else {
                        ZYLog.log(String.format("Error: Unable to find custom location with key: %s", locationKey));
                    }
                } else {
                    ZYLog.log("Error: Custom location missing key!");
                }

            } catch (JSONException e) {
                SubwayLog.i("Unable to parse JSON data");
            }
        }
        product.setHasModifiedLocations(true);
    }

    private void removeAllLocationItemsWithProduct(Product product) {
        for (LocationItem locationItem : allLocationItemsForProduct(product)) {
            LocationItemManager.delete(locationItem);
        }
    }

    /**
     * For each entry with a non-empty location and position, moves the matching item and keeps its
     * previous position as the default. Example: an item at 4.0 with "2.0" in the JSON ends at
     * position 2.0 with default 4.0, which makes it show up in the next positions export.
     */
    private void applyCustomPositionWithProduct(final Product product, final JSONArray customPositions) {
        for (int i = 0; i < customPositions.length(); i++) {
            JSONObject customPosition = customPositions.optJSONObject(i);
            String locationKey = customPosition.optString("location", null);
            final String positionStr = customPosition.optString("position", null);

            if (locationKey != null && locationKey.length() > 0 && positionStr != null && positionStr.length() > 0) {
                final LocationItem locationItem = ProductManager.locationItemForProduct(product, locationKey);
                if (locationItem != null) {
                    // The old position is read before the transaction, since the transaction
                    // overwrites it.
                    final double tempPosition = locationItem.getPosition();
                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                        @Override
                        public void onTransactionBody(Realm realm) {
                            locationItem.setPosition(Double.parseDouble(positionStr));
                            locationItem.setDefaultPosition(tempPosition);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a new conversion from the JSON and installs it on the product's "other" measure.
     * Missing counts become NaN and missing names become null, and ProductManager decides whether
     * the result is valid.
     */
    private void applyCustomDynamicMeasureInfoDict(JSONObject dict, Product product) {
        final ProductMeasure otherProductMeasure = ProductManager.productMeasureForProduct(product, "other");
        if (otherProductMeasure != null) {
            double sourceMeasureCount = dict.optDouble("sourceMeasureCount");
            double targetMeasureCount = dict.optDouble("targetMeasureCount");
            String sourceMeasureName = dict.optString("sourceMeasureName", null);
            String targetMeasureName = dict.optString("targetMeasureName", null);
            JSONObject logJson = new JSONObject();
            try {
                logJson.put("sourceMeasureName", sourceMeasureName);
                logJson.put("sourceMeasureCount", sourceMeasureCount);
                logJson.put("targetMeasureName", targetMeasureName);
                logJson.put("targetMeasureCount", targetMeasureCount);
            } catch (Exception e) {

            }

            // The info is created before validation, so the branch below deletes it when it is
            // rejected.
            final DynamicMeasureInfo customDynamicMeasureInfo = ProductManager.makeDynamicMeasureInfoWithSourceMeasureCount(sourceMeasureCount, sourceMeasureName, targetMeasureCount, targetMeasureName);

            if (!ProductManager.updateOtherProductMeasureUsingDynamicMeasureInfo(otherProductMeasure, customDynamicMeasureInfo)) {
                log.log("Invalid measures when restoring custom measure. store: %s, product: %s", product.getStore().getNumber(), product.getKey());
                DynamicMeasureManager.delete(customDynamicMeasureInfo);
            } else {
                // The previous custom info is deleted before the new one is linked, so the measure
                // holds only the new one.
                if (otherProductMeasure.getCustomDynamicMeasureInfo() != null) {
                    DynamicMeasureManager.delete(otherProductMeasure.getCustomDynamicMeasureInfo());
                }

                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        otherProductMeasure.setCustomDynamicMeasureInfo(customDynamicMeasureInfo);
                    }
                });
            }
        } else {
            log.log("Other product measure not found restoring custom measure. store: %s, product: %s", product.getStore().getNumber(), product.getKey());
        }
    }

    /**
     * Restores a store from the config in one transaction. A copied config stored in the store
     * settings takes priority and restores everything; otherwise the "config" entry of jsonStore
     * restores products only.
     */
    public void restoreWithStore(final Context ctx, Store someStore, final SettingsGroup settingsGroup, final JSONObject jsonStore) {
        // The store is fetched again by id, so the objects used below are the ones RealmService
        // returns.
        final Store store = StoreManager.storeById(someStore.getId());
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                JSONObject configDict = null;
                Boolean restoreAllCustomConfigs = false;
                if ((store != null ? store.getStoreSettings() : null) != null && !TextUtils.isEmpty(store.getStoreSettings().getSavedSettingsData())) {
                    try {
                        JSONObject jsonObject = new JSONObject(store.getStoreSettings().getSavedSettingsData());
                        ZYLog.log("Loading copied store configurationModel");
                        configDict = jsonObject;
                        restoreAllCustomConfigs = true;
                    } catch (Exception e) {
                        ZYLog.log("Invalid format loading copied store configurationModel: %s", e.getMessage());
                    }
                    // The copied data is cleared even when it fails to parse, so it is tried only
                    // once.
                    store.getStoreSettings().setSavedSettingsData(null);
                }
                if (configDict == null) {
                    configDict = jsonStore.optJSONObject("config");
                    if (configDict != null) {
                        ZYLog.log("Loading backed-up store configurationModel");
                        ZYLog.log("backed-up store configurationModel: %s", configDict.toString());
                        // A backed-up config restores product values only.
                        restoreAllCustomConfigs = false;
                    }
                }
                if (configDict != null) {
                    ZYLog.log("Restoring store configurationModel");
                    restoreCustomConfigurationWithStore(ctx, configDict, store, settingsGroup, restoreAllCustomConfigs);
                } else {
                    ZYLog.log("Unable to restore any store configurationModel");
                }
            }
        });
    }

    /**
     * Products can be found by key, inventory item id (non-zero, as decimal text), ingredient or
     * display pack key. All of these share one map, so when two products share an identifier, the
     * one seen later wins.
     */
    private Map<String, Product> makeProductLookupByAllIdentifiers(Store store) {
        Map<String, Product> lookup = new HashMap<>();
        for (Product product : store.getProducts()) {
            if (product.getKey() != null) {
                lookup.put(product.getKey(), product);
            }

            if (product.getSubExInventoryItemId() != 0) {
                lookup.put(String.valueOf(product.getSubExInventoryItemId()), product);
            }

            if (product.getIngredient() != null) {
                lookup.put(product.getIngredient(), product);
            }

            if (product.getDistCenterItem() != null && product.getDistCenterItem().getDisplayPackKey() != null) {
                lookup.put(product.getDistCenterItem().getDisplayPackKey(), product);
            }
        }

        return lookup;
    }

}
