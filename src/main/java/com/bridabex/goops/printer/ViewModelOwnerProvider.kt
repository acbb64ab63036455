/*
 * Casts the producer's result to ViewModelStoreOwner, throwing ClassCastException for any other
 * object.
 */
package com.bridabex.goops.printer

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
