/*
 * Action that disposes the subscription held in the shared reference when it runs. A null element
 * is skipped.
 */
package com.bridabex.goops.utilities

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref

internal class DoInBackgroundWithReturnDisposeAction(private val disposable: Ref.ObjectRef<Disposable?>): Action {
    override fun run() {
        disposable.element?.dispose()
    }
}
