/*
 * Error callback that silently discards any Throwable, including null.
 */
package com.bridabex.goops.views.activities

internal object ThrowableIgnoringHandler : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {}
}
