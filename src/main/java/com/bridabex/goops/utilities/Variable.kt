package com.bridabex.goops.utilities

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A value that can be watched: observable replays the current value to each new subscriber, then
 * every value set afterwards.
 */
class Variable<T : Any>(initialValue: T) {
    private val subject = BehaviorSubject.createDefault(initialValue)

    val observable: Observable<T>
        get() = subject

    var value: T
        get() = subject.value!!
        @JvmName("setValueProperty") set(newValue) = subject.onNext(newValue)

    fun setValue(newValue: T) {
        value = newValue
    }
}
