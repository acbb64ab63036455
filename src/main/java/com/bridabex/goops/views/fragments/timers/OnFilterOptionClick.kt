/*
 * Callback contract that receives the complete set of selected filter options.
 */
package com.bridabex.goops.views.fragments.timers

interface OnFilterOptionClick {
    fun onChanged(selectedOptions: Set<String>)
}
