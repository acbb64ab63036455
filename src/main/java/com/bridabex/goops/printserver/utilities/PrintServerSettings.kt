/*
 * A data class that holds one print server's settings as a JSONObject.
 */
package com.bridabex.goops.printserver.utilities

import org.json.JSONObject

data class PrintServerSettings(val jsonSettings: JSONObject)
