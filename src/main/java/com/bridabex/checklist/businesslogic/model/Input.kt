/*
 * One input field of a task. Its order sets where it sorts, and its value holds what was entered.
 */
package com.bridabex.checklist.businesslogic.model

class Input : Comparable<Input> {
    var id: String? = null
    var required: Boolean? = null
    var label: String? = null
    var order: Int? = null
    var type: String? = null
    var value: String? = null
    var listOfChoices: String? = null

    constructor()

    /**
     * This constructor leaves listOfChoices null, and unlike the plain properties it needs a
     * non-null required, label, order and type.
     */
    constructor(
        id: String?,
        required: Boolean,
        label: String,
        order: Int,
        type: String,
        value: String?
    ) {
        this.id = id
        this.required = required
        this.label = label
        this.order = order
        this.type = type
        this.value = value
    }

    // a missing order counts as 0
    override fun compareTo(other: Input): Int {
        // Sorts ascending by subtracting one order from the other: order 3 against order 1 gives
        // 2, so the first input sorts after the second.
        return (this.order ?: 0) - (other.order ?: 0)
    }

    /**
     * Only required, label, order and type are printed; id, value and listOfChoices are left out.
     */
    override fun toString(): String {
        return "required: $required\n" +
                "label: $label\n" +
                "order: $order\n" +
                "type: $type\n"
    }
}
