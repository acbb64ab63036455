/*
 * Pairs a print flow event type with an optional user input listener, which defaults to null.
 */
package com.bridabex.goops.printflow.model

import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener

data class PrintFlowEvent(
    val state: PrintFlowEventType,
    val uiInteractionListener: UserInputInteractionListener? = null,
)
