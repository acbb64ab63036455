package com.bridabex.goops.subventory.loadconfiguration.updater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.loadconfiguration.ConfigCommon;
import com.bridabex.goops.subventory.manager.DistCenterManager;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.StoreDCManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.product.ProductMeasureType;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Barcode;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.DistCenter;
import com.bridabex.goops.subventory.realm.pojos.DistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.DynamicMeasureInfo;
import com.bridabex.goops.subventory.realm.pojos.GoTempType;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductAltInfo;
import com.bridabex.goops.subventory.realm.pojos.ProductDistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;
import com.bridabex.goops.subventory.realm.pojos.UOMConversion;
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure;
import com.bridabex.goops.subventory.realm.pojos.UpdateRule;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance accumulates records across every order guide of an updateWithContext call; the
 * batch lists are re-created there, but productsAddedByKey, productLocationInfoArray,
 * parentProductsByZYInvKey, storeUOMLookupByKey and the other constructor-built maps are never
 * cleared, so they carry over if the same instance is run again.
 */
@SuppressLint("UseSparseArrays")
public class ProductUpdater extends BaseUpdater {

    /**
     * Built in setupWithContext from the store's categories; updateProduct looks up the ingredient
     * row's "category" value here and throws SVError -1023 when it is absent.
     */
    private Map<String, Category> categoriesByKey;
    /**
     * The UpdateContext of the current run; its isPOSConfiguredStore flag chooses between the POS
     * and SubShop lookups and product builders throughout.
     */
    private UpdateContext context;
    /**
     * Id for the next Product; seeded from RealmService and advanced by
     * addProductWithDistCenterItem for every order-guide item, even when no product is created, so
     * product ids can have gaps.
     */
    private int productPrimaryKey;
    /**
     * Id for the next UnitOfMeasure; advanced only when unitOfMeasureForStore makes a new UOM or
     * an other-measure is built, not on cache hits.
     */
    private int unitOfMeasurePrimaryKey;
    /**
     * Id for the next ProductMeasure; advanced three times per product (loose, inner, case) and
     * once more when an other-measure is built.
     */
    private int productMeasurePrimaryKey;
    /**
     * Id for the next DynamicMeasureInfo, advanced only in addOtherProductMeasureForProduct when a
     * source measure is found.
     */
    private int dynamicPrimaryKey;
    /**
     * Id for the next ProductAltInfo; both assignAltInfoToProduct overloads use the current value
     * and then increment it.
     */
    private int productAltInfoPrimaryKey;
    /**
     * Id for the next LocationItem; advanced once per location item added in
     * addLocationItemsWithProduct.
     */
    private int locationItemPrimaryKey;
    private Store store;
    /**
     * Dist center code of the order guide being loaded, set by loadOrderGuide; used only in log
     * messages.
     */
    private String orderGuideKey;
    /**
     * ZYInvKey of the current order-guide item; set in createProductWithDistCenterItem and read by
     * updateProduct, addBarcodes and displayUOMWithProduct for the same item.
     */
    private String zyInvKey;
    /**
     * DistCenterItem currently being turned into a product; source of pack size, packPerCase, pack
     * UOM, codes, flags and descriptions for the measure and product builders.
     */
    private DistCenterItem orderGuideInfo;
    private String zyIngKey;
    /**
     * ZY_Ingredients row of the current item; also captured into ProductLocationInfo so location
     * columns can be read after all products exist.
     */
    private JSONObject zyIngredient;
    /**
     * UOMConversion matched by the current item's lower-cased pack UOM; items without one are
     * rejected, and every measure UOM of the product is built with it.
     */
    private UOMConversion uomConversionForPackUOM;
    /**
     * Store UOMConversions, looked up with lower-cased UOM names by the conversion and display-UOM
     * helpers.
     */
    private Map<String, UOMConversion> uomConversionsByKey;
    /**
     * ZY_InventoryItems row of the current item; supplies labels, flags, WISR, shelf life,
     * other-measure settings and optional overrides to updateProduct.
     */
    private JSONObject zyInventoryItem;
    private ArrayList<Product> products;
    /**
     * Each created product with its ingredient row, in creation order; consumed by
     * assignProductLocations only after parent/child links exist.
     */
    private List<ProductLocationInfo> productLocationInfoArray;
    private ArrayList<ProductMeasure> productMeasures;
    /**
     * Measures per product in loose, inner, case order, plus an appended other-measure;
     * ProductManager searches it to find the source measure named by otherMeasureName.
     */
    private Map<Product, List<ProductMeasure>> productMeasuresDict;
    private ArrayList<DynamicMeasureInfo> dynamicMeasureInfos;
    private ArrayList<UnitOfMeasure> unitOfMeasures;
    private ArrayList<ProductAltInfo> productAltInfos;
    private ArrayList<LocationItem> locationItems;
    /**
     * Link records between products and dist-center items; written with insert, not
     * insertOrUpdate, since each gets a fresh id.
     */
    private ArrayList<ProductDistCenterItem> productDistCenterItems;
    /**
     * Id for the next ProductDistCenterItem; a link is made for each created product and also for
     * each duplicate-key item that maps onto an existing product.
     */
    private int productDistCenterItemId;
    /**
     * First product created for each product key; a later item with the same key is not made into
     * a product but linked to this one.
     */
    private Map<String, Product> productsAddedByKey;
    /**
     * Product keys recorded per ZYInvKey by updateProduct; validateUpdateRulesWithProduct rewrites
     * a rule's ZYInvKey target to the first key in the list.
     */
    private Map<String, List<Object>> productKeySetByZYInvKey;
    private JSONObject subwayPOSInventoryItem;
    /**
     * SubEx inventory item id of the current order-guide item; zero in the checks below means the
     * item has none.
     */
    private Integer subExInventoryItemId;
    private String subShopProductKey;
    private JSONObject subExInventoryItem;
    private JSONObject subShopProduct;
    /**
     * Cache of UnitOfMeasure records by key from uomKeyFromConvFactor, so products sharing a UOM
     * name and factor reuse one record.
     */
    private Map<String, UnitOfMeasure> storeUOMLookupByKey;


    /**
     * Products whose DistCenterItem is marked parent, by ZYInvKey; a child's "parent" value from
     * ZY_InventoryItems is looked up here.
     */
    private Map<String, Product> parentProductsByZYInvKey;
    /**
     * SubEx families by name, each holding every SubEx inventory item that lists that family.
     */
    private Map<String, SubExFamily> subExFamilyLookupByName;
    /**
     * POS stock-location ids per SubEx inventory item id, from the store POS ProductLocations; an
     * id with no entry marks an item the store POS has no location for.
     */
    private Map<Integer, List<Integer>> subwayPOSStockLocationIdsBySubExId;
    private Map<String, JSONObject> subShopProductsByKey;
    private JSONArray sharedOrderGuideItems;
    /**
     * SubEx master rows keyed by their numeric InventoryItemId; the other SparseArrays below are
     * likewise keyed by their sheet's numeric type id.
     */
    private SparseArray<JSONObject> subExInventoryItemsById;
    /**
     * Store POS inventory rows by InventoryItemId; presence of a row marks the item as configured
     * in this store's POS.
     */
    private SparseArray<JSONObject> subwayPOSStoreInventoryItemsById;
    private SparseArray<JSONObject> subExIngredientsById;
    private SparseArray<JSONObject> subExDeliveryUnitsById;
    private SparseArray<JSONObject> subExPackDescriptionsById;
    private SparseArray<JSONObject> subExPackUOMsById;
    private SparseArray<JSONObject> subExStandardUOMsById;
    private SparseArray<JSONObject> subExStockLocationsById;
    private Map<String, JSONObject> subShopUOMLookupByKey;
    private Map<String, String> subShopGenericUOMNameLookupByType;

    /**
     * Store GoTempTypes grouped by type key; updateProduct assigns the group whose key matches the
     * ingredient's "ztType".
     */
    private Map<String, List<GoTempType>> goTempTypeLookup = new HashMap<String, List<GoTempType>>();
    /**
     * Store include flags split on commas; an empty list means the store has none, which changes
     * how item flags filter products.
     */
    private List<String> storeIncludeProductFlagSet = new ArrayList<>();
    /**
     * ZY_InventoryItems rows by ZYInvKey; also reread by resolveComboComponentProducts for
     * componentItems.
     */
    private Map<String, JSONObject> zyInventoryItemsById;
    /**
     * ZY_Ingredients rows by ZYIngKey; child products may use their own row here for location
     * values.
     */
    private Map<String, JSONObject> zyIngredientsById;
    private Map<String, StoreDCEntity> storeDistCenterByCode;
    /**
     * Passed through to DistCenterManager.updateDistCenterWithStore for each order guide.
     */
    boolean resetCustomPricing = false;
    /**
     * Replaced with a copy of the store's locations in assignProductLocations before any location
     * items are built from it.
     */
    List<Location> storeLocations = new ArrayList<>();

    /**
     * Calls BaseUpdater.init first so log and session are ready; the maps created here hold state
     * that later methods add to without checking for null.
     */
    @SuppressLint("UseSparseArrays")
    public ProductUpdater(Log log, UpdateSession session) {
        init(log, session);
        productLocationInfoArray = new ArrayList<>();
        productsAddedByKey = new HashMap<>();
        productKeySetByZYInvKey = new HashMap<>();
        storeUOMLookupByKey = new HashMap<>();
        parentProductsByZYInvKey = new HashMap<>();
        subExFamilyLookupByName = new HashMap<>();
        subwayPOSStockLocationIdsBySubExId = new HashMap<>();
        subShopProductsByKey = new HashMap<>();
        subShopUOMLookupByKey = new HashMap<>();
    }

    /**
     * The store must be looked up before setupWithContext, which reads its categories, UOM
     * conversions, include flags and GoTempTypes; the batch lists are reset for this run only
     * after setup.
     */
    @Override
    public void updateWithContext(final Context ctx, final UpdateContext context) {
        this.context = context;
        this.store = StoreManager.storeById(context.storeId);

        setupWithContext(ctx, context);

        // Product related for each Store
        this.products = new ArrayList<>();
        this.productMeasures = new ArrayList<>();
        this.productMeasuresDict = new HashMap<>();
        this.dynamicMeasureInfos = new ArrayList<>();
        this.unitOfMeasures = new ArrayList<>();
        this.productAltInfos = new ArrayList<>();
        this.locationItems = new ArrayList<>();
        this.productDistCenterItems = new ArrayList<>();

        // Each counter starts from RealmService.getNextKey for its record class and is then
        // advanced locally; records are only written in the batch inserts after all order guides
        // load.
        this.productPrimaryKey = RealmService.getInstance().getNextKey(Product.class);
        this.unitOfMeasurePrimaryKey = RealmService.getInstance().getNextKey(UnitOfMeasure.class);
        this.productMeasurePrimaryKey = RealmService.getInstance().getNextKey(ProductMeasure.class);
        this.dynamicPrimaryKey = RealmService.getInstance().getNextKey(DynamicMeasureInfo.class);
        this.productAltInfoPrimaryKey = RealmService.getInstance().getNextKey(ProductAltInfo.class);
        this.locationItemPrimaryKey = RealmService.getInstance().getNextKey(LocationItem.class);
        this.productDistCenterItemId = RealmService.getInstance().getNextKey(ProductDistCenterItem.class);
        // Shared items are handed only to the primary order guide in loadOrderGuide; a missing
        // array is logged but loading continues with null.
        this.sharedOrderGuideItems = context.masterConfig.optJSONArray("DISTShared");
        if (this.sharedOrderGuideItems == null) {
            ZYLog.log("Shared order guide items ZYSharedOrderGuideName missing from master configuration.");
        }

        // Sort the store's StoreDistCenter objects: primary first, then by key
        RealmList<StoreDCEntity> sortedDistCenters = store.getStoreDistCenters();
        // Orders primary dist centers before others and, within the same primacy, by ascending
        // key; for example primary "B" with others "C" and "A" loads B, A, C.
        Collections.sort(sortedDistCenters, new Comparator<StoreDCEntity>() {
            @Override
            public int compare(StoreDCEntity o1, StoreDCEntity o2) {
                return loadOrderSort(o1, o2) ? -1 : 1;
            }
        });

        ArrayList<String> sortedKeys = new ArrayList<>();
        for (StoreDCEntity sortedDistCenter : sortedDistCenters) {
            sortedKeys.add(sortedDistCenter.getKey());
        }
        ZYLog.log("Loading order guide(s): %s", sortedKeys.toString());

        // Load DistCenter order guide products
        JSONObject distCenterConfigs = context.distCenterConfigs;
        // Without dist-center configs no order guide is loaded and product references are not
        // resolved.
        if (distCenterConfigs != null) {
            List<String> allDistCenterConfigKeys = new ArrayList<>();
            Iterator<String> keyIterator = distCenterConfigs.keys();
            while (keyIterator.hasNext()) {
                allDistCenterConfigKeys.add(keyIterator.next());
            }
            ZYLog.log("DistCenterConfig key(s): %s", allDistCenterConfigKeys.toString());
            // Dist centers are loaded in sorted order, so when two guides produce the same product
            // key the primary or alphabetically earlier guide owns the product.
            for (StoreDCEntity storeDistCenter : sortedDistCenters) {
                String dcConfigKey = storeDistCenter.getKey();
                JSONArray dcConfigItems = distCenterConfigs.optJSONArray(dcConfigKey);
                // A dist center without a config array is skipped, keeping whatever items it
                // already has.
                if (dcConfigItems != null) {
                    loadOrderGuide(ctx, storeDistCenter, dcConfigKey, dcConfigItems);
                }
            }

            // Products are written before the counts so the Realm queries for totals see this
            // run's products; resolveProductReferences writes them again after alt-info and parent
            // links change them.
            RealmService.getInstance().insertOrUpdate(products);
            int totalProducts = store.getProducts().size();
            int inactiveProducts = RealmService.getInstance().findAll("store.id", store.getId(), Product.class).where().equalTo("inactive", true).findAll().size();

            ZYLog.log("Products assigned to store " + store.getNumber() + ": total=" + totalProducts + " active=" + (totalProducts - inactiveProducts) + " inactive=" + inactiveProducts);

            // Resolve Product references
            resolveProductReferences(store);
        }
    }


    /**
     * Loads one dist center's order guide into the store; dcConfigItems is the raw config array
     * for that dist center and every resulting item becomes a product, active or inactive.
     */
    private void loadOrderGuide(Context context, StoreDCEntity storeDistCenter, String dcConfigKey, JSONArray dcConfigItems) {

        Store store = storeDistCenter.getStore();
        String altDCCode = TextUtils.isEmpty(store.getAltDCCode()) ? "" : store.getAltDCCode();
        // When the config key equals the store's alternate DC code, items are filed under the
        // store's primary DC code instead; with altDCCode "D2" and distCenterCode "D1", key "D2"
        // gives "D1" while "D3" stays "D3".
        this.orderGuideKey = dcConfigKey.equals(altDCCode) ? (TextUtils.isEmpty(store.getDistCenterCode()) ? "" : store.getDistCenterCode()) : dcConfigKey;
        log.info("Adding products to store from orderGuide: %s", orderGuideKey);

        // Now update the dist center here with the orderguide items...
        boolean isPrimary = orderGuideKey.equals(store.getDistCenterCode());
        String storeDistCenterName = TextUtils.isEmpty(storeDistCenter.getName()) ? "" : storeDistCenter.getName();
        log.info("Updating items from orderGuide: %s", orderGuideKey);
        DistCenter distCenter = DistCenterManager.updateDistCenterWithStore(context, store, this.orderGuideKey, dcConfigItems, this.resetCustomPricing, storeDistCenterName, isPrimary ? this.sharedOrderGuideItems : null, this.log);
        log.info("Adding products to store from orderGuide: %s", orderGuideKey);

        RealmList<DistCenterItem> distCenterItems = DistCenterManager.distCenterItemSetWithDistCenter(distCenter);
        // Items whose active value is exactly "A" become active products; every other value,
        // including null, adds the product marked inactive rather than dropping it.
        for (DistCenterItem distCenterItem : distCenterItems) {
            String active = distCenterItem.getActive();
            if (active != null && active.equals("A")) {
                addProductWithDistCenterItem(context, distCenterItem, false);
            } else {
                // Log replacedBy data when possible. Then add the product as inactive.
                if (distCenterItem.getReplacedByItem() != null) {
                    log.info("Adding inactive/replaced order guide item: %s: %s", distCenterItem.getKey(), distCenterItem.getItemDescription());
                }
                addProductWithDistCenterItem(context, distCenterItem, true);
            }
        }
    }

    /**
     * Returns true when left should sort first: primary beats non-primary, otherwise the
     * lexicographically smaller key wins.
     */
    private boolean loadOrderSort(StoreDCEntity left, StoreDCEntity right) {
        if (left.isPrimary() == right.isPrimary()) {
            return left.getKey().compareTo(right.getKey()) < 0;
        }
        return left.isPrimary();
    }


    /**
     * Builds all lookup maps for the run from the master config; any missing sheet is replaced by
     * an empty array so later lookups just return null. POS-configured stores get the SubEx sheets
     * and the store POS config, other stores get SubShop products and UOMs.
     */
    private void setupWithContext(Context ctx, UpdateContext context) {
        // Mark - Common
        JSONArray zyInventoryItems = context.masterConfig.optJSONArray("ZY_InventoryItems");
        if (zyInventoryItems == null) {
            zyInventoryItems = new JSONArray();
        }

        zyInventoryItemsById = this.itemDictByKeyWithArray(zyInventoryItems, "ZYInvKey", "zyInventoryItemsById");

        JSONArray zyIngredients = context.masterConfig.optJSONArray("ZY_Ingredients");
        if (zyIngredients == null) {
            zyIngredients = new JSONArray();
        }
        zyIngredientsById = itemDictByKeyWithArray(zyIngredients, "ZYIngKey", "zyIngredientsById");
        // Categories and UOM conversions are copied out of the store's Realm lists before being
        // indexed.
        categoriesByKey = this.categoriesByKeyWithSet(new ArrayList<>(store.getCategories()));
        uomConversionsByKey = this.uomConversionsByKeyWithSet(new ArrayList<>(store.getUomConversions()));
        storeDistCenterByCode = StoreDCManager.storeDistCenterLookupForStoreNumber(ctx, store);

        JSONArray zyVendors = context.masterConfig.optJSONArray("ZY_Vendors");
        if (zyVendors == null) {
            zyVendors = new JSONArray();
        }

        storeIncludeProductFlagSet = flagSetFromString(store.getIncludeProductFlags());

        // Groups GoTempTypes by type key, so several types can share one key.
        for (GoTempType goTempType : store.getGoTempTypes()) {
            List<GoTempType> goTempTypes = goTempTypeLookup.get(goTempType.getTypeKey());
            if (goTempTypes != null) {
                goTempTypes.add(goTempType);
            } else {
                goTempTypes = new ArrayList<>();
                goTempTypes.add(goTempType);
                goTempTypeLookup.put(goTempType.getTypeKey(), goTempTypes);
            }
        }

        // Mark - POS Config Store
        if (context.isPOSConfiguredStore) {

            JSONArray subExInventoryItems = context.masterConfig.optJSONArray("SubEx_InventoryItems");
            if (subExInventoryItems == null) {
                subExInventoryItems = new JSONArray();
            }
            subExInventoryItemsById = this.itemDictByNumberKeyWithArray(subExInventoryItems, "InventoryItemId", "subExInventoryItemsById");

            JSONArray subExIngredients = context.masterConfig.optJSONArray("SubEx_Ingredients");
            if (subExIngredients == null) {
                subExIngredients = new JSONArray();
            }
            subExIngredientsById = this.itemDictByNumberKeyWithArray(subExIngredients, "IngredientId", "subExIngredientsById");

            JSONArray subExDeliveryUnits = context.masterConfig.optJSONArray("SubEx_DeliveryUnits");
            if (subExDeliveryUnits == null) {
                subExDeliveryUnits = new JSONArray();
            }
            subExDeliveryUnitsById = this.itemDictByNumberKeyWithArray(subExDeliveryUnits, "DeliveryUnitTypeId", "subExDeliveryUnitsById");

            JSONArray subExPackDescriptions = context.masterConfig.optJSONArray("SubEx_PackDescriptions");
            if (subExPackDescriptions == null) {
                subExPackDescriptions = new JSONArray();
            }
            subExPackDescriptionsById = this.itemDictByNumberKeyWithArray(subExPackDescriptions, "PackDescriptionTypeId", "subExPackDescriptionsById");

            JSONArray subExPackUOMs = context.masterConfig.optJSONArray("SubEx_PackUOMs");
            if (subExPackUOMs == null) {
                subExPackUOMs = new JSONArray();
            }
            subExPackUOMsById = this.itemDictByNumberKeyWithArray(subExPackUOMs, "PackUOMTypeId", "subExPackUOMsById");

            JSONArray subExStandardUOMs = context.masterConfig.optJSONArray("SubEx_StandardUOMs");
            if (subExStandardUOMs == null) {
                subExStandardUOMs = new JSONArray();
            }
            subExStandardUOMsById = this.itemDictByNumberKeyWithArray(subExStandardUOMs, "StandardUOMTypeId", "subExStandardUOMsById");

            // Families are built from the full SubEx item array, not the id map, so every row with
            // a Family value is a member.
            subExFamilyLookupByName = makeFamilyLookupWithSubExInventoryItems(subExInventoryItems);

            JSONArray subExStockLocations = context.masterConfig.optJSONArray("SubEx_StockLocations");
            if (subExStockLocations == null) {
                subExStockLocations = new JSONArray();
            }
            subExStockLocationsById = this.itemDictByNumberKeyWithArray(subExStockLocations, "StockLocationTypeId", "subExStockLocationsById");

            JSONArray subwayPOSStoreInventoryItems = this.itemsWithStorePOSConfig(context.storePOSConfig, "InventoryItems");
            if (subwayPOSStoreInventoryItems == null) {
                subwayPOSStoreInventoryItems = new JSONArray();
            }
            subwayPOSStoreInventoryItemsById = this.itemDictByNumberKeyWithArray(subwayPOSStoreInventoryItems, "InventoryItemId", "storePOSInventoryItems");

            JSONArray subwayPOSProductLocations = this.itemsWithStorePOSConfig(context.storePOSConfig, "ProductLocations");
            // Collects stock-location ids per inventory item; rows missing either id read as 0 and
            // are skipped, and repeated ids are kept. Rows (12, 3) and (12, 5) give 12 → [3, 5].
            for (int i = 0; i < subwayPOSProductLocations.length(); i++) {
                JSONObject prodLoc = subwayPOSProductLocations.optJSONObject(i);
                int subExId = prodLoc.optInt("InventoryItemId");
                int locId = prodLoc.optInt("StockLocationTypeId");
                if (subExId != 0 && locId != 0) {
                    List<Integer> locList = subwayPOSStockLocationIdsBySubExId.get(subExId);
                    if (locList != null) {
                        locList.add(locId);
                    } else {
                        locList = new ArrayList<>();
                        locList.add(locId);
                    }
                    subwayPOSStockLocationIdsBySubExId.put(subExId, locList);
                }
            }

        } else {

            // Mark - SubShop Store
            JSONArray productDictArray = this.subShopProductsWithContext(context);
            subShopProductsByKey = this.itemDictByKeyWithArray(productDictArray, "key", "subshopProducts");

            // The UOM sheet is chosen per store by ConfigCommon; a missing sheet leaves the UOM
            // lookup empty, so every SubShop conversion factor becomes NaN.
            String uomSheetName = ConfigCommon.uomSheetNameForStore(store);
            JSONArray subShopUnitsOfMeasure = context.subShopUOMConfig.optJSONArray(uomSheetName);
            if (subShopUnitsOfMeasure == null) {
                subShopUnitsOfMeasure = new JSONArray();
            }
            subShopUOMLookupByKey = this.itemDictByKeyWithArray(subShopUnitsOfMeasure, "key", "subShopUOMLookupByKey");
            subShopGenericUOMNameLookupByType = StoreManager.subShopGenericUOMNameLookupForStore(store);

        }

    }

    /**
     * Maps each family name to the SubEx items listing it; an item with Family "A,B" joins both
     * families A and B. Names are split on commas but not trimmed, so "A, B" yields family " B".
     */
    private Map<String, SubExFamily> makeFamilyLookupWithSubExInventoryItems(JSONArray subExInventoryItems) {

        Map<String, SubExFamily> familyLookup = new HashMap<>();
        for (int i = 0; i < subExInventoryItems.length(); i++) {
            JSONObject subExInventoryItem = subExInventoryItems.optJSONObject(i);
            String familyNameList = subExInventoryItem.optString("Family", null);
            if (familyNameList != null) {
                String[] familyNames = familyNameList.split(",");
                for (String familyName : familyNames) {
                    SubExFamily family = familyLookup.get(familyName);
                    if (family == null) {
                        family = new SubExFamily(familyName);
                        familyLookup.put(familyName, family);
                    }
                    // The same JSONObject is added to every family it lists, in sheet order.
                    family.members.put(subExInventoryItem);
                }
            }
        }
        return familyLookup;
    }

    /**
     * Splits a comma list into flags without trimming; "a,b" gives ["a","b"], and null or empty
     * gives an empty list. The Arrays.asList result is fixed-size.
     */
    private List<String> flagSetFromString(String string) {
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(string)) {
            return Arrays.asList(string.split(","));
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first value in the SubShop product config that is a JSON array, ignoring other
     * keys; when none is found it logs an error and returns an empty array.
     */
    private JSONArray subShopProductsWithContext(UpdateContext context) {
        Iterator<String> keys = context.subShopProductConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray productDictArray = context.subShopProductConfig.optJSONArray(key);
            if (productDictArray != null) {
                return productDictArray;
            }
        }
        log.error("Not SubShop product configuration found!");
        return new JSONArray();
    }

    /**
     * Order matters: update rules need productKeySetByZYInvKey complete; family alt info runs
     * before parent/child linking so a child that got a family alternate keeps it; locations need
     * the parent and child links; combos run last because they query the persisted products.
     */
    private void resolveProductReferences(Store store) {
        RealmService.getInstance().insertOrUpdate(this.productMeasures);

        validateUpdateRules(this.products);

        if (this.context.isPOSConfiguredStore) {
            resolveSubExAlternateInfo(this.products);
        }
        resolveParentChildProducts(this.products);
        RealmService.getInstance().insertOrUpdate(this.productAltInfos);
        RealmService.getInstance().insert(this.productDistCenterItems);
        RealmService.getInstance().insertOrUpdate(this.products);
        assignProductLocations(store);
        RealmService.getInstance().insertOrUpdate(this.locationItems);
        RealmService.getInstance().insertOrUpdate(this.unitOfMeasures);
        RealmService.getInstance().insertOrUpdate(dynamicMeasureInfos);

        resolveComboComponentProducts(store);
    }

    /**
     * Only products with non-empty update rules are checked; the others keep their rules
     * unchanged.
     */
    private void validateUpdateRules(List<Product> products) {

        for (Product product : products) {
            if (!TextUtils.isEmpty(product.getUpdateRules())) {
                validateUpdateRulesWithProduct(product);
            }
        }
    }

    /**
     * Rules are one per line; each trimmed, non-empty line is parsed, its ZYInvKey target
     * rewritten to a product key when one exists, validated against the product and re-serialized.
     * Invalid rules are logged and dropped; if none survive the product's rules become null.
     */
    private void validateUpdateRulesWithProduct(Product product) {

        String[] rules = product.getUpdateRules().split("\n");
        List<String> modifiedRules = new ArrayList<>();

        for (String rawRule : rules) {
            String trimmedRule = rawRule.trim();
            if (!TextUtils.isEmpty(trimmedRule)) {

                com.bridabex.goops.subventory.utilities.Error error = new com.bridabex.goops.subventory.utilities.Error();
                UpdateRule rule = new UpdateRule();
                rule.updateRuleFromString(trimmedRule, error);
                // After parsing, the target holds a ZYInvKey; it is replaced with the first
                // product key recorded for that ZYInvKey, or left as parsed when none was
                // recorded.
                String zyInvKey = rule.targetProductKey;
                List<Object> productKeySet = productKeySetByZYInvKey.get(zyInvKey);
                if (productKeySet != null) {
                    String targetProductKey = String.valueOf(productKeySet.get(0));
                    if (!TextUtils.isEmpty(targetProductKey)) {
                        rule.targetProductKey = targetProductKey;
                    }
                }

                // A rule that failed to parse has no target key and is not validated.
                boolean validRule = TextUtils.isEmpty(error.description) && rule.validateWithSourceProduct(product, error);
                if (validRule) {
                    modifiedRules.add(rule.stringValue());
                } else if (!TextUtils.isEmpty(error.description)) {
                    log.error("Update Rule: " + error.description);
                }
            }
        }
        product.setUpdateRules(modifiedRules.size() > 0 ? TextUtils.join("\n", modifiedRules) : null);
    }

    /**
     * Links each child to the parent product registered under its parentKey and, when the child
     * has no alternate info and is not store configured, gives it alternate info from the parent
     * or, on POS stores, from the child's SubEx family.
     */
    private void resolveParentChildProducts(final List<Product> products) {

        ZYLog.log("Resolving parent/child products...");

        for (Product product : products) {

            String parentKey = product.getParentKey();
            if (!TextUtils.isEmpty(parentKey)) {

                // Parents come from this run's order guides; a child whose parent key matches no
                // parent is logged and stays unlinked, so location assignment later treats it as a
                // standalone product.
                Product parentProduct = parentProductsByZYInvKey.get(parentKey);
                if (parentProduct != null) {

                    product.setParent(parentProduct);
                    parentProduct.getChildren().add(product);

                    ZYLog.log("Child product: %s assigned to parent: %s", product.getKey(), parentProduct.getKey());

                    // If the POS Product Item has a parent, use the parents item info
                    // Only if it has no assigned altInfo and is not itself store configured:
                    if (product.getAltInfo() == null && !product.isStoreConfigured()) {

                        // A store-configured parent lends its own details; otherwise a POS store
                        // looks for a family member of the child that the store's POS carries.
                        if (parentProduct.isStoreConfigured()) {
                            ProductAltInfo altInfo = assignAltInfoToProduct(product, parentProduct);
                            this.productAltInfos.add(altInfo);

                            log.info("product: %s - alternate item assigned (parent): %s", product.getName(), ProductManager.altInfoName(altInfo.getName()));

                        } else if (this.context.isPOSConfiguredStore) {

                            JSONObject[] alternateItems = alternateSubExItemWithProduct(product);
                            if (alternateItems != null) {

                                JSONObject memberSubExItem = alternateItems[0];
                                JSONObject subwayPOSItem = alternateItems[1];
                                ProductAltInfo altInfo = assignAltInfoToProduct(product, memberSubExItem, subwayPOSItem);
                                this.productAltInfos.add(altInfo);

                                log.info("product: %s - alternate item assigned (parent's family): %s", product.getName(), ProductManager.altInfoName(altInfo.getName()));
                            }
                        }
                    }
                } else {
                    log.error(String.format("No parent product found with key: %s, child product: %s", parentKey, product.getKey()));
                }
            }
        }

        ZYLog.log("End resolving parent/child products.");
    }

    /**
     * Builds alternate info for product copied from another Product; the alt info is attached to
     * product before computing uomConvFactor because altConversionFactorWithProduct reads it back
     * through product.getAltInfo().
     */
    private ProductAltInfo assignAltInfoToProduct(final Product product, final Product alternateProduct) {

        ProductAltInfo altInfo = new ProductAltInfo();
        altInfo.setId(this.productAltInfoPrimaryKey);
        altInfo.setProductId(product.getId());
        product.setAltInfo(altInfo);

        altInfo.setName(Utilities.getUtilities().stringIsNotNullOrEmpty(alternateProduct.getName()) ? alternateProduct.getName() : "");
        altInfo.setSubExInventoryItemId(alternateProduct.getSubExInventoryItemId());
        // The alternate's WISR value is copied to both the alt info and the product itself.
        altInfo.setWisr(alternateProduct.getWisr_cat());
        product.setWisr_cat(altInfo.getWisr());

        // Pack details and the conversion factor are filled only when the alternate product has a
        // DistCenterItem; otherwise they keep their defaults.
        DistCenterItem distCenterItem = alternateProduct.getDistCenterItem();
        if (distCenterItem != null) {
            altInfo.setPackPerCase(distCenterItem.getPackPerCase());
            altInfo.setPackSize(distCenterItem.getPackSize());
            altInfo.setPackUOM(distCenterItem.getPackUOM());

            // Determine the conversion to the altItem
            // product.distCenterItem(eachUOM) -> altInfo.packUOM
            altInfo.setUomConvFactor(this.altConversionFactorWithProduct(product));
        }

        // If the alternate item was not Subway POS Configured
        Integer subExId = altInfo.getSubExInventoryItemId();
        if (subExId != null && subExId != 0) {

            // A "*** " prefix marks an alternate whose SubEx id has no store POS stock locations;
            // a zero or null id gets no prefix.
            if (this.subwayPOSStockLocationIdsBySubExId.get(subExId) == null) {
                altInfo.setName("*** " + altInfo.getName());
            }
        }

        this.productAltInfoPrimaryKey++;
        return altInfo;
    }


    /**
     * Builds alternate info from a SubEx family member and its store POS row; pack details come
     * from the SubEx measure lookup, and the product's WISR is replaced by the POS row's IsWISR
     * value.
     */
    private ProductAltInfo assignAltInfoToProduct(final Product product, final JSONObject subExItem, final JSONObject subwayPOSItem) {

        ProductAltInfo altInfo = new ProductAltInfo();
        altInfo.setId(this.productAltInfoPrimaryKey);
        altInfo.setProductId(product.getId());
        product.setAltInfo(altInfo);

        altInfo.setName(subExItem.optString("ItemName", ""));

        int subExId = subExItem.optInt("InventoryItemId");
        if (subExId != 0) {

            altInfo.setSubExInventoryItemId(subExId);

            // Looks up measure names and pack values for the member's own SubEx id, not the
            // product's.
            POSSystemMeasureInfo subExMeasureInfo = lookupSubExMeasureInfoWithSubExId(subExId, subExItem);

            altInfo.setPackPerCase(subExMeasureInfo.packPerCase);
            altInfo.setPackSize(subExMeasureInfo.packSize);
            altInfo.setPackUOM(subExMeasureInfo.looseUOMName);
            altInfo.setStandardOverrideUOM(subExMeasureInfo.subExStandardOverrideUOMName);
            altInfo.setStandardConvFactor(subExMeasureInfo.subExStandardConversionFactor);

            // Determine the conversion to the altItem
            // product.distCenterItem(eachUOM) -> altInfo.packUOM
            altInfo.setUomConvFactor(this.altConversionFactorWithProduct(product));

            if (this.subwayPOSStockLocationIdsBySubExId.get(subExId) == null) {
                altInfo.setName("*** " + altInfo.getName());
            }
        }

        // The counter advances even when the member has no InventoryItemId and only the name was
        // set.
        this.productAltInfoPrimaryKey++;
        product.setWisr_cat(wisrFromSubwayPOSItem(subwayPOSItem));
        altInfo.setWisr(product.getWisr_cat());

        return altInfo;
    }


    /**
     * Converts from the product's each UOM, or from its pack UOM only when each UOM is empty, to
     * the alternate's pack UOM. A failed each-UOM conversion is logged without trying the pack
     * UOM, and any missing or failed case returns 0.
     */
    private double altConversionFactorWithProduct(Product product) {
        String altPackUOM = product.getAltInfo() != null ? product.getAltInfo().getPackUOM() : null;
        if (!TextUtils.isEmpty(altPackUOM)) {

            String eachUOM = product.getDistCenterItem() != null ? product.getDistCenterItem().getEachUOM() : null;
            if (!TextUtils.isEmpty(eachUOM)) {

                double convFactor = this.conversionFactorFromUOMName(eachUOM, altPackUOM);
                if (!Double.isNaN(convFactor)) {
                    return convFactor;
                }
                log.error("Unable to compute altConversionFactor for eachUOM " + eachUOM + " to altPackUOM  " + altPackUOM);

            } else {
                String packUOM = product.getDistCenterItem() != null ? product.getDistCenterItem().getPackUOM() : null;
                if (!TextUtils.isEmpty(packUOM)) {

                    double convFactor = this.conversionFactorFromUOMName(packUOM, altPackUOM);
                    if (!Double.isNaN(convFactor)) {
                        return convFactor;
                    }
                    log.error("Unable to compute altConversionFactor for packUOM " + packUOM + " to altPackUOM " + altPackUOM);
                }
            }
        }
        return 0;
    }


    /**
     * Both UOMs must exist in the store conversions, matched lower-cased, and share a type
     * (compared ignoring case); the result is from factor / to factor, so factors 12 and 4 give 3.
     * Any failure is logged and returns NaN.
     */
    private double conversionFactorFromUOMName(String fromUOMName, String toUOMName) {

        String lcFromUOMConv = fromUOMName.toLowerCase(Locale.getDefault());
        String lcToUOMConv = toUOMName.toLowerCase(Locale.getDefault());

        UOMConversion fromUOMConv = this.uomConversionsByKey.get(lcFromUOMConv);
        if (fromUOMConv != null) {

            UOMConversion toUOMConv = this.uomConversionsByKey.get(lcToUOMConv);
            if (toUOMConv != null) {

                if (fromUOMConv.getType().equalsIgnoreCase(toUOMConv.getType())) {
                    return fromUOMConv.getFactor() / toUOMConv.getFactor();

                } else {
                    log.error("Unable to convert UOM " + fromUOMName + " of type " + fromUOMConv.getType() + " to UOM " + toUOMName + " of type " + toUOMConv.getType() + ". They are different types!");
                }

            } else {
                log.error("No UOM Conversion named:  " + toUOMName);
            }

        } else {
            log.error("No UOM Conversion named:  " + fromUOMName);
        }
        return Double.NaN;
    }

    /**
     * Builds SubEx measure info for one inventory item: case, inner and loose names through the
     * delivery-unit, pack-description and pack-UOM sheets, PackSize and PackPerCase with fallback
     * to 1, and an optional standard override UOM and conversion factor.
     */
    private POSSystemMeasureInfo lookupSubExMeasureInfoWithSubExId(int subExId, JSONObject subExItem) {

        POSSystemMeasureInfo measureInfo = new POSSystemMeasureInfo();

        measureInfo.caseUOMName = subExMeasureNameLookupWithSubExId(subExId, subExItem, "DeliveryUnitTypeId", this.subExDeliveryUnitsById, "DeliveryTypeDescription", "SubEx_DeliveryUnits");

        measureInfo.innerUOMName = subExMeasureNameLookupWithSubExId(subExId, subExItem, "PackDescriptionTypeId", this.subExPackDescriptionsById, "PackTypeDescription", "SubEx_PackDescriptions");

        measureInfo.looseUOMName = subExMeasureNameLookupWithSubExId(subExId, subExItem, "PackUOMTypeId", this.subExPackUOMsById, "PackUOMDescription", "SubEx_PackUOMs");

        String packSizeString = subExItem.optString("PackSize");
        // An empty or unparsable PackSize leaves packSize at its default of 1.0; "2.5" gives 2.5.
        if (!packSizeString.isEmpty()) {
            try {
                measureInfo.packSize = Double.parseDouble(packSizeString);
            } catch (NumberFormatException e) {
                log.error("SubEx (" + subExId + "): Invalid PackSize decimal string " + packSizeString + ". Set to 1");
            }
        } else {
            log.error("SubEx (" + subExId + "): PackSize missing. Set to 1");
        }

        // PackPerCase missing or zero becomes 1, so case factors never drop to zero from this
        // source.
        int packPerCase = subExItem.optInt("PackPerCase");
        if (packPerCase != 0) {
            measureInfo.packPerCase = packPerCase;
        } else {
            log.error("SubEx (" + subExId + "): PackPerCase missing. Set to 1");
            measureInfo.packPerCase = 1;
        }

        // The standard override is optional, so a missing override id is not logged.
        measureInfo.subExStandardOverrideUOMName = subExMeasureNameLookupWithSubExId(subExId, subExItem, "StandardUOMOverrideId", this.subExStandardUOMsById, "StandardUOMDescription", "SubEx_StandardUOMs", false);

        String standardConversionFactorString = subExItem.optString("StandardConversionFactor", null);
        // A missing or unparsable StandardConversionFactor leaves the field at 0.0, the primitive
        // default.
        if (standardConversionFactorString != null) {
            try {
                measureInfo.subExStandardConversionFactor = Double.parseDouble(standardConversionFactorString);
            } catch (NumberFormatException e) {
                log.error("SubEx (" + subExId + "): Invalid StandardConversionFactor decimal string " + standardConversionFactorString + ". Set as null");
            }
        }

        return measureInfo;
    }

    private String subExMeasureNameLookupWithSubExId(int subExId, JSONObject subExItem, String idKey, SparseArray<JSONObject> measureDict, String measureKey, String sheetName) {
        return subExMeasureNameLookupWithSubExId(subExId, subExItem, idKey, measureDict, measureKey, sheetName, true);
    }

    /**
     * Resolves an item's id column to a description in a SubEx sheet; returns null when the id is
     * 0, the sheet has no row, or the description is empty. A set but unresolved id is always
     * logged; a missing id is logged only when errorOnMissingKey is true.
     */
    private String subExMeasureNameLookupWithSubExId(int subExId, JSONObject subExItem, String idKey, SparseArray<JSONObject> measureDict, String measureKey, String sheetName, boolean errorOnMissingKey) {

        int idValue = subExItem.optInt(idKey);
        if (idValue != 0) {
            JSONObject measureItemDict = measureDict.get(idValue);
            if (measureItemDict != null) {
                String measureName = measureItemDict.optString(measureKey);
                if (!measureName.isEmpty()) {
                    return measureName;
                }
            }
            log.error("SubEx (" + subExId + "): Invalid " + sheetName + " lookup. No item for id: " + idValue);

        } else if (errorOnMissingKey) {
            log.error("SubEx (" + subExId + "): Invalid " + sheetName + " lookup. No item id for key: " + idKey);
        }
        return null;
    }

    /**
     * Gives each non-store-configured product without alternate info the first family member that
     * the store POS carries.
     */
    private void resolveSubExAlternateInfo(List<Product> products) {

        ZYLog.log("Resolving alternate products using family...");
        for (Product product : products) {

            // If the product is not store configured and has no alternate yet, use the SubEx family
            if (!product.isStoreConfigured() && product.getAltInfo() == null) {
                JSONObject[] alternateItems = alternateSubExItemWithProduct(product);
                if (alternateItems != null) {
                    ProductAltInfo altInfo = assignAltInfoToProduct(product, alternateItems[0], alternateItems[1]);
                    this.productAltInfos.add(altInfo);

                    log.info("product: %s - alternate item assigned (family): %s", product.getName(), ProductManager.altInfoName(altInfo.getName()));
                }
            }
        }
    }

    /**
     * Returns a pair [member SubEx row, store POS row] or null. Families are tried in the order
     * listed in the product's own SubEx row, and the first family yielding a POS-carried member
     * wins.
     */
    private JSONObject[] alternateSubExItemWithProduct(Product product) {
        int subExId = product.getSubExInventoryItemId();
        // Products with no SubEx id, or one missing from the master sheet, get no family
        // alternate.
        JSONObject subExItem = this.subExInventoryItemsById.get(subExId);
        if (subExItem != null) {
            String familyNameList = subExItem.optString("Family");
            if (!familyNameList.isEmpty()) {
                String[] familyNames = familyNameList.split(",");
                for (String familyName : familyNames) {

                    SubExFamily family = this.subExFamilyLookupByName.get(familyName);
                    if (family != null) {

                        JSONObject[] alternateItems = subExFamilyMemberInStoreConfigWithMembers(subExItem, family.members);
                        if (alternateItems != null) {
                            return alternateItems; // First found, match. We're done...
                        }
                        log.logWarning("No family member lookup match for SubExId: %s, family: %s", subExId, familyName);

                    } else {
                        log.error("Family lookup was not found for name: " + familyName);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first member that is not the same object as subExItem, has a non-zero
     * InventoryItemId and appears in the store POS inventory; the identity check skips the item
     * itself only when it is the same instance.
     */
    private JSONObject[] subExFamilyMemberInStoreConfigWithMembers(JSONObject subExItem, JSONArray members) {

        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member != null && member != subExItem) {
                int memberSubExId = member.optInt("InventoryItemId");
                if (memberSubExId != 0) {
                    JSONObject subwayPOSItem = this.subwayPOSStoreInventoryItemsById.get(memberSubExId);
                    if (subwayPOSItem != null) {
                        return new JSONObject[]{member, subwayPOSItem};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parents place themselves and their children; children with a parent are skipped here so they
     * are placed only through their parent, and all other products place themselves with offset 0.
     */
    private void assignProductLocations(Store store) {
        // Assign locations to the products
        storeLocations = new ArrayList<>(store.getLocations());

        for (ProductLocationInfo productLocationInfo : this.productLocationInfoArray) {

            if (productLocationInfo.product.getChildren() != null && productLocationInfo.product.getChildren().size() > 0) {

                processParentProductLocationInfo(productLocationInfo);

            } else {
                if (productLocationInfo.product.getParent() == null) {
                    this.addLocationItemsWithProductLocationInfo(productLocationInfo, 0);
                }
            }
        }

    }

    /**
     * Places the parent at offset 0, then its children sorted by integer-truncated position and
     * then name ignoring case; children get offsets 0.001, 0.002 and so on, and skip location
     * values with prefix "P".
     */
    private void processParentProductLocationInfo(ProductLocationInfo productLocationInfo) {

        Product parentProduct = productLocationInfo.product;
        JSONObject parentZYIngredient = productLocationInfo.zyIngredient;

        this.addLocationItemsWithProduct(parentProduct, parentZYIngredient, 0, null);  // Parent: uses 0 offset
        List<Product> childProducts = new ArrayList<>(parentProduct.getChildren());
        Collections.sort(childProducts, new Comparator<Product>() {
            @Override
            public int compare(Product lhs, Product rhs) {

                // Positions are truncated before comparing, so 2.3 and 2.9 tie and fall back to
                // the name order.
                if ((int) lhs.getPosition() == (int) rhs.getPosition()) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
                return (int) lhs.getPosition() - (int) rhs.getPosition();
            }
        });
        float childPositionIncrement = 0.001f;
        float positionOffset = childPositionIncrement;
        for (Product childProduct : childProducts) {
            JSONObject zyIngredient = parentZYIngredient;

            // If the parent has no child location override and the child has its own zyIng, use the child's zyIng
            if (parentProduct.hasNoChildLocationOverride() && !TextUtils.isEmpty(childProduct.getZyIngKey()) &&
                    this.zyIngredientsById.get(childProduct.getZyIngKey()) != null) {
                zyIngredient = this.zyIngredientsById.get(childProduct.getZyIngKey());
            }
            this.addLocationItemsWithProduct(childProduct, zyIngredient, positionOffset, "P");
            positionOffset += childPositionIncrement;
        }
    }

    private int addLocationItemsWithProductLocationInfo(ProductLocationInfo productLocationInfo, float offset) {
        return this.addLocationItemsWithProduct(productLocationInfo.product, productLocationInfo.zyIngredient, offset, null);
    }


    /**
     * Each store location's key names a column in the ingredient row; an empty value means the
     * product is not at that location. Returns the count of location items added; values whose
     * prefix equals skipWithPrefix are skipped.
     */
    private int addLocationItemsWithProduct(Product product, JSONObject zyIngredient, double offset, String skipWithPrefix) {
        int added = 0;
        for (Location location : this.storeLocations) {
            String locationValue = zyIngredient.optString(location.getKey());
            if (!locationValue.isEmpty()) {
                PositionFromLocationValueResult positionfromlocationValueResult = PositionFromLocationValue(locationValue);
                if (skipWithPrefix != null && skipWithPrefix.equals(positionfromlocationValueResult.prefix)) {
                    continue;
                }

                boolean isStoreConfigured = false;
                // On POS stores an item counts as store configured at a location only if the
                // location's export POS key, or its POS key when no export key exists, is among
                // the item's POS stock locations; other stores mark every location configured.
                if (this.context.isPOSConfiguredStore) {
                    Integer exportLocationId = location.getExportPOSKey() != null ? location.getExportPOSKey() : location.getPosKey();
                    if (exportLocationId != null) {

                        int subExId = product.getSubExInventoryItemId();
                        if (subExId != 0) {

                            List<Integer> locList = this.subwayPOSStockLocationIdsBySubExId.get(subExId);
                            if (locList != null) {
                                isStoreConfigured = locList.contains(exportLocationId);
                            }
                        }
                    }
                } else {
                    isStoreConfigured = true;
                }

                LocationItem locationItem = ProductManager.addLocationItemWithProductEnhanced(this.locationItemPrimaryKey, product, location, positionfromlocationValueResult.positionValue, offset, isStoreConfigured);
                this.locationItems.add(locationItem);
                this.locationItemPrimaryKey++;
                added++;
            }
        }
        return added;
    }


    /**
     * Splits a location value at the first colon: "P:2.5" gives prefix "P" and 2.5, "4" gives ""
     * and 4, and "x" in any case gives "" and 0. numberFromObject falls back to 0 for unreadable
     * numbers.
     */
    private PositionFromLocationValueResult PositionFromLocationValue(String locationValue) {
        String prefix = "";
        double value = 0.0;

        int prefixDelim = locationValue.indexOf(":", 0);
        if (prefixDelim != -1) {
            prefix = locationValue.substring(0, prefixDelim);
            value = numberFromObject(locationValue.substring(prefixDelim + 1), 0);
        } else {
            if (!locationValue.equalsIgnoreCase("x")) {
                value = numberFromObject(locationValue, 0);
            }
        }
        return new PositionFromLocationValueResult(prefix, value);
    }

    /**
     * Records the link between product and dist-center item with the next link id; called both for
     * new products and for duplicate keys that map onto an existing product.
     */
    private void makeProductDistCenterItem(Product product, DistCenterItem distCenterItem) {
        ProductDistCenterItem productDistCenterItem = new ProductDistCenterItem();
        productDistCenterItem.setId(this.productDistCenterItemId);
        productDistCenterItem.setProductId(product.getId());
        productDistCenterItem.setDistCenterItemId(distCenterItem.getId());
        this.productDistCenterItems.add(productDistCenterItem);
        this.productDistCenterItemId++;
    }

    /**
     * Turns one order-guide item into a product and registers it for later stages: dist-center
     * link, key lookup, location info, parent lookup when the item is a parent, and the products
     * batch.
     */
    private void addProductWithDistCenterItem(final Context ctx, final DistCenterItem distCenterItem, final Boolean inactive) {

        this.orderGuideInfo = distCenterItem;

        Product product = this.createProductWithDistCenterItem(ctx, distCenterItem);

        // Advance the primary key for the next pass
        this.productPrimaryKey++;

        if (product != null) {
            // Mark old, inactive products.
            product.setInactive(inactive);
            product.setDistCenterItemId(distCenterItem.getId());

            this.makeProductDistCenterItem(product, distCenterItem);

            this.productsAddedByKey.put(product.getKey(), product);

            // The ingredient row captured here is the one set by createProductWithDistCenterItem
            // for this same item.
            ProductLocationInfo productLocationInfo = new ProductLocationInfo(product, this.zyIngredient);
            this.productLocationInfoArray.add(productLocationInfo);
            if (distCenterItem.isParent()) {
                this.parentProductsByZYInvKey.put(distCenterItem.getZyInvKey(), product);
            }
            this.products.add(product);
        }
    }

    /**
     * Resolves the item's inventory row, ingredient row and pack UOM conversion, rejecting the
     * item when any is missing; then applies flag filters and duplicate-key checks before choosing
     * a builder by store type. Each builder returns null on failure, so the item yields no
     * product.
     */
    private Product createProductWithDistCenterItem(Context ctx, final DistCenterItem orderGuideInfo) {

        this.orderGuideInfo = orderGuideInfo;

        this.zyInvKey = this.orderGuideInfo.getZyInvKey();

        JSONObject inventoryItem = this.zyInventoryItemsById.get(this.zyInvKey);  // Should only be one associated with zyInvKey
        this.zyInventoryItem = inventoryItem;
        if (inventoryItem == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: No ZY_InventoryItem", orderGuideKey, this.zyInvKey, orderGuideInfo.getItemDescription());
            return null;
        }

        // Create a product for each item in the order guide
        // check for validity of the inventoryItem
        String ingredientKey = inventoryItem.optString("ZYIngredientKey");
        this.zyIngKey = ingredientKey;
        if (ingredientKey == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: No ZYIngredientKey for ZY_InventoryItem", orderGuideKey, this.zyInvKey, orderGuideInfo.getItemDescription());
            return null;
        }

        // Work on this order guide item...
        this.zyIngredient = this.zyIngredientsById.get(ingredientKey);
        if (this.zyIngredient == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: Invalid ZYIngredient for key %s", orderGuideKey, this.zyInvKey, orderGuideInfo.getItemDescription(), this.zyIngKey);
            return null;
        }

        // Get the UOMConversion for this inventory item packUOM
        String packUOMLowerCase = orderGuideInfo.getPackUOM().toLowerCase(Locale.getDefault());
        this.uomConversionForPackUOM = this.uomConversionsByKey.get(packUOMLowerCase);
        if (this.uomConversionForPackUOM == null) {
            log.logError("Invalid Order Guide Item. key: [%s: %s: %s], error: No UOMConversion for packUOM value: %s", orderGuideKey, this.zyInvKey, orderGuideInfo.getItemDescription(), orderGuideInfo.getPackUOM());
            return null;
        }

        // Product Key
        String productKey = orderGuideInfo.productKey();

        // Only add the product to the store if its item flags are included
        ZYLog.log(">> [%s: %s: %s]", orderGuideKey, productKey, orderGuideInfo.getItemDescription());

        // Flag filtering, traced: items without flags are always kept. With exclusion flags after
        // "X:", the item is dropped only when the store has include flags and one matches. With
        // plain flags, the item is dropped when the store has no include flags or none match; item
        // "c" with store ["c","d"] is kept.
        String itemFlags = orderGuideInfo.getFlags();
        if (!TextUtils.isEmpty(itemFlags)) {

            // If the item has excluded store flags
            String excludeItemFlags = Utilities.getUtilities().substringAfterPrefix(itemFlags, "X:");
            if (!TextUtils.isEmpty(excludeItemFlags)) {

                // If the store has include flags, check whether there is a flag match.
                // If match, do not add the product to the store
                if (!this.storeIncludeProductFlagSet.isEmpty()) {
                    List<String> excludeFlagSet = flagSetFromString(excludeItemFlags);
                    List<String> matchingFlags = Utilities.getUtilities().listsIntersection(excludeFlagSet, this.storeIncludeProductFlagSet);
                    if (!matchingFlags.isEmpty()) {
                        // Exclude flags in item and store have match!
                        log.info("Exclude store flag match. Skipping %s - %s", productKey, orderGuideInfo.getItemDescription());
                        return null;
                    }
                }
            } else {
                // If the item has no excluded flags...

                // If the store has no include flags, but the product does. Do not add the product to the store
                if (this.storeIncludeProductFlagSet.isEmpty()) {
                    log.info("No item flag match (No store flags). Skipping %s - %s", productKey, orderGuideInfo.getItemDescription());
                    return null;

                } else {

                    // If the store has item flags, check whether there is a flag match.
                    // If no match, do not add the product to the store
                    List<String> itemFlagSet = flagSetFromString(itemFlags);
                    List<String> matchingFlags = Utilities.getUtilities().listsIntersection(itemFlagSet, this.storeIncludeProductFlagSet);
                    if (matchingFlags.isEmpty()) {
                        log.info("No item flag match with store flags. Skipping %s - %s", productKey, orderGuideInfo.getItemDescription());
                        return null;
                    }
                }
            }
        }

        // Only the first product with the same product key is kept
        Product product = this.productsAddedByKey.get(productKey);
        // A repeat of an already-created key is linked to the first product, so the extra
        // dist-center item still points at a product.
        if (product != null) {
            log.logError("DUPLICATE ZY Key! Skipping %s - %s", productKey, orderGuideInfo.getItemDescription());
            this.makeProductDistCenterItem(product, orderGuideInfo);
            return null;
        }

        // Set an optional Subway POS inventory item or SubShop store product
        this.subExInventoryItemId = orderGuideInfo.getSubExInventoryItemId();
        this.subShopProductKey = orderGuideInfo.getSubShopProductKey();

        // A POS store item whose SubEx id is 0 or missing from the master sheet falls through to
        // the ZY-only builder; a SubShop item with no key or no SubShop product does the same,
        // while a SubShop product the store excludes yields nothing.
        if (this.context.isPOSConfiguredStore) {
            if (this.subExInventoryItemId != 0) {
                JSONObject subExInventoryItem = this.subExInventoryItemsById.get(this.subExInventoryItemId);
                if (subExInventoryItem != null) {

                    this.subExInventoryItem = subExInventoryItem;
                    this.subwayPOSInventoryItem = this.subwayPOSStoreInventoryItemsById.get(this.subExInventoryItemId);

                    return this.addProductForSubwayPOSStore(ctx, this.store, productKey);

                } else {
                    log.logError("No SubEx InventoryItem for Id: %d. Order Guide: [%s: %s: %s]", this.subExInventoryItemId, orderGuideKey, productKey, orderGuideInfo.getItemDescription());
                }
            }

        } else {

            String ssProductKey = orderGuideInfo.getSubShopProductKey();
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(ssProductKey)) {
                this.subShopProductKey = ssProductKey;
                JSONObject subShopProduct = this.subShopProductsByKey.get(ssProductKey);
                if (subShopProduct != null) {

                    this.subShopProduct = subShopProduct;

                    if (useSubShopProduct(subShopProduct, this.store)) {
                        return this.addProductForSubShopStore(ctx, this.store, productKey);

                    } else {
                        log.info("Product excluded store %s. Order Guide: [%s: %s: %s]", this.store.getNumber(), orderGuideKey, productKey, orderGuideInfo.getItemDescription());
                        return null;
                    }
                } else {
                    log.logError("No SubShop Product for key: %s. Order Guide: [%s: %s: %s]", ssProductKey, orderGuideKey, productKey, orderGuideInfo.getItemDescription());
                }
            }
        }

        return this.addProductForZYOnlyStore(ctx, this.store, productKey);
    }


    /**
     * Builds a product for a POS-configured store from the current SubEx row; it is store
     * configured when the store POS inventory has the item, and its name, ingredient, stock
     * locations and measures come from SubEx data.
     */
    private Product addProductForSubwayPOSStore(Context ctx, final Store store, final String ProductKey) {

        Utilities.Assert(this.subExInventoryItemId != null && this.subExInventoryItem != null, "subExInventoryItemId and subExInventoryItem must not be null");

        Product product = new Product();
        product.setId(this.productPrimaryKey);
        product.setKey(ProductKey);
        product.setStore(store);
        product.setIsStoreConfigured(this.subwayPOSInventoryItem != null);
        product.setItemDescription(this.subExInventoryItem.optString("ItemName"));
        product.setSubExInventoryItemName(product.getItemDescription());

        int subExIngredientId = this.subExInventoryItem.optInt("IngredientId");
        if (subExIngredientId != 0) {
            product.setSubExIngredientId(subExIngredientId);
            JSONObject subExIngredient = this.subExIngredientsById.get(subExIngredientId);
            if (subExIngredient != null) {
                product.setSubExIngredientName(subExIngredient.optString("IngredientName"));
            }
        }

        product.setReportOrder(0);
        product.setPosition(0);

        // WISR comes from the config row when the store POS lacks the item or the config says
        // "force" (any case); otherwise from the POS row's IsWISR.
        String isWISRFromConfig = zyInventoryItem.optString("isWISR");
        if (this.subwayPOSInventoryItem == null || isWISRFromConfig.equalsIgnoreCase("force")) {
            product.setWisr_cat(isWISRFromConfig);

        } else {
            product.setWisr_cat(wisrFromSubwayPOSItem(this.subwayPOSInventoryItem));
        }

        // Stock location names are sorted ignoring case and joined with ", ", with "Unknown" for
        // ids lacking a description.
        List<String> names = subExStockLocationNamesWithSubExId(this.subExInventoryItemId);
        if (names.size() > 0) {
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        }
        product.setSubExStockLocationNames(names.isEmpty() ? "" : TextUtils.join(", ", names));

        if (this.subExInventoryItemId != 0) {
            List<Integer> locList = this.subwayPOSStockLocationIdsBySubExId.get(this.subExInventoryItemId);

            // Location ids are stored as a JSON array string, e.g. [3,5].
            if (locList != null) {
                JSONArray locListJSONArr = new JSONArray(locList);
                String jsonData = locListJSONArr.toString();
                product.setSubExStockLocationIds(jsonData);
            }
        }

        POSSystemMeasureInfo subExMeasureInfo = lookupSubExMeasureInfoWithSubExId(this.subExInventoryItemId, this.subExInventoryItem);
        try {
            // An SVError from updateProduct drops the product; its message is logged when present.
            updateProduct(ctx, product, subExMeasureInfo);
        } catch (SVError svError) {
            if (svError.getLocalizedMessage() != null) {
                log.error(svError.getLocalizedMessage());
            }
            return null;
        }
        return product;
    }

    /**
     * Reads IsWISR as a Boolean or Integer: true or 1 gives "Y"; false, other numbers, strings and
     * absence give null.
     */
    private String wisrFromSubwayPOSItem(JSONObject subwayPOSItem) {
        Object wisrObj = subwayPOSItem.opt("IsWISR");
        if (wisrObj != null) {
            if (wisrObj instanceof Boolean) {
                boolean isWISR = (boolean) wisrObj;
                return isWISR ? "Y" : null;

            } else if (wisrObj instanceof Integer) {
                int intValue = (int) wisrObj;
                return intValue == 1 ? "Y" : null;
            }
        }
        return null;
    }

    /**
     * Fills the product from the shared per-item fields; zyInvKey, zyInventoryItem, zyIngKey and
     * zyIngredient must already be set. Throws SVError -1023 when the ingredient has no category
     * key or the store lacks that category, and the caller then drops the product.
     */
    private void updateProduct(final Context ctx, final Product product, final POSSystemMeasureInfo posSystemMeasureInfo) throws SVError {

        Utilities.Assert(this.zyInvKey != null && this.zyInventoryItem != null, "Required parameters missing for zyInvKey and/or zyInventoryItem");
        Utilities.Assert(this.zyIngKey != null && this.zyIngredient != null, "Required parameters missing for zyIngKey and/or zyIngredient");

        // Recorded before anything can fail, so update-rule targets may resolve to this product
        // key even if the product is dropped later.
        updateLookupSetDict(this.productKeySetByZYInvKey, this.zyInvKey, product.getKey());
        product.setSubExInventoryItemId(this.subExInventoryItemId);
        product.setSubShopProductKey(this.subShopProductKey);
        product.setIngredient(this.subShopProductKey);
        product.setZyIngKey(this.zyIngKey);
        product.setSubopsPreppingImage(zyInventoryItem.optString("subopsPreppingImage"));
        product.setSubopsPreppingVideo(zyInventoryItem.optString("subopsPreppingVideo"));
        product.setSubopsPrintLabelPrepping(zyInventoryItem.optString("subopsPrintLabelPrepping"));
        product.setSubopsPrintLabelThawing(zyInventoryItem.optString("subopsPrintLabelThawing"));
        product.setSubOpsLabelPrintNameFR(zyInventoryItem.optString("subOpsLabelPrintNameFR"));
        product.setSubOpsLabelPrintNameES(zyInventoryItem.optString("subOpsLabelPrintNameES"));
        product.setSubopsPreppingDocument(zyInventoryItem.optString("subopsPreppingDocument"));

        String zyDescription = zyInventoryItem.optString("description", null);
        if (zyDescription != null) {
            product.setName(zyDescription);  // The product's name is from the description in the ZY_InventoryItems sheet
        }
        product.setName(this.orderGuideInfo.getItemDescription());  // <-- Use the order guide name.
        // Warns on double spaces only when the ExtraSpaces bit is set in the run's logWarnings
        // mask.
        if (product.getName().contains("  ") && (context.logWarnings & UpdateContext.LogWarnings.ExtraSpaces.rawValue()) != 0) {
            log.logWarning("Multiple spaces in product name: \"%s\"", orderGuideInfo.getItemDescription());
        }

        // orderGuide.distCenterItem.description is the normal product.name
        // zyInventoryItem.InternalDescription is alternate product.name, if needed by some stores.
        String internalDescription = null;
        // InternalDescription and labelType are set only when non-empty, leaving the product's
        // existing values otherwise.
        String value = zyInventoryItem.optString("InternalDescription");
        if (!value.isEmpty()) {
            internalDescription = value;
        }
        if (internalDescription != null) {
            product.setInternalDescription(internalDescription);
        }

        String labelType = null;
        String labelTypeValue = zyInventoryItem.optString("labelType");
        if (!labelTypeValue.isEmpty()) {
            labelType = labelTypeValue;
        }
        if (labelType != null) {
            product.setLabelType(labelType);
        }

        // Build ProductMeasure(s)
        ProductManager.ProductMeasureGroup pmGroup = this.productMeasureGroupForProduct(ctx, product, posSystemMeasureInfo);

        addBarcodes(product);

        String categoryKey = this.zyIngredient.optString("category");
        if (TextUtils.isEmpty(categoryKey)) {
            throw new SVError(-1023, "No category key for product: " + product.getKey());
        }

        Category category = this.categoriesByKey.get(categoryKey);
        if (category == null) {
            throw new SVError(-1023, "Missing category for key. product: " + product.getKey() + ", category: " + categoryKey);
        }
        product.setCategory(category);
        product.setFlags(this.zyIngredient.optString("flags"));

        // Exclude areas come from the order-guide item when set, otherwise from the ingredient
        // row, else empty.
        if (!TextUtils.isEmpty(orderGuideInfo.getExcludeAreas())) {
            product.setExcludeAreas(orderGuideInfo.getExcludeAreas());
        } else {
            String excludeAreas = !TextUtils.isEmpty(zyIngredient.optString("excludeAreas")) ? zyIngredient.optString("excludeAreas") : "";
            product.setExcludeAreas(excludeAreas);
        }

        // Disabled flags are the first element of the parse result
        product.setDisabled((short) ProductManager.parseDisabledFlagsFromString(ctx, product.getExcludeAreas()).get(0).intValue());
        // The image name falls back from the inventory row to the ingredient row when absent.
        product.setImageName(this.zyInventoryItem.optString("imageName", null));
        if (product.getImageName() == null) {
            if (this.zyIngredient != null) {
                product.setImageName(this.zyIngredient.optString("imageName", null));
            }
        }

        // A deliv_limit of 0 or missing leaves the case measure's warning limit unset.
        if (pmGroup.caseMeasure != null) {
            int caseLimit = this.zyInventoryItem.optInt("deliv_limit");
            if (caseLimit != 0) {
                pmGroup.caseMeasure.setWarningLimit(caseLimit);
            }
        }

        addOtherProductMeasureForProduct(product, pmGroup, this.zyInventoryItem);
        product.setUpdateRules(this.zyInventoryItem.optString("updateRules"));
        product.setParentKey(this.zyInventoryItem.optString("parent"));
        // optDouble yields NaN when a value is missing, so shelf life and minimum delivery shelf
        // life fall back to the ingredient row; both can stay NaN.
        product.setShelfLife(this.zyInventoryItem.optDouble("shelfLife"));
        if (Double.isNaN(product.getShelfLife())) {
            product.setShelfLife(this.zyIngredient.optDouble("shelfLife"));
        }

        product.setMinDeliveryShelfLife(this.zyInventoryItem.optDouble("minDeliveryShelfLife"));
        if (Double.isNaN(product.getMinDeliveryShelfLife())) {
            product.setMinDeliveryShelfLife(this.zyIngredient.optDouble("minDeliveryShelfLife"));
        }

        // Products whose ingredient ztType matches no store GoTempType key get none, and the miss
        // is only logged.
        String ztType = this.zyIngredient.optString("ztType", null);
        if (!TextUtils.isEmpty(ztType)) {
            List<GoTempType> goTempTypes = this.goTempTypeLookup.get(ztType);
            if (goTempTypes != null) {
                product.setGoTempTypes(goTempTypes);
                ZYLog.log("  Added goTempTypes for %s", ztType);
            } else {
                ZYLog.log("  ERROR: No goTempTypes with key: %s", ztType);
            }
        }
    }

    /**
     * Builds loose, inner and case measures. Conversion factors are 1, packSize and packSize ×
     * packPerCase; packSize 6 and packPerCase 4 give 1, 6 and 24. Labels, visibility and
     * catch-weight come from the inventory row and item codes; POS or SubShop info supplies only
     * export names.
     */
    private ProductManager.ProductMeasureGroup productMeasureGroupForProduct(Context context, final Product product, POSSystemMeasureInfo posSystemMeasureInfo) {

        ProductManager.ProductMeasureGroup pmGroup = new ProductManager.ProductMeasureGroup();

        // CF for this product uomConversion(key, type, name, factor)
        // packUOM- String value used for calculating conversion factors
        // Overriden by Subway POS Case/Inner/Loose lookup names
        String packUOM = orderGuideInfo.getPackUOM();

        String uomConvName = this.uomConversionForPackUOM.getName() != null ? this.uomConversionForPackUOM.getName() : this.uomConversionForPackUOM.getKey();
        // Labels default to localized resource strings when the inventory row leaves them empty.
        String caseLabel = !this.zyInventoryItem.optString("caseLabel").isEmpty() ? this.zyInventoryItem.optString("caseLabel") : context.getString(R.string.str_case);
        String innerLabel = !this.zyInventoryItem.optString("innerLabel").isEmpty() ? this.zyInventoryItem.optString("innerLabel") : context.getString(R.string.inner);
        String looseLabel = !this.zyInventoryItem.optString("looseLabel").isEmpty() ? this.zyInventoryItem.optString("looseLabel") : context.getString(R.string.loose);

        // If the labels are defined as "UoM"
        // * if a UoMConversion defined: use the conversion name
        // * use the packUOM field
        if (looseLabel.equalsIgnoreCase("UoM")) {
            looseLabel = !TextUtils.isEmpty(uomConvName) ? uomConvName : packUOM;
        }
        if (innerLabel.equalsIgnoreCase("UoM")) {
            innerLabel = !TextUtils.isEmpty(uomConvName) ? uomConvName : packUOM;
        }

        // Show Inner unless the case and inner labels are the same
        boolean showInner = !caseLabel.equals(innerLabel);
        boolean showLoose = true;
        if (showInner) {
            showLoose = this.zyInventoryItem.optString("hideLoose").isEmpty();  // If set, do not show Loose
            if (showLoose) {
                showLoose = !innerLabel.equals(looseLabel);  // Show Loose unless the labels are the same
            }
        }

        String flags = this.zyInventoryItem.optString("flags");

        // Are the case or inner measures catch weight items
        boolean useCatchWeightCase = false;
        boolean useCatchWeightInner = false;

        String codes = orderGuideInfo.getCodes();
        // Codes are matched as substrings: "catchWeightBoth" enables both measures, the others
        // enable one; the product is flagged if either applies.
        if (codes != null && codes.length() > 0) {
            // Check the codes to see if this item should use catch weight
            boolean useCatchWeightBoth = codes.contains("catchWeightBoth");
            useCatchWeightCase = useCatchWeightBoth || codes.contains("catchWeightCase");
            useCatchWeightInner = useCatchWeightBoth || codes.contains("catchWeightInner");
        }
        product.setUseCatchWeight(useCatchWeightCase || useCatchWeightInner);

        // Loose measure
        ProductMeasure componentMeasure = null;
        double looseConvFactor = 1;

        String exportName = "";
        if (posSystemMeasureInfo != null && !TextUtils.isEmpty(posSystemMeasureInfo.looseUOMName)) {
            // Use UOM name (i.e. EA) from the Subway POS lookup
            exportName = posSystemMeasureInfo.looseUOMName;
        }
        // The loose UOM uses the pack UOM name with factor 1, so every product with that pack UOM
        // shares it through the cache.
        UnitOfMeasure looseUOM = this.unitOfMeasureForStore(product.getStore(), packUOM, exportName, looseConvFactor, this.uomConversionForPackUOM);
        ProductMeasure looseMeasure = ProductManager.makeProductMeasureWithProductEnhanced(this.productMeasurePrimaryKey, product, ProductMeasureType.Loose, looseLabel, looseUOM, componentMeasure, exportName, false);
        this.productMeasurePrimaryKey++;
        looseMeasure.setEntryAllowed(showLoose);
        pmGroup.looseMeasure = looseMeasure;

        // Inner measure

        // Inner provides the base coversion factor. Note it is not always the same as case!
        // Inner-Loose (define as root measure) conversion factor: Inner --> Loose measures
        // * The default is 1 (i.e. no difference between inner/loose)
        // * But the value will be the order guide's packSize
        double innerConvFactor = this.orderGuideInfo.getPackSize();
        // Inner links down to loose unless packSize is 1 and loose is hidden, in which case inner
        // has no component.
        if (innerConvFactor != looseConvFactor || showLoose) {
            componentMeasure = pmGroup.looseMeasure;
        }

        UnitOfMeasure innerUOM;
        exportName = "";
        if ((posSystemMeasureInfo != null && Utilities.getUtilities().stringIsNotNullOrEmpty(posSystemMeasureInfo.innerUOMName))) {
            // Use UOM name (i.e. BX) from the Subway POS lookup
            exportName = posSystemMeasureInfo.innerUOMName;
        }

        // If exportName set, it is used for integration!
        innerUOM = this.unitOfMeasureForStore(product.getStore(), packUOM, exportName, innerConvFactor, this.uomConversionForPackUOM);
        ProductMeasure innerMeasure = ProductManager.makeProductMeasureWithProductEnhanced(this.productMeasurePrimaryKey, product, ProductMeasureType.Inner, innerLabel, innerUOM, componentMeasure, exportName, useCatchWeightInner);
        this.productMeasurePrimaryKey++;
        innerMeasure.setEntryAllowed(showInner);
        innerMeasure.setDisabledEntry(flags.contains("disableInner"));

        // Case measure
        // Case conversion factor: Case --> Inner(Loose)
        double caseConvFactor = this.orderGuideInfo.getPackSize() * this.orderGuideInfo.getPackPerCase();
        // Case links to inner when their factors differ or inner is shown; otherwise the case
        // keeps the previous component, loose or none.
        if (caseConvFactor != innerConvFactor || showInner) {
            componentMeasure = innerMeasure;
        }

        // Create the display UOM (if present)
        innerMeasure.setDisplayUOM(displayUOMWithProduct(product));

        // Prepare the inner measure lookup group
        pmGroup.innerMeasure = innerMeasure;

        UnitOfMeasure caseUOM;
        exportName = "";
        if ((posSystemMeasureInfo != null && Utilities.getUtilities().stringIsNotNullOrEmpty(posSystemMeasureInfo.caseUOMName))) {
            // Use UOM name (i.e. CA) from the Subway POS lookup
            exportName = posSystemMeasureInfo.caseUOMName;
        }

        // If exportName set, it is used for integration!
        caseUOM = this.unitOfMeasureForStore(product.getStore(), packUOM, exportName, caseConvFactor, this.uomConversionForPackUOM);
        ProductMeasure caseMeasure = ProductManager.makeProductMeasureWithProductEnhanced(this.productMeasurePrimaryKey, product, ProductMeasureType.Case, caseLabel, caseUOM, componentMeasure, exportName, useCatchWeightCase);
        caseMeasure.setDisabledEntry(flags.contains("disableCase"));
        this.productMeasurePrimaryKey++;

        // Prepare the case measure lookup group
        pmGroup.caseMeasure = caseMeasure;

        // Cached UOMs are appended again for every product, so this list can hold the same record
        // several times; insertOrUpdate writes it once per id.
        this.unitOfMeasures.add(looseUOM);
        this.unitOfMeasures.add(innerUOM);
        this.unitOfMeasures.add(caseUOM);

        List<ProductMeasure> measureList = new ArrayList<>();
        measureList.add(looseMeasure);
        measureList.add(innerMeasure);
        measureList.add(caseMeasure);
        this.productMeasuresDict.put(product, measureList);
        this.productMeasures.addAll(measureList);

        return pmGroup;
    }


    /**
     * Needs both a display pack size and display pack UOM; the UOM is matched lower-cased in the
     * store conversions and used for a UOM whose factor is the display pack size. Returns null
     * when any piece is missing.
     */
    private UnitOfMeasure displayUOMWithProduct(Product product) {

        UnitOfMeasure displayConversionUOM = null;

        Double displayPackSize = this.orderGuideInfo.getDisplayPackSize();
        if (displayPackSize != null) {
            String displayPackUOM = this.orderGuideInfo.getDisplayPackUOM();
            if (displayPackUOM != null) {

                String displayPackUOMLowerCase = displayPackUOM.toLowerCase();
                UOMConversion uomConversionForDisplayPackUOM = this.uomConversionsByKey.get(displayPackUOMLowerCase);

                if (uomConversionForDisplayPackUOM != null) {
                    displayConversionUOM = this.unitOfMeasureForStore(product.getStore(), displayPackUOM, displayPackUOM, displayPackSize, uomConversionForDisplayPackUOM);
                    ZYLog.log("displayConversionUOM: key: %s, convFactor: %f", displayConversionUOM.getKey(), displayConversionUOM.getConvFactor());

                } else {
                    log.error(String.format("key: [%s: %s: %s], No UOMConversion for displayPackUOM value: %s", orderGuideKey, this.zyInvKey, orderGuideInfo.getItemDescription(), displayPackUOM));
                }
            }
        }
        return displayConversionUOM;
    }

    /**
     * The cache key depends only on convFactor and name, so the export name and conversion of the
     * first caller win for every later product sharing that key.
     */
    private UnitOfMeasure unitOfMeasureForStore(Store store, String name, String exportName, double convFactor, UOMConversion uomConversion) {

        UnitOfMeasure uom;
        String uomKey = ProductManager.uomKeyFromConvFactor(convFactor, name);
        uom = this.storeUOMLookupByKey.get(uomKey);
        if (uom != null) {
            // Use an existing UOM
            return uom;
        }

        // Make a new UOM
        uom = ProductManager.addUnitOfMeasureForStoreEnhanced(this.unitOfMeasurePrimaryKey, uomKey, name, exportName, convFactor, uomConversion);

        this.storeUOMLookupByKey.put(uomKey, uom);
        this.unitOfMeasurePrimaryKey++;

        return uom;
    }


    /**
     * Products without a "key" value are never used; otherwise the store-number rule in
     * useItemWithStoreNumber decides.
     */
    private boolean useSubShopProduct(JSONObject subShopProductDict, Store store) {

        boolean useItem = false;
        String key = subShopProductDict.optString("key");
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(key)) {
            useItem = this.useItemWithStoreNumber(store.getNumber(), key, subShopProductDict);
        }
        return useItem;
    }

    /**
     * SubShop products are always store configured; report order, position and WISR category come
     * from the SubShop product row, defaulting to 0, 0 and null.
     */
    private Product addProductForSubShopStore(final Context ctx, final Store store, final String productKey) {

        Product product = new Product();
        product.setId(this.productPrimaryKey);
        product.setKey(productKey);
        product.setStore(store);
        product.setIsStoreConfigured(true);
        product.setItemDescription(this.subShopProduct.optString("description"));

        product.setReportOrder(this.subShopProduct.optDouble("wisr_position", 0));
        product.setPosition(this.subShopProduct.optDouble("position", 0));
        product.setWisr_cat(this.subShopProduct.optString("wisr_cat", null));

        POSSystemMeasureInfo subShopMeasureInfo = lookupSubShopMeasureInfo();
        try {
            updateProduct(ctx, product, subShopMeasureInfo);
        } catch (SVError svError) {
            log.error(svError.getLocalizedMessage());
            return null;
        }
        return product;
    }


    /**
     * Derives pack sizes from SubShop UOM factors for deliv_uom, brokenCase_uom and std_uom:
     * factors 48, 12 and 1 give packPerCase 4 and packSize 12. Any missing factor leaves that
     * value at 1; names are kept even when their factor is NaN.
     */
    private POSSystemMeasureInfo lookupSubShopMeasureInfo() {

        Utilities.Assert(this.subShopProduct != null, "A non-nil subShopProduct config must be assigned");

        POSSystemMeasureInfo measureInfo = new POSSystemMeasureInfo();

        double caseConvFactor = Double.NaN;
        double innerConvFactor = Double.NaN;
        double looseConvFactor = Double.NaN;

        String subShopCaseUOMKey = this.subShopProduct.optString("deliv_uom");
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(subShopCaseUOMKey)) {
            measureInfo.caseUOMName = subShopCaseUOMKey;
            caseConvFactor = this.subShopUOMConvFactorForKey(subShopCaseUOMKey);

        } else {
            log.error("SubShop (" + this.subShopProductKey + "): No value for id: deliv_uom");
        }

        String subShopInnerUOMKey = this.subShopProduct.optString("brokenCase_uom");
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(subShopInnerUOMKey)) {
            measureInfo.innerUOMName = subShopInnerUOMKey;
            innerConvFactor = this.subShopUOMConvFactorForKey(subShopInnerUOMKey);

        } else {
            log.error("SubShop (" + this.subShopProductKey + "): No value for id: brokenCase_uom");
        }

        String subShopLooseUOMKey = this.subShopProduct.optString("std_uom");
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(subShopLooseUOMKey)) {
            measureInfo.looseUOMName = subShopLooseUOMKey;
            looseConvFactor = this.subShopUOMConvFactorForKey(subShopLooseUOMKey);

        } else {
            log.error("SubShop (" + this.subShopProductKey + "): No value for id: std_uom");
        }


        if (!Double.isNaN(caseConvFactor) && !Double.isNaN(innerConvFactor)) {
            // The quotient is truncated, so factors 50 and 12 give packPerCase 4.
            measureInfo.packPerCase = (int) (caseConvFactor / innerConvFactor);
        } else {
            log.error("SubShop (" + this.subShopProductKey + "): Missing case or inner convFactor. packPerCase set to 1");
        }

        if (!Double.isNaN(innerConvFactor) && !Double.isNaN(looseConvFactor)) {
            measureInfo.packSize = innerConvFactor / looseConvFactor;
        } else {
            log.error("SubShop (" + this.subShopProductKey + ": Missing inner or loose convFactor. packSize set to 1");
        }

        return measureInfo;
    }


    /**
     * Looks up the UOM by lower-cased key and parses its convFactor; returns NaN when the row or
     * value is missing or unparsable.
     */
    private Double subShopUOMConvFactorForKey(String key) {

        JSONObject ssUOMDict = this.subShopUOMLookupByKey.get(key.toLowerCase(Locale.getDefault()));
        if (ssUOMDict != null) {

            String convFactorStr = ssUOMDict.optString("convFactor");
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(convFactorStr)) {

                // Remove thousands separators: 1,111.0 --> 1111.0
                String cleanConvFactorString = convFactorStr.replace(",", "");
                try {
                    return Double.parseDouble(cleanConvFactorString);
                } catch (NumberFormatException e) {
                    log.error("SubShop UOM (" + key + "): Invalid convFactor decimal string " + convFactorStr);
                }
            }
        }
        return Double.NaN;
    }


    /**
     * Fallback builder for items with no usable POS or SubShop data: not store configured, named
     * from the order-guide description, WISR from the inventory row, and no export UOM names.
     */
    private Product addProductForZYOnlyStore(Context ctx, final Store store, final String productKey) {

        // Use the description of the order guide
        Product product = new Product();
        product.setId(this.productPrimaryKey);
        product.setKey(productKey);
        product.setStore(store);
        product.setIsStoreConfigured(false);
        product.setItemDescription(this.orderGuideInfo.getItemDescription());
        product.setReportOrder(0);
        product.setPosition(0);
        product.setWisr_cat(this.zyInventoryItem.optString("isWISR"));

        try {
            updateProduct(ctx, product, null);
        } catch (SVError svError) {
            String localizedMsg = svError.getLocalizedMessage();
            if (localizedMsg != null && localizedMsg.length() > 0) {
                log.error(localizedMsg);
            }
            return null;
        }
        return product;
    }

    /**
     * Barcodes come from the session's lookup by ZYInvKey; an item with no entry gets none.
     */
    private void addBarcodes(Product product) {
        if (this.zyInvKey != null) {
            List<Barcode> barcodeSet = session.zyInvKeyToBarcodeSetLookup.get(this.zyInvKey);
            if (barcodeSet != null) {
                product.addBarcodes(barcodeSet);
            }
        }
    }


    /**
     * Adds an optional fourth measure when otherMeasureCount is set, derived from an existing
     * measure named by otherMeasureName. Unparsable numbers throw NumberFormatException, which
     * updateProduct does not catch since it handles only SVError.
     */
    private void addOtherProductMeasureForProduct(Product product, final ProductManager.ProductMeasureGroup pmGroup, JSONObject configDict) {

        String otherMeasureCountStr = configDict.optString("otherMeasureCount");
        if (!TextUtils.isEmpty(otherMeasureCountStr)) {

            double otherMeasureCount = 0.0;
            if (!otherMeasureCountStr.isEmpty()) {
                otherMeasureCount = Double.parseDouble(otherMeasureCountStr);
            }

            String otherCountStr = configDict.optString("otherCount");
            double otherCount = 0.0;
            if (!otherCountStr.isEmpty()) {
                otherCount = Double.parseDouble(otherCountStr);
            }

            String otherMeasureName = configDict.optString("otherMeasureName");
            String otherGroup = configDict.optString("otherGroup");
            String otherName = configDict.optString("otherName");

            ProductMeasure otherMeasure = null;
            // The source measure is searched in the product's list in productMeasuresDict, so it
            // must be one built by productMeasureGroupForProduct.
            ProductMeasure sourceProductMeasure = ProductManager.findProductMeasureForProductEnhanced(this.productMeasuresDict, product, otherMeasureName);
            DynamicMeasureInfo dynamicMeasureInfo = null;

            if (sourceProductMeasure != null) {
                String sourceMeasureName = sourceProductMeasure.getType();
                dynamicMeasureInfo = ProductManager.makeDynamicMeasureInfoWithSourceMeasureCountEnhanced(this.dynamicPrimaryKey, otherMeasureCount, sourceMeasureName, otherCount, otherName);
                this.dynamicPrimaryKey++;

                // The UOM id counter advances with each other-measure, because one UOM is made for
                // it inside ProductManager.
                otherMeasure = ProductManager.makeOtherProductMeasureWithProductEnhanced(this.productMeasurePrimaryKey, this.unitOfMeasurePrimaryKey, product, dynamicMeasureInfo, sourceProductMeasure, this.productMeasuresDict, this.unitOfMeasures);
                this.unitOfMeasurePrimaryKey++;
                this.productMeasurePrimaryKey++;
            }
            // The new measure joins the batch, the product's measure list and pmGroup, and its
            // dynamic info is linked back to the measure id; a missing source measure just logs an
            // error.
            if (otherMeasure != null && dynamicMeasureInfo != null) {
                this.dynamicMeasureInfos.add(dynamicMeasureInfo);
                this.productMeasures.add(otherMeasure);

                List<ProductMeasure> measures = this.productMeasuresDict.get(product);
                if (measures != null) {
                    measures.add(otherMeasure);
                }

                otherMeasure.setGroup(otherGroup);
                dynamicMeasureInfo.setProductMeasureId(otherMeasure.getId());

                otherMeasure.setDynamicMeasureInfo(dynamicMeasureInfo);
                this.unitOfMeasures.add(otherMeasure.getUnitOfMeasure());
                pmGroup.otherMeasure = otherMeasure;
            } else {
                log.error("Measure not found for otherMeasureName not found. product: " + product.getKey() + ", otherMeasureName: " + otherMeasureName);
            }
        }
    }

    /**
     * Returns one name per stock-location id of the item, in POS order, using "Unknown" when the
     * sheet lacks the id or its description is empty.
     */
    private List<String> subExStockLocationNamesWithSubExId(int subExId) {

        List<String> names = new ArrayList<>();
        List<Integer> locList = this.subwayPOSStockLocationIdsBySubExId.get(subExId);
        if (locList != null) {
            for (int loc : locList) {
                JSONObject stockLocation = this.subExStockLocationsById.get(loc);
                if (stockLocation != null) {
                    String stockLocationDescription = stockLocation.optString("StockLocationDescription");
                    if (!TextUtils.isEmpty(stockLocationDescription)) {
                        names.add(stockLocationDescription);
                    } else {
                        names.add("Unknown");
                    }
                } else {
                    names.add("Unknown");
                }
            }
        }
        return names;
    }

    /**
     * Result of PositionFromLocationValue: the text before the first colon, or empty, and the
     * numeric position.
     */
    private class PositionFromLocationValueResult {
        public String prefix;
        public double positionValue;

        public PositionFromLocationValueResult(String prefix, double positionValue) {
            this.prefix = prefix;
            this.positionValue = positionValue;
        }
    }


    /**
     * A named SubEx family and its member rows, in sheet order as
     * makeFamilyLookupWithSubExInventoryItems adds them.
     */
    private class SubExFamily {
        private String name;
        private JSONArray members;

        public SubExFamily(String name) {
            this.name = name;
            this.members = new JSONArray();
        }
    }


    /**
     * Measure data from POS or SubShop sources; names stay null when not found, and packSize and
     * packPerCase default to 1 so missing data leaves neutral factors.
     */
    private class POSSystemMeasureInfo {
        public String caseUOMName;
        public String innerUOMName;
        public String looseUOMName;

        public double packSize = 1.0;
        public int packPerCase = 1;
        public String subExStandardOverrideUOMName;
        public double subExStandardConversionFactor;
    }

    /**
     * For each store product whose ZY_InventoryItems entry lists componentItems, assign that product
     * as the combo product of the matching component products. Unassigned componentOnly products are removed.
     *
     * @param store the store whose products are resolved
     */
    private void resolveComboComponentProducts(final Store store) {
        // Loop through the store's products looking for combo products
        for (final Product product : store.getProducts()) {
            // Get the associated DistCenterItem and check if it has componentItems
            DistCenterItem distCenterItem = product.getDistCenterItem();
            // Runs over all persisted products of the store, not only this run's batch, so combos
            // from earlier runs are resolved again.
            if (distCenterItem != null) {
                String zyInvKey = distCenterItem.getZyInvKey();
                if (!TextUtils.isEmpty(zyInvKey)) {
                    // Find the ZY_InventoryItems entry componentItems comma separated keys
                    JSONObject zyInventoryItem = this.zyInventoryItemsById.get(zyInvKey);
                    if (zyInventoryItem != null) {
                        // ComponentItems are ZYInvKeys. Find an associated product for the key
                        String componentItems = zyInventoryItem.optString("componentItems");
                        if (!TextUtils.isEmpty(componentItems)) {

                            ZYLog.log("Resolving combo/component products for product: " + product.getKey() + " " + product.getName());

                            // Component keys are split on commas without trimming, so "A, B" looks
                            // for " B".
                            String[] componentZYInvKeys = componentItems.split(",");

                            final List<Product> componentProducts = componentProductList(store, componentZYInvKeys);

                            // Managed Realm objects may only change inside a write transaction, so
                            // the combo assignment runs through RealmService.update.
                            RealmService.getInstance().update(new RealmService.OnTransaction() {
                                @Override
                                public void onTransactionBody(Realm realm) {

                                    // Assign the combo to the component items
                                    for (Product componentProduct : componentProducts) {
                                        componentProduct.setComboProduct(product);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

        // Component-only products left without a combo after every combo is processed are deleted
        // from Realm.
        List<Product> unassignedComponentProducts = this.unassignedComponentOnlyProducts(store);
        if (!unassignedComponentProducts.isEmpty()) {
            // Remove component items (that were not assigned to combos)
            ZYLog.log("Removing componentOnly product as it was not assigned to a combo");
            for (Product product : unassignedComponentProducts) {
                RealmService.getInstance().delete(product);
            }
        }
    }

    /**
     * Finds the store's linked products whose distCenterItemCodes contains "componentOnly" as a
     * substring and that have no comboProduct.
     */
    private RealmResults<Product> unassignedComponentOnlyProducts(Store store) {
        RealmResults<Product> storeProducts;
        storeProducts = RealmService.getInstance().findAll("store.id", store.getId(), Product.class);
        // store products must have an orderGuideInfo field (Non null value)
        storeProducts = storeProducts.where().notEqualTo("distCenterItemId", 0).isNotNull("distCenterItemCodes").beginGroup().contains("distCenterItemCodes", "componentOnly").isNull("comboProduct").endGroup().findAll();
        return storeProducts;
    }

    /**
     * All-or-nothing: if any key matches no linked store product, an empty list is returned. Keys
     * already assigned to a combo are skipped without aborting, so "A,B,C" with B already assigned
     * gives [A, C].
     */
    private List<Product> componentProductList(Store store, String[] componentZYInvKeys) {
        RealmResults<Product> storeProducts;
        List<Product> componentProducts = new ArrayList<>();
        // This store products must have an orderGuideInfo field (Non null value)
        storeProducts = RealmService.getInstance().findAll("store.id", store.getId(), Product.class);
        storeProducts = storeProducts.where().notEqualTo("distCenterItemId", 0).isNotNull("distCenterItemZyInvKey").findAll();
        for (String compZYInvKey : componentZYInvKeys) {
            // Only the first store product with that ZYInvKey is used when several share it.
            Product componentProduct = storeProducts.where().equalTo("distCenterItemZyInvKey", compZYInvKey).findFirst();
            if (componentProduct != null) {
                Product comboProduct = componentProduct.getComboProduct();
                if (comboProduct != null) {
                    // Already assigned
                    ZYLog.log("Component product for ZYInvKey " + compZYInvKey + " is already a component of product: " + comboProduct.getKey());
                } else {
                    componentProducts.add(componentProduct);
                }
            } else {
                // Missing component product in store
                ZYLog.log("Component product not found with ZYInvKey: " + compZYInvKey);
                componentProducts = new ArrayList<>();
                return componentProducts;
            }
        }
        return componentProducts;
    }
}
