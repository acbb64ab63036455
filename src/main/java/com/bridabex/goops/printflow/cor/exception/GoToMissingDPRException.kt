package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when the user decides to go to the missing DPR.
 */
class GoToMissingDPRException(message: String): PrintCoRException(message)
