/*
 * Read-only contract for a step: its description and a Long time.
 */
package com.bridabex.checklist.businesslogic.interfaces

interface IStep {

    val description: String
    val time: Long
}
