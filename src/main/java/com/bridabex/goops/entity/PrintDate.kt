/*
 * Holds a titled date; the offset defaults to 0.0 and the title to empty.
 */
package com.bridabex.goops.entity

class PrintDate(var dateTitle: String = "", var dateOffset: Double = 0.0)
