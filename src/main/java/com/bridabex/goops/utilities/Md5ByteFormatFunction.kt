package com.bridabex.goops.utilities

import java.security.MessageDigest

private object Md5ByteFormatFunction : (Byte) -> CharSequence {
    /**
     * Two lowercase hex digits per byte, so a 16-byte digest becomes 32 characters.
     */
    override fun invoke(fromByte: Byte): CharSequence = "%02x".format(fromByte)
}

/**
 * Lower-case hex MD5 of the UTF-8 text (ids and keys built from names and store numbers).
 */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)).joinToString("", transform = Md5ByteFormatFunction)
