/*
 * Wraps an Observable so that its subscription, each item, any error and its termination or
 * disposal are logged under the given tag.
 */
package com.bridabex.users.utils

import io.reactivex.Observable

fun <T> Observable<T>.debug(tag: String): Observable<T> =
    this.doOnSubscribe {
        logInfo("$tag -> subscribed")
    }.doOnError {
        logInfo("$tag -> onError: $it")
    }.doOnNext {
        logInfo("$tag -> onNext: $it")
    }.doFinally {
        logInfo("$tag -> unsubscribed")
    }
