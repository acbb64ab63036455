/*
 * Minimal user contract that exposes only a name.
 */
package com.bridabex.checklist.businesslogic.interfaces

interface IUser {
    val name: String
}
