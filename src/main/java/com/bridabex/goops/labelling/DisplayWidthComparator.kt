package com.bridabex.goops.labelling

import com.bridabex.goops.printer.PrintableBox
import java.util.Comparator

/**
 * Orders printable boxes by label display width, ascending.
 *
 * ### Instance of
 * - java.util.Comparator<T>
 *
 */
class DisplayWidthComparator<T>: Comparator<T> {
    /**
     * Throws ClassCastException for non-PrintableBox items; boxes with no size result sort before
     * all others.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (a as PrintableBox).labelSizeResult?.displayWidth,
        (b as PrintableBox).labelSizeResult?.displayWidth
    )
}
