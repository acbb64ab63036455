/*
 * Builds, for one product, the measure info of each of its location items and picks the location
 * item for case entry. The constructor fills the lookup through ProductMeasureInfoManager. If the
 * product has a case measure whose entry is not disabled, it asks
 * findBestLocationItemForProductMeasure for an allowed case location. When none is allowed,
 * allowCaseEntryWithLocationKey forces case entry at the location keyed "restaurant", then at
 * "front", editing that location's measure info inside the lookup.
 */
package com.bridabex.goops.subventory.product;

import com.bridabex.goops.subventory.manager.LocationManager;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.ProductMeasureInfo;
import com.bridabex.goops.subventory.manager.ProductMeasureInfoManager;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.utilities.CollectionUtils;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductEntryInfo {

    public Map<LocationItem, List<ProductMeasureInfo>> lookup;
    public LocationItem bestCaseEntryLocationItem;

    // Builds the measure info for each location item of the product and picks the best location for case entry
    public ProductEntryInfo(final Product product, List<ProductMeasure> filterProductMeasures, boolean visibleLocationsOnly) {

        // A null filter means all of the product's measures are used.
        List<ProductMeasure> productMeasures = filterProductMeasures != null ? filterProductMeasures : new ArrayList<>(product.getMeasures());
        List<LocationItem> locationItems = visibleLocationsOnly ? ProductManager.visibleLocationItemsForProduct(product) : ProductManager.allLocationItemsForProduct(product);
        Map<LocationItem, List<ProductMeasureInfo>> lookup = new HashMap<>();
        LocationItem bestCaseEntryLocationItem = null;

        for(LocationItem locationItem : locationItems) {
            List<ProductMeasureInfo> productMeasureInfoArray =  ProductMeasureInfoManager
                    .productMeasureInfoArrayForSingleLocationItem(locationItem, productMeasures);
            lookup.put(locationItem,productMeasureInfoArray);
        }


        // With no case measure, or one whose entry is disabled, bestCaseEntryLocationItem stays
        // null while the lookup is still filled.
        ProductMeasure caseProductMeasure = ProductManager.productMeasureForProduct(product, ProductMeasureType.Case.getProductMeasureTypeValue());
        if (caseProductMeasure != null) {
            if (caseProductMeasure.isDisabledEntry()) {
                ZYLog.log("No best case entry as case measure has disabledEntry for product: %s: %s", product.getKey(), product.getName());
            } else {

                bestCaseEntryLocationItem = findBestLocationItemForProductMeasure(caseProductMeasure, lookup);
                if (bestCaseEntryLocationItem == null) {
                    // "front" is tried only when "restaurant" gives nothing. Either fallback marks
                    // its case measure allowed, so the lookup then differs from what
                    // ProductMeasureInfoManager returned.
                    LocationItem item = allowCaseEntryWithLocationKey("restaurant", lookup);
                    if (item != null) {
                        bestCaseEntryLocationItem = item;
                    } else if ((item = allowCaseEntryWithLocationKey("front", lookup)) != null) {
                        bestCaseEntryLocationItem = item;
                    } else {
                        ZYLog.log("Unable to find or assign a best case entry location for product: %s: %s", product.getKey(), product.getName());
                    }

                }

            }
        }

        this.lookup = lookup;
        this.bestCaseEntryLocationItem = bestCaseEntryLocationItem;

    }

    /**
     * Scans every location item for an allowed measure equal to the given one and keeps the one
     * LocationManager.orderBySearchPosition ranks first. A candidate replaces the best only on a
     * negative comparison, so on ties the first one met in HashMap iteration order stays.
     */
    private static LocationItem findBestLocationItemForProductMeasure(ProductMeasure productMeasure, Map<LocationItem,
            List<ProductMeasureInfo>> lookup) {
        LocationItem bestLocationItem = null;
        Set<LocationItem> locationItems = lookup.keySet();
        for (LocationItem locationItem : locationItems) {
            List<ProductMeasureInfo> productMeasureInfoArray = lookup.get(locationItem);
            for (ProductMeasureInfo productMeasureInfo : productMeasureInfoArray) {
                if (productMeasureInfo.measureAllowed && productMeasureInfo.productMeasure.equals(productMeasure)) {
                    if (bestLocationItem != null) {
                        if (LocationManager.orderBySearchPosition(locationItem.getLocation(), bestLocationItem.getLocation()) < 0) {
                            bestLocationItem = locationItem;
                        }
                    } else {
                        bestLocationItem = locationItem;
                    }
                }
            }
        }
        return bestLocationItem;
    }

    /**
     * Takes the first location item whose location key equals the given key. If its measure infos
     * hold a case measure, entry is allowed there, by weight when catch weight is used and by
     * quantity otherwise. It returns null when no key matches, or at once when the first match has
     * no case measure, without checking other items with that key.
     */
    private static LocationItem allowCaseEntryWithLocationKey(String locationKey, Map<LocationItem,
            List<ProductMeasureInfo>> lookup) {
        Set<LocationItem> locationItems = lookup.keySet();
        for (LocationItem locationItem : locationItems) {
            List<ProductMeasureInfo> productMeasureInfoArray = lookup.get(locationItem);
            if (locationItem.getLocation().getKey().equals(locationKey)) {

                ProductMeasureInfo caseProductMeasureInfo
                        = (ProductMeasureInfo) CollectionUtils.findFirstWithPredicate(productMeasureInfoArray, new CollectionUtils.PredicateBlock() {
                    @Override
                    public boolean callback(Object evaluatedObject) {
                        ProductMeasureInfo productMeasureInfo = (ProductMeasureInfo) evaluatedObject;
                        return productMeasureInfo.productMeasure.getType().equals("case");
                    }
                });

                if (caseProductMeasureInfo != null) {
                    caseProductMeasureInfo.measureAllowed = true;
                    // A null getUseCatchWeight counts as false, giving Quantity.
                    caseProductMeasureInfo.userEntryAllowed = caseProductMeasureInfo.productMeasure.getUseCatchWeight() != null &&
                            caseProductMeasureInfo.productMeasure.getUseCatchWeight() ? ProductMeasureEntry.Weights : ProductMeasureEntry.Quantity;
                    return locationItem;
                } else {
                    return null;
                }

            }
        }

        return null;
    }


}
