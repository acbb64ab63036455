/*
 * Adapts a producer of a nullable store owner into one that yields a non-null owner.
 */
package com.bridabex.goops.labelling

import androidx.lifecycle.ViewModelStoreOwner

/**
 *
 * ### Params
 * - ownerProducer: kotlin.Function0<androidx.lifecycle.ViewModelStoreOwner>
 *
 */
class ViewModelsOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner?) : () -> ViewModelStoreOwner {
    /**
     * The cast throws if the producer returns null.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
