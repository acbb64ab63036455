/*
 * Computes conversion factors for product measures. Catch-weight products measured as Inner or
 * Case get a factor derived from their pack size, which uses the dynamic value first and then the
 * static one, with zero treated as missing. Every other case, including catch-weight products with
 * missing pack data, is delegated to ProductManager, using the display unit when one is given.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.subventory.manager.ProductManager
import com.bridabex.goops.subventory.product.ProductMeasureType
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.realm.pojos.ProductMeasure
import com.bridabex.goops.subventory.realm.pojos.UnitOfMeasure

object InventoryManager {

    /**
     * Example: with pack size 2.5 and packPerCase 12, a Case measure returns 30.0 and an Inner
     * measure returns 2.5. If either value is null, or the measure type is neither, control falls
     * through to ProductManager.
     */
    fun convFactor(productMeasure: ProductMeasure, displayUnitOfMeasure: UnitOfMeasure? = null): Double? {
        val product = productMeasure.product

        if (ProductManager.isCatchWeightProduct(product)) {
            val productMeasureType = ProductManager.measureTypeWithProductMeasure(productMeasure)
            if (productMeasureType != null) {
                val packSize = packSizeFromProduct(product)
                val packPerCase = product.distCenterItem?.packPerCase

                if (packSize != null && packPerCase != null) {
                    if (productMeasureType == ProductMeasureType.Inner) {
                        return packSize
                    } else if (productMeasureType == ProductMeasureType.Case) {
                        return packSize * packPerCase
                    }
                }
            }
        }

        // A supplied display unit takes precedence over the measure's own unit.
        return if (displayUnitOfMeasure != null) {
            ProductManager.convFactorFromUnitOfMeasure(displayUnitOfMeasure)
        } else {
            ProductManager.convFactorFromProductMeasure(productMeasure)
        }
    }


    /**
     * Zero is treated like absent. A dynamic 0.0 with a static 6.0 gives 6.0; when both are 0.0 or
     * null, the result is null, as it is with no product or no distCenterItem.
     */
    fun packSizeFromProduct(product: Product?): Double? {
        val distCenterItem = product?.distCenterItem ?: return null
        var packSize = distCenterItem.dynamicPackSize

        if (packSize == null || packSize == 0.0) {
            packSize = distCenterItem.packSize
            if (packSize == 0.0) {
                packSize = null
            }
        }

        return packSize
    }
}
