/*
 * Application-wide event bus: send pushes any object into one shared PublishSubject, and
 * busObservable subscribers receive only objects sent after they subscribe.
 */
package com.bridabex.goops.utilities.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MainBus private constructor() {

    private val bus = PublishSubject.create<Any>()

    val busObservable: Observable<Any>
        get() = bus

    fun send(o: Any) {
        bus.onNext(o)
    }

    companion object {
        private var mainBus: MainBus? = null

        fun getInstance(): MainBus = instance

        val instance: MainBus
            /**
             * Synchronized so concurrent first calls still create a single MainBus.
             */
            @JvmName("instanceValue") @Synchronized get() {
                if (mainBus == null) {
                    mainBus = MainBus()
                }
                return mainBus!!
            }
    }
}
