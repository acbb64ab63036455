package com.bridabex.goops.printflow.cor.exception

/**
 * Extends CoRException as all the exceptions in the package are specific to the print flow.
 */
abstract class PrintCoRException(message: String): CoRException(message)
