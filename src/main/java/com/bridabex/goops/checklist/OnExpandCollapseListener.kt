/*
 * Callback invoked on a toggle click, returning a Boolean result.
 */
package com.bridabex.goops.checklist

interface OnExpandCollapseListener {
    fun onToggleClicked(): Boolean
}
