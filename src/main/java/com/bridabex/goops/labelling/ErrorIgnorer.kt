/*
 * Error callback that drops every throwable passed to it.
 */
package com.bridabex.goops.labelling

/**
 *
 * ### Instance of
 * - kotlin.jvm.functions.Function1<java.lang.Throwable, kotlin.Unit>
 *
 */
internal object ErrorIgnorer : (Throwable) -> Unit {
    /**
     * Empty body: the throwable is neither rethrown nor recorded.
     */
    override fun invoke(it: Throwable) {}
}
