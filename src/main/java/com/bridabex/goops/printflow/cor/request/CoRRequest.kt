/*
 * Base request type carrying a mutable cancellation flag, initially false.
 */
package com.bridabex.goops.printflow.cor.request

abstract class CoRRequest {
  var isCancelled: Boolean = false
}
