/*
 * Action that simply runs the supplied print callback when invoked.
 */
package com.bridabex.goops.views.fragments

internal class ShowPreviewDialogAction(
    private val printCallback: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        this.printCallback.invoke()
    }
}
