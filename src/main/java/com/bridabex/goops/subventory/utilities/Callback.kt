/*
 * Reports an outcome: success hands back a path string, and failure carries no data.
 */
package com.bridabex.goops.subventory.utilities

interface Callback {
    fun success(path: String)
    fun failure()
}
