/*
 * Observable source that runs the given function once per subscription, emits its result as the
 * only item, then completes.
 */
package com.bridabex.goops.utilities

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class BackgroundWithReturnSubscribe<T>(private val function: () -> T): ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        val result = function()
        // RxJava 2 does not emit a null item here and signals an error instead.
        emitter.onNext(result)
        emitter.onComplete()
    }
}
