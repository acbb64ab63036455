/*
 * Failure consumer for inventory file loading that discards the throwable it receives.
 */
package com.bridabex.goops.views.fragments

import io.reactivex.functions.Consumer

internal object InventoryFilesFailureConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable?) {
    }
}
