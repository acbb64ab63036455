/*
 * Returns the owner's view model store, resolving the Lazy owner the first time invoke runs.
 */
package com.bridabex.goops.views.fragments.newsettings

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner by ownerDelegate
        return owner.viewModelStore
    }
}
