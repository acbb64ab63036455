/*
 * Entry mode kept on measure info; the case fallback sets Quantity or Weights.
 */
package com.bridabex.goops.subventory.product;

public enum ProductMeasureEntry {
    None,Quantity,Weights;
}
