/*
 * Immutable value holding five header strings, with data-class equality and copy.
 */
package com.bridabex.goops.entity

data class CheckListFoodMonthlySection(
        val header1: String,
        val header2: String,
        val header3: String,
        val header4: String,
        val header5: String

)
