/*
 * Wraps java.lang.StringBuilder and adds printf-style appending. Within this package the name
 * shadows the Java class, which is why Log writes java.lang.StringBuilder in full.
 */
package com.bridabex.goops.subventory.utilities

class StringBuilder {
    private var builder = java.lang.StringBuilder()
    fun appendFormat(format: String, vararg arguments: Any?) {
        val formattedString = String.format(format, *arguments)
        builder.append(formattedString)
    }

    override fun toString(): String {
        return builder.toString()
    }

    fun appendString(string: String?) {
        // A null string is appended as the text "null".
        builder.append(string)
    }
}
