/*
 * Builds the list of per-measure entry info for a location item.
 * productMeasureInfoArrayForSingleLocationItem walks the measures, decides each one's allowed flag
 * from its own entry flags and the location's allowed measures for the product's category, then
 * lets an inner measure be entered when no loose measure can be. productMeasureInfoArray builds on
 * that list and, for front and restaurant locations with no allowed case measure, may swap in the
 * list that ProductEntryInfo's lookup holds for the same location item.
 */
package com.bridabex.goops.subventory.manager;

import android.text.TextUtils;

import com.bridabex.goops.subventory.product.ProductEntryInfo;
import com.bridabex.goops.subventory.realm.pojos.AllowedMeasures;
import com.bridabex.goops.subventory.realm.pojos.Category;
import com.bridabex.goops.subventory.realm.pojos.Location;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;
import com.bridabex.goops.subventory.utilities.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductMeasureInfoManager {

    public static List<ProductMeasureInfo> productMeasureInfoArray(LocationItem locationItem) {
        // The product's measures are copied into a new list so the overload below can take any
        // List of measures.
        List<ProductMeasure> measures = new ArrayList<ProductMeasure>(locationItem.getProduct().getMeasures());
        return productMeasureInfoArray(locationItem, measures);
    }

    public static List<ProductMeasureInfo> productMeasureInfoArray(LocationItem locationItem, List<ProductMeasure> measures) {
        List<ProductMeasureInfo> productMeasureInfoArray = productMeasureInfoArrayForSingleLocationItem(locationItem, measures);

        // The location key is compared with equals, so a null key throws here.
        String key = locationItem.getLocation().getKey();

        if (key.equals("front") || key.equals("restaurant")) {
            // Only when no case measure is allowed is ProductEntryInfo consulted; a null lookup
            // result for this location item keeps the computed list.
            if (findAllowedProductMeasureWithType("case", productMeasureInfoArray) == null) {
                ProductEntryInfo entryInfo = new ProductEntryInfo(locationItem.getProduct(), measures, true);
                List<ProductMeasureInfo> overrideProductMeasureInfoArray = entryInfo.lookup.get(locationItem);
                if (overrideProductMeasureInfoArray != null) {
                    return overrideProductMeasureInfoArray;
                } else {
                    return productMeasureInfoArray;
                }
            } else {
                return productMeasureInfoArray;
            }

        } else {
            return productMeasureInfoArray;
        }
    }

    public static List<ProductMeasureInfo> productMeasureInfoArrayForSingleLocationItem(LocationItem locationItem, List<ProductMeasure> measures) {
        List<ProductMeasureInfo> productMeasureInfoArray = new ArrayList<ProductMeasureInfo>();

        ProductMeasureInfo loosePMInfo = null;
        ProductMeasureInfo innerPMInfo = null;

        Product product = locationItem.getProduct();

        for (ProductMeasure measure : measures) {
            String measureType = measure.getType();
            Category category = product.getCategory();

            // Measures with a null or empty type are skipped and get no info; since the category
            // belongs to the product, a product without a category yields an empty list.
            if (TextUtils.isEmpty(measureType) || category == null) {
                continue;
            }

            // A measure is allowed only when it permits entry, is not disabled, and the location
            // allows its type for the product's category.
            boolean measureAllowed = measure.isEntryAllowed() && !measure.isDisabledEntry() && isMeasureAllowed(locationItem.getLocation(), category, measureType);

            ProductMeasureInfo pmInfo = new ProductMeasureInfo(measure, locationItem, measureAllowed);

            // With readOnly false the entry kind is Weights or Quantity when allowed and None
            // otherwise.
            pmInfo.updateUserEntryAllowedWithReadOnlyProduct(false);

            productMeasureInfoArray.add(pmInfo);

            // If several measures share the inner or loose type, only the last one seen is kept
            // for the check below.
            if (measureType.equals("inner")) {
                innerPMInfo = pmInfo;
            } else if (measureType.equals("loose")) {
                loosePMInfo = pmInfo;
            }
        }

        // An inner measure stays enterable when no loose measure can be entered instead
        if (innerPMInfo != null && !innerPMInfo.measureAllowed) {
            if (loosePMInfo != null) {
                if (!loosePMInfo.measureAllowed) {

                    // The entry kind is recomputed because it was set while the flag was still
                    // false; for example, inner and loose both disallowed leaves inner allowed
                    // with Quantity or Weights.
                    innerPMInfo.measureAllowed = true;
                    innerPMInfo.updateUserEntryAllowedWithReadOnlyProduct(false);
                }
            } else {
                innerPMInfo.measureAllowed = true;
                innerPMInfo.updateUserEntryAllowedWithReadOnlyProduct(false);
            }
        }

        return productMeasureInfoArray;
    }

    private static boolean isMeasureAllowed(Location location, final Category category, String measureType) {
        List<AllowedMeasures> allowedMeasures = location.getAllowedMeasures();
        // The first allowed-measures entry whose category equals the product's category wins;
        // later entries for the same category are ignored.
        AllowedMeasures allowedMeasure = (AllowedMeasures) CollectionUtils.findFirstWithPredicate(allowedMeasures, new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                return (((AllowedMeasures) evaluatedObject).getCategory().equals(category));
            }
        });


        if (allowedMeasure != null) {
            Boolean allowed = isAllowed(allowedMeasure, measureType);
            // A type outside the four known ones, or a category with no entry, counts as not
            // allowed.
            return (allowed != null) ? allowed.booleanValue() : false;
        } else {
            return false;
        }
    }

    /**
     * Type matching is exact and case-sensitive; any other string returns null, which the caller
     * treats as false.
     */
    private static Boolean isAllowed(AllowedMeasures allowedMeasures, String measureType) {
        switch (measureType) {
            case "case":
                return allowedMeasures.isCaseAllowed();

            case "loose":
                return allowedMeasures.isLooseAllowed();

            case "inner":
                return allowedMeasures.isInnerAllowed();

            case "other":
                return allowedMeasures.isOtherAllowed();
        }

        return null;
    }

    //MARK: Public Methods

    public static ProductMeasure findAllowedProductMeasureWithType(final String measureType, List<ProductMeasureInfo> productMeasureInfoArray) {
        // Returns the measure of the first info that is both allowed and of the given type, or
        // null when none is, even if a disallowed measure of that type exists.
        ProductMeasureInfo pmInfo = (ProductMeasureInfo) CollectionUtils.findFirstWithPredicate(productMeasureInfoArray, new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                return ((ProductMeasureInfo) evaluatedObject).measureAllowed && ((ProductMeasureInfo) evaluatedObject).productMeasure.getType().equals(measureType);
            }
        });

        return pmInfo != null ? pmInfo.productMeasure : null;
    }
}
