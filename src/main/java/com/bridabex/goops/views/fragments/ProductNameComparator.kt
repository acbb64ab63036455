/*
 * Compares two Products by name ignoring case, so "apple" and "Apple" give zero.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.realm.pojos.Product
import kotlin.jvm.functions.Function2

internal object ProductNameComparator : Function2<Product, Product, Int> {
  override fun invoke(product: Product, secondProduct: Product): Int =
    product.name.compareTo(secondProduct.name, ignoreCase = true)
}
