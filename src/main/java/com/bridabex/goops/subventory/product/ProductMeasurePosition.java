/*
 * Position that each ProductMeasureType maps to, one constant per type.
 */
package com.bridabex.goops.subventory.product;

public enum ProductMeasurePosition {
    Case(0),Inner(1),Loose(2),Other(3);

    ProductMeasurePosition(int i){
    }


}
