/*
 * Holds a unit of measure's name and symbol, both optional and mutable.
 */
package com.bridabex.goops.entity.customlabel

data class Uom(
   var name: String? = null,
   var symbol: String? = null
)
