package com.squareup.sqldelight.runtime.rx

import com.squareup.sqldelight.Query
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * An implementation which, when subscribed to, adds a listener to `query` which notifies
 * the `observer`. Also takes care of adding the same listener when re-subscribed, and removing it
 * when disposed.
 *
 * This class implements both Listener and Disposable since it requires to pass itself when
 * registering and unregistering. Yet, it allows to keep a single instance for each.
 */
internal class QueryListenerAndDisposable<T : Any>(
    private val emitter: ObservableEmitter<Query<T>>,
    query: Query<T>
) : AtomicBoolean(), Query.Listener, Disposable {

    /**
     * Kept so the same listener instance can be removed from the query it was added to.
     */
    private val query: Query<T> = query

    override fun queryResultsChanged() {
        emitter.onNext(query)
    }

    /**
     * The AtomicBoolean value is the disposed flag: false until the first dispose call.
     */
    public override fun isDisposed(): Boolean {
        return get()
    }

    /**
     * compareAndSet makes removal happen at most once, even if dispose races or is called again.
     */
    override fun dispose() {
        if (compareAndSet(false, true)) {
            query.removeListener(this)
        }
    }
}
