/*
 * Abstract base for a callback that takes no arguments and returns nothing.
 */
package com.bridabex.goops.subventory.operations.core

abstract class SimpleOperationClosure {

    abstract fun callback()

}
