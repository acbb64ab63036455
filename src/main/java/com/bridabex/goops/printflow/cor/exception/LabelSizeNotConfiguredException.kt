package com.bridabex.goops.printflow.cor.exception

/**
 * Exception thrown when the label size is not configured.
 */
class LabelSizeNotConfiguredException(message: String): PrintCoRException(message)
