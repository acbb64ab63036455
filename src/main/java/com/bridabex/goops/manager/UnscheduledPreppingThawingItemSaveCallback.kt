/*
 * Adapts an optional no-argument callback to a Boolean completion, ignoring the Boolean.
 */
package com.bridabex.goops.manager

class UnscheduledPreppingThawingItemSaveCallback(
    private val callback: (() -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        callback?.invoke()
    }
}
