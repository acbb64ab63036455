/*
 * Supplies a no-argument callback that does nothing when invoked.
 */
package com.bridabex.goops.views.activities

internal object RefreshCountDialogAction : () -> Unit{
    override fun invoke() {
        // NoOp
    }

}
