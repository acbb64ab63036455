package com.bridabex.goops.views.fragments

import io.reactivex.functions.Consumer

/**
 * Ignores errors from loading the inventory files.
 */
internal object InventoryFilesErrorConsumer: Consumer<Throwable> {
    /**
     * The error is dropped, so a failed load leaves no visible trace here.
     */
    override fun accept(it: Throwable) {
    }
}
