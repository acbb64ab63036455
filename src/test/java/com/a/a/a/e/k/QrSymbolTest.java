package com.a.a.a.e.k;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import com.google.zxing.qrcode.decoder.Decoder;

import org.junit.Test;

/**
 * A numeric QR symbol made by the encoder parts (digits, mask choice, module layout) must read
 * back as the same digits with an independent decoder.
 */
public class QrSymbolTest {

    @Test
    public void numericSymbolDecodesToItsDigits() throws Exception {
        String digits = "0123456789012";
        int[] input = new int[digits.length()];
        for (int i = 0; i < input.length; i++) input[i] = digits.charAt(i);

        // Version 1, level L: 19 data and 7 error correction code words
        BitWriter writer = new BitWriter();
        writer.writeBits(1, 4);
        writer.writeBits(input.length, 10);
        NumericEncoder.encodeNumeric(input, 0, input.length, writer);
        writer.writeBits(0, 4);
        int[] data = writer.toCodewords();
        int[] words = new int[26];
        System.arraycopy(data, 0, words, 0, data.length);
        for (int i = data.length; i < 19; i++) words[i] = (i - data.length) % 2 == 0 ? 0xEC : 0x11;
        new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(words, 7);

        MaskPatternChooser chooser = new MaskPatternChooser();
        chooser.setSize(21);
        chooser.setCodeBits(words);
        int mask = chooser.selectMask(1, 0);
        int[][] modules = chooser.buildMatrix(mask, 1, 0);

        BitMatrix matrix = new BitMatrix(21);
        for (int row = 0; row < 21; row++)
            for (int col = 0; col < 21; col++)
                if (modules[row][col] == 1) matrix.set(col, row);

        assertEquals(digits, new Decoder().decode(matrix).getText());
    }
}
