/*
 * One timed step of a task, sorted by its integer order. Each instance also carries its own
 * DEFAULT_TIME constant.
 */
package com.bridabex.checklist.businesslogic.model

class Step : Comparable<Step> {
    var description: String? = null
    /**
     * The product is 60 × 60 × 1000 = 3,600,000.
     */
    val DEFAULT_TIME: Long = 60 * 60 * 1000 // one hour in milliseconds
    var timeInMilliseconds: Long? = null
    var order = 0

    constructor()

    constructor(timeInMilliseconds: Long, description: String, order: Int) {
        this.description = description
        this.timeInMilliseconds = timeInMilliseconds
        this.order = order
    }

    override fun compareTo(other: Step): Int {
        // Order 2 against order 5 gives −3, so steps sort in ascending order.
        return this.order - other.order
    }

    override fun toString(): String {
        return "description: $description\n" +
                "timeInMilliseconds: $timeInMilliseconds" +
                "order: $order\n"
    }
}
