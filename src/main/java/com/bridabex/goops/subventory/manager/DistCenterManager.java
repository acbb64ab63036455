/*
 * Syncs distribution centers and their order-guide items from server JSON into the Realm store.
 * updateDistCentersWithStore walks a store's center array. It keeps centers already linked to the
 * store, links the store to a center some other store already uses, or creates a new center. It
 * then refreshes each center's name, contacts and cutoff times, and unlinks centers that no longer
 * appear. updateDistCenterWithStore finds or creates one center, links it to the store, and merges
 * its items: existing items are matched by a composite key, new ones get fresh ids, unmatched ones
 * are deleted, and replacement links are rebuilt. Every write goes through RealmService.update
 * transactions; the static formatter and the static distCenter field are shared across calls.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.product.ProductMeasureType;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.DistCenter;
import com.bridabex.goops.subventory.realm.pojos.DistCenterCutoff;
import com.bridabex.goops.subventory.realm.pojos.DistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.SharedDateFormatter;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistCenterManager {
    /**
     * US-locale formatter behind formatDate, created lazily by initFormatVariables; it holds the
     * same object as nf.
     */
    private static DecimalFormat decimalFormat;
    /**
     * Null in either this field or decimalFormat triggers initFormatVariables before a display
     * pack key is built.
     */
    private static NumberFormat nf;
    /**
     * Holds the center for the current element of updateDistCentersWithStore; it is static so the
     * anonymous transaction callback there can assign it.
     */
    private static DistCenter        distCenter;

    /**
     * Returns the first DistCenter whose attribute equals value; callers treat a null result as
     * "not found".
     */
    private static DistCenter findFirstByAttribute(@NonNull String attribute, @NonNull String value) {
        return RealmService.getInstance().find(attribute, value, DistCenter.class);
    }

    /**
     * Creates a center with empty contacts and time zone and a null update token, then reads it
     * back by id so the caller gets the stored object rather than the reference made inside the
     * callback.
     */
    private static DistCenter makeDistCenter(@NonNull final String key, @NonNull final String name) {
        // The id is reserved before the transaction so the create and the later find use the same
        // value.
        final int id = RealmService.getInstance().getNextKey(DistCenter.class);
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm mRealm) {
                ZYLog.log("Creating DistCenter: key = " + key + " name = " + name);
                DistCenter distCenter = RealmService.getInstance().createObject(DistCenter.class, id);
                distCenter.setKey(key);
                distCenter.setName(name);
                distCenter.setUpdateToken(null);
                distCenter.setUpdatedOn(new Date());
                distCenter.setEmails("");
                distCenter.setPhoneNumbers("");
                distCenter.setTimeZone("");
            }
        });
        return RealmService.getInstance().find("id", id, DistCenter.class);
    }

    /**
     * Runs three steps in a fixed order: find or create the center by key, set its key and name
     * and link it to the store, then merge the item arrays into it. The center must exist and be
     * linked before items are merged, because new items take its id as their distCenterId.
     */
    @NonNull
    public static DistCenter updateDistCenterWithStore(@NonNull Context ctx, Store store, @NonNull String distCenterKey, @NonNull JSONArray orderGuideItems, boolean resetCustomPricing, @NonNull String storeDistCenterName, @Nullable JSONArray sharedOrderGuideItems, Log log) {
        DistCenter distCenter = findOrCreateDistCenterWithStore(distCenterKey);
        updateDistCenter(distCenter, store, distCenterKey, storeDistCenterName);
        updateItemsWithDistCenter(ctx, distCenter, orderGuideItems, sharedOrderGuideItems, resetCustomPricing, log);

        return distCenter;
    }

    @NonNull
    private static DistCenter findOrCreateDistCenterWithStore(@NonNull String key) {
        DistCenter distCenter = findFirstByAttribute("key", key);
        // A new center gets its key as a placeholder name; updateDistCenter overwrites it with
        // storeDistCenterName right after.
        return (distCenter != null) ? distCenter : makeDistCenter(key, key);
    }

    /**
     * Sets key and name, clears export name and update token, stamps the time, and links the
     * store, all in one transaction callback.
     */
    private static void updateDistCenter(@NonNull final DistCenter distCenter, final Store store, @NonNull final String distCenterKey, @NonNull final String storeDistCenterName) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm mRealm) {
                distCenter.setKey(distCenterKey);
                distCenter.setName(storeDistCenterName);
                distCenter.setExportName("");
                distCenter.setUpdateToken(null);
                distCenter.setUpdatedOn(new Date());
                addStoresObject(store, distCenter);
            }
        });
    }

    /**
     * Builds the merge context first; it snapshots existing items by key. Each JSON entry that
     * matches an item removes that item from the snapshot. Both arrays share one context, so an
     * item listed only in the shared array still counts as present. Once both arrays are
     * processed, the leftovers are deleted and replacement links are recomputed.
     */
    private static void updateItemsWithDistCenter(@NonNull Context ctx, @NonNull DistCenter distCenter, @NonNull JSONArray orderGuideItems, @Nullable JSONArray sharedOrderGuideItems, boolean resetCustomPricing, Log log) {
        log.info("Preparing to update order guide: %s", distCenter.getKey());
        DistCenterConfigContext context = new DistCenterConfigContext(distCenter, resetCustomPricing, log);
        updateItems(ctx, context, orderGuideItems);

        if(sharedOrderGuideItems != null) {
            ZYLog.log("adding shared order guide items...");
            updateItems(ctx, context, sharedOrderGuideItems);
        }
        // Must run after both arrays; running it between them would delete items that appear only
        // in the shared list.
        context.removeDistCenterItemsInLookup();
        // Runs after the deletions, so its lookups only contain items that survived the merge.
        updateReplacedItemsWithDistCenter(distCenter, log);
    }


    /**
     * Each element at index i is offered the id base + i, and that id is used only if the item is
     * new. For example, with base 50, an element at index 0 that matches an existing item keeps
     * its own id, and a new item at index 1 gets 51. Skipped entries leave gaps in the id range.
     */
    private static void updateItems(Context context, DistCenterConfigContext distCenterConfigContext, JSONArray orderGuideItems) {
        ArrayList<DistCenterItem> distCenterItems = new ArrayList<DistCenterItem>();
        // New items get ids counted up from the next free key
        int latestDistCenterItem = RealmService.getInstance().getNextKey(DistCenterItem.class);
        for (int i = 0; i < orderGuideItems.length(); i++) {
            final JSONObject orderGuideItem = orderGuideItems.optJSONObject(i);

            // Cleared per element so each entry's validation result starts empty.
            distCenterConfigContext.error = null;
            // A null return means the entry was rejected or marked deleted, and it is left out of
            // the batch.
            DistCenterItem dcItem = updateDistCenterItemWithContext(context, distCenterConfigContext, orderGuideItem, latestDistCenterItem + i);
            if(dcItem != null) {
                distCenterItems.add(dcItem);
            }
        }
        // One batch write after the loop; new items become persistent only here.
        RealmService.getInstance().insertOrUpdate(distCenterItems);
    }

    /**
     * Returns the center's live item list; every lookup in this class iterates it.
     */
    public static RealmList<DistCenterItem> distCenterItemSetWithDistCenter(@NonNull DistCenter distCenter) {
        return distCenter.getItems();
    }

    @NonNull
    private static Map<String, DistCenterItem> distCenterItemLookupWithDistCenter(@NonNull DistCenter distCenter, Log log) {
        return distCenterItemLookupWithDistCenter(distCenter, false, log);
    }

    @NonNull
    private static Map<String, DistCenterItem> distCenterItemLookupWithDistCenter(@NonNull DistCenter distCenter, boolean removeDuplicates, Log log) {
        Map<String, DistCenterItem> lookup = new HashMap<String, DistCenterItem>();

        for(DistCenterItem dcItem : distCenterItemSetWithDistCenter(distCenter)) {
            DistCenterItem foundDCItem = lookup.get(dcItem.getKey());
            if(foundDCItem != null){
                log.error(String.format("Duplicate Order Guide ZYKey (%s: %s]. Using [%s: %s]", dcItem.getKey(), dcItem.getItemDescription(), foundDCItem.getKey(), foundDCItem.getItemDescription()));
                // Only the merge context passes true, so duplicates are deleted once at the start
                // of a merge.
                if(removeDuplicates) {
                    DistCenterItemManager.delete(dcItem);
                    log.error("  (removed)");
                }
            } else {
                lookup.put(dcItem.getKey(), dcItem);
            }
        }

        return lookup;
    }

    @NonNull
    private static Map<String, DistCenterItem> distCenterLookupByProductIdWithDistCenter(@NonNull DistCenter distCenter, Log log) {
        Map<String, DistCenterItem> lookup = new HashMap<String, DistCenterItem>();

        for(DistCenterItem dcItem : distCenterItemSetWithDistCenter(distCenter)) {
            String[] productIdArray = ProductManager.productIdListForDistCenter(dcItem);

            if(productIdArray != null && productIdArray.length > 0)
            for(String productId : productIdArray) {
                DistCenterItem foundDCItem = lookup.get(productId);

                if(foundDCItem != null) {
                    log.error(String.format("Duplicate Product Id (%s detected in [%s]. Using [%s]", productId, dcItem.getKey(), foundDCItem.getKey()));
                } else {
                    lookup.put(productId, dcItem);
                }
            }
        }

        return lookup;
    }

    /**
     * Rebuilds replacement links in one transaction using two passes. The first pass zeroes every
     * link, so a dropped replaces value leaves nothing behind. The second pass resolves each
     * non-empty replaces value, first as a product id and then as an item key. For example, if A
     * has replaces "123" and the product-id map holds "123" → B, then A.replacesItemId becomes
     * B.id and B.replacedByItemId becomes A.id.
     */
    private static void updateReplacedItemsWithDistCenter(@NonNull DistCenter distCenter, final Log log) {
        log.info("Detecting any order guide product replacements for %s ...", distCenter.getKey());

        final Map<String, DistCenterItem> dcItemLookupByKey = distCenterItemLookupWithDistCenter(distCenter, log);
        final Map<String, DistCenterItem> dcItemLookupByProductId = distCenterLookupByProductIdWithDistCenter(distCenter, log);
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm mRealm) {
                    // Zero stands for "no link"; every item is reset before any link is assigned.
                    Collection<DistCenterItem> set = dcItemLookupByKey.values();
                    for(DistCenterItem dcItem : set) {
                        dcItem.setReplacesItemId(0);
                        dcItem.setReplacedByItemId(0);
                    }

                    set = dcItemLookupByKey.values();
                    for (DistCenterItem dcItem : set) {
                        String replacesValue = dcItem.getReplaces();
                        if (!TextUtils.isEmpty(replacesValue)) {
                            log.info(" Order guide item (%s) has replaces value of (%s)", dcItem.getKey(), replacesValue);
                            // Product id match wins over key match
                            Map<String, DistCenterItem> lookup = (dcItemLookupByProductId.get(replacesValue) != null) ? dcItemLookupByProductId : dcItemLookupByKey;
                            DistCenterItem replacedItem = lookup.get(replacesValue);

                            if (replacedItem != null) {
                                // An item whose replaces value resolves to itself is logged and
                                // gets no link.
                                if (dcItem.getId() == replacedItem.getId()) {
                                    log.error("  Same item!");
                                } else {
                                    log.info("   --> assigned replacesItem to item: %s", replacedItem.getKey());
                                    dcItem.setReplacesItemId(replacedItem.getId());
                                    // If two items replace the same item, the one processed last
                                    // sets replacedByItemId; HashMap iteration order decides which
                                    // one that is.
                                    replacedItem.setReplacedByItemId(dcItem.getId());
                                }
                            } else {
                                log.error(String.format("  No item with productId or ZYKey for replaces value: %s", replacesValue));
                            }
                        }
                    }
                }
            });
    }

    /**
     * US locale keeps "." as the decimal separator whatever the device locale. With 0 to 10
     * fraction digits and no grouping, 12.0 formats as "12", 0.25 as "0.25" and 1500.0 as "1500".
     */
    private static void initFormatVariables() {
        nf = NumberFormat.getInstance(Locale.US);
        decimalFormat = (DecimalFormat) nf;
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(10);
        decimalFormat.setGroupingUsed(false);
    }

    private static void updateDisplayPackKeyWithDistCenterItem(final DistCenterItem dcItem) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm mRealm) {
                Double displayPackSize = dcItem.getDisplayPackSize();
                if (displayPackSize == null || displayPackSize.isNaN()) {
                    dcItem.setDisplayPackKey(null);
                    return;
                }
                String displayPackUOM = dcItem.getDisplayPackUOM();
                if (TextUtils.isEmpty(displayPackUOM)) {
                    dcItem.setDisplayPackKey(null);
                    return;
                }

                // Lazily creates the shared formatter the first time a key is built.
                if (nf == null || decimalFormat == null)
                initFormatVariables();
                // Reapplies the settings each time so the shared formatter is in a known state
                // before formatting.
                decimalFormat.setMinimumFractionDigits(0);
                decimalFormat.setMaximumFractionDigits(10);
                decimalFormat.setGroupingUsed(false);

                String packPerCaseString = formatDate(dcItem.getPackPerCase());
                String displayPackSizeString = formatDate(displayPackSize);

                dcItem.setDisplayPackKey(dcItem.getZyInvKey() +
                        "@" +
                        packPerCaseString +
                        "_" +
                        displayPackSizeString +
                        "_" +
                        displayPackUOM);
            }
        });
    }

    @NonNull
    public static synchronized String formatDate(@NonNull Double date) {
        return decimalFormat.format(date.doubleValue());
    }

    /**
     * Per-merge state: existing items not yet matched by a JSON entry, the last entry's validation
     * error, the target center, the pricing reset flag and the log.
     */
    private static class DistCenterConfigContext {
        Map<String, DistCenterItem> dcItemLookupByKey = new HashMap<String, DistCenterItem>();
        Error error;
        DistCenter distCenter;
        boolean resetCustomPricing;
        Log log;

        public DistCenterConfigContext(@NonNull DistCenter distCenter, boolean resetCustomPricing, Log log) {
            this.distCenter = distCenter;
            this.resetCustomPricing = resetCustomPricing;
            this.log = log;

            // Built with duplicate removal, so the map holds exactly one item per key when
            // matching starts.
            dcItemLookupByKey = distCenterItemLookupWithDistCenter(distCenter, true, log);
        }

        /**
         * Deletes every item that no JSON entry matched, which removes items the server no longer
         * lists; an empty map deletes nothing.
         */
        public void removeDistCenterItemsInLookup() {
            if(dcItemLookupByKey.size() != 0) {
                for(DistCenterItem dcItem : dcItemLookupByKey.values()) {
                    log.warning("DC: %s: removing item: %s - %s", distCenter.getKey(), dcItem.getKey(), dcItem.getItemDescription());
                    DistCenterItemManager.delete(dcItem);
                }
            }
        }
    }

    @Nullable
    private static DistCenterItem updateDistCenterItemWithContext(final @NonNull Context ctx, final DistCenterConfigContext context, final JSONObject orderGuideItem, int primaryId) {
        // An empty or missing description falls back to the localized placeholder string.
        String itemDescription = (!TextUtils.isEmpty(orderGuideItem.optString("description"))) ? orderGuideItem.optString("description") : ctx.getString(R.string._none_);
        String zyDescription = orderGuideItem.optString("ZYDescription");

        String active = orderGuideItem.optString("active", "");

        if(active.equalsIgnoreCase("DELETE")) {
            // A DELETE entry (any case) does not remove its key from the lookup, so a matching
            // existing item is deleted by removeDistCenterItemsInLookup.
            context.error = new SVError(-1010, "Excluding deleted item");
            return null;
        }

        String zyInvKey = orderGuideItem.optString("ZYInventoryItem");
        if(!Utilities.getUtilities().stringIsNotNullOrEmpty(zyInvKey)) {
            context.error = new Error(-1010, String.format(ctx.getString(R.string.invalid_zyinventoryitem_value_s_), itemDescription));
            return null;
        }

        // optDouble returns NaN for a missing or non-numeric value, which is what these checks
        // reject.
        double packPerCase = orderGuideItem.optDouble("packPerCase");
        if(Double.isNaN(packPerCase)) {
            context.error = new Error(-1010, String.format(ctx.getString(R.string.invalid_packpercase_value_s_s_), zyInvKey, itemDescription));
            return null;
        }

        double packSize = orderGuideItem.optDouble("packSize");
        if(Double.isNaN(packSize)) {
            context.error = new Error(-1010, String.format(ctx.getString(R.string.invalid_packsize_value_s_s_), zyInvKey, itemDescription));
            return null;
        }

        String packUOM = orderGuideItem.optString("packUOM");
        if(!Utilities.getUtilities().stringIsNotNullOrEmpty(packUOM)) {
            context.error = new Error(-1010, String.format(ctx.getString(R.string.invalid_packuom_value_s_s_), zyInvKey, itemDescription));
            return null;
        }

        // copyId is null when absent; it is part of the item key, so different copies of one pack
        // form separate items.
        String copyId = orderGuideItem.optString("copyId", null);
        String key = DistCenterItem.makeKey(zyInvKey, packPerCase, packSize, packUOM, copyId);

        DistCenterItem item = context.dcItemLookupByKey.get(key);
        // Matched items keep their stored id; new ones take the id offered by updateItems.
        final int id = (item == null) ? primaryId : item.getId();
        final DistCenterItem dcItem;

        if(item != null) {
            dcItem = item;
            // Removing the match keeps the item out of the final delete. A later entry with the
            // same key, for example in the shared list, no longer finds it and builds a new item
            // instead.
            context.dcItemLookupByKey.remove(key);
        } else {
            dcItem = new DistCenterItem();
            dcItem.setId(id);
            dcItem.setDistCenterId(context.distCenter.getId());
            dcItem.setKey(key);
        }
            dcItem.setItemDescription(itemDescription);
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(zyDescription))
                dcItem.setZyDescription(zyDescription);
            dcItem.setZyInvKey(zyInvKey);
            dcItem.setPackPerCase(packPerCase);
            dcItem.setPackSize(packSize);
            dcItem.setPackUOM(packUOM);
            dcItem.setCopyId(copyId);
            dcItem.setDisplayPackSize(orderGuideItem.optDouble("displayPackSize", Double.NaN));
            dcItem.setDisplayPackUOM(orderGuideItem.optString("displayPackUOM", null));

            // The display size and UOM are kept only as a pair; if either is missing, both are
            // cleared.
            if (Double.isNaN(dcItem.getDisplayPackSize()) || (dcItem.getDisplayPackUOM() == null)) {
                dcItem.setDisplayPackSize(Double.NaN);
                dcItem.setDisplayPackUOM(null);
            }
            // Builds the display pack key in its own transaction, after both display fields are
            // settled.
            updateDisplayPackKeyWithDistCenterItem(dcItem);

            // A missing netPrice counts as 0.
            double updatedConfigNetPrice = orderGuideItem.optDouble("netPrice", 0.00f);

            // An invoice price is cleared when there is no stored config net price, or when the
            // stored one differs from the incoming netPrice.
            if (dcItem.getInvoiceNetPrice() != null) {
                Double configNetPrice = dcItem.getConfigNetPrice();
                if (configNetPrice != null) {
                    if (!configNetPrice.equals(updatedConfigNetPrice))
                        dcItem.setInvoiceNetPrice(null);
                } else
                    dcItem.setInvoiceNetPrice(null);
            }
            // With a discount, the list price is the net price and the config price is net minus
            // discount; for example, netPrice 10 and discount 1.5 give list 10 and config 8.5.
            // Without one, discount and list price are null and the config price is netPrice.
            final double discount = orderGuideItem.optDouble("discount", Double.NaN);
            if (!Double.isNaN(discount)) {
                dcItem.setDiscount(discount);
                dcItem.setListPrice(updatedConfigNetPrice);
                dcItem.setConfigNetPrice(updatedConfigNetPrice - discount);
            } else {
                dcItem.setDiscount(null);
                dcItem.setListPrice(null);
                dcItem.setConfigNetPrice(updatedConfigNetPrice);
            }
            // Missing tax is stored as NaN.
            dcItem.setTax(orderGuideItem.optDouble("tax"));

            // A custom net price survives syncs unless the caller asked for a pricing reset.
            if (context.resetCustomPricing) dcItem.setCustomNetPrice(null);
            dcItem.setSubExInventoryItemId(orderGuideItem.optInt("InventoryItemId"));
            dcItem.setSubShopProductKey(orderGuideItem.optString("zyProductKey"));
            dcItem.setSpc(orderGuideItem.optString("SPC"));
            dcItem.setProductId(orderGuideItem.optString("productId"));
            dcItem.setEachSize(orderGuideItem.optDouble("eachSize"));
            dcItem.setEachUOM(orderGuideItem.optString("eachUOM"));
            // Defaults to false, and becomes true only when isParent equals the localized "y"
            // string, ignoring case.
            dcItem.setIsParent(false);

            String isParentValue = orderGuideItem.optString("isParent");
            if (Utilities.getUtilities().stringIsNotNullOrEmpty(isParentValue)) {
                dcItem.setIsParent(isParentValue.equalsIgnoreCase(ctx.getString(R.string.y)));
            }

            // A non-empty storeFlags value is used in place of flags.
            String flags = orderGuideItem.optString(TextUtils.isEmpty(orderGuideItem.optString("storeFlags")) ? "flags" : "storeFlags");
            dcItem.setFlags(flags);

            // Split info keeps only the comma-separated parts that ProductMeasureType recognizes
            // as Case, Inner or Loose, joined back with commas. The value "case" on its own, or a
            // list with no valid parts, leaves it null. Parts are not trimmed, so a space after a
            // comma becomes part of the next value.
            dcItem.setSplitInfo(null);
            String splitInfo = orderGuideItem.optString("splitInfo").trim();

            if (splitInfo != null) {
                if (!splitInfo.equals("case")) {

                    String[] splitInfoParts = splitInfo.split(",");

                    if (splitInfoParts != null && splitInfoParts.length > 0) {
                        List<String> validMeasureTypes = new ArrayList<String>();
                        for (String measureType : splitInfoParts) {
                            if (isValidSplitInfoMeasureTypeString(measureType))
                                validMeasureTypes.add(measureType);
                        }
                        if (!validMeasureTypes.isEmpty()) {
                            dcItem.setSplitInfo(TextUtils.join(",", validMeasureTypes));
                        }
                    }
                }
            }

            dcItem.setActive(active);
            dcItem.setReplaces(orderGuideItem.optString("replaces", null));
            String codes = orderGuideItem.optString("codes");
            dcItem.setCodes(codes);
            // The dynamic pack size is seeded from packSize only once; a value already set is kept
            // on later syncs.
            if (dcItem.getDynamicPackSize() == null) {
                dcItem.setDynamicPackSize(Double.valueOf(dcItem.getPackSize()));
            }

            dcItem.setExcludeAreas(orderGuideItem.optString("excludeAreas"));

            // The date is cleared, then set only if the date-only formatter parses the string; an
            // invalid string is logged and leaves it null.
            dcItem.setDate(null);
            String dateString = orderGuideItem.optString("date");

            if (TextUtils.isEmpty(dateString) == false) {
                try {
                    Date date = SharedDateFormatter.dateOnlyFormatter().parse(dateString);

                    if (date != null) {
                        dcItem.setDate(date);
                    } else {
                        ZYLog.log("Invalid order guide date: %s", dateString);
                    }
                } catch (ParseException e) {
                    ZYLog.log("Invalid order guide date: %s", dateString);
                    e.printStackTrace();
                }
            }

        return dcItem;
    }

    /**
     * Null or unrecognized strings are invalid.
     */
    private static boolean isValidSplitInfoMeasureTypeString(@Nullable String measureTypeString) {
        ProductMeasureType measureType = ProductMeasureType.getEnumFromValue(measureTypeString);
        return ((measureType != null) && isValidSplitInfoMeasureType(measureType));
    }

    /**
     * Only Case, Inner and Loose may appear in split info.
     */
    static boolean isValidSplitInfoMeasureType(@NonNull ProductMeasureType measureType) {
        return measureType == ProductMeasureType.Case ||
                measureType == ProductMeasureType.Inner ||
                measureType == ProductMeasureType.Loose;
    }

    /**
     * Links the store to the center once; if a link already exists, nothing changes. A new link's
     * id is the hash code of a random UUID string.
     */
    private static void addStoresObject(final Store store, final DistCenter distCenter) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm mRealm) {
                StoreDistCenter storeDistCenter = StoreDistCenterManager.fetchStoreDistCenterByStoreAndDistCenter(store,distCenter);
                if (storeDistCenter != null) {
                    return;
                }

                int id = UUID.randomUUID().toString().hashCode();
                storeDistCenter = RealmService.getInstance().createObject(StoreDistCenter.class, id);
                storeDistCenter.setDistCenter(distCenter);
                storeDistCenter.setStore(store);

            }
        });
    }

    @NonNull
    private static HashMap<String, DistCenter> distCenterLookup (List<StoreDistCenter> distCenters) {
        HashMap<String, DistCenter> lookup = new HashMap<String, DistCenter>();

        for (StoreDistCenter storeDistCenter : distCenters) {
            DistCenter distCenter = storeDistCenter.getDistCenter();
            if (TextUtils.isEmpty(distCenter.getName()) == false) {
                lookup.put(distCenter.getKey(), distCenter);
            }
        }

        return lookup;
    }

    @NonNull
    private static HashMap<String, DistCenter> distCenterLookupForStore(@NonNull Store store) {
        return distCenterLookup(store.getDistCenters());
    }

    @NonNull
    private static HashMap<String, DistCenter> allDistCentersLookup() {
        return distCenterLookup(RealmService.getInstance().findAll(StoreDistCenter.class));
    }

    /**
     * Returns true when a link was added or removed. excludeUpdateDistCenterKeySet holds keys
     * whose details were already refreshed in this run. It is read and extended here, so a center
     * shared by several stores is refreshed once. For example, keys A and B in the array with A
     * already in the set refresh only B, then add B.
     */
    public static boolean updateDistCentersWithStore(@NonNull Context context, final Store store, @NonNull JSONArray distCenterJSONArray, @NonNull HashSet<String> excludeUpdateDistCenterKeySet) {
        HashMap<String, DistCenter> allDistCenterLookup = allDistCentersLookup();
        HashMap<String, DistCenter> storeDistCenterLookup = distCenterLookupForStore(store);
        boolean distCentersChanged = false;

        for (int i = 0; i < distCenterJSONArray.length(); i++) {
            JSONObject distCenterJSON = distCenterJSONArray.optJSONObject(i);

            if (distCenterJSON != null) {
                String distCenterKey = distCenterJSON.optString(DistCenterJSON.CodeKey);

                if (TextUtils.isEmpty(distCenterKey) == false) {

                    // Reset per element so a previous element's center is never reused.
                    distCenter = null;

                    // Removing the key marks the link as kept; whatever stays in this map is
                    // unlinked after the loop.
                    DistCenter existingDistCenter = storeDistCenterLookup.remove(distCenterKey);

                    if (existingDistCenter != null) {
                        distCenter = existingDistCenter;
                    } else {
                        // The center exists but belongs to other stores, so only a new link is
                        // created.
                        DistCenter foundDistCenter = allDistCenterLookup.get(distCenterKey);

                        if (foundDistCenter != null) {
                            ZYLog.log("  Joining store to existing dist center.");
                            distCenter = foundDistCenter;
                            final DistCenter finalDistCenter = distCenter;
                            RealmService.getInstance().update(new RealmService.OnTransaction() {
                                @Override
                                public void onTransactionBody(Realm mRealm) {
                                    StoreDistCenter storeDistCenter = RealmService.getInstance().createObject(StoreDistCenter.class, UUID.randomUUID().toString().hashCode());
                                    storeDistCenter.setDistCenter(finalDistCenter);
                                    storeDistCenter.setStore(store);
                                    // The center's cached link points at this newest link.
                                    finalDistCenter.setStoreDistCenter(storeDistCenter);
                                }
                            });
                        } else {
                            ZYLog.log("  Joining store to new dist center.");
                            RealmService.getInstance().update(new RealmService.OnTransaction() {
                                @Override
                                public void onTransactionBody(Realm mRealm) {
                                    // The new center starts with an empty name, which
                                    // updateDistCenter fills in from JSON; it is assigned to the
                                    // static field so the code after the callback can use it.
                                    distCenter = makeDistCenter(distCenterKey, "");
                                    StoreDistCenter storeDistCenter = RealmService.getInstance().createObject(StoreDistCenter.class, UUID.randomUUID().toString().hashCode());
                                    storeDistCenter.setDistCenter(distCenter);
                                    storeDistCenter.setStore(store);
                                    distCenter.setStoreDistCenter(storeDistCenter);
                                }
                            });

                        }

                        // Set only on the two paths that add a new link.
                        distCentersChanged = true;
                    }
                    // Refreshes details only for keys not handled earlier in this run.
                    if (!excludeUpdateDistCenterKeySet.contains(distCenterKey)) {
                        ZYLog.log("  updating DistCenter: " + distCenterKey);
                        updateDistCenter(context, distCenter, distCenterJSON);
                        excludeUpdateDistCenterKeySet.add(distCenterKey);
                    }
                }
            }
        }

        // Whatever is left in the store lookup is no longer served and gets unlinked
        int limit = storeDistCenterLookup.size();
        // Any leftover link means the store's set of centers changed.
        if (limit > 0)
            distCentersChanged = true;

        for (final DistCenter distCenter : storeDistCenterLookup.values()) {
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm mRealm) {
                    // Deletes only the link between this center and this store; the center and its
                    // items stay in place.
                    StoreDistCenter storeDistCenter = RealmService.getmRealm().where(StoreDistCenter.class).equalTo("distCenter.id",distCenter.getId()).equalTo("store.id", store.getId()).findFirst();
                    if (storeDistCenter != null) {
                        RealmService.getInstance().delete(storeDistCenter);
                    }
                }
            });
        }

        return distCentersChanged;
    }

    /**
     * Caches a link on the center if none is set, using the first link that has this center's id.
     * Name, time zone, emails and phone numbers come from JSON; emails and phone numbers are
     * joined by newlines and stored as "" when absent. Cutoff times are then replaced as a whole.
     */
    private static void updateDistCenter(@NonNull Context context, @NonNull DistCenter distCenter, @NonNull JSONObject json) {
        ZYLog.log("  updating DC from JSON...");
        StoreDistCenter storeDistCenter = distCenter.getStoreDistCenter();
        if (storeDistCenter == null) {
            storeDistCenter = RealmService.getInstance().find("distCenter.id", distCenter.getId(), StoreDistCenter.class);
            distCenter.setStoreDistCenter(storeDistCenter);
        }

        // The localized Unknown fallback applies only when the name key is missing, not when its
        // value is empty.
        String name = json.optString(DistCenterJSON.NameKey, context.getString(R.string.Unknown));
        String timeZone = json.optString(DistCenterJSON.TimeZoneKey);

        String emails = "";
        String phoneNumbers = "";

        JSONArray emailsValue = json.optJSONArray(DistCenterJSON.EmailsKey);
        JSONArray phonesValue = json.optJSONArray(DistCenterJSON.PhoneNumbersKey);
        List<String> list;

        if (emailsValue != null) {
            list = Utilities.getUtilities().jsonArrayToList(emailsValue);
            emails = TextUtils.join("\n", list);
        }

        if (phonesValue != null) {
            list = Utilities.getUtilities().jsonArrayToList(phonesValue);
            phoneNumbers = TextUtils.join("\n", list);
        }

        distCenter.setName(name);
        distCenter.setTimeZone(timeZone);
        distCenter.setEmails(emails);
        distCenter.setPhoneNumbers(phoneNumbers);

        JSONArray cutoffTimeJSONArray = json.optJSONArray(DistCenterJSON.CutOffTimesArrayKey);
        // An absent array becomes empty so that existing cutoff times are still deleted.
        if (cutoffTimeJSONArray == null) cutoffTimeJSONArray = new JSONArray();
        updateAllCutoffTimesWithDistCenter(distCenter, cutoffTimeJSONArray);
    }

    /**
     * Deletes before creating, so a refresh never keeps old and new cutoffs side by side.
     */
    private static void updateAllCutoffTimesWithDistCenter(@NonNull DistCenter distCenter, @NonNull JSONArray jsonArray) {
        deleteAllCutoffTimesWithDistCenter(distCenter);
        createAllCutoffTimesWithDistCenter(distCenter, jsonArray);
    }

    /**
     * Entries that are not objects, or that lack a day or a time, are skipped.
     */
    private static void createAllCutoffTimesWithDistCenter(@NonNull DistCenter distCenter, @NonNull JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            if (jsonObject != null) {
                String dayOfWeek = jsonObject.optString(DistCenterJSON.DayOfWeekKey);
                String hhMM = jsonObject.optString(DistCenterJSON.CutOffTimeKey);

                if (TextUtils.isEmpty(dayOfWeek) == false && TextUtils.isEmpty(hhMM) == false) {
                    createCutoffTimeWithDistCenter(distCenter, dayOfWeek, hhMM);
                }
            }
        }
    }

    /**
     * Each cutoff is written in its own transaction with an id from a random UUID string's hash
     * code.
     */
    private static void createCutoffTimeWithDistCenter(@NonNull final DistCenter distCenter, @NonNull final String dayOfWeek, @NonNull final String hhmm) {
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm mRealm) {
                DistCenterCutoff cutoffTime = RealmService.getInstance().createObject(DistCenterCutoff.class, UUID.randomUUID().toString().hashCode());
                cutoffTime.setDistCenter(distCenter);
                cutoffTime.setDayOfWeek(dayOfWeek);
                cutoffTime.setHhMM(hhmm);
            }
        });
    }

    /**
     * Removes every cutoff whose distCenter.id matches this center.
     */
    private static void deleteAllCutoffTimesWithDistCenter(@NonNull DistCenter distCenter) {
        RealmService.getInstance().deleteAll("distCenter.id", distCenter.getId(), DistCenterCutoff.class);
    }

    /**
     * Returns the value of a localized string resource as the default distributor id.
     */
    public static  String getDefaultDistributorId(Context ctx) {

        return ctx.getString(R.string.dc);
    }

}
