/*
 * Adapts a producer function to this named type, calling it anew on every invoke.
 */
package com.bridabex.goops.views.fragments.newsettings

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
