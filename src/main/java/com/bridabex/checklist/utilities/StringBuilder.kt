/*
 * Wraps the JDK StringBuilder so text can be appended as-is or through String.format, then read
 * back with toString.
 */
package com.bridabex.checklist.utilities

class StringBuilder {
    private var builder: java.lang.StringBuilder = java.lang.StringBuilder()

    fun appendFormat(format: String, vararg arguments: Any?) {
        // If a placeholder has no matching argument, String.format throws.
        builder.append(String.format(format, *arguments))
    }

    override fun toString(): String {
        return builder.toString()
    }

    fun appendString(string: String) {
        builder.append(string)
    }
}
