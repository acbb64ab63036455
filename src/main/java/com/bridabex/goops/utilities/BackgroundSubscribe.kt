/*
 * Observable source that runs the given function when subscribed, then completes without emitting
 * an item. If the function throws, RxJava routes the exception to onError.
 */
package com.bridabex.goops.utilities

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class BackgroundSubscribe<T>(private val function: () -> Unit): ObservableOnSubscribe<Void> {
    override fun subscribe(emitter: ObservableEmitter<Void>) {
        function()
        emitter.onComplete()
    }
}
