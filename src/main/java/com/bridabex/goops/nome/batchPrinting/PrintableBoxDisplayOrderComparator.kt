/*
 * Orders printable boxes by batchItemDisplayOrder; any element that is not a PrintableBox throws
 * on the cast.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.printer.PrintableBox

internal class PrintableBoxDisplayOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as PrintableBox).batchItemDisplayOrder,
            (b as PrintableBox).batchItemDisplayOrder
        )
    }
}
