package com.bridabex.goops.subventory.loadconfiguration.updater;

import com.bridabex.goops.subventory.realm.pojos.Product;

import org.json.JSONObject;

/**
 *
 * Maintains the product and associated zyIngredient (JSONObject).
 * <p>Objects of this kind are a bridge (hook) between product updater to product location info updater. </p>
 *
 */
public class ProductLocationInfo {

    public Product product;
    public JSONObject zyIngredient;

    public ProductLocationInfo(Product product, JSONObject zyIngredient) {
        this.product  = product;
        this.zyIngredient = zyIngredient;
    }


}
