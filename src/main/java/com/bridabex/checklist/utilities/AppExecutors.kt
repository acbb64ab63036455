/*
 * Runs submitted work on one shared background thread, one task at a time, in order.
 */
package com.bridabex.checklist.utilities

import java.util.concurrent.Executors

private val IO_EXECUTOR = Executors.newSingleThreadExecutor()

internal fun runOnIoThread(f: () -> Unit) {
    IO_EXECUTOR.execute(f)
}
