/*
 * An RxJava action that reports true to the optional callback, then disposes the Disposable stored
 * in the shared reference at that moment, if there is one.
 */
package com.bridabex.goops.utilities

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import kotlin.jvm.internal.Ref

class MoveLogsCompleteAction(private val callback: ((Boolean) -> Unit)?, private val disposable: Ref.ObjectRef<Disposable?>) : Action {
    override fun run() {
        callback?.invoke(true)
        disposable.element?.dispose()
    }
}
