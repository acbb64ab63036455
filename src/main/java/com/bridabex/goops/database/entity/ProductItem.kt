/*
 * Pairs a Product with a ProductMeasure held as otherMeasure, and either may be null.
 */
package com.bridabex.goops.database.entity

import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure

class ProductItem(var product: Product?, var otherMeasure: ProductMeasure?)
