/*
 * Completion handler that accepts a nullable Void and does nothing.
 */
package com.bridabex.goops.views.fragments

internal object LoadInventoryFilesIgnoreVoid : (Void?) -> Unit {
    override operator fun invoke(ignored: Void?) {
        /* no-op */
    }
}
