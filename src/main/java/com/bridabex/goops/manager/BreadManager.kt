package com.bridabex.goops.manager

import android.content.Context
import com.bridabex.goops.entity.BreadFlavor

/**
 * The bread flavors of a store: its enabled products that are a variant of another product.
 */
object BreadManager {

    /** Each enabled product of the current store that has a parent, paired with that parent. */
    fun getBreadFlavorsForCurrentStore(context: Context): ArrayList<BreadFlavor> =
        ArrayList(PreppingThawingManager.getEnabledProductsForCurrentStore(context)
            .filter { it.parent != null }
            .map { product -> BreadFlavor().apply { this.product = product; parent = product.parent } })
}
