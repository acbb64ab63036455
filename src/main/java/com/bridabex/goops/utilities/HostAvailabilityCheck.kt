/*
 * Checks whether a TCP connection to the host and port opens within the timeout, in milliseconds.
 * The blocking lookup and connect run on the IO dispatcher.
 */
package com.bridabex.goops.utilities

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkHostAvailability(host: String, port: Int, timeout: Int, callback: (Boolean) -> Unit) {
    var connected: Boolean = false
    withContext(Dispatchers.IO) {
        try {
            Socket().use { socket ->
                val inetAddress = InetAddress.getByName(host)
                val inetSocketAddress = InetSocketAddress(inetAddress, port)
                // A timeout of 0 waits with no limit. If the host name is unknown or the connect
                // fails, an IOException is thrown and connected stays false.
                socket.connect(inetSocketAddress, timeout)
                connected = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            connected = false
        }
    }

    // The callback runs after withContext returns, in the caller's context rather than on IO.
    callback(connected)
}
