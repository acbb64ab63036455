/*
 * Holds one product measure paired with a location item, keeping both ids alongside them, whether
 * entry is allowed for that measure, and what kind of entry the user may make. The entry kind
 * starts as Quantity and is only recomputed by updateUserEntryAllowedWithReadOnlyProduct, so code
 * that changes measureAllowed must call it again to keep the two consistent.
 */
package com.bridabex.goops.subventory.manager;

import com.bridabex.goops.subventory.product.ProductMeasureEntry;
import com.bridabex.goops.subventory.realm.pojos.LocationItem;
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure;

public class ProductMeasureInfo {
    public ProductMeasure productMeasure;

    public LocationItem locationItem;

    public boolean measureAllowed;

    public ProductMeasureEntry userEntryAllowed;

    public int productMeasureId;
    public int locationItemId;

    public ProductMeasureInfo(ProductMeasure productMeasure, LocationItem locationItem, boolean measureAllowed) {
        this(productMeasure, locationItem, measureAllowed, ProductMeasureEntry.Quantity);
    }

    public ProductMeasureInfo(ProductMeasure productMeasure, LocationItem locationItem, boolean measureAllowed, ProductMeasureEntry userEntryAllowed) {

        this.productMeasure = productMeasure;
        // Both ids are read here, so a null measure or location item fails at construction with a
        // NullPointerException.
        this.productMeasureId = productMeasure.getId();

        this.locationItem = locationItem;
        this.locationItemId = locationItem.getId();

        this.measureAllowed = measureAllowed;

        this.userEntryAllowed = userEntryAllowed;
    }

    public void updateUserEntryAllowedWithReadOnlyProduct(boolean readOnlyProduct) {
        // Gives None when the measure is not allowed or the product is read-only; otherwise
        // Weights only when useCatchWeight is true, and Quantity when it is false or null. For
        // example, allowed, not read-only, useCatchWeight null gives Quantity.
        this.userEntryAllowed = (this.measureAllowed && !readOnlyProduct) ? ((this.productMeasure.getUseCatchWeight() != null && this.productMeasure.getUseCatchWeight().booleanValue()) ? ProductMeasureEntry.Weights : ProductMeasureEntry.Quantity) : ProductMeasureEntry.None;
    }
}
