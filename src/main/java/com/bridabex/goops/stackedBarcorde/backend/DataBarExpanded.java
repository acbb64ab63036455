/*
 * Turns an element string into the module rows of a DataBar Expanded symbol, stacked or not.
 * setContent runs encode, which builds a general-purpose bit string and pads it to whole 12-bit
 * characters. It then derives eight element widths per character and a check character, groups the
 * characters into pairs around finder patterns, and lays the pairs out in rows with separator rows
 * between them. Results sit in rows and rowHeights and are replaced on each successful setContent.
 * The stacking, column and bar height setters must be called before setContent, because encode
 * reads them.
 */
package com.bridabex.goops.stackedBarcorde.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * GS1 DataBar Expanded and DataBar Expanded Stacked (ISO/IEC 24724). The content is the element
 * string as it is (AIs and their data, no brackets), encoded with the general-purpose encodation
 * method. setContent encodes at once and throws OkapiException for content that can't be encoded
 * (characters outside the ISO/IEC 646 subset, or more than 21 data characters).
 */
public class DataBarExpanded {

    /**
     * Per width group 0 to 4: G_SUM is the group's first character value, and T_EVEN splits the
     * offset into an odd value (quotient) and an even value (remainder). The module totals and
     * widest element for each half are used by characterWidths.
     */
    private static final int[] G_SUM = {0, 348, 1388, 2948, 3988};
    private static final int[] T_EVEN = {4, 20, 52, 104, 204};
    private static final int[] MODULES_ODD = {12, 10, 8, 6, 4};
    private static final int[] MODULES_EVEN = {5, 7, 9, 11, 13};
    private static final int[] WIDEST_ODD = {7, 5, 4, 3, 1};
    private static final int[] WIDEST_EVEN = {2, 4, 5, 6, 8};

    /** Finder patterns A to F in their left-to-right form. */
    private static final int[][] FINDER = {
        {1, 8, 4, 1, 1}, {3, 6, 4, 1, 1}, {3, 4, 6, 1, 1}, {3, 2, 8, 1, 1}, {2, 6, 5, 1, 1}, {2, 2, 9, 1, 1}
    };

    /** Finder pattern (0 = A ... 5 = F) of each pair, by number of pairs (2 to 11). */
    private static final int[][] FINDER_SEQUENCE = {
        {0, 0}, {0, 1, 1}, {0, 2, 1, 3}, {0, 4, 1, 3, 2}, {0, 4, 1, 3, 3, 5}, {0, 4, 1, 3, 4, 5, 5},
        {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 4, 4}, {0, 0, 1, 1, 2, 2, 3, 4, 5, 5},
        {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5}
    };

    /**
     * A character's index here plus 232 gives its 8-bit value in ISO/IEC 646 mode.
     */
    private static final String ISO646_PUNCTUATION = "!\"%&'()*+,-./:;<=>?_ ";

    private enum Mode { NUMERIC, ALPHA, ISO646 }

    /**
     * preferredColumns matters only when stacked; otherwise all pairs go in one row.
     */
    private boolean stacked = false;
    private int preferredColumns = 2;
    private double fontSize = 8;
    private int moduleWidth = 1;
    private int barHeight = 34;
    private HumanReadableLocation humanReadableLocation = HumanReadableLocation.BOTTOM;
    /**
     * Stays empty until a setContent succeeds; a failing setContent leaves the old content and
     * rows.
     */
    private String content = "";

    private final List<boolean[]> rows = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();

    public void setStacked() {
        stacked = true;
    }

    public void setPreferredColumns(int columns) {
        preferredColumns = columns;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setModuleWidth(int moduleWidth) {
        this.moduleWidth = moduleWidth;
    }

    public int getModuleWidth() {
        return moduleWidth;
    }

    /**
     * Copied into rowHeights during encode, so it does not change rows that were already built.
     */
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setHumanReadableLocation(HumanReadableLocation location) {
        humanReadableLocation = location;
    }

    public HumanReadableLocation getHumanReadableLocation() {
        return humanReadableLocation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String data) {
        encode(data);
        // Assigned only after encode returns, so content never holds data that failed to encode.
        content = data;
    }

    /** The text printed with the symbol. */
    public String getHumanReadableText() {
        return content;
    }

    /** The module rows, top to bottom; true is a bar module. */
    public List<boolean[]> getRows() {
        // The live list, which the next successful setContent clears and refills.
        return rows;
    }

    /** Height of each row in bar-height units (separator rows are 1). */
    public List<Integer> getRowHeights() {
        return rowHeights;
    }

    private void encode(String data) {
        if (data == null || data.isEmpty()) {
            throw new OkapiException("No input data");
        }
        StringBuilder bits = new StringBuilder("000"); // no linkage, encodation method 00
        bits.append("00"); // variable length symbol field, set below
        // bits now holds the 5 header bits followed by the encoded data.
        Mode mode = generalField(data, bits);

        // Pads to a whole number of 12-bit characters, with at least 36 bits in all. Example: 40
        // bits gives 40 % 12 = 4, so 8 pad bits and 48 bits, which is four data characters; 20
        // bits gets 16 pad bits.
        int remainder = 12 - (bits.length() % 12);
        if (remainder == 12) {
            remainder = 0;
        }
        if (bits.length() < 36) {
            remainder = 36 - bits.length();
        }
        // Counts the check character too. Example: two columns and 48 bits give 4 + 1 = 5
        // characters, and 5 % 4 = 1, so 12 more pad bits are added.
        if (stacked && (((bits.length() + remainder) / 12) + 1) % (preferredColumns * 2) == 1) {
            remainder += 12; // a row of one symbol character is not allowed
        }
        StringBuilder pad = new StringBuilder();
        // Data ending in numeric mode starts the pad with the 0000 latch; repeated 00100 follows,
        // cut to exactly remainder bits, so a remainder of 0 adds nothing.
        if (mode == Mode.NUMERIC) {
            pad.append("0000");
        }
        while (pad.length() < remainder) {
            pad.append("00100");
        }
        bits.append(pad, 0, remainder);

        // Data characters only, without the check character; more than 21 is rejected.
        int dataChars = bits.length() / 12;
        if (dataChars > 21) {
            throw new OkapiException("Input too long");
        }
        // The header bits lie inside the first character, so they can be set only now that the
        // count is known. Bit 3 is 0 when the total with the check character is even, and bit 4 is
        // 1 above 156 bits. Example: 4 data characters make 5, so bit 3 is 1.
        bits.setCharAt(3, ((dataChars + 1) & 1) == 0 ? '0' : '1');
        bits.setCharAt(4, bits.length() > 156 ? '1' : '0');

        // Index 0 is reserved for the check character, which is filled in after the checksum.
        int[][] charWidths = new int[dataChars + 1][];
        for (int i = 0; i < dataChars; i++) {
            // Each 12-bit slice is read as a binary number from 0 to 4095.
            charWidths[i + 1] = characterWidths(Integer.parseInt(bits.substring(i * 12, i * 12 + 12), 2));
        }

        // Pairs, counting the check character, rounded up. Example: 3 data characters make 4 in
        // all and 2 pairs, which selects FINDER_SEQUENCE[0]; 21 make 22 and 11 pairs, which is the
        // last entry.
        int pairs = (dataChars + 2) / 2;
        int[] sequence = FINDER_SEQUENCE[pairs - 2];
        int checksum = 0;
        // Each data character's widths are weighted by powers of 3 mod 211. The weight row comes
        // from the pair's finder, the pair's parity and the character's side. Example: i = 1 is
        // the right character of pair 0 with finder A, which gives row 0 and weights 3^0 to 3^7.
        for (int i = 1; i <= dataChars; i++) {
            int pair = i / 2;
            int weightRow = 4 * sequence[pair] + ((pair & 1) == 0 ? 0 : 2) + ((i & 1) == 0 ? 0 : 1) - 1;
            for (int j = 0; j < 8; j++) {
                checksum += charWidths[i][j] * weight(weightRow * 8 + j);
            }
        }
        // Check value is 211 times (total characters minus 4) plus the checksum mod 211; with 3
        // data characters this is checksum % 211.
        charWidths[0] = characterWidths(211 * (dataChars + 1 - 4) + checksum % 211);

        // One block of elements per pair: left character, finder, right character (reversed).
        List<int[]> blocks = new ArrayList<>();
        // An odd total leaves the last pair without a right character, and its block has 13
        // elements instead of 21. Example: 4 data characters make 5 in all and 3 pairs, and the
        // last pair has only its left character.
        for (int p = 0; p < pairs; p++) {
            boolean hasRight = 2 * p + 1 <= dataChars;
            int[] block = new int[hasRight ? 21 : 13];
            System.arraycopy(charWidths[2 * p], 0, block, 0, 8);
            int[] finder = FINDER[sequence[p]];
            for (int j = 0; j < 5; j++) {
                // Odd-numbered pairs carry their finder reversed.
                block[8 + j] = (p & 1) == 0 ? finder[j] : finder[4 - j];
            }
            if (hasRight) {
                for (int j = 0; j < 8; j++) {
                    // The right character's widths go in reverse order.
                    block[13 + j] = charWidths[2 * p + 1][7 - j];
                }
            }
            blocks.add(block);
        }

        rows.clear();
        rowHeights.clear();
        // Example: 5 pairs in 2 columns make 3 rows, and the last row holds one pair.
        int columns = stacked ? preferredColumns : pairs;
        int rowCount = (pairs + columns - 1) / columns;
        boolean[] previous = null;
        for (int r = 1; r <= rowCount; r++) {
            int first = (r - 1) * columns;
            int last = Math.min(r * columns, pairs);
            // Special case: a short, even-numbered last row with an even column count and an odd
            // number of missing pairs. Example: 3 pairs in 2 columns give row 2, where 4 - 3 = 1.
            boolean specialCase = r == rowCount && pairs != r * columns && (r & 1) == 0 && (columns & 1) == 0
                    && ((r * columns - pairs) & 1) == 1;
            // Row direction alternates only when the column count is even: odd rows run left to
            // right and even rows are reversed.
            boolean leftToRight = (columns & 1) == 1 || (r & 1) == 1 || specialCase;
            List<Integer> elements = new ArrayList<>();
            // Two guard elements open the row (the first is 2 wide in the special case), and two
            // more close it.
            elements.add(specialCase ? 2 : 1);
            elements.add(1);
            if (leftToRight) {
                for (int b = first; b < last; b++) {
                    for (int w : blocks.get(b)) {
                        elements.add(w);
                    }
                }
            } else {
                for (int b = last - 1; b >= first; b--) {
                    int[] block = blocks.get(b);
                    // Short blocks get eight zero-width elements before being reversed; each adds
                    // no modules but flips the colour, and eight flips keep the alternation in
                    // step.
                    if (block.length < 21) {
                        for (int k = 0; k < 21 - block.length; k++) {
                            elements.add(0);
                        }
                    }
                    for (int k = block.length - 1; k >= 0; k--) {
                        elements.add(block[k]);
                    }
                }
            }
            elements.add(1);
            elements.add(1);
            // Reversed rows start with a bar and the others with a space; each width then becomes
            // that many modules, with the colour alternating.
            boolean bar = !leftToRight && !specialCase;
            List<Boolean> modules = new ArrayList<>();
            for (int w : elements) {
                for (int k = 0; k < w; k++) {
                    modules.add(bar);
                }
                bar = !bar;
            }
            boolean[] row = new boolean[modules.size()];
            for (int k = 0; k < row.length; k++) {
                row[k] = modules.get(k);
            }
            // Between two data rows go three one-module rows: the previous row's separator, an
            // alternating middle row, and this row's separator.
            if (previous != null) {
                // Uses the previous row's direction; that row can't be the special case, which
                // occurs only in the last row.
                rows.add(separator(previous, r - 1 == 1 || ((r - 1) & 1) == 1 || (columns & 1) == 1));
                rowHeights.add(1);
                // Dark modules at 5, 7, 9 and on, stopping 4 before the end and within 49 modules
                // per column; with 2 columns and wide rows the last is 97.
                boolean[] middle = new boolean[Math.max(previous.length, row.length)];
                for (int k = 5; k < Math.min(middle.length - 4, 49 * columns); k += 2) {
                    middle[k] = true;
                }
                rows.add(middle);
                rowHeights.add(1);
                rows.add(separator(row, leftToRight));
                rowHeights.add(1);
            }
            rows.add(row);
            // Data rows get barHeight; separator rows were given 1.
            rowHeights.add(barHeight);
            previous = row;
        }
    }

    /** The inverse of a data row (4 modules clear at each end), with the finders' light modules kept light. */
    private static boolean[] separator(boolean[] row, boolean leftToRight) {
        boolean[] sep = new boolean[row.length];
        for (int k = 4; k < row.length - 4; k++) {
            sep[k] = !row[k];
        }
        // Number of 49-module stretches in the row; in each, 15 modules from offset 18 (left to
        // right) or 19 are checked. Example: 102 modules give 98 / 49 + 1 = 3 stretches.
        int blocksInRow = (row.length - 4) / 49 + 1;
        for (int j = 0; j < blocksInRow; j++) {
            int start = 49 * j + (leftToRight ? 18 : 19);
            for (int i = 0; i < 15 && start + i < row.length - 4; i++) {
                int k = start + i;
                // A dark separator module over two data spaces turns the next one light. Example:
                // spaces at 19 to 23 with separator 19 dark give separator 20 to 23 as light,
                // dark, light, dark.
                if (!row[k - 1] && !row[k] && sep[k - 1]) {
                    sep[k] = false;
                }
            }
        }
        return sep;
    }

    /**
     * Example: index 5 gives 243 mod 211 = 32.
     */
    private static int weight(int index) {
        int w = 1;
        for (int i = 0; i < index; i++) {
            w = (w * 3) % 211;
        }
        return w;
    }

    /** The 8 element widths of a symbol character value (odd elements at even indexes). */
    private static int[] characterWidths(int value) {
        // Picks the highest group whose G_SUM does not exceed the value. Example: 400 is in group
        // 1 with offset 52, giving odd value 2 and even value 12, spread over 10 odd modules
        // (widest 5) and 7 even modules (widest 4).
        int group = 4;
        while (value < G_SUM[group]) {
            group--;
        }
        int vOdd = (value - G_SUM[group]) / T_EVEN[group];
        int vEven = (value - G_SUM[group]) % T_EVEN[group];
        int[] odd = getWidths(vOdd, MODULES_ODD[group], 4, WIDEST_ODD[group], false);
        int[] even = getWidths(vEven, MODULES_EVEN[group], 4, WIDEST_EVEN[group], true);
        int[] widths = new int[8];
        for (int i = 0; i < 4; i++) {
            widths[2 * i] = odd[i];
            widths[2 * i + 1] = even[i];
        }
        return widths;
    }

    /** Element widths of value among the n-module sets of elements (noNarrowCheck false: one element must be narrow). */
    private static int[] getWidths(int val, int n, int elements, int maxWidth, boolean noNarrowCheck) {
        // Picks each width in turn: the count of width sets that start with each candidate width
        // is subtracted until val goes negative. That width is kept, val is restored, and the last
        // element takes the modules that remain.
        int[] widths = new int[elements];
        int narrowMask = 0;
        int bar;
        for (bar = 0; bar < elements - 1; bar++) {
            int elmWidth;
            int subVal;
            // This element's bit in narrowMask is set only while its width is 1, so narrowMask is
            // 0 when no element so far is narrow.
            for (elmWidth = 1, narrowMask |= (1 << bar); ; elmWidth++, narrowMask &= ~(1 << bar)) {
                subVal = combins(n - elmWidth - 1, elements - bar - 2);
                // When a narrow element is required and none has appeared yet, sets with no narrow
                // element left are not counted.
                if (!noNarrowCheck && narrowMask == 0
                        && (n - elmWidth - (elements - bar - 1) >= elements - bar - 1)) {
                    subVal -= combins(n - elmWidth - (elements - bar), elements - bar - 2);
                }
                if (elements - bar - 1 > 1) {
                    int lessVal = 0;
                    // Sets in which a remaining element would be wider than maxWidth are removed
                    // from the count.
                    for (int mxwElement = n - elmWidth - (elements - bar - 2); mxwElement > maxWidth; mxwElement--) {
                        lessVal += combins(n - elmWidth - mxwElement - 1, elements - bar - 3);
                    }
                    subVal -= lessVal * (elements - 1 - bar);
                } else if (n - elmWidth > maxWidth) {
                    subVal--;
                }
                val -= subVal;
                if (val < 0) {
                    break;
                }
            }
            val += subVal;
            n -= elmWidth;
            widths[bar] = elmWidth;
        }
        widths[bar] = n;
        return widths;
    }

    /**
     * n choose r. Dividing by 1, 2, 3 and so on while multiplying down from n keeps every step
     * exact. Example: combins(5, 2) gives 5 / 1 = 5, then 5 * 4 / 2 = 10.
     */
    private static int combins(int n, int r) {
        int maxDenom;
        int minDenom;
        if (n - r > r) {
            minDenom = r;
            maxDenom = n - r;
        } else {
            minDenom = n - r;
            maxDenom = r;
        }
        int val = 1;
        int j = 1;
        for (int i = n; i > maxDenom; i--) {
            val *= i;
            if (j <= minDenom) {
                val /= j;
                j++;
            }
        }
        for (; j <= minDenom; j++) {
            val /= j;
        }
        return val;
    }

    /** General-purpose data field (numeric, alphanumeric and ISO/IEC 646 encodation); returns the last mode. */
    private static Mode generalField(String data, StringBuilder bits) {
        // All characters are checked before any data bits are written.
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (!isDigit(c) && !isAlpha(c) && !isIso646(c)) {
                throw new OkapiException("Invalid characters in input data");
            }
        }
        Mode mode = Mode.NUMERIC;
        int i = 0;
        while (i < data.length()) {
            char c = data.charAt(i);
            switch (mode) {
                case NUMERIC:
                    if (isDigit(c) && i + 1 < data.length() && isDigit(data.charAt(i + 1))) {
                        // Two digits go in 7 bits as 11 × first + second + 8. Example: 12 gives
                        // 21, which is 0010101.
                        appendBits(bits, 11 * (c - '0') + (data.charAt(i + 1) - '0') + 8, 7);
                        i += 2;
                    } else if (isDigit(c) && i + 1 == data.length()) {
                        // A lone final digit takes 10 as its partner. Example: 7 gives 77 + 10 + 8
                        // = 95.
                        appendBits(bits, 11 * (c - '0') + 10 + 8, 7); // last digit, paired with FNC1
                        i++;
                    } else {
                        // A letter, or a digit that can't be paired, latches to alphanumeric mode
                        // with 0000.
                        bits.append("0000");
                        mode = Mode.ALPHA;
                    }
                    break;
                case ALPHA:
                    // A numeric run ahead latches back to numeric with 000; a character outside
                    // the alphanumeric set latches to ISO/IEC 646 with 00100.
                    if (numericRunAhead(data, i)) {
                        bits.append("000");
                        mode = Mode.NUMERIC;
                    } else if (!isAlpha(c)) {
                        bits.append("00100");
                        mode = Mode.ISO646;
                    } else if (isDigit(c)) {
                        // Digits take 5 bits (value + 5), capitals 6 bits from 32, and the five
                        // marks 6 bits from 58. Example: B is 33, which is 100001.
                        appendBits(bits, c - '0' + 5, 5);
                        i++;
                    } else if (c >= 'A' && c <= 'Z') {
                        appendBits(bits, c - 'A' + 32, 6);
                        i++;
                    } else {
                        appendBits(bits, 58 + "*,-./".indexOf(c), 6);
                        i++;
                    }
                    break;
                default:
                    // A numeric run wins over an alphanumeric run. Single capitals take 7 bits
                    // from 64, small letters 7 bits from 90 (a is 1011010), and punctuation 8
                    // bits.
                    if (numericRunAhead(data, i)) {
                        bits.append("000");
                        mode = Mode.NUMERIC;
                    } else if (alphaRunAhead(data, i)) {
                        bits.append("00100");
                        mode = Mode.ALPHA;
                    } else if (isDigit(c)) {
                        appendBits(bits, c - '0' + 5, 5);
                        i++;
                    } else if (c >= 'A' && c <= 'Z') {
                        appendBits(bits, c - 'A' + 64, 7);
                        i++;
                    } else if (c >= 'a' && c <= 'z') {
                        appendBits(bits, c - 'a' + 90, 7);
                        i++;
                    } else {
                        appendBits(bits, 232 + ISO646_PUNCTUATION.indexOf(c), 8);
                        i++;
                    }
                    break;
            }
        }
        // The final mode decides whether the padding starts with a latch.
        return mode;
    }

    /** Six digits ahead, or at least four digits that end the data. */
    private static boolean numericRunAhead(String data, int from) {
        // Example: 12345X from the start counts 5 digits without reaching the end, so false; 1234
        // at the end is true.
        int n = 0;
        while (from + n < data.length() && n < 6 && isDigit(data.charAt(from + n))) {
            n++;
        }
        return n == 6 || (n >= 4 && from + n == data.length());
    }

    /** The next ten characters (or all that are left) are alphanumeric and not all digits. */
    private static boolean alphaRunAhead(String data, int from) {
        // Looks at no more than ten characters; a window of digits only returns false.
        int end = Math.min(data.length(), from + 10);
        boolean letter = false;
        for (int k = from; k < end; k++) {
            char c = data.charAt(k);
            if (!isAlpha(c)) {
                return false;
            }
            letter |= !isDigit(c);
        }
        return letter;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isAlpha(char c) {
        // The alphanumeric set: digits, capitals and * , - . /.
        return isDigit(c) || (c >= 'A' && c <= 'Z') || "*,-./".indexOf(c) >= 0;
    }

    private static boolean isIso646(char c) {
        // Adds small letters and the ISO646_PUNCTUATION marks to the alphanumeric set.
        return isAlpha(c) || (c >= 'a' && c <= 'z') || ISO646_PUNCTUATION.indexOf(c) >= 0;
    }

    private static void appendBits(StringBuilder bits, int value, int length) {
        for (int k = length - 1; k >= 0; k--) {
            // Writes the low length bits of value, most significant first. Example: value 5 with
            // length 5 gives 00101.
            bits.append(((value >> k) & 1) == 1 ? '1' : '0');
        }
    }
}
