/*
 * Writes a run of decimal digit characters as packed bits: digits are grouped in threes, each full
 * group is written in 10 bits, and one or two trailing digits are written in 4 or 7 bits.
 */
package com.a.a.a.e.k;

class NumericEncoder
{
    /**
     * The digits 12345 give groups 123 and 45, written as 10 bits then 7 bits. When length is a
     * multiple of three the last slot holds 0 and is not written, so length 0 writes no bits.
     */
    protected static void encodeNumeric(int[] input, int start, int length, BitWriter bitWriter)
    {
        int hit = QrConstants.branchFlag;
        int[] groupedInput = groupDigits(input, start, length);
        int index = 0;

        // Full groups of three digits take 10 bits each
        while (index < groupedInput.length - 1) {
            bitWriter.writeBits(groupedInput[index], 10);
            index++;

            if (hit != 0) {
                break;
            }
        }

        int value = groupedInput[groupedInput.length - 1];
        int remainingGroupSize;
        // Four bits hold one leftover digit (0 to 9), and seven hold two (0 to 99).
        if (length % 3 == 0) {
            remainingGroupSize = 0;
        }
        else if (length % 3 == 1) {
            remainingGroupSize = 4;
        }
        else {
            remainingGroupSize = 7;
        }

        if (remainingGroupSize == 4) {
            bitWriter.writeBits(value, 4);

            if (hit == 0) {
                return;
            }
        }

        if (remainingGroupSize == 7) {
            bitWriter.writeBits(value, 7);
        }
    }

    protected static boolean isDigit(int character)
    {
        // Codes 48 to 57 are the ASCII characters '0' to '9'.
        return character >= 48 && character <= 57;
    }

    private static int[] groupDigits(int[] input, int start, int length)
    {
        // The extra slot holds the leftover digits and stays 0 when there are none.
        int[] groupedInput = new int[(length / 3) + 1];
        int hit = QrConstants.branchFlag;
        int group = 0;

        while (group < (length / 3)) {
            groupedInput[group] = digitValue(input[(3 * group + start)]) * 100
                    + digitValue(input[(3 * group + start + 1)]) * 10
                    + digitValue(input[(3 * group + start + 2)]);
            group++;

            if (hit != 0) {
                break;
            }
        }

        int remainder = length % 3;
        groupedInput[(length / 3)] = 0;

        int offset = 0;

        // Leftover one or two digits form the last group
        while (offset < remainder) {
            int lastGroup = length / 3;

            // Digits accumulate left to right, so leftovers 4 then 5 give 45.
            groupedInput[lastGroup] *= 10;
            groupedInput[lastGroup] += (digitValue(input[lastGroup * 3 + start + offset]));
            offset++;

            if (hit != 0) {
                break;
            }
        }

        return groupedInput;
    }

    private static int digitValue(int character)
    {
        return character - 48;
    }
}
