package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when the default tray is expected to be found but it is not.
 */
class DefaultTrayNotFoundException(message: String): PrintCoRException(message)
