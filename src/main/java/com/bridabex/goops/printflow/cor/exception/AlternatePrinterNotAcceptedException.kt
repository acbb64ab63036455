package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when the alternate printer isn't accepted.
 */
class AlternatePrinterNotAcceptedException(message: String): PrintCoRException(message)
