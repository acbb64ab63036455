/*
 * Wraps an optional callback as a function; invoking it when the callback is null does nothing.
 */
package com.bridabex.goops.checklist

class SaveInputsCallback(private val callback : (() -> Unit)?) : () -> Unit {

    override fun invoke() {
        this.callback?.invoke()
    }
}
