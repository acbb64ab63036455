/*
 * Callback told that task details loaded, with a preview flag.
 */
package com.bridabex.goops.checklist

interface TaskDetailsListener {
    fun onTaskDetailsLoaded(isPreview: Boolean)
}
