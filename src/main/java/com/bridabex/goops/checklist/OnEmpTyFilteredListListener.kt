/*
 * Callback contract reporting an empty-list flag together with a message.
 */
package com.bridabex.goops.checklist

interface OnEmpTyFilteredListListener {
    fun onEmptyListReturned(isEmptyList: Boolean, message: String)
}
