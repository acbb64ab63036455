/*
 * Error handler that discards any Throwable passed to it.
 */
package com.bridabex.goops.views.fragments

internal object LoadInventoryFilesIgnoreError : (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) {
        /* no-op */
    }
}
