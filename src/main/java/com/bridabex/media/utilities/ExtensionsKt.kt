/*
 * Drops the last dot and everything after it, so "a.b.pdf" gives "a.b"; with no dot the string
 * comes back unchanged.
 */
@file:JvmName("ExtensionsKt")

package com.bridabex.media.utilities

fun String.getFileNameWithoutExtension(): String {
    try {
        return this.substring(0, this.lastIndexOf("."))
    }catch (e: java.lang.StringIndexOutOfBoundsException){
        return this
    }

}
