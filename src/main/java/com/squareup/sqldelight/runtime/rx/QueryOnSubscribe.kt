package com.squareup.sqldelight.runtime.rx

import com.squareup.sqldelight.Query
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * An implementation which, when subscribed to, adds a listener to `query` which notifies
 * the emitter, removes that listener when the emitter is disposed, and then emits the
 * current query.
 */
internal class QueryOnSubscribe<T : Any>(query: Query<T>) : ObservableOnSubscribe<Query<T>> {

    private val query: Query<T> = query

    override fun subscribe(emitter: ObservableEmitter<Query<T>>) {

        // One object serves as both listener and disposable, so disposing removes exactly the
        // listener that was added.
        QueryListenerAndDisposable(emitter, query).let {
            // Set before adding the listener so a dispose during registration still unregisters
            // it.
            emitter.setDisposable(it)
            query.addListener(it)
        }

        // Emit the current query
        emitter.onNext(query)
    }
}
