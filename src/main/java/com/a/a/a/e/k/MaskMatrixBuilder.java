package com.a.a.a.e.k;

/**
 * Lays out a symbol as cell codes for MaskPatternChooser: 0 and 1 are fixed modules (finder,
 * separator, timing, alignment, format and version patterns), 2 is a remainder bit, and a code of
 * 10 or more points at a bit of the code words: (word index + 1) * 10 + bit, with bit 8 the most
 * significant and 1 the least.
 */
class MaskMatrixBuilder
{
    private static final int FREE = -1;

    private int[][] matrix;

    private int size;

    /**
     * alignment holds the centre coordinates of the version's alignment patterns.
     */
    int[][] buildCodeMatrix(int version, int errorLevel, int mask, int[] alignment)
    {
        size = 17 + 4 * version;
        matrix = new int[size][size];
        for (int[] row : matrix) {
            java.util.Arrays.fill(row, FREE);
        }

        placeFinder(0, 0);
        placeFinder(size - 7, 0);
        placeFinder(0, size - 7);

        // Alignment patterns go before the timing lines, so only the finders block one.
        for (int row : alignment) {
            for (int col : alignment) {
                if (matrix[row][col] == FREE) {
                    placeAlignment(row, col);
                }
            }
        }

        for (int i = 8; i < size - 8; i++) {
            int bit = (i + 1) % 2;
            matrix[6][i] = bit;
            matrix[i][6] = bit;
        }

        // The dark module beside the lower left finder
        matrix[size - 8][8] = 1;

        placeFormat(errorLevel, mask);
        if (version >= 7) {
            placeVersion(version);
        }

        placeData();
        return matrix;
    }

    private void placeFinder(int top, int left)
    {
        for (int r = -1; r <= 7; r++) {
            for (int c = -1; c <= 7; c++) {
                int row = top + r;
                int col = left + c;
                if (row < 0 || col < 0 || row >= size || col >= size) {
                    continue;
                }
                boolean dark = r >= 0 && r <= 6 && c >= 0 && c <= 6
                        && (r == 0 || r == 6 || c == 0 || c == 6 || (r >= 2 && r <= 4 && c >= 2 && c <= 4));
                matrix[row][col] = dark ? 1 : 0;
            }
        }
    }

    private void placeAlignment(int centerRow, int centerCol)
    {
        for (int r = -2; r <= 2; r++) {
            for (int c = -2; c <= 2; c++) {
                int ring = Math.max(Math.abs(r), Math.abs(c));
                matrix[centerRow + r][centerCol + c] = ring == 1 ? 0 : 1;
            }
        }
    }

    private void placeFormat(int errorLevel, int mask)
    {
        int data = (QrConstants.ERROR_LEVEL_BITS[errorLevel] << 3) | mask;
        int bits = ((data << 10) | bchRemainder(data << 10, 0x537, 10)) ^ 0x5412;

        // Bit 14 is the most significant; bit i of the 15 goes to the places the standard gives.
        for (int i = 0; i < 15; i++) {
            int bit = (bits >> i) & 1;

            // Around the upper left finder
            if (i < 6) {
                matrix[i][8] = bit;
            }
            else if (i < 8) {
                matrix[i + 1][8] = bit;
            }
            else if (i == 8) {
                matrix[8][7] = bit;
            }
            else {
                matrix[8][14 - i] = bit;
            }

            // Copy beside the other two finders
            if (i < 8) {
                matrix[8][size - 1 - i] = bit;
            }
            else {
                matrix[size - 15 + i][8] = bit;
            }
        }
    }

    private void placeVersion(int version)
    {
        int bits = (version << 12) | bchRemainder(version << 12, 0x1f25, 12);

        for (int i = 0; i < 18; i++) {
            int bit = (bits >> i) & 1;
            int a = i / 3;
            int b = size - 11 + i % 3;
            matrix[a][b] = bit;
            matrix[b][a] = bit;
        }
    }

    private static int bchRemainder(int value, int poly, int degree)
    {
        int polyBits = 32 - Integer.numberOfLeadingZeros(poly);
        while (32 - Integer.numberOfLeadingZeros(value) >= polyBits) {
            value ^= poly << (32 - Integer.numberOfLeadingZeros(value) - polyBits);
        }
        return value & ((1 << degree) - 1);
    }

    /**
     * Walks column pairs from the right edge, up and down in turn, skipping the vertical timing
     * column, and gives each free cell the next bit of the code words. Cells past the last whole
     * code word are remainder bits.
     */
    private void placeData()
    {
        int freeCells = 0;
        for (int[] row : matrix) {
            for (int cell : row) {
                if (cell == FREE) {
                    freeCells++;
                }
            }
        }
        int dataBits = freeCells / 8 * 8;

        int bitIndex = 0;
        boolean upward = true;

        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int step = 0; step < size; step++) {
                int row = upward ? size - 1 - step : step;
                for (int c = 0; c < 2; c++) {
                    int col = right - c;
                    if (matrix[row][col] != FREE) {
                        continue;
                    }
                    if (bitIndex < dataBits) {
                        matrix[row][col] = (bitIndex / 8 + 1) * 10 + (8 - bitIndex % 8);
                    }
                    else {
                        matrix[row][col] = 2;
                    }
                    bitIndex++;
                }
            }
            upward = !upward;
        }
    }
}
