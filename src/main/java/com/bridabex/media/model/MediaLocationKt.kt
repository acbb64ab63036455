/*
 * Maps an exact, case-sensitive string to its MediaLocation object, otherwise null.
 */
@file:JvmName("MediaLocationKt")

package com.bridabex.media.model

fun String.getMediaLocation(): MediaLocation? {
    return when {
        this == "PREPPING" -> MediaLocation.PREPPING
        this == "OTHER" -> MediaLocation.OTHER
        else -> null
    }
}
