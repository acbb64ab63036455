package com.bridabex.goops.printflow.cor.exception

/**
 * Exception indicating that an autonomous print operation is not possible.
 */
class AutonomousPrintNotPossibleException(message: String): PrintCoRException(message)
