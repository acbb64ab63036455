/*
 * Defines a composite identifier made of a key and a store number, and both must be non-empty.
 * Equality and hashing use both fields, so Id("a","1") and Id("a","2") are distinct keys.
 */
package com.bridabex.delightUtils

class Id(internal val key: String, internal val storeNumber: String) {

    init {
        if (key.isEmpty()) throw IllegalArgumentException("key is required when constructing an Id")
        if (storeNumber.isEmpty()) throw IllegalArgumentException("store number is required when constructing an Id")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Id) return false

        if (this.key != other.key) return false
        if (this.storeNumber != other.storeNumber) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Combines both hashes with the usual 31 multiplier, which matches equals over the same
        // fields.
        result = 31 * result + storeNumber.hashCode()
        return result
    }

    override fun toString(): String {
        return "Id(key=$key, storeNumber=$storeNumber)"
    }
}
