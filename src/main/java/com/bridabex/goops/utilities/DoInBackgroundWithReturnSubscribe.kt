/*
 * Observable source that calls the function once per subscription, emits its result as the single
 * item, then completes.
 */
package com.bridabex.goops.utilities

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DoInBackgroundWithReturnSubscribe<T>(private val function: () -> T): ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        // A null result is not delivered as an item, because RxJava 2 turns it into an error.
        emitter.onNext(function())
        emitter.onComplete()
    }
}
