/*
 * Pairs a category name with its monthly food checklist data.
 */
package com.bridabex.goops.entity

data class CheckListCategory(
    val name:String,
    val checkListdata : ArrayList<ChecklistFoodMonthlyData>
)
