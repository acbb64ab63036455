/*
 * A shared consumer for Void items that does nothing with any value it receives.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

object MoveLogsVoidConsumer : Consumer<Void?> {
    override fun accept(it: Void?) {
        // nothing
    }
}
