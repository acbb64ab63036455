/*
 * Lists two printing modes, and Gson reads and writes each one as its flag as a string.
 */
package com.bridabex.goops.database.entity

import com.google.gson.annotations.SerializedName

enum class PrintingBehavior(val flag: Int) {
    @SerializedName("0") AtStart(0),
    @SerializedName("1")AtEnd(1),
}
