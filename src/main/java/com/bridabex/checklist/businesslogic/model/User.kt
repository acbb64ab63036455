/*
 * Mutable holder for a nullable name; toString gives "name:" plus the name.
 */
package com.bridabex.checklist.businesslogic.model

class User() {
    var name: String? = null

    constructor(name:String) : this() {
        this.name = name
    }

    override fun toString(): String {
        return "name:$name"
    }
}
