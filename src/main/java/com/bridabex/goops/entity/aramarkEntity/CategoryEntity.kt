/*
 * One node of a category tree, holding nested subcategories and its items.
 */
package com.bridabex.goops.entity.aramarkEntity

import com.bridabex.goops.entity.ItemEntity

import java.util.ArrayList

class CategoryEntity(var categoryId: Int?, var category: String?, var subCategories: ArrayList<CategoryEntity>?, var items: ArrayList<ItemEntity>?)
