/*
 * Completion action that reports success to the optional callback, then disposes whatever
 * subscription the shared reference holds.
 */
package com.bridabex.goops.utilities

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class DoInBackgroundCompleteAction(
    private val callback: ((isSuccess: Boolean) -> Unit)?,
    private val disposable: Ref.ObjectRef<Disposable?>
): Action {
    override fun run() {
        callback?.invoke(true)
        // The reference is read only when the action runs, so it can be filled after construction.
        // A null element skips disposal.
        disposable.element?.dispose()
    }
}
