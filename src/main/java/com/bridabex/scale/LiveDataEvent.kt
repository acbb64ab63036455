/*
 * Wraps a possibly null value for posting through LiveData; peekContent returns it unchanged.
 */
package com.bridabex.scale

open class LiveDataEvent<T : Any>(
        private val content: T?
) {

    fun peekContent(): T? {
        return content
    }
}
