package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when the default printer is expected to be found but it is not.
 */
class DefaultPrinterNotFoundException(message: String): PrintCoRException(message)
