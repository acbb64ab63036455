package com.bridabex.scale

/**
 * Outcome of connecting or disconnecting a scale, with the SDK's message; deviceAddress is the
 * scale's address once the manager has matched the event to a scale (null if it could not).
 */
sealed class ConnectionEvent(val message: String) {
    var deviceAddress: String? = null

    class ConnectionSuccess(message: String) : ConnectionEvent(message)
    class ConnectionFail(message: String) : ConnectionEvent(message)
    class DisconnectSuccess(message: String) : ConnectionEvent(message)
    class DisconnectFail(message: String) : ConnectionEvent(message)
}
