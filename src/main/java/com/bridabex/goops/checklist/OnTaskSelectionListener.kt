/*
 * Callback that receives the key string of a selected task.
 */
package com.bridabex.goops.checklist

interface OnTaskSelectionListener {
    fun onTaskSelected(taskKey: String)
}
