/*
 * Predicate over schedule counts that is true only when a count's scheduleKey equals uniqueId.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.entity.PreppingThawingScheduleCount

internal class ScheduleKeyMatcher(
    private val uniqueId: String
) : (PreppingThawingScheduleCount) -> Boolean {

    override fun invoke(it: PreppingThawingScheduleCount): Boolean {
        return it.scheduleKey == uniqueId
    }
}
