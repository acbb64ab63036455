/*
 * Closed set of two media locations, each returning its own name from get.
 */
package com.bridabex.media.model

sealed class MediaLocation {

    abstract fun get(): String

    object PREPPING : MediaLocation() {
        override fun get() = "PREPPING"
    }

    object OTHER : MediaLocation() {
        override fun get() = "OTHER"
    }
}
