/*
 * Parses and resolves a text rule that ties a quantity of one product's measure to a quantity of a
 * measure on a target product in the same store. updateRuleFromString splits the text into the
 * public string fields and optional measure-type lists. validateWithSourceProduct must run
 * afterwards, because it reads those fields to find the target product, turn both quantity strings
 * into sourceRatio and targetRatio, and pick the source and target ProductMeasure. stringValue
 * rebuilds rule text from the parsed fields. Every failure path reports code -1011 through the
 * optional Error argument.
 */
package com.bridabex.goops.subventory.realm.pojos;

import android.text.TextUtils;

import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.ProductMeasureInfo;
import com.bridabex.goops.subventory.manager.ProductMeasureInfoManager;
import com.bridabex.goops.subventory.utilities.CollectionUtils;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UpdateRule {
    // Original version of the rule string
    public String                   sourceString;
    // Individual parts of rule
    public String                   sourceQuantityString;
    public String                   sourceMeasureName;
    public List<String>             sourceMeasureTypes;
    public String                   actionName;
    public String                   targetQuantityString;
    public String                   targetMeasureName;
    public List<String>             targetMeasureTypes;
    public String                   targetProductKey;

    // BASE class instances
    public ProductMeasure           sourceProductMeasure;
    public ProductMeasure           targetProductMeasure;
    public Product                  targetProduct;

    // Cached values
    public float                    sourceRatio;
    /**
     * Both ratios stay at 0 until validation parses the quantity strings. A NaN parse stops
     * validation right there, so a failed source leaves sourceRatio NaN and targetRatio unchanged.
     */
    public float                    targetRatio;

    // Parse string into Update rule
    public void updateRuleFromString(String ruleString, Error error) {
        // Null or empty text only fills the error. Every field keeps its earlier value, so a
        // failed parse never wipes a previously parsed rule.
        if (Utilities.getUtilities().stringIsNotNullOrEmpty(ruleString)) {
            // A rule may start with "type1/type2:" to restrict the source measure types
            String[] ruleParts = ruleString.trim().split(":");
            // split drops trailing empty strings, so text made only of colons yields zero parts
            // and reaches the else branch. Any other non-empty text gives at least one part.
            if (ruleParts.length > 0) {
                // First, pull the measure type prefix into the sourceMeasureTypes list
                List<String> sourceMeasures = null;
                int equationPartIndex = 0;
                // With two or more parts, the first is the lowercased, slash-separated type list
                // and the second is the equation; any parts after the second are ignored. With a
                // single part there is no type list, and sourceMeasureTypes becomes null.
                if (ruleParts.length >= 2) {
                    String sourceMeasureTypeStr = ruleParts[0];
                    sourceMeasures = this.trimStringArrayWithArray(sourceMeasureTypeStr.toLowerCase(Locale.getDefault()).split("/"));
                    equationPartIndex++;
                }

                // Now, split by , character, it should give us 6 components
                List<String> equationParts = this.trimStringArrayWithArray(ruleParts[equationPartIndex].split(","));
                // Worked example: "case/inner: 2, ea, add_same, 1, ea, K7" gives types [case,
                // inner] and the six trimmed parts 2, ea, add_same, 1, ea, K7. Parts beyond six
                // are ignored. With fewer than six, no field changes and only the error is filled.
                if (equationParts.size() >= 6) {

                    // Fields are assigned only after the part count passes, so a rejected rule
                    // never leaves the object half updated.
                    this.sourceString = ruleString;
                    this.sourceMeasureTypes = sourceMeasures;
                    this.sourceQuantityString   = equationParts.get(0);
                    this.sourceMeasureName      = equationParts.get(1);
                    this.actionName             = equationParts.get(2);
                    this.targetQuantityString   = equationParts.get(3);
                    this.targetMeasureName      = equationParts.get(4);
                    this.targetProductKey       = equationParts.get(5);
                    // Reset first so that an action without an underscore has no target type list,
                    // which later means the default list is used.
                    this.targetMeasureTypes     = null;
                    if (this.actionName.contains("_")) {
                        // An action like "name_types" names the target measure types; "source"/"same" reuse the source types
                        String[] actionNameParts = this.actionName.split("_", -1);
                        String targetMeasure = actionNameParts[1];
                        targetMeasure = targetMeasure.toLowerCase(Locale.getDefault());
                        if (targetMeasure.equalsIgnoreCase("source") || targetMeasure.equalsIgnoreCase("same")){
                            this.targetMeasureTypes = this.sourceMeasureTypes;
                        }
                        else {
                            this.targetMeasureTypes = this.trimStringArrayWithArray(targetMeasure.split("/"));
                        }

                    }
                } else {
                    if (error != null)
                    {
                        error.fillError(-1011, "Invalid number of parts for equation in update rule: " + ruleString);
                    }
                }
            } else {
                if (error != null)
                {
                    error.fillError(-1011, "Invalid number of parts for update rule: " + ruleString);
                }
            }
        } else {
            if (error != null)
            {
                error.fillError(-1011, "Invalid update rule: " + ruleString);
            }
        }
    }

    // Simple method to return array of String objects after trimming individual components
    private List<String> trimStringArrayWithArray(String[] strArray) {
        List<String> responseArray = new ArrayList<>();
        for (String str : strArray) {
            // Each element is trimmed but kept even when empty, so "a//b" gives three entries with
            // an empty one in the middle.
            responseArray.add(str.trim());
        }
        return responseArray;
    }

    // Setup all the required relations, if any
    public boolean validateWithSourceProduct(Product product, Error error) {
        // Order matters. The target product must be found before the target measure lookup that
        // uses it. The ratios are parsed before any measure search, so a bad quantity stops
        // validation early.
        if (this.validateTargetProductWithSourceProduct(product, error)) {
            // Validate the rule quantities and store them in the ratio properties
            if (this.validateRuleQuantitiesWithSourceProduct(product, error)) {

                this.sourceProductMeasure = this.findFirstAllowedProductMeasureForProduct(product, this.sourceMeasureName, allowedSourceMeasureTypes(), null, error);
                if (this.sourceProductMeasure != null) {
                    // The result of the target lookup is not checked. true is returned once a
                    // source measure is found, and targetProductMeasure may still be null, with
                    // the error filled by that lookup.
                    this.targetProductMeasure = this.findFirstAllowedProductMeasureForProduct(this.targetProduct, this.targetMeasureName, allowedTargetMeasureTypes(), null, error);

                    return true;
                }
            }
        }
        return false;
    }

    // Find product measure type for SOURCE product
    private List<String> allowedSourceMeasureTypes() {
        List<String> sourceMeasureTypesArray = null;
        sourceMeasureTypesArray = allowedMeasureTypesWithList(sourceMeasureTypes);

        return sourceMeasureTypesArray;
    }

    // Find product measure type for TARGET product
    private List<String> allowedTargetMeasureTypes() {
        List<String> targetMeasureTypesArray = null;
        targetMeasureTypesArray = allowedMeasureTypesWithList(targetMeasureTypes);

        return targetMeasureTypesArray;
    }

    // Simple wrapper method to avoid code duplication
    private List<String> allowedMeasureTypesWithList(List<String> measures) {
        // A null list means the rule named no types, and the default order other, loose, inner,
        // case then sets the search priority, because the first matching type wins. A non-null
        // list, even an empty one, is used as is, and an empty list finds nothing.
        List<String> baseMeasureArray = measures;
        if (baseMeasureArray == null) {
            baseMeasureArray = new ArrayList<String>();
            baseMeasureArray.add("other");
            baseMeasureArray.add("loose");
            baseMeasureArray.add("inner");
            baseMeasureArray.add("case");
        }

        return baseMeasureArray;
    }

    // setup targetProduct object in source so it can be used
    private boolean validateTargetProductWithSourceProduct(Product product, Error error) {
        final String localTargetProductKey = this.targetProductKey;
        // Only the source product's store is searched, so the target must belong to the same
        // store. The first matching product in that list is taken.
        this.targetProduct = (Product)CollectionUtils.findFirstWithPredicate(product.getStore().getProducts(), new CollectionUtils.PredicateBlock() {
            @Override
            public boolean callback(Object evaluatedObject) {
                Product aProduct = (Product) evaluatedObject;
                String tempKey = localTargetProductKey;
                // A key without "@" gets one appended, so K7 becomes "K7@": it matches "K7@2" but
                // not "K70@2". Because the test is contains, "XK7@2" also matches. A key that
                // already holds "@" is matched as given.
                if (!tempKey.contains("@")) {
                    tempKey = tempKey + "@";
                }
                return aProduct.getKey().contains(tempKey);
            }
        });
        if (this.targetProduct == null) {
            if (error != null) {
                error.fillError(-1011, "Unable to find target product (" + this.targetProductKey + ") for update rule for product: " + product.getName());
            }
            return false;
        }
        else {
            return true;
        }
    }

    // Make sure that quantity information specified as quantity strings is correct
    private boolean validateRuleQuantitiesWithSourceProduct(Product product, Error error) {
        // A NaN from getNumber marks an unreadable quantity. The source is checked first, so when
        // both quantities are invalid only the source error is reported.
        this.sourceRatio = Utilities.getUtilities().getNumber(this.sourceQuantityString);
        if (Float.isNaN(this.sourceRatio)) {
            if (error != null) {
                error.fillError(-1011, "Invalid source quantity (" + this.sourceQuantityString + ")" + " in update rule for product: " + product.getName());
            }
            return false;
        }
        this.targetRatio = Utilities.getUtilities().getNumber(this.targetQuantityString);
        if (Float.isNaN(this.targetRatio)) {
            if (error != null) {
                error.fillError(-1011, "Invalid target quantity (" + this.targetQuantityString + ")" + " in update rule for product: " + product.getName());
            }
            return false;
        }
        return true;
    }

    public String stringValue() {
        String value = null;
        String[] ruleComponentValues =
                {this.sourceQuantityString,
                        this.sourceMeasureName,
                        this.actionName,
                        this.targetQuantityString,
                        this.targetMeasureName,
                        this.targetProductKey};
        // Rebuilds the rule with bare commas, so spacing from the original text is lost, and the
        // type prefix comes out lowercase as parsed. Target types are not written separately
        // because they live in the action name. sourceString still holds the original text.
        value = TextUtils.join(",", ruleComponentValues);
        value = (this.sourceMeasureTypes == null) ? value : (TextUtils.join("/", this.sourceMeasureTypes) + ":" + value);
        return value;
    }

    // Find the first allowed product measure whose UOM type matches the rule's measure
    private ProductMeasure findFirstAllowedProductMeasureForProduct(Product selectedProduct, String measure, List<String> productMeasureTypes, LocationItem locationItem, Error error) {
        ProductMeasure reqPM = null;
        // The measure name is first resolved to a store UOMConversion. If none exists, the method
        // reports an invalid measure name and returns null without trying any type.
        UOMConversion requiredUOMConversion = ProductManager.uomConversionForStore(selectedProduct.getStore(), measure);
        if (requiredUOMConversion != null) {
            // Only a non-null locationItem switches the search to that item's measure infos. Both
            // calls in validateWithSourceProduct pass null, so they look up each type directly on
            // the product.
            final List<ProductMeasureInfo> productMeasureInfos = (locationItem != null) ? ProductMeasureInfoManager.productMeasureInfoArray(locationItem) : null;
            for (final String allowedMeasureType : productMeasureTypes) {
                ProductMeasure pm = null;
                if (productMeasureInfos != null) {
                    ProductMeasureInfo pmInfo = (ProductMeasureInfo)CollectionUtils.findFirstWithPredicate(productMeasureInfos, new CollectionUtils.PredicateBlock(){
                        @Override
                        public boolean callback(Object evaluatedObject) {
                            ProductMeasureInfo pMInfo = (ProductMeasureInfo) evaluatedObject;
                            return (pMInfo.productMeasure.getType().equals(allowedMeasureType));
                        }
                    }
                    );
                    // When location infos are in use, a type whose info is missing or not allowed
                    // is skipped entirely; there is no fallback to the product lookup.
                    if (pmInfo != null && pmInfo.measureAllowed) {
                        pm = pmInfo.productMeasure;
                    } else {
                        continue;
                    }

                } else {
                    pm = ProductManager.productMeasureForProduct(selectedProduct, allowedMeasureType);
                }
                // A candidate is accepted only when its unit's type equals the conversion's type,
                // ignoring case. The first such candidate in list order ends the loop.
                if (pm != null && requiredUOMConversion.getType().equalsIgnoreCase(pm.getUnitOfMeasure().getType())) {
                    reqPM = pm;
                    break;
                }
            }
            if (reqPM == null && error != null) {
                error.fillError(-1011, "No measure type to satisfy update rule with matching UOM type product " + selectedProduct.getName());
            }
            return reqPM;
        }
        if (error != null) {
            error.fillError(-1011, "Invalid measure name (" + measure + ")" + " in update rule for product: " + selectedProduct.getName());
        }
        return null;
    }
}
