package com.a.a.a.e.k;

/**
 * Collects the bit stream of a symbol, most significant bit first.
 */
class BitWriter
{
    private byte[] bits = new byte[64];

    private int length = 0;

    /**
     * Appends the lowest numBits bits of value.
     */
    void writeBits(int value, int numBits)
    {
        for (int i = numBits - 1; i >= 0; i--) {
            if (length == bits.length) {
                byte[] grown = new byte[bits.length * 2];
                System.arraycopy(bits, 0, grown, 0, length);
                bits = grown;
            }
            bits[length++] = (byte) ((value >> i) & 1);
        }
    }

    /**
     * The bits so far packed into 8-bit code words; a last partial word is filled with zeros.
     */
    int[] toCodewords()
    {
        int[] words = new int[(length + 7) / 8];
        for (int i = 0; i < length; i++) {
            words[i / 8] |= bits[i] << (7 - i % 8);
        }
        return words;
    }
}
