package com.bridabex.goops.utilities

private object Md5ByteFormatFunction : (Byte) -> CharSequence {
    /**
     * Two lowercase hex digits per byte, so a 16-byte digest becomes 32 characters.
     */
    override fun invoke(fromByte: Byte): CharSequence = "%02x".format(fromByte)
}
