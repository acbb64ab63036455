package com.bridabex.goops.printflow.cor.exception

/**
 * Exception indicating that the printer service is not installed.
 */
class PrinterServiceNotInstalledException(message: String): PrintCoRException(message)
