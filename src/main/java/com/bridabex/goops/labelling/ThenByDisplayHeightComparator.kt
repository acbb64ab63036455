/*
 * Chains a tie-breaker onto another comparator, ordering printable boxes by label display height
 * only when the first comparison ties.
 */
package com.bridabex.goops.labelling

import com.bridabex.goops.printer.PrintableBox
import java.util.Comparator

/**
 *
 * ### Params
 * - previousComparator: kotlin.Comparator<T>
 *
 * ### Instance of
 * - java.util.Comparator<T>
 *
 */
class ThenByDisplayHeightComparator<T>(
    private val previousComparator: Comparator<T>
): Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // A nonzero previous result wins outright.
        val previousCompare = previousComparator.compare(a, b)
        // On a tie, heights compare ascending, and a null height sorts before any number (null vs
        // 40 is negative); non-PrintableBox elements make the cast throw.
        return if (previousCompare != 0) previousCompare else compareValues(
            (a as PrintableBox).labelSizeResult?.displayHeight,
            (b as PrintableBox).labelSizeResult?.displayHeight
        )
    }
}
