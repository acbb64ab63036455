/*
 * Measure types with their string values, a lookup from a string and a mapping to a position.
 */
package com.bridabex.goops.subventory.product;

import android.text.TextUtils;

public enum ProductMeasureType {
    Case("case"),Inner("inner"),Loose("loose"),Other("other");
    public String value;

    ProductMeasureType(String value){
        this.value = value;
    }


    /**
     * Matching ignores case, so "CASE" and "case" both give Case; an empty, null or unknown value
     * gives null.
     */
    public static ProductMeasureType getEnumFromValue(String value){
        if(TextUtils.isEmpty(value)){
            return null;
        }
        ProductMeasureType[] allEnumValues = ProductMeasureType.values();
        for(ProductMeasureType type:allEnumValues){
            if(type.value.equalsIgnoreCase(value)){
                return type;
            }
        }
        return null;
    }


    public String getProductMeasureTypeValue(){
        return value;
    }
    
    /**
     * Each type maps to the ProductMeasurePosition constant of the same name.
     */
    public ProductMeasurePosition position(){
        switch (this){
            case Case: return ProductMeasurePosition.Case;
            case Inner: return ProductMeasurePosition.Inner;
            case Loose: return ProductMeasurePosition.Loose;
            case Other: return ProductMeasurePosition.Other;
            default: return null;
        }
    }
    
}
