/*
 * Passes the ProductEntity list as received to SyncDataManager.updateCurrentProduct, with no
 * filtering or checks of its own.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.ProductEntity
import com.bridabex.goops.manager.SyncDataManager

fun saveProductsArray(syncDataManager: SyncDataManager, productDates: ArrayList<ProductEntity>){
    syncDataManager.updateCurrentProduct(productDates)
}
