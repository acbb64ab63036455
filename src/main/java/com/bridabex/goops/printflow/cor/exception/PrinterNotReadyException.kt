package com.bridabex.goops.printflow.cor.exception

/**
 * Exception indicating that the targeted printer is not ready.
 */
class PrinterNotReadyException(message: String): PrintCoRException(message)
