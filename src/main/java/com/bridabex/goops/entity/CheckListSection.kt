/*
 * Immutable value holding three header strings, with data-class equality and copy.
 */
package com.bridabex.goops.entity

data class CheckListSection(
        val header1: String,
        val header2: String,
        val header3: String
)
