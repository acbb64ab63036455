/*
 * Holds one process-wide event bus backed by an RxJava PublishSubject. Producers call send or
 * sendLogLine, and consumers subscribe to busObservable and filter by type. A PublishSubject
 * replays nothing, so subscribers only receive events emitted after they subscribe.
 */
package com.bridabex.checklist.utilities.bus

import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ChecklistMainBus private constructor() {
    private val bus = PublishSubject.create<Any>()
    companion object {
        private var mainBus : ChecklistMainBus? = null
        val instance: ChecklistMainBus
            // The JvmName keeps this property's generated getter from clashing with the explicit
            // getInstance function. The instance is created on first access.
            @JvmName("instanceValue") get() { if (mainBus == null) {
                mainBus = ChecklistMainBus()
            }
                return mainBus!!
            }
        fun getInstance(): ChecklistMainBus = instance
    }

    val busObservable: Observable<Any>
        get() = bus

    /**
     * The fields are wrapped in a ChecklistLog before emitting, so log subscribers receive that
     * type.
     */
    fun sendLogLine(message: String, pageName: String, additionalInfo: String, singleLine: Boolean? = false) {
        val log = ChecklistLog(message, pageName, additionalInfo, singleLine)
        bus.onNext(log)
    }

    fun send(objectToSend: Any) {
        bus.onNext(objectToSend)
    }
}
