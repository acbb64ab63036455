/*
 * Sets the contract for print commands: expose a status and serialize to a JSON string.
 */
package com.bridabex.goops.printserver.commands

import com.bridabex.goops.printserver.utilities.PrintCommandStatus
import org.json.JSONException

interface PrintCommandInterface {
    val printStatus: PrintCommandStatus
    @Throws(JSONException::class)
    fun toJsonDB(): String
}
