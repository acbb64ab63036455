/*
 * Observable source that runs the given function on subscription and then completes, emitting no
 * item. Exceptions from the function become onError.
 */
package com.bridabex.goops.utilities

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DoInBackgroundSubscribe<T>(private val function: () -> Unit): ObservableOnSubscribe<Void> {
    override fun subscribe(emitter: ObservableEmitter<Void>) {
        function()
        emitter.onComplete()
    }
}
