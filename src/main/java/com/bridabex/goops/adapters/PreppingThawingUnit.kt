/*
 * Pairs a size label with an id; toString returns only the size label.
 */
package com.bridabex.goops.adapters

open class PreppingThawingUnit(val size: String, private val id: String) {
    override fun toString(): String {
        return size
    }
}
