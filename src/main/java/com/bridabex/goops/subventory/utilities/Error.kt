/*
 * An exception subclass that carries a numeric code and a text description. Both can be set at
 * construction or later through fillError, and toString prints them together.
 */
package com.bridabex.goops.subventory.utilities

open class Error : Exception {
    @JvmField
    var localizedDescription: String? = null
    @JvmField
    var code: Int = 0
    @JvmField
    var description: String? = null

    constructor(code: Int, description: String?) {
        this.code = code
        this.description = description
    }

    constructor()

    fun fillError(code: Int, description: String?) {
        this.code = code
        this.description = description
    }

    override fun toString(): String {
        return String.format("Code: %d, Description: %s", code, description)
    }

    companion object
}
