/*
 * Declares two timer field identifiers, Name and CompletionMessage, and nothing else.
 */
package com.bridabex.goops.database.entity.sync.timers

enum class TimerFields {
    Name,
    CompletionMessage,
}
