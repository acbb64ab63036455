/*
 * Pairs a size label with an id; converting it to text yields only the size.
 */
package com.bridabex.goops.adapters

open class PrinterLabelSize constructor(
    val size: String,
    val id: String
) {

    override fun toString(): String {
        return "$size"
    }

}
