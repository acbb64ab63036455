/*
 * Template callback: the public success, fatalError and cancel methods each log that the handler
 * finished, using the concrete subclass's simple name. Each then hands off to its matching
 * protected hook, which subclasses implement.
 */
package com.bridabex.goops.printflow.cor.result

import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.logging.CoRLog

abstract class CoRCallback<R : CoRResult> {
  protected abstract fun onSuccess(coRResult: R)
  protected abstract fun onFatalError(coRException: CoRException?)

  protected abstract fun onCancel()

  fun success(coRResult: R) {
    CoRLog.log("Handler ${javaClass.simpleName} finished")
    onSuccess(coRResult)
  }

  fun fatalError(coRException: CoRException?) {
    CoRLog.log("Handler ${javaClass.simpleName} finished")
    onFatalError(coRException)
  }

  fun cancel() {
    CoRLog.log("Handler ${javaClass.simpleName} finished")
    onCancel()
  }
}
