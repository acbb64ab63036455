/*
 * Resolves creation extras for a view model from an explicit producer, or else from the defaults
 * of a lazily resolved store owner.
 */
package com.bridabex.goops.labelling

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *
 * ### Params
 * - extrasProducer: kotlin.Function0<androidx.lifecycle.viewmodel.CreationExtras?>?
 * - ownerDelegate: kotlin.Lazy<androidx.lifecycle.ViewModelStoreOwner>
 *
 */
class ViewModelsExtrasProvider(private val extrasProducer: (() -> CreationExtras?)?,
                               private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    /**
     * The lazy owner is forced only when the producer is absent or returns null.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // Any other owner gets an empty extras set rather than null.
            CreationExtras.Empty
        }
    }
}
