/*
 * Callback that takes a nullable Void result and performs no action.
 */
package com.bridabex.goops.views.fragments

object SavePreppingCountCallback: (Void?) -> Unit {
    override fun invoke(p1: Void?): Unit {
    }

}
