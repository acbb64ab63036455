/*
 * Orders printable boxes by batchItemDisplayName, with null names sorting first.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.printer.PrintableBox

internal class PrintableBoxDisplayNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as PrintableBox).batchItemDisplayName,
            (b as PrintableBox).batchItemDisplayName
        )
    }
}
