/*
 * Print outcome listener with no-op defaults; onError falls back to onCancel unless overridden.
 */
package com.bridabex.goops.printflow.cor.result

import com.bridabex.goops.printflow.cor.exception.CoRException

interface PrintCallback {
  fun onSuccess(printResult: PrintResult) {}
  fun onCancel() {}

  fun onError(coRException: CoRException? = null) {
    onCancel()
  }
}
