/*
 * Orders ProductCategoryGroup pairs by category name, ignoring case, so "bottles" sorts before
 * "Cans" and "cans" equals "Cans".
 */
package com.bridabex.goops.views.fragments

import kotlin.jvm.functions.Function2

internal object CategoryNameComparator : Function2<
    ContainersAndBottlesFragment.ProductCategoryGroup,
    ContainersAndBottlesFragment.ProductCategoryGroup,
    Int> {
  override fun invoke(
    lhs: ContainersAndBottlesFragment.ProductCategoryGroup,
    rhs: ContainersAndBottlesFragment.ProductCategoryGroup
  ): Int =
    lhs.category.name.compareTo(rhs.category.name, ignoreCase = true)
}
