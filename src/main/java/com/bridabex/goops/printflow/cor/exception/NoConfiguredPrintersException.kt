package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when there are no configured printers.
 */
class NoConfiguredPrintersException(message: String): PrintCoRException(message)
