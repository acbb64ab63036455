package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when the user decides to ignore the missing DPR.
 */
class IgnoreMissingDPRException(message: String): PrintCoRException(message)
