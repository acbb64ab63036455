/*
 * Maps server type text to an enum constant, with WRONG as the result for any unrecognized text.
 */
package com.bridabex.goops.printserver.utilities

enum class PrintServerType(val type: String) {
    WRONG(""), TCP_IP("TCP/IP"), REST("REST");

    companion object {
        /**
         * Matching is exact and case-sensitive: "TCP/IP" gives TCP_IP, while "tcp/ip" or "" gives
         * WRONG.
         */
        fun fromString(given: String): PrintServerType {
            return when(given) {
                TCP_IP.type -> TCP_IP
                REST.type -> REST
                else -> WRONG
            }
        }
    }
}
