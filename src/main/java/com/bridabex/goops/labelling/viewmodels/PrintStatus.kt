/*
 * Base print status with an optional message; subclasses distinguish print kinds.
 */
package com.bridabex.goops.labelling.viewmodels

open class PrintStatus(val message: String? = null)
