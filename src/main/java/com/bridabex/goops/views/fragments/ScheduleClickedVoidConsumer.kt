/*
 * Discards the Void value emitted by the schedule-click background work.
 */
package com.bridabex.goops.views.fragments

import io.reactivex.functions.Consumer

internal object ScheduleClickedVoidConsumer : Consumer<Void?> {
    override fun accept(ingore: Void?) {}
}
