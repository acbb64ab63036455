/*
 * Binds CoRCallback to PrintResult, so onSuccess always receives a PrintResult.
 */
package com.bridabex.goops.printflow.cor.result

abstract class PrintCoRCallback : CoRCallback<PrintResult>()
