package com.bridabex.goops.printflow.cor.exception

/**
 * Base of the errors a chain handler reports. Handlers are registered per exception class, so an
 * exception is known by its class id.
 */
abstract class CoRException(message: String) : Exception(message) {
    fun getExceptionClassId(): String = this::class.java.name
}
