/*
 * Item consumer that passes each emitted value to the optional callback with a success flag of
 * true.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

internal class DoInBackgroundResultConsumer<T>(private val callback: ((isSuccess: Boolean, result: T?) -> Unit)?):
    Consumer<T> {
    override fun accept(value: T) {
        callback?.invoke(true, value)
    }
}
