/*
 * Holds one amount as text plus an optional percentage; getDualValue returns a version scaled by a
 * whole factor.
 */
package com.bridabex.goops.entity.customlabel

data class Value(
   var value: String? = null,
   var percentage: Float? = null
) {
   /**
    * A null factor or a factor of 1 returns this same instance, not a copy; otherwise "12" with
    * 40.0 and factor 2 gives "24.0" with 80.0.
    */
   fun getDualValue(factor: Int?): Value {
      var result = this
      if (factor != null && factor != 1) {
         val value = this.value?.toDoubleOrNull()?.times(factor)
         val percentage = this.percentage?.times(factor)
         result = Value("$value", percentage)
      }
      return result
   }
}
