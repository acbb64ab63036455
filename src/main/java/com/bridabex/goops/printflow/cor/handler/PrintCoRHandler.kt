/*
 * Base class for the print chain's handlers: it fixes BaseCoRHandler to print requests, results
 * and exceptions and gives each handler the app Context.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context

import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintResult

abstract class PrintCoRHandler(val appContext: Context): BaseCoRHandler<PrintRequest, PrintResult, PrintCoRException>()
