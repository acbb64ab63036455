package com.bridabex.goops.labelling

import com.bridabex.goops.printer.PrintableBox
import java.util.Comparator

/**
 * Orders printable boxes with continuous label templates first.
 *
 * ### Instance of
 * - java.util.Comparator<T>
 *
 */
class ContinuousFirstComparator<T>: Comparator<T> {
    /**
     * Arguments are swapped so true sorts before false; null templates end up last.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (b as PrintableBox).labelTemplate?.isContinuous,
        (a as PrintableBox).labelTemplate?.isContinuous
    )
}
