/*
 * Returns the lazy owner's ViewModelStore, creating the owner on first call if needed.
 */
package com.bridabex.goops.nome.batchPrinting

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
