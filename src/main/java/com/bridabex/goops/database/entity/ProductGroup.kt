/*
 * Pairs a nullable group name with a nullable list of product items.
 */
package com.bridabex.goops.database.entity

class ProductGroup(var name: String?, var items: ArrayList<ProductItem>?)
