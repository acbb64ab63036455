/*
 * Exposes an iterable of doubles as a Grouping in which each value is its own key.
 */
package com.bridabex.goops.views.fragments

class DoubleGrouping(private val source: Iterable<Double>) : Grouping<Double, Double> {
    override fun sourceIterator(): Iterator<Double> = source.iterator()
    override fun keyOf(element: Double): Double = element
}
