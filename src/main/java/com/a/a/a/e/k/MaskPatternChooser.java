/*
 * Chooses and applies a QR-style data mask. For each of eight patterns it builds a code matrix,
 * expands it into module values, inverts the data modules where the pattern says so, and scores
 * the result. buildModules turns codeMatrix and codeBits into dataGrid, and buildMask turns
 * codeMatrix and maskPattern into maskGrid. Both must run after codeMatrix is set and before
 * applyMask, which combines them into resultGrid. The four penalty methods read only resultGrid,
 * and selectMask compares their sum, so setSize and setCodeBits must be called before either
 * public build method.
 */
package com.a.a.a.e.k;

class MaskPatternChooser
{
    /**
     * Current mask number; -1 until selectMask or buildMatrix assigns 0 to 7.
     */
    private int maskPattern = -1;

    /**
     * Side length of every grid, used for allocation and for every loop bound.
     */
    private int size = 0;

    /**
     * Code words whose bits fill the data cells, indexed by the tens digit of a codeMatrix cell
     * minus one.
     */
    private int[] codeBits = null;

    /**
     * True where the current pattern inverts a module; cells with a code below 2 are always false.
     */
    private boolean[][] maskGrid = null;

    // Cell codes: below 2 is a fixed module, 10 and above points at a bit of codeBits
    private int[][] codeMatrix = null;

    /**
     * Module values, 0 or 1, before masking.
     */
    private int[][] dataGrid = null;

    /**
     * Masked module values that the penalties score and buildMatrix returns.
     */
    private int[][] resultGrid = null;

    public MaskPatternChooser()
    {
    }

    /**
     * Fills maskGrid with the eight QR mask conditions on row and column for maskPattern. A fixed
     * cell is set false, so fixed modules are never inverted. While hit is zero, each break cell
     * leaves the block after the first case that sets the cell.
     */
    private void buildMask()
    {
        int hit = QrConstants.branchFlag;
        int row = 0;

        this.maskGrid = new boolean[size][size];

        while (row < size) {
            int col = 0;

            while (col < this.size) {
                cell: {
                    if (this.codeMatrix[row][col] < 2) {
                        this.maskGrid[row][col] = false;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    // Pattern 0 is a checkerboard: row 2, col 3 gives 5, which is odd, so that
                    // cell is left alone.
                    if (maskPattern == 0) {
                        this.maskGrid[row][col] = (row + col) % 2 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 1) {
                        this.maskGrid[row][col] = row % 2 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 2) {
                        this.maskGrid[row][col] = col % 3 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 3) {
                        this.maskGrid[row][col] = (row + col) % 3 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 4) {
                        // Rows are grouped in pairs and columns in threes: row 3, col 5 gives 1 +
                        // 1 = 2, which is even, so the cell is inverted.
                        this.maskGrid[row][col] = (row / 2 + col / 3) % 2 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 5) {
                        // Row 2, col 3 gives 6 % 2 + 6 % 3 = 0, so the cell is inverted; row 1,
                        // col 1 gives 1 + 1 and is left alone.
                        this.maskGrid[row][col] = (row * col) % 2 + (row * col) % 3 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 6) {
                        this.maskGrid[row][col] = ((row * col) % 2 + (row * col) % 3) % 2 == 0;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (maskPattern == 7) {
                        this.maskGrid[row][col] = ((row * col) % 3 + (row + col) % 2) % 2 == 0;
                    }
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }
    }

    /**
     * Builds dataGrid: fixed cells copy their own code (0 or 1), cells coded 10 or more take one
     * bit from codeBits, and codes 2 to 9 become 0.
     */
    private void buildModules(int version)
    {
        int hit = QrConstants.branchFlag;
        int row = 0;

        this.dataGrid = new int[this.size][this.size];

        while (row < size) {
            int col = 0;

            while (col < this.size) {
                cell: {
                    if (this.codeMatrix[row][col] < 2) {
                        this.dataGrid[row][col] = this.codeMatrix[row][col] % 10;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (this.codeMatrix[row][col] >= 10) {
                        // Tens digit selects the code word, units digit the bit inside it
                        int wordIndex = this.codeMatrix[row][col] / 10 - 1;
                        int bitPosition = this.codeMatrix[row][col] % 10;
                        // Subtraction binds before the shift and the shift before &, so this is
                        // (word >> (bitPosition - 1)) & 1, and units digit 1 reads the lowest bit.
                        // Code 37 reads bit 6, counted from 0, of codeBits[2].
                        int bit = this.codeBits[wordIndex] >> bitPosition - 1 & 1;
                        this.dataGrid[row][col] = bit == 1 ? 1 : 0;

                        if (hit != 0) {
                            this.dataGrid[row][col] = 0;
                        }
                    }
                    else {
                        this.dataGrid[row][col] = 0;
                    }
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }
    }

    /**
     * Builds resultGrid from dataGrid: data cells (code 10 or more) are inverted where maskGrid is
     * true and copied otherwise, while fixed cells and codes 2 to 9 are copied unchanged. A new
     * array is allocated on each call, so a grid already returned by buildMatrix is not changed by
     * later calls.
     */
    private void applyMask()
    {
        int hit = QrConstants.branchFlag;

        this.resultGrid = new int[size][this.size];

        int row = 0;

        while (row < this.size) {
            int col = 0;

            while (col < this.size) {
                cell: {
                    if (this.codeMatrix[row][col] < 2) {
                        this.resultGrid[row][col] = this.dataGrid[row][col];

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (this.codeMatrix[row][col] >= 10) {
                        if (this.maskGrid[row][col]) {
                            this.resultGrid[row][col] = (this.dataGrid[row][col] == 1) ? 0 : 1;

                            if (hit == 0) {
                                break cell;
                            }
                        }

                        this.resultGrid[row][col] = this.dataGrid[row][col];

                        if (hit != 0) {
                            this.resultGrid[row][col] = this.dataGrid[row][col];
                        }
                    }
                    else {
                        this.resultGrid[row][col] = this.dataGrid[row][col];
                    }
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }
    }

    /**
     * Total score of the current resultGrid; lower is better, and selectMask compares only this
     * sum.
     */
    private long computePenalty()
    {
        return runPenalty() + blockPenalty() + patternPenalty() + balancePenalty();
    }

    // Runs of five or more equal modules in a row or column
    private long runPenalty()
    {
        // Each run of n >= 5 equal modules adds 3 + n - 5, that is n - 2: a run of five adds 3 and
        // a run of seven adds 5.
        long penalty = 0L;
        int hit = QrConstants.branchFlag;
        int row = 0;

        while (row < this.size) {
            int previous = this.resultGrid[row][0];
            int col = 1;
            int runLength = 1;

            while (col < this.size) {
                int current = this.resultGrid[row][col];

                // A run closes when the value changes or the row ends; on the last cell, the
                // equality test below counts that cell into the run before scoring.
                if ((current != previous) || col == this.size - 1) {
                    long addition = 0L;
                    runLength += (current == previous) ? 1 : 0;

                    if (runLength >= 5) {
                        addition = 3 + runLength - 5;
                    }

                    previous = current;
                    penalty += addition;
                    // The current cell starts the next run, so the count restarts at 1, not 0.
                    runLength = 1;

                    if (hit != 0) {
                        runLength++;
                    }
                }
                else {
                    runLength++;
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }

        // The same scan runs down each column, so one module can score in both a row run and a
        // column run.
        int col = 0;

        while (col < this.size) {
            int previous = this.resultGrid[0][col];
            int rowIndex = 1;
            int runLength = 1;

            while (rowIndex < this.size) {
                int current = this.resultGrid[rowIndex][col];

                if (current != previous || (rowIndex == (this.size - 1))) {
                    long addition = 0L;
                    runLength += (current == previous) ? 1 : 0;

                    if (runLength >= 5) {
                        addition = 3 + runLength - 5;
                    }

                    previous = current;
                    penalty += addition;
                    runLength = 1;

                    if (hit != 0) {
                        runLength++;
                    }
                }
                else {
                    runLength++;
                }

                rowIndex++;

                if (hit != 0) {
                    break;
                }
            }

            col++;

            if (hit != 0) {
                break;
            }
        }

        return penalty;
    }

    // 2x2 blocks of equal modules
    private long blockPenalty()
    {
        // Each 2x2 window of four equal modules adds 3; windows overlap, so a uniform 3x3 area
        // holds four windows and scores 12.
        long penalty = 0L;
        int hit = QrConstants.branchFlag;
        int row = 0;

        while (row < (this.size - 1)) {
            int col = 0;

            while (col < (this.size - 1)) {
                int value = this.resultGrid[row][col];

                if (value == this.resultGrid[row][col + 1]
                        && value == this.resultGrid[row + 1][col]
                        && value == this.resultGrid[row + 1][col + 1]) {
                    penalty += 3;
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }

        return penalty;
    }

    // Finder-like patterns 0000 1011101 and 1011101 0000 in rows and columns
    private long patternPenalty()
    {
        // Slides an 11-module window along each row; col < size - 10 keeps col + 10 inside the
        // grid, and each match adds 40.
        long penalty = 0L;
        int hit = QrConstants.branchFlag;
        int row = 0;

        while (row < this.size) {
            int col = 0;

            while (col < (this.size - 10)) {
                int first = this.resultGrid[row][col];

                cell: {
                    if (first == 0
                            && this.resultGrid[row][col + 1] == 0
                            && this.resultGrid[row][col + 2] == 0
                            && this.resultGrid[row][col + 3] == 0) {
                        if (this.resultGrid[row][col + 4] != 1
                                || this.resultGrid[row][col + 5] != 0
                                || this.resultGrid[row][col + 6] != 1
                                || this.resultGrid[row][col + 7] != 1
                                || this.resultGrid[row][col + 8] != 1
                                || this.resultGrid[row][col + 9] != 0
                                || this.resultGrid[row][col + 10] != 1) {
                            // Leaving here skips the second test, which needs a first module of 1
                            // and so cannot match once the first cell is 0.
                            break cell;
                        }

                        penalty += 40;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (this.resultGrid[row][col + 7] == 0
                            && this.resultGrid[row][col + 8] == 0
                            && this.resultGrid[row][col + 9] == 0
                            && this.resultGrid[row][col + 10] == 0
                            && first == 1
                            && this.resultGrid[row][col + 1] == 0
                            && this.resultGrid[row][col + 2] == 1
                            && this.resultGrid[row][col + 3] == 1
                            && this.resultGrid[row][col + 4] == 1
                            && this.resultGrid[row][col + 5] == 0
                            && this.resultGrid[row][col + 6] == 1) {
                        penalty += 40;
                    }
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }

        // The same two tests run down each column.
        int column = 0;

        while (column < this.size) {
            int start = 0;

            while (start < (this.size - 10)) {
                int first = this.resultGrid[start][column];

                cell: {
                    if (first == 0
                            && this.resultGrid[start + 1][column] == 0
                            && this.resultGrid[start + 2][column] == 0
                            && this.resultGrid[start + 3][column] == 0) {
                        if (this.resultGrid[start + 4][column] != 1
                                || this.resultGrid[start + 5][column] != 0
                                || this.resultGrid[start + 6][column] != 1
                                || this.resultGrid[start + 7][column] != 1
                                || this.resultGrid[start + 8][column] != 1
                                || this.resultGrid[start + 9][column] != 0
                                || this.resultGrid[start + 10][column] != 1) {
                            break cell;
                        }

                        penalty += 40;

                        if (hit == 0) {
                            break cell;
                        }
                    }

                    if (this.resultGrid[start + 7][column] == 0
                            && this.resultGrid[start + 8][column] == 0
                            && this.resultGrid[start + 9][column] == 0
                            && this.resultGrid[start + 10][column] == 0 && first == 1
                            && this.resultGrid[start + 1][column] == 0
                            && this.resultGrid[start + 2][column] == 1
                            && this.resultGrid[start + 3][column] == 1
                            && this.resultGrid[start + 4][column] == 1
                            && this.resultGrid[start + 5][column] == 0
                            && this.resultGrid[start + 6][column] == 1) {
                        penalty += 40;
                    }
                }

                start++;

                if (hit != 0) {
                    break;
                }
            }

            column++;

            if (hit != 0) {
                break;
            }
        }

        return penalty;
    }

    // Deviation of the dark module share from 50 percent
    private long balancePenalty()
    {
        // Uses integer steps: the dark share is truncated to a whole percentage, then every full 5
        // points away from 50 adds 10. With size 21 there are 441 cells; 300 dark cells give 30000
        // / 441 = 68, then |68 - 50| = 18, 18 / 5 = 3, and a penalty of 30.
        int darkCount = 0;
        int hit = QrConstants.branchFlag;
        int row = 0;

        while (row < size) {
            int col = 0;

            while (col < this.size) {
                if (this.resultGrid[row][col] == 1) {
                    darkCount++;
                }

                col++;

                if (hit != 0) {
                    break;
                }
            }

            row++;

            if (hit != 0) {
                break;
            }
        }

        return Math.abs(darkCount * 100 / (this.size * this.size) - 50) / 5 * 10;
    }

    public int selectMask(int version, int errorLevel)
    {
        long penalty = 0L;
        // -1 marks that no mask has been scored yet, so mask 0 always becomes the first best.
        long lowestPenalty = -1;
        int hit = QrConstants.branchFlag;
        MaskMatrixBuilder matrixBuilder = new MaskMatrixBuilder();
        int mask = 0;
        int bestMask = 0;

        // Each pass runs the same steps as buildMatrix, so when the loop ends the fields hold the
        // last mask's grids, not the winner's.
        while (mask < 8) {
            this.maskPattern = mask;
            // codeMatrix is rebuilt for every mask because buildCodeMatrix takes the mask number;
            // VERSION_DATA is indexed from 0, so version counts from 1.
            this.codeMatrix = matrixBuilder.buildCodeMatrix(version, errorLevel, mask,
                    QrConstants.VERSION_DATA[(version - 1)]);
            buildModules(version);
            buildMask();
            applyMask();
            penalty = computePenalty();

            // Strict less-than keeps the lower mask number on a tie.
            if ((penalty < lowestPenalty) || lowestPenalty == -1) {
                bestMask = mask;
                lowestPenalty = penalty;
            }

            mask++;

            if (hit != 0) {
                break;
            }
        }

        return bestMask;
    }

    public void setCodeBits(int[] codeBits)
    {
        // The array is kept by reference and read by buildModules for every data cell, so it must
        // be set before selectMask or buildMatrix.
        this.codeBits = codeBits;
    }

    /**
     * Runs one pass of the build steps for the given mask and returns the masked grid without
     * scoring it.
     */
    public int[][] buildMatrix(int maskNumber, int version, int errorLevel)
    {
        MaskMatrixBuilder matrixBuilder;

        maskPattern = maskNumber;
        matrixBuilder = new MaskMatrixBuilder();
        codeMatrix = matrixBuilder.buildCodeMatrix(version, errorLevel, maskPattern,
                QrConstants.VERSION_DATA[(version - 1)]);
        buildModules(version);
        buildMask();
        applyMask();

        return resultGrid;
    }

    public void setSize(int size)
    {
        // Must match the dimension of the matrix that buildCodeMatrix returns, since every loop
        // indexes codeMatrix up to this size.
        this.size = size;
    }
}
