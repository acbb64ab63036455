/*
 * A data class that holds the settings of several print servers as one JSONArray.
 */
package com.bridabex.goops.printserver.utilities

import org.json.JSONArray

data class PrintServersSettings(val jsonSettings: JSONArray)
