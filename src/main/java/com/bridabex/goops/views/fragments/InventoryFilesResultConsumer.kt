/*
 * Result consumer for inventory file loading that ignores its Void value.
 */
package com.bridabex.goops.views.fragments

import io.reactivex.functions.Consumer

internal object InventoryFilesResultConsumer : Consumer<Void> {
    override fun accept(it: Void?) {

    }
}
