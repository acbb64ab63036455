/*
 * Wraps one ProductMeasureInfo as an item for a ProductMeasureSection; only this package can
 * create one.
 */
package com.bridabex.goops.subventory.itemCalculation;

import com.bridabex.goops.subventory.manager.ProductMeasureInfo;

public class ProductMeasureItem {
    private ProductMeasureInfo info;

    ProductMeasureItem(ProductMeasureInfo info) {
        this.info = info;
    }

    public ProductMeasureInfo getInfo() {
        return info;
    }
}
