/*
 * Lists the states a print server can report: stopped, starting, started and error.
 */
package com.bridabex.goops.printserver.utilities

enum class PrintServerStatus {
    STOPPED,
    STARTING,
    STARTED,
    ERROR
}
