@file:JvmName("RxQuery")

package com.squareup.sqldelight.runtime.rx

import com.squareup.sqldelight.Query
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** Convert this [Query] to an [Observable] which emits on [scheduler]. */
@JvmName("toObservable")
fun <T : Any> Query<T>.asObservable(scheduler: Scheduler = Schedulers.io()): Observable<Query<T>> =
    Observable.create(QueryOnSubscribe(this))
            .observeOn(scheduler)


/** Maps the [List] resulting from this [Query] to an [Observable] */
fun <T : Any> Observable<Query<T>>.mapToList(): Observable<List<T>> =
        map {
            // Runs the query again on each notification; the Query itself is emitted, not a result
            // snapshot.
            it.executeAsList()
        }
