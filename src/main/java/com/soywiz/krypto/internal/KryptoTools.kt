/*
 * Internal helpers for 32-bit left rotation, copying a byte range into a destination array, and
 * taking an integer minimum.
 */
package com.soywiz.krypto.internal

internal fun Int.rotateLeft(bits: Int): Int {
    return (this shl bits) or (this ushr (32 - bits))
}

internal fun arraycopy(src: ByteArray, srcPos: Int, dst: ByteArray, dstPos: Int, count: Int): ByteArray =
    src.copyInto(dst, dstPos, srcPos, srcPos + count)

internal fun min2(a: Int, b: Int) = if (a < b) a else b
