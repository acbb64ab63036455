package com.bridabex.goops.printflow.cor.exception

/**
 * Exception indicating an illegal state in the print flow.
 */
class IllegalPrintFlowStateException(message: String): PrintCoRException(message)
