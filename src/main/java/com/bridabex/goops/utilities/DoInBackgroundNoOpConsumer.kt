/*
 * Consumer that ignores every value it receives, for subscriptions that emit nothing.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

internal object DoInBackgroundNoOpConsumer: Consumer<Void> {
    override fun accept(value: Void?) { }
}
