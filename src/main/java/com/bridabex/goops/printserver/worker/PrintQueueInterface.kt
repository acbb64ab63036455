/*
 * Defines the single entry point for handing a print command to a queue, which may throw
 * JSONException.
 */
package com.bridabex.goops.printserver.worker

import com.bridabex.goops.printserver.commands.PrintCommandInterface

import org.json.JSONException

/**
 * Only adding is defined, so removing, ordering or running commands is left to each
 * implementation.
 */
interface PrintQueueInterface {
    /**
     * Implementations may throw JSONException.
     */
    @Throws(JSONException::class)
    fun addCommand(printCommand: PrintCommandInterface)
}
