/*
 * Static helpers for products stored in Realm through RealmService. They decide whether a product
 * is enabled for ordering or inventory from its disabled bitmask, and they merge product and user
 * exclude-area strings. They also resolve product measures and unit-of-measure conversion factors,
 * create location items, units and dynamic measure info, and build display text for counts and
 * measures. Exclude-area text uses the WE, D and O tokens that ProductDisabledFlags.toString
 * produces, with "*" marking a forced area and "+" marking an area the user turned back on.
 * Several methods write inside RealmService transactions, while the Enhanced variants build plain
 * objects from caller-supplied keys, maps and lists without opening one. Two static fields carry
 * objects created inside a transaction callback back out to the caller.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.locale.LocaleManager;
import com.bridabex.goops.subventory.CollectionUtilsKt;
import com.bridabex.goops.subventory.product.ProductMeasureType;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure;
import com.bridabex.goops.subventory.realm.product.ProductArea;
import com.bridabex.goops.subventory.utilities.CollectionUtils;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductManager {

    /**
     * Builds an unmanaged ProductMeasure outside any transaction; nothing here writes it to the
     * database. The caller supplies the primary key. The component measure is linked only by its
     * id, and only when one is given.
     */
    public static ProductMeasure makeProductMeasureWithProductEnhanced(int productMeasurePrimaryKey, Product product, ProductMeasureType productMeasureType, String name, UnitOfMeasure unitOfMeasure, ProductMeasure componentMeasure, String exportName, boolean catchWeight) {
        ProductMeasure productMeasure = new ProductMeasure();
        productMeasure.setId(productMeasurePrimaryKey);
        productMeasure.setProductId(product.getId());
        productMeasure.setType(productMeasureType.getProductMeasureTypeValue());
        productMeasure.setName(name);
        productMeasure.setExportName(exportName);
        productMeasure.setUnitOfMeasure(unitOfMeasure);
        if (componentMeasure != null) {
            productMeasure.setComponentMeasureId(componentMeasure.getId());
        }
        // A new measure starts with NaN as its warning limit rather than a number.
        productMeasure.setWarningLimit(Double.NaN);
        // The position is the ordinal of the type's position value, so measures of the same type
        // share a sort slot in sortedEntryAllowedProductMeasures.
        productMeasure.setPosition(productMeasureType.position().ordinal());
        productMeasure.setEntryAllowed(true);
        productMeasure.setUseCatchWeight(catchWeight);
        return productMeasure;
    }

    /**
     * Returns the raw bitmask whose bits are the ProductDisabledFlags values: 8 for week-ending
     * inventory, 4 for delivery inventory and 2 for ordering.
     */
    public static int disabledFlagsForProduct(Product product) {
        return product.getDisabled();
    }

    /**
     * Passes false as the inactive flag to isEnabledProduct, so inactive products are dropped
     * along with those disabled for the given area.
     */
    public static ArrayList<Product> enabledProductsForStore(Store store, final ProductArea area) {
        // Copies the store's products into an ArrayList before filtering, so the predicate runs
        // over a plain list rather than the store's own collection.
        List<Product> products = new ArrayList<Product>(store.getProducts());
        return (ArrayList<Product>) CollectionUtils.filteredListUsingPredicate(products, new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                Product product = (Product) evaluatedObject;
                return isEnabledProduct(product, area, false);
            }
        });
    }

    /**
     * Reads every Product from the database, not just one store's, and sorts the results by the
     * name field.
     */
    private static List<Product> getAllProductsInDB() {
        RealmResults<Product> products = RealmService.getInstance().findAll(Product.class);
        products.sort("name");
        return products;
    }

    /**
     * When inactiveFlag is true, inactive products are not rejected and go on to the area check;
     * when false, an inactive product is not enabled anywhere. The area check tests the relevant
     * bits of the disabled mask.
     */
    private static boolean isEnabledProduct(Product product, ProductArea area, boolean inactiveFlag) {
        // A missing inactive value counts as active.
        boolean isInactive = ((product.getInactive() != null) && product.getInactive());

        // Note: We only return a negative value if we indicated to filter out inactive products.
        if (isInactive && !inactiveFlag) {
            return false;
        }

        // Worked example: a mask of 12 has both inventory bits (8 and 4) set but not ordering (2).
        int disabledState = disabledFlagsForProduct(product);
        switch (area) {
            case ordering: {
                return !((disabledState & ProductDisabledFlags.Ordering.rawValue()) != 0);
            }
            case deliveryInventory: {
                return !((disabledState & ProductDisabledFlags.DeliveryInventory.rawValue()) != 0);
            }

            case weekEndingInventory: {
                return !((disabledState & ProductDisabledFlags.WeekEndingInventory.rawValue()) != 0);
            }

            // anyInventory fails only when both inventory areas are disabled. A mask of 4 still
            // passes because week-ending inventory is open, while a mask of 12 fails.
            case anyInventory: {
                return !(((disabledState & ProductDisabledFlags.DeliveryInventory.rawValue()) != 0) && ((disabledState & ProductDisabledFlags.WeekEndingInventory.rawValue()) != 0));
            }

            // any fails only when all three bits are set, for example a mask of 14. A mask of 12
            // still passes because ordering is open.
            case any: {
                return !(((disabledState & ProductDisabledFlags.DeliveryInventory.rawValue()) != 0) && ((disabledState & ProductDisabledFlags.WeekEndingInventory.rawValue()) != 0) && ((disabledState & ProductDisabledFlags.Ordering.rawValue()) != 0));
            }

            // Areas without a case of their own count as enabled.
            default: {
                return true;
            }
        }
    }

    /**
     * Splits the dist center's product id text on ';' and drops empty pieces, so "A;;B;" gives
     * ["A","B"]. Returns null when there is no dist center or its id text is empty.
     */
    public static String[] productIdListForDistCenter(DistCenterItem distCenter) {
        if (distCenter != null && !TextUtils.isEmpty(distCenter.getProductId())) {
            final List<String> pids = Arrays.asList(distCenter.getProductId().split(";"));
            final ArrayList<String> prds = new ArrayList<String>();
            for (String pid : pids) {
                if (!TextUtils.isEmpty(pid)) {
                    prds.add(pid);
                }
            }
            final Object[] objects = prds.toArray();
            // Arrays.copyOf with String[].class turns the Object[] from toArray into a String[] of
            // the same length.
            return Arrays.copyOf(objects, objects.length, String[].class);
        } else {
            return null;
        }
    }

    /**
     * Finds the product's location by key in its store. A custom location with a parent is judged
     * by the parent. Without POS configuration, any found location counts as configured. With POS
     * configuration, the location's export id must appear in the product's SubEx stock location
     * list. A missing location gives false.
     */
    public static boolean isStoreConfigured(Product product, String locationKey) {
        Location location = LocationManager.findLocation(product.getStore(), locationKey);
        boolean isStoreConfigured = false;
        if (location != null) {
            Location parentLocation = location.getParentLocation();
            // A custom location without a parent is checked as it stands.
            if (location.isCustom() && (parentLocation != null)) {
                location = parentLocation;
            }

            // If POS is configured, then check to make sure our SubEx ID and stock locations match up.
            // Otherwise, if it's not POS configured, we can ignore this parameter...
            if (product.getStore().isPOSConfigured()) {
                Integer exportLocationId;
                List<Integer> locList = new ArrayList<>();

                // Let's serialize the productSubExStockLocationIds string (which is a JSON string list of IDs)
                String jsonData = product.getSubExStockLocationIds();
                // The ids are stored as a JSON array of integers. On a parse error the error is
                // logged, and locList keeps whatever ids were read before the bad entry.
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonData);
                        for (int ndx = 0; ndx < jsonArray.length(); ndx++) {
                            locList.add(jsonArray.getInt(ndx));
                        }
                    } catch (JSONException e) {
                        ZYLog.log(String.format("Error serializing product SubEx stock location ids: %s", e.getMessage()));
                    }
                }

                // The export POS key takes priority, and the plain POS key is the fallback. For
                // example, with exportPOSKey 205 and ids "[101,205]" the product counts as
                // configured.
                if (location.getExportPOSKey() != null) {
                    exportLocationId = location.getExportPOSKey();
                } else {
                    exportLocationId = location.getPosKey();
                }

                // A SubEx inventory item id of 0, or no usable location id, leaves the result
                // false even when the list has entries.
                if ((exportLocationId != null) && (product.getSubExInventoryItemId() != 0)) {

                    // Make sure our exported ID is contained in the list of product stock location IDs...
                    isStoreConfigured = locList.contains(exportLocationId);
                }
            } else {
                isStoreConfigured = true;
            }
        }
        return isStoreConfigured;
    }

    /**
     * Builds a new list holding only the location items whose hidden flag is off, keeping the
     * product's order.
     */
    public static List<LocationItem> visibleLocationItemsForProduct(Product product) {
        final List<LocationItem> visibleLocationItems = new ArrayList<>();
        for (LocationItem otherLocation : allLocationItemsForProduct(product)) {
            if (!otherLocation.isHidden()) {
                visibleLocationItems.add(otherLocation);
            }
        }

        return visibleLocationItems;
    }

    public static List<LocationItem> allLocationItemsForProduct(Product product) {
        return product.getLocationItems();
    }

    public static LocationItem locationItemForProduct(Product product, Location location) {
        return locationItemForProduct(product, location.getKey());
    }

    /**
     * Matches location keys case-insensitively and returns the first match, or null when the
     * product has no item at that location.
     */
    public static LocationItem locationItemForProduct(Product product, String locationKey) {
        for (LocationItem locItem : allLocationItemsForProduct(product)) {
            if (locItem.getLocation().getKey().equalsIgnoreCase(locationKey)) {
                return locItem;
            }
        }
        return null;
    }

    private static String[] flagSetForProduct(Product product) {
        return product.getFlags().split(",");
    }

    /**
     * Reports whether the product's comma-separated flag text holds the given flag, ignoring case.
     * For example, flags "A,b" with flag "B" give true. Pieces are not trimmed, so "A, b" would
     * not match "b". Null flag text gives false.
     */
    public static boolean product(Product product, String flag) {
        if (product.getFlags() == null) {
            return false;
        }

        for (String flagStr : flagSetForProduct(product)) {
            if (flagStr.equalsIgnoreCase(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns exclude-area text into two bitmasks: index 0 holds every listed area, and index 1
     * holds only those ending in "*" (forced). For example, "WE*,O" gives [10, 8]. Empty or null
     * text gives [0, 0].
     */
    public static ArrayList<Integer> parseDisabledFlagsFromString(Context ctx, String excludeAreas) {
        int defaultFlags = ProductDisabledFlags.None.rawValue();
        int forcedFlags = ProductDisabledFlags.None.rawValue();
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(excludeAreas)) {
            for (String flag : excludeAreas.split(",")) {
                // Entries with "+" mark areas the user turned back on, so they add no disabled
                // bits here.
                if (flag.contains("+")) continue;
                int flagRawValue = ProductDisabledFlags.None.rawValue();
                // Entries are matched by prefix in this order, so "WE" must be tested before the
                // single-letter tokens. "ALL" sets all three bits, giving 14.
                if (flag.startsWith("WE")) {
                    flagRawValue = ProductDisabledFlags.WeekEndingInventory.rawValue();
                } else if (flag.startsWith("D")) {
                    flagRawValue = ProductDisabledFlags.DeliveryInventory.rawValue();
                } else if (flag.startsWith("O")) {
                    flagRawValue = ProductDisabledFlags.Ordering.rawValue();
                } else if (flag.startsWith("ALL")) {
                    flagRawValue = ProductDisabledFlags.WeekEndingInventory.rawValue()
                            | ProductDisabledFlags.DeliveryInventory.rawValue()
                            | ProductDisabledFlags.Ordering.rawValue();
                } else {
                    // "NONE" is skipped quietly. Any other unknown token is logged and ignored.
                    if (flag.startsWith("NONE")) continue;

                    ZYLog.log("Invalid flag in excludeAreas. flag: %s", flag);
                    continue;
                }

                defaultFlags |= flagRawValue;

                // A trailing "*" also marks the area as forced, so "D*" adds 4 to both masks.
                if (flag.endsWith("*")) {
                    forcedFlags |= flagRawValue;
                }
            }
        }

        // The order matters: callers read the default mask with get(0) and the forced mask with
        // get(1).
        result.add(defaultFlags);
        result.add(forcedFlags);

        return result;
    }

    /**
     * Queries the database for the first measure of this product whose name, unit-of-measure key
     * or type equals nameOrType. It returns null when none matches. This differs from
     * findProductMeasureForProduct, which walks product.getMeasures() in memory.
     */
    public static ProductMeasure productMeasureForProduct(Product product, final String nameOrType) {
        return RealmService.getmRealm().where(ProductMeasure.class)
                .equalTo("productId", product.getId())
                .beginGroup()
                .equalTo("name", nameOrType)
                .or()
                .equalTo("unitOfMeasure.key", nameOrType)
                .or()
                .equalTo("type", nameOrType)
                .endGroup()
                .findFirst();
    }

    /**
     * A null type is passed on as the empty string, so the result is whatever getEnumFromValue
     * gives for "". adjustedConvFactorWithProductMeasure treats a null result as having no factor.
     */
    public static ProductMeasureType measureTypeWithProductMeasure(ProductMeasure productMeasure) {
        return ProductMeasureType.getEnumFromValue(productMeasure.getType() != null ?
                productMeasure.getType() : "");
    }

    /**
     * Creates and stores a LocationItem in its own transaction, then reads it back by id and
     * returns that stored object. The item copies the product's id, lowercase name, category id,
     * disabled mask and inactive flag. It sits at positionValue + offset, so 3 and 0.5 give 3.5.
     */
    public static LocationItem addLocationItemWithProduct(final Product product, final Location location, final double positionValue, final double offset, final boolean isStoreConfigured, final boolean isLocationHidden) {
        // The key is taken before the transaction so the same id is used both to create the object
        // and to look it up afterwards.
        final int locationItemID = RealmService.getInstance().getNextKey(LocationItem.class);

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                LocationItem item = RealmService.getInstance().createObject(LocationItem.class, locationItemID);
                item.setLocation(location);
                item.setPosition(positionValue + offset);
                item.setProductId(product.getId());
                item.setProductLowerCaseName(product.getLowercaseName());
                item.setCategoryId(product.getCategory().getId());
                item.setProductDisabled(product.getDisabled());
                item.setProductInactive(product.getInactive());
                item.setIsStoreConfigured(isStoreConfigured);
                item.setHidden(isLocationHidden);
            }
        });
        return RealmService.getInstance().find("id", locationItemID, LocationItem.class);
    }

    /**
     * Defaults the hidden flag to false.
     */
    public static LocationItem addLocationItemWithProductEnhanced(int primaryKey, Product product, Location location, double positionValue, double offset, boolean isStoreConfigured) {
        return addLocationItemWithProductEnhanced(primaryKey, product, location, positionValue, offset, isStoreConfigured, false);
    }

    /**
     * Sets the same fields as addLocationItemWithProduct, but on an unmanaged object with a
     * caller-supplied key and without any transaction.
     */
    private static LocationItem addLocationItemWithProductEnhanced(int primaryKey, Product product, Location location, double positionValue, double offset, boolean isStoreConfigured, boolean isLocationHidden) {
        LocationItem item = new LocationItem();
        item.setId(primaryKey);
        item.setLocation(location);
        item.setProductId(product.getId());
        item.setProductLowerCaseName(product.getLowercaseName());
        item.setCategoryId(product.getCategory().getId());
        item.setProductDisabled(product.getDisabled());
        item.setProductInactive(product.getInactive());
        item.setPosition(positionValue + offset);
        item.setIsStoreConfigured(isStoreConfigured);
        item.setHidden(isLocationHidden);
        return item;
    }

    /**
     * A null catch-weight value counts as false.
     */
    public static boolean isCatchWeightProduct(Product product) {
        return (product.getUseCatchWeight() != null) ? product.getUseCatchWeight() : false;
    }

    /**
     * Prefers the dynamic pack size over the fixed one. Returns null only when the product has no
     * dist center item.
     */
    private static Double distCenterPackSizeForProduct(Product product) {
        DistCenterItem distCenterItem = product.getDistCenterItem();
        if (distCenterItem != null) {
            return (distCenterItem.getDynamicPackSize() != null) ? distCenterItem.getDynamicPackSize() : distCenterItem.getPackSize();
        } else {
            return null;
        }
    }

    /**
     * Renames every product in the store that has a dist center item, all in one transaction. The
     * zy description is used only when displayAlternateProductName is set and that description is
     * non-null; otherwise the item description is used.
     */
    public static void updateProductsNames(final Store store, final boolean displayAlternateProductName) {
        // Products are filtered before the transaction opens, so the transaction body only writes
        // names.
        final List<Product> matchingProducts = CollectionUtilsKt.filter(store.getProducts(), product -> {
            DistCenterItem dcItem = product.getDistCenterItem();
            return (dcItem != null);
        });
        // The null check inside the loop repeats the filter condition against the item read inside
        // the transaction.
        RealmService.getInstance().update(realm -> {
            for (Product product : matchingProducts) {
                DistCenterItem dcItem = product.getDistCenterItem();
                if (dcItem == null) {
                    continue;
                }

                if (displayAlternateProductName && (dcItem.getZyDescription() != null)) {
                    product.setName(dcItem.getZyDescription());
                } else {
                    product.setName(dcItem.getItemDescription());
                }
            }
        });
    }
    /**
     * Without catch weight, this is just the measure's unit conversion factor. With catch weight,
     * it needs a dist center pack size and a known measure type, or it returns null. Inner
     * measures return the pack size itself. Case measures scale it by how many inners make a case.
     * Other types fall back to the plain factor.
     */
    private static Double adjustedConvFactorWithProductMeasure(ProductMeasure productMeasure) {
        Product product = productMeasure.getProduct();
        boolean catchWeight = (product.getUseCatchWeight() != null) ? product.getUseCatchWeight() : false;
        if (catchWeight) {
            Double dynamicPackSize = distCenterPackSizeForProduct(product);
            ProductMeasureType measureType = measureTypeWithProductMeasure(productMeasure);
            // Worked case example: case factor 24, inner factor 6 and pack size 2.5 give 24 / 6 *
            // 2.5 = 10.
            if ((dynamicPackSize != null) && (measureType != null)) {
                switch (measureType) {
                    case Case:
                        Double measureConvFactor = convFactorFromProductMeasure(productMeasure);
                        if (measureConvFactor != null) {
                            ProductMeasure innerProductMeasure = productMeasureForProduct(product, "inner");
                            if (innerProductMeasure != null) {
                                Double innerConvFactor = convFactorFromProductMeasure(innerProductMeasure);
                                if ((innerConvFactor != null) && (innerConvFactor != 0)) {
                                    // The ratio is the number of inner packs per case, for example
                                    // 24 / 6 = 4. The zero check above keeps it from dividing by
                                    // zero.
                                    Double ratio = measureConvFactor / innerConvFactor;
                                    return ratio * dynamicPackSize;
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    // For an inner measure the weighed pack size replaces the unit's factor.
                    case Inner:
                        return dynamicPackSize;
                    // Types other than Case and Inner ignore the pack size even for catch-weight
                    // products.
                    default:
                        return convFactorFromProductMeasure(productMeasure);
                }
            } else {
                return null;
            }
        } else {
            return convFactorFromProductMeasure(productMeasure);
        }
    }

    /**
     * Merges a product's default exclude areas with the user's. A product flag is combined with
     * the user's flag for the same area, and the remaining user flags without "+" are appended.
     * For example, product "WE,D*" and user "WE+,O" give "D*,O".
     */
    public static String combineExcludeAreas(String productExcludeAreas, String userExcludeAreas) {
        // Removes line separators and outer spaces, then one leading and one trailing comma from
        // each side, so ",WE,\n" becomes "WE".
        productExcludeAreas = productExcludeAreas.replace(System.getProperty("line.separator"), "").trim();
        userExcludeAreas = userExcludeAreas.replace(System.getProperty("line.separator"), "").trim();

        if (productExcludeAreas.startsWith(",")) {
            productExcludeAreas = productExcludeAreas.substring(1);
        }

        if (userExcludeAreas.startsWith(",")) {
            userExcludeAreas = userExcludeAreas.substring(1);
        }

        if (productExcludeAreas.endsWith(",")) {
            productExcludeAreas = productExcludeAreas.substring(0, (productExcludeAreas.length() - 1));
        }

        if (userExcludeAreas.endsWith(",")) {
            userExcludeAreas = userExcludeAreas.substring(0, (userExcludeAreas.length() - 1));
        }

        // If either side is empty after cleaning, the other is returned unchanged, with no
        // expansion of shorthands.
        if (productExcludeAreas.isEmpty()) {
            return userExcludeAreas;
        }

        if (userExcludeAreas.isEmpty()) {
            return productExcludeAreas;
        }

        // Only the product side's ALL shorthands are expanded into the three area tokens, keeping
        // any "*" and "+" markers on each token. "NONE" becomes empty and contributes nothing.
        if (productExcludeAreas.equalsIgnoreCase("ALL")) {
            productExcludeAreas = "WE,O,D";
        } else if (productExcludeAreas.equalsIgnoreCase("ALL*")) {
            productExcludeAreas = "WE*,O*,D*";
        } else if (productExcludeAreas.equalsIgnoreCase("ALL+*")) {
            productExcludeAreas = "WE+*,O+*,D+*";
        } else if (productExcludeAreas.equalsIgnoreCase("ALL+")) {
            productExcludeAreas = "WE+,O+,D+";
        } else if (productExcludeAreas.equalsIgnoreCase("NONE")) {
            productExcludeAreas = "";
        }

        // userFlags must be a mutable list because evaluateExcludeAreaFlag removes each user flag
        // it consumes.
        String[] productExcludeFlags = productExcludeAreas.split(",");
        List<String> userFlags = new ArrayList<String>(Arrays.asList(userExcludeAreas.split(",")));
        List<String> resultsParts = new ArrayList<String>();

        for (String flag : productExcludeFlags) {

            // Don't process empty states...
            if (TextUtils.isEmpty(flag)) {
                continue;
            }

            String resultFlag;
            // The prefixes compared are the toString values "WE", "D" and "O". Product tokens with
            // any other prefix are skipped.
            if (flag.startsWith(ProductDisabledFlags.WeekEndingInventory.toString())) {
                resultFlag = evaluateExcludeAreaFlag(ProductDisabledFlags.WeekEndingInventory.toString(), flag, userFlags);
            } else if (flag.startsWith(ProductDisabledFlags.DeliveryInventory.toString())) {
                resultFlag = evaluateExcludeAreaFlag(ProductDisabledFlags.DeliveryInventory.toString(), flag, userFlags);
            } else if (flag.startsWith(ProductDisabledFlags.Ordering.toString())) {
                resultFlag = evaluateExcludeAreaFlag(ProductDisabledFlags.Ordering.toString(), flag, userFlags);
            } else {
                continue;
            }

            if (!resultFlag.isEmpty()) {
                resultsParts.add(resultFlag);
            }
        }

        // User flags not consumed by a product flag are kept, except "+" flags, which only matter
        // when paired with a product flag.
        for (String flag : userFlags) {
            if (!TextUtils.isEmpty(flag) && !flag.contains("+")) {
                resultsParts.add(flag);
            }
        }

        // Product-derived parts come first, in product order, followed by the remaining user
        // flags.
        return TextUtils.join(",", resultsParts);
    }

    /**
     * Combines one product flag with the first user flag that starts with the same area token.
     * That user flag is removed from userFlags. A product flag ending in "*" wins, unless it also
     * has "+". Otherwise the user's flag wins, unless it ends in "+". A "+" result is the empty
     * string, meaning the area is not excluded.
     */
    private static String evaluateExcludeAreaFlag(String excludeFlag, String flag, List<String> userFlags) {
        if (excludeFlag.startsWith(ProductDisabledFlags.WeekEndingInventory.toString())
                || excludeFlag.startsWith(ProductDisabledFlags.DeliveryInventory.toString())
                || excludeFlag.startsWith(ProductDisabledFlags.Ordering.toString())) {

            String returnedFlag = "";
            String userPart = null;

            // Only the first user flag with the area prefix is used. Because matching is by
            // prefix, "D*" and "D+" both count as D flags.
            for (String userFlag : userFlags) {
                if (userFlag.startsWith(excludeFlag)) {
                    userPart = userFlag;
                    break;
                }
            }

            if (!TextUtils.isEmpty(userPart)) {
                // Example: product "O*" with user "O+" keeps "O*", because a forced product flag
                // cannot be turned back on by the user.
                if (flag.endsWith("*")) {
                    returnedFlag = (!flag.contains("+")) ? flag : "";
                } else {
                    // Example: product "WE" with user "WE+" gives the empty string, and with user
                    // "WE*" gives "WE*".
                    returnedFlag = (!userPart.endsWith("+")) ? userPart : "";
                }

                // Every copy equal to userPart is removed, and the caller's list is refilled in
                // place so the change is seen by combineExcludeAreas.
                List<String> newUserFlags = new ArrayList<>();
                for (String userFlag : userFlags) {
                    if (!userFlag.equals(userPart)) {
                        newUserFlags.add(userFlag);
                    }
                }
                userFlags.clear();
                userFlags.addAll(newUserFlags);

                return returnedFlag;
            } else {
                // With no matching user flag, the product flag stands alone, and a "+" product
                // flag gives nothing.
                return (!flag.contains("+")) ? flag : "";
            }
        } else {
            return "";
        }
    }

    /**
     * Inside a single transaction, fills in the user exclude areas of every product whose value is
     * still null. Products that already have a value, including an empty string, are left alone.
     */
    public static void validateAllProductUserExcludeAreas(final Context ctx) {

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                List<Product> products = getAllProductsInDB();
                for (Product product : products) {
                    // Only null is treated as unset; an empty string is a computed "no difference"
                    // value from getProductUserExcludeValuesForProduct.
                    if (product.getUserExcludeAreas() == null) {
                        updateProductUserExcludeAreas(ctx, product);
                    }
                }
                ZYLog.log("exit: %s", "validateAllProductUserExcludeAreas");
            }
        });
    }

    /**
     * Sets a field on a stored product, so it relies on the caller's open transaction, as provided
     * by validateAllProductUserExcludeAreas. A null exclude-area value is handled as "".
     */
    private static void updateProductUserExcludeAreas(Context ctx, Product product) {
        String defaultExcludeAreas = (!TextUtils.isEmpty(product.getExcludeAreas()))
                ? product.getExcludeAreas() : "";
        short currentDisabledVal = product.getDisabled();
        String customExcludeAreas = getProductUserExcludeValuesForProduct(ctx, defaultExcludeAreas, currentDisabledVal);
        product.setUserExcludeAreas(customExcludeAreas);
    }

    /**
     * Compares the default disabled mask parsed from the exclude-area text with the product's
     * current mask. Each area that differs becomes a token, in the order WE, D, O. For example,
     * defaults "WE,D" (12) against current 10 give "D+,O". Equal masks give "".
     */
    public static String getProductUserExcludeValuesForProduct(Context ctx, String defaultExcludeAreas, short currentDisabledVal) {
        int defaulDisabledFlags = parseDisabledFlagsFromString(ctx, defaultExcludeAreas).get(0);
        int defaulDisabledFlagsRawVal = parseDisabledFlagsFromString(ctx, defaultExcludeAreas).get(0);
        List<String> userExcludeAreasParts = new ArrayList<String>();

        // The comparison uses the default mask from index 0, which includes forced areas.
        if (defaulDisabledFlagsRawVal != currentDisabledVal) {
            int userDisabledFlags = currentDisabledVal;

            checkUserCustomExcludeAreaForFlag(ProductDisabledFlags.WeekEndingInventory,
                    defaulDisabledFlags,
                    userDisabledFlags,
                    userExcludeAreasParts);
            checkUserCustomExcludeAreaForFlag(ProductDisabledFlags.DeliveryInventory,
                    defaulDisabledFlags,
                    userDisabledFlags,
                    userExcludeAreasParts);
            checkUserCustomExcludeAreaForFlag(ProductDisabledFlags.Ordering,
                    defaulDisabledFlags,
                    userDisabledFlags,
                    userExcludeAreasParts);
        } else {
            return "";
        }

        // Joins the differing areas with commas; if every area agrees, the result is empty.
        return TextUtils.join(",", userExcludeAreasParts);
    }

    /**
     * Appends the part for one area only when that area differs, so unchanged areas add nothing to
     * the list.
     */
    private static void checkUserCustomExcludeAreaForFlag(ProductDisabledFlags flagToCheck, int productDefaultDisabledFlags, int customDisabledFlags, List<String> fillInFlagsPartsArray) {
        String part = checkUserCustomExcludeAreaForFlag(flagToCheck, productDefaultDisabledFlags, customDisabledFlags);
        if (!TextUtils.isEmpty(part)) {
            fillInFlagsPartsArray.add(part);
        }
    }

    /**
     * If the user mask disables an area that the default leaves open, the result is the bare
     * token, for example "O". If the default disables an area that the user left open, the token
     * gets "+", for example "D+". When both masks agree, the result is null.
     */
    private static String checkUserCustomExcludeAreaForFlag(ProductDisabledFlags flagToCheck, int productDefaultDisabledFlags, int customDisabledFlags) {
        String userExcludeAreasPart = null;

        if (ProductDisabledFlags.contains(customDisabledFlags, flagToCheck)) {
            if (!ProductDisabledFlags.contains(productDefaultDisabledFlags, flagToCheck)) {
                userExcludeAreasPart = flagToCheck.toString();
            }
        } else {
            if (ProductDisabledFlags.contains(productDefaultDisabledFlags, flagToCheck)) {
                userExcludeAreasPart = flagToCheck.toString() + "+";
            }
        }

        return userExcludeAreasPart;
    }

    /**
     * Returns null when the measure has no unit of measure; otherwise it defers to the unit's
     * factor.
     */
    public static Double convFactorFromProductMeasure(ProductMeasure productMeasure) {
        UnitOfMeasure unitOfMeasure = productMeasure.getUnitOfMeasure();
        if (unitOfMeasure != null) {
            return convFactorFromUnitOfMeasure(unitOfMeasure);
        } else {
            return null;
        }
    }

    /**
     * A NaN factor is reported as null, so callers only see real numbers or null.
     */
    public static Double convFactorFromUnitOfMeasure(UnitOfMeasure unitOfMeasure) {
        double conversionFactor = unitOfMeasure.getConvFactor();

        if (!Double.isNaN(conversionFactor)) {
            return conversionFactor;
        } else {
            return null;
        }
    }

    /**
     * "pack" is treated as the inner measure type. Each measure is tested against its type, then
     * its name, then its unit key, all ignoring case. The first measure that matches any of these
     * wins, so measure order decides between a name match and a type match on different measures.
     * Returns null when nothing matches.
     */
    private static ProductMeasure findProductMeasureForProduct(Product product, String name) {
        if (name.equalsIgnoreCase("pack")) {
            name = ProductMeasureType.Inner.value;
        }
        List<ProductMeasure> productMeasures = product.getMeasures();
        for (ProductMeasure productMeasure : productMeasures) {
            if (name.equalsIgnoreCase(productMeasure.getType())) {
                return productMeasure;
            } else if (name.equalsIgnoreCase(productMeasure.getName())) {
                return productMeasure;
            } else if (name.equalsIgnoreCase(productMeasure.getUnitOfMeasure().getKey())) {
                return productMeasure;
            }
        }
        return null;
    }

    /**
     * Same matching as findProductMeasureForProduct, but over the measures the caller grouped by
     * product in measuresDict. A product missing from the map gives null.
     */
    public static ProductMeasure findProductMeasureForProductEnhanced(Map<Product, List<ProductMeasure>> measuresDict, Product product, String name) {
        if (name.equalsIgnoreCase("pack")) {
            name = ProductMeasureType.Inner.value;
        }
        List<ProductMeasure> measures = measuresDict.get(product);
        if (measures != null) {
            for (ProductMeasure productMeasure : measures) {
                if (name.equalsIgnoreCase(productMeasure.getType())) {
                    return productMeasure;
                } else if (name.equalsIgnoreCase(productMeasure.getName())) {
                    return productMeasure;
                } else if (name.equalsIgnoreCase(productMeasure.getUnitOfMeasure().getKey())) {
                    return productMeasure;
                }
            }
        }

        return null;
    }

    /**
     * Builds a unit key from the lowercased name (default locale), an underscore and the factor as
     * formatted by formatNumber. For example, name "Each" gives "each_" followed by that formatted
     * number.
     */
    public static String uomKeyFromConvFactor(double convFactor, String name) {
        return String.format("%s_%s", name.toLowerCase(Locale.getDefault()), Utilities.getUtilities().formatNumber(convFactor));
    }

    /**
     * Looks up a unit by its derived key and creates and stores one when none exists. The key also
     * serves as the new unit's export name. The source unit supplies the description and the
     * conversion record.
     */
    private static UnitOfMeasure unitOfMeasureForStore(Store store, UnitOfMeasure sourceUnitOfMeasure, double convFactor) {
        String uomKey = uomKeyFromConvFactor(convFactor, sourceUnitOfMeasure.getDesc());
        UnitOfMeasure uom = RealmService.getmRealm().where(UnitOfMeasure.class)
                .equalTo("key", uomKey)
                .findFirst();

        if (uom == null) {
            uom = addUnitOfMeasureForStore(uomKey,
                    sourceUnitOfMeasure.getDesc(),
                    uomKey,
                    convFactor,
                    sourceUnitOfMeasure.getUomConversion());
        }
        return uom;
    }

    /**
     * The in-memory counterpart of unitOfMeasureForStore: it searches the supplied list, ignoring
     * case. When nothing matches, it builds an unmanaged unit with the given key. The new unit is
     * returned but not appended to unitOfMeasures.
     */
    private static UnitOfMeasure unitOfMeasureForStoreEnhanced(int primaryKey, UnitOfMeasure sourceUnitOfMeasure, double convFactor, List<UnitOfMeasure> unitOfMeasures) {
        String uomKey = uomKeyFromConvFactor(convFactor, sourceUnitOfMeasure.getDesc());
        UnitOfMeasure uom = null;
        for (UnitOfMeasure UOM : unitOfMeasures) {
            if (UOM.getKey().equalsIgnoreCase(uomKey)) {
                uom = UOM;
                break;
            }
        }

        if (uom == null) {
            uom = addUnitOfMeasureForStoreEnhanced(primaryKey,
                    uomKey,
                    sourceUnitOfMeasure.getDesc(),
                    uomKey,
                    convFactor,
                    sourceUnitOfMeasure.getUomConversion());
        }

        return uom;
    }

    /**
     * Holds the unit created inside the transaction callback so addUnitOfMeasureForStore can
     * return it afterwards. It is shared by every call to that method.
     */
    private static UnitOfMeasure unitOfMeasure;
    private static UnitOfMeasure addUnitOfMeasureForStore(final String key, final String name, final String exportName, final double convFactor, final UOMConversion uomConversion) {
        unitOfMeasure = null;
        // The id is taken before the transaction so the callback can create the object under a
        // known key.
        final int id = RealmService.getInstance().getNextKey(UnitOfMeasure.class);
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                unitOfMeasure = RealmService.getInstance().createObject(UnitOfMeasure.class, id);
                unitOfMeasure.setKey(key);
                unitOfMeasure.setDesc(name);
                unitOfMeasure.setShortDesc(exportName);
                unitOfMeasure.setConvFactor(convFactor);
                unitOfMeasure.setType(uomConversion.getType());
                // The base factor scales the unit's factor by its conversion record's factor; for
                // example, 12 and 0.5 give 6.
                unitOfMeasure.setBaseConvFactor(convFactor * uomConversion.getFactor());
                unitOfMeasure.setUomConversion(uomConversion);
            }
        });
        return unitOfMeasure;
    }

    /**
     * Builds an unmanaged unit with the same fields as addUnitOfMeasureForStore, using a
     * caller-supplied key and without any transaction.
     */
    public static UnitOfMeasure addUnitOfMeasureForStoreEnhanced(int primaryKey, String key, String name, String exportName, double convFactor, UOMConversion uomConversion) {
        UnitOfMeasure unitOfMeasure = new UnitOfMeasure();
        unitOfMeasure.setId(primaryKey);
        unitOfMeasure.setKey(key);
        unitOfMeasure.setDesc(name);
        unitOfMeasure.setShortDesc(exportName);
        unitOfMeasure.setConvFactor(convFactor);
        unitOfMeasure.setType(uomConversion.getType());
        unitOfMeasure.setBaseConvFactor(convFactor * uomConversion.getFactor());
        unitOfMeasure.setUomConversion(uomConversion);
        return unitOfMeasure;
    }

    /**
     * Builds an Other measure from dynamic measure info. The source measure is found by name in
     * the supplied map, and the new unit's factor is derived from the source unit's factor. The
     * export name is copied from the source, and catch weight is off. Returns null when the source
     * measure is not found.
     */
    public static ProductMeasure makeOtherProductMeasureWithProductEnhanced(int productMeasurePrimaryKey, int unitOfMeasurePrimaryKey,
                                                                            Product product, DynamicMeasureInfo dynamicMeasureInfo,
                                                                            ProductMeasure componentMeasure,
                                                                            Map<Product, List<ProductMeasure>> productMeasuresDict,
                                                                            List<UnitOfMeasure> unitOfMeasures) {
        ProductMeasure otherProductMeasure = null;

        String sourceName = dynamicMeasureInfo.getSourceMeasureName();
        ProductMeasure sourceProductMeasure = findProductMeasureForProductEnhanced(productMeasuresDict, product, sourceName);
        if (sourceProductMeasure != null) {
            // The factor is source count times source factor, divided by target count. For
            // example, 1 case of factor 24 split into 4 gives 6.
            double otherUOMConvFactor =
                    (dynamicMeasureInfo.getSourceMeasureCount() * sourceProductMeasure.getUnitOfMeasure().getConvFactor()) / dynamicMeasureInfo.getTargetMeasureCount();
            UnitOfMeasure otherUOM = unitOfMeasureForStoreEnhanced(unitOfMeasurePrimaryKey, sourceProductMeasure.getUnitOfMeasure(), otherUOMConvFactor, unitOfMeasures);
            otherProductMeasure = makeProductMeasureWithProductEnhanced(productMeasurePrimaryKey,
                    product,
                    ProductMeasureType.Other,
                    dynamicMeasureInfo.getTargetMeasureName(),
                    otherUOM,
                    componentMeasure, sourceProductMeasure.getExportName(), false);
        }

        return otherProductMeasure;
    }

    /**
     * Builds a label such as a count followed by a measure name, optionally with the unit
     * description in parentheses. The name comes from the matching product measure when one
     * exists, or else from measureName as given. Any count other than 1, including 0, uses the
     * plural form from PluralManager. A null count gives just the name.
     */
    public static String measureDescriptionForProduct(Context ctx, Product product, String measureName, Double count, boolean appendExportName, boolean appendCount) {
        String name = measureName;
        ProductMeasure productMeasure = findProductMeasureForProduct(product, name);
        if (productMeasure != null) {
            name = productMeasure.getName();
        }

        com.bridabex.goops.subventory.utilities.StringBuilder desc = new com.bridabex.goops.subventory.utilities.StringBuilder();
        if (count != null) {
            if (count != 1) {
                name = PluralManager.pluralForMeasureName(ctx, name);
            }

            if (appendCount) {
                desc.appendFormat("%s %s", Utilities.getUtilities().formatNumber(count.doubleValue()), name);
            } else {
                desc.appendString(name);
            }
        } else {
            desc.appendString(name);
        }

        // The suffix is added only when a product measure was found and its unit description is
        // non-empty.
        if (appendExportName && (productMeasure != null)) {
            String measure = uomMeasureDescriptionForProductMeasure(ctx, productMeasure);
            if ((measure != null) && !measure.isEmpty()) {
                desc.appendFormat(" (%s)", measure);
            }
        }

        return desc.toString();
    }

    /**
     * For POS-configured stores, the result is the adjusted conversion factor followed by the unit
     * description, pluralized unless the factor is 1. Other stores use the measure's export name.
     * Returns null when neither source gives a value.
     */
    public static String uomMeasureDescriptionForProductMeasure(Context ctx, ProductMeasure productMeasure) {
        if (productMeasure.getProduct().getStore().isPOSConfigured()) {
            // A null from adjustedConvFactorWithProductMeasure (missing unit or factor, or
            // catch-weight data) gives no description.
            Double count = adjustedConvFactorWithProductMeasure(productMeasure);
            if (count == null) {
                return null;
            }
            String measureName = productMeasure.getUnitOfMeasure().getDesc();
            if (count != 1) {
                measureName = PluralManager.pluralForMeasureName(ctx, measureName);
            }

            // Example: factor 10 with unit description "Pound" gives the formatted 10, a space and
            // the PluralManager plural of "Pound".
            return String.format("%s %s", Utilities.getUtilities().formatNumber(count), measureName);
        } else if (productMeasure.getExportName() != null) {
            return productMeasure.getExportName();
        }

        return null;
    }

    /**
     * Points an existing Other measure at a unit derived from the dynamic info and renames it to
     * the target name. The old unit is deleted if no measure uses it any more. Returns true only
     * when the source measure is found; otherwise nothing changes.
     */
    public static boolean updateOtherProductMeasureUsingDynamicMeasureInfo(final ProductMeasure otherProductMeasure, final DynamicMeasureInfo dynamicMeasureInfo) {
        boolean result = false;

        Product product = otherProductMeasure.getProduct();
        ProductMeasure sourceProductMeasure = findProductMeasureForProduct(product, dynamicMeasureInfo.getSourceMeasureName());
        if (sourceProductMeasure != null) {
            // The old unit is captured before the update, because afterwards the measure no longer
            // refers to it.
            final UnitOfMeasure oldUOM = otherProductMeasure.getUnitOfMeasure();
            double otherUOMConvFactor =
                    (dynamicMeasureInfo.getSourceMeasureCount() * sourceProductMeasure.getUnitOfMeasure().getConvFactor()) / dynamicMeasureInfo.getTargetMeasureCount();
            // This may create and store a new unit in its own transaction, before the transaction
            // that updates the measure.
            final UnitOfMeasure otherUOM = unitOfMeasureForStore(product.getStore(), sourceProductMeasure.getUnitOfMeasure(), otherUOMConvFactor);
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    otherProductMeasure.setName(dynamicMeasureInfo.getTargetMeasureName());
                    otherProductMeasure.setUnitOfMeasure(otherUOM);
                }
            });

            // Units are compared by id, so reusing the same unit never triggers the delete check.
            if ((oldUOM != null) && (oldUOM.getId() != otherUOM.getId())) {
                if (oldUOM.getProductMeasures().size() == 0) {
                    // If no ProductMeasure is configured to use oldUOM, then it should be
                    // safe to delete it to help prevent the RealmDB from growing unnecessarily...
                    RealmService.getInstance().delete(oldUOM);
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * Defaults to including the formatted count in the text.
     */
    public static String measureDescriptionForMeasureName(Context ctx, String measureName, Double count) {
        return measureDescriptionForMeasureName(ctx, measureName, count, true);
    }

    /**
     * A null count gives the question-mark string resource followed by the singular name.
     * Otherwise any count other than 1 pluralizes the name, and the count is formatted for the
     * context's locale only when addCount is set.
     */
    public static String measureDescriptionForMeasureName(Context ctx, String measureName, Double count, boolean addCount) {
        if (count != null) {
            if (count != 1) {
                measureName = PluralManager.pluralForMeasureName(ctx, measureName);
            }
            return (addCount) ? Utilities.getUtilities().formatNumber(count, LocaleManager.Companion.getLocale(ctx), true) + " " + measureName : measureName;
        } else {
            return ctx.getString(R.string.question_mark) + " " + measureName;
        }
    }

    /**
     * Holds the DynamicMeasureInfo created inside the transaction callback so the factory method
     * can return it afterwards. It is shared by every call to that method.
     */
    private static DynamicMeasureInfo dynamicMeasureInfo;
    /**
     * Creates and stores a DynamicMeasureInfo in its own transaction under the next free key.
     */
    public static DynamicMeasureInfo makeDynamicMeasureInfoWithSourceMeasureCount(final double sourceMeasureCount, final String sourceMeasureName, final double targetMeasureCount, final String targetMeasureName) {
        final int id = RealmService.getInstance().getNextKey(DynamicMeasureInfo.class);
        dynamicMeasureInfo = null;
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                dynamicMeasureInfo = RealmService.getInstance().createObject(DynamicMeasureInfo.class, id);
                // Zero counts are stored as 1, so the later division by the target count never
                // divides by zero. For example, counts 0 and 6 are stored as 1 and 6.
                dynamicMeasureInfo.setSourceMeasureCount((sourceMeasureCount != 0) ? sourceMeasureCount : 1);
                dynamicMeasureInfo.setSourceMeasureName(sourceMeasureName);
                dynamicMeasureInfo.setTargetMeasureCount((targetMeasureCount != 0) ? targetMeasureCount : 1);
                dynamicMeasureInfo.setTargetMeasureName(targetMeasureName);
            }
        });
        return dynamicMeasureInfo;
    }

    /**
     * Unmanaged version of the factory above, with the same zero-to-1 rule and a caller-supplied
     * key.
     */
    public static DynamicMeasureInfo makeDynamicMeasureInfoWithSourceMeasureCountEnhanced(int primaryKey, final double sourceMeasureCount, final String sourceMeasureName, final double targetMeasureCount, final String targetMeasureName) {
        DynamicMeasureInfo dynamicMeasureInfo = new DynamicMeasureInfo();
        dynamicMeasureInfo.setId(primaryKey);
        dynamicMeasureInfo.setSourceMeasureCount((sourceMeasureCount != 0) ? sourceMeasureCount : 1);
        dynamicMeasureInfo.setSourceMeasureName(sourceMeasureName);
        dynamicMeasureInfo.setTargetMeasureCount((targetMeasureCount != 0) ? targetMeasureCount : 1);
        dynamicMeasureInfo.setTargetMeasureName(targetMeasureName);
        return dynamicMeasureInfo;
    }

    /**
     * Falls back to "US" when the store's unit system is null or empty.
     */
    public static String uomSystemForStore(Store store) {
        return (store.getUomSystem() != null) && (store.getUomSystem().length() != 0) ? store.getUomSystem() : "US";
    }

    /**
     * Keeps the measures that allow entry and sorts them by ascending position. Collections.sort
     * is stable, so measures with equal positions keep their filtered order.
     */
    public static List<ProductMeasure> sortedEntryAllowedProductMeasures(Collection<ProductMeasure> productMeasures) {
        Collection<ProductMeasure> entryAllowedProductMeasures = (Collection<ProductMeasure>) CollectionUtils.filteredListUsingPredicate(productMeasures, new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                ProductMeasure productMeasure = (ProductMeasure) evaluatedObject;
                return productMeasure.isEntryAllowed();
            }
        });

        List<ProductMeasure> productMeasureList = new ArrayList<>(entryAllowedProductMeasures);

        Collections.sort(productMeasureList, new Comparator<ProductMeasure>() {
            @Override
            public int compare(ProductMeasure lhs, ProductMeasure rhs) {
                return Long.valueOf(lhs.getPosition()).compareTo(Long.valueOf(rhs.getPosition()));
            }
        });

        return productMeasureList;
    }

    public static List<ProductMeasure> sortedEntryAllowedProductMeasuresForLocationItem(LocationItem locationItem) {
        return sortedEntryAllowedProductMeasures(locationItem.getProduct().getMeasures());
    }

    /**
     * A measure with no name shows as "???".
     */
    public static String productMeasureName(ProductMeasure productMeasure) {
        return (productMeasure.getName() != null) ? productMeasure.getName() : "???";
    }

    /**
     * Finds the conversion record by key among all stored records. A record with a zero factor and
     * an alias is replaced by the record its alias names, repeating through chains of aliases. A
     * missing result is logged and returned as null.
     */
    public static UOMConversion uomConversionForStore(Store store, final String key) {
        UOMConversion uomConversion = null;
        RealmResults<UOMConversion> uomConversions = RealmService.getInstance().findAll(UOMConversion.class);
        uomConversion = uomConversions.where().equalTo("key", key).findFirst();

        // Example: key "X" with factor 0 and alias "Y" returns the record for "Y", provided it
        // exists.
        if ((uomConversion != null) && (uomConversion.getFactor() == 0) && (uomConversion.getAlias() != null)) {
            uomConversion = uomConversionForStore(store, uomConversion.getAlias());
        }

        if (uomConversion == null) {
            ZYLog.log("Invalid UOM Conversion for key: %s", key);
        }

        return uomConversion;
    }

    /**
     * Strips the "*** " marker, so "*** Milk" becomes "Milk". String.replace removes every
     * occurrence, not only the leading one.
     */
    public static String altInfoName(String name) {
        return (name.startsWith("*** ")) ? name.replace("*** ", "") : name;
    }

    /**
     * Groups products by the group name of their "other" measure. Products with no such measure,
     * or with a null group, are left out. Items inside each group are sorted by product name and
     * groups by group name, both ignoring case.
     */
    public static List<OtherProductGroup> sortedOtherProductGroupsWithProducts(List<Product> products) {
        Map<String, OtherProductGroup> productGroupLookupByGroupName = new HashMap<>();
        ProductMeasure otherMeasure;
        for (Product product : products) {
            otherMeasure = productMeasureForProduct(product, "other");

            String groupName = null;
            if (otherMeasure != null) {
                groupName = otherMeasure.getGroup();
            }

            if ((otherMeasure != null) && (groupName != null)) {
                OtherProductItem item = new OtherProductItem(product, otherMeasure);
                OtherProductGroup group = productGroupLookupByGroupName.get(groupName);
                if (group != null) {
                    group.items.add(item);
                } else {
                    group = new OtherProductGroup(groupName);
                    productGroupLookupByGroupName.put(groupName, group);
                    group.items.add(item);
                }
            }
        }

        // Sorting each group's items in place is done before the groups themselves are sorted,
        // because the groups hold their item lists directly.
        for (OtherProductGroup group : productGroupLookupByGroupName.values()) {
            Collections.sort(group.items, new Comparator<OtherProductItem>() {
                @Override
                public int compare(OtherProductItem lhs, OtherProductItem rhs) {
                    return lhs.product.getName().compareToIgnoreCase(rhs.product.getName());
                }
            });
        }

        List<OtherProductGroup> sortedGroups = new ArrayList<OtherProductGroup>(productGroupLookupByGroupName.values());
        Collections.sort(sortedGroups, new Comparator<OtherProductGroup>() {
            @Override
            public int compare(OtherProductGroup lhs, OtherProductGroup rhs) {
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });

        return sortedGroups;
    }

    /**
     * Bit flags for the areas a product can be disabled in; a product's disabled mask is a sum of
     * these values. Each area's toString gives its token in exclude-area text: "WE", "D" or "O".
     */
    public enum ProductDisabledFlags {
        None(0),
        WeekEndingInventory(1 << 3),
        DeliveryInventory(1 << 2),
        Ordering(1 << 1);

        private int value;

        ProductDisabledFlags(int value) {
            this.value = value;
        }

        /**
         * Tests one area's bit against a raw mask; for example, a mask of 12 contains
         * DeliveryInventory (4) but not Ordering (2).
         */
        public static boolean contains(int value, ProductDisabledFlags productDisabledFlags) {
            return (productDisabledFlags.rawValue() & value) != 0;
        }

        public int rawValue() {
            return value;
        }

        @Override
        public String toString() {
            // None gives "". Single flags give their one token, which combineExcludeAreas and
            // evaluateExcludeAreaFlag use as prefixes.
            List<String> s = new ArrayList<>();
            if (contains(WeekEndingInventory)) {
                s.add("WE");
            }
            if (contains(DeliveryInventory)) {
                s.add("D");
            }
            if (contains(Ordering)) {
                s.add("O");
            }

            return TextUtils.join(",", s);
        }

        public boolean contains(ProductDisabledFlags productDisabledFlags) {
            return (value & productDisabledFlags.rawValue()) != 0;
        }
    }

    public static class ProductMeasureGroup {
            public ProductMeasure caseMeasure;
            public ProductMeasure innerMeasure;
            public ProductMeasure looseMeasure;
            public ProductMeasure otherMeasure;
    }

    /**
     * Pairs a product with its "other" measure and keeps the ids beside the objects. measureInfo
     * holds the measure's custom dynamic info when present, or otherwise the info from
     * DynamicMeasureManager.
     */
    public static final class OtherProductItem {
            public Product product;
            public int productId;
            public ProductMeasure otherMeasure;
            public int measureId;
            public DynamicMeasureInfo measureInfo;
            public int measureInfoId;

            OtherProductItem(Product product, ProductMeasure otherMeasure) {
                this.product = product;
                productId = product.getId();
                this.otherMeasure = otherMeasure;
                measureId = otherMeasure.getId();

                // measureInfoId is assigned only in the DynamicMeasureManager branch; with custom
                // info it keeps its default of 0.
                if ((measureInfo = otherMeasure.getCustomDynamicMeasureInfo()) == null) {
                    measureInfo = DynamicMeasureManager.getDynamicProductMeasures(otherMeasure.getId());
                    measureInfoId = measureInfo.getId();
                }
            }
        }

    /**
     * A named bucket of items. The constructor creates the empty list that
     * sortedOtherProductGroupsWithProducts fills and sorts.
     */
    public static final class OtherProductGroup {
        public String name;
        public List<OtherProductItem> items;

        public OtherProductGroup(String name) {
            this.items = new ArrayList<OtherProductItem>();
            this.name = name;
        }
    }
}
