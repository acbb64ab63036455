package com.bridabex.goops.printflow.cor.exception

/**
 * Exception indicating that the targeted printer is not connected.
 */
class PrinterNotConnectedException(message: String): PrintCoRException(message)
