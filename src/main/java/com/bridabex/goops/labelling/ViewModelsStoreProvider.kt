/*
 * Supplies the view model store of a lazily resolved owner, so the owner is not looked up until a
 * store is needed.
 */
package com.bridabex.goops.labelling

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 *
 * ### Params
 * - ownerDelegate: kotlin.Lazy<androidx.lifecycle.ViewModelStoreOwner>
 *
 */
class ViewModelsStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * Reading the lazy value resolves the owner on the first call.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
