/*
 * Result states for asynchronous work: running, success carrying data, or failure carrying an
 * error.
 */
package com.bridabex.goops.utilities

sealed class Callback<out T : Any?> {
    class Running<out T : Any> : Callback<T>()
    data class Success<out T>(val data: T) : Callback<T>()
    data class Failure<out T>(val error: T) : Callback<T>()
}
