/*
 * Single-method contract for an object that can start a sync.
 */
package com.bridabex.goops.interfaces

interface DataInspectorInterface {
    fun sync()
}
