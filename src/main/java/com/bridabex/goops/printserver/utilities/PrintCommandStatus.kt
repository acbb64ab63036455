/*
 * Lists the states a print command can have: created, in process, success and failed.
 */
package com.bridabex.goops.printserver.utilities

enum class PrintCommandStatus {
    CREATED,
    IN_PROCESS,
    SUCCESS,
    FAILED
}
