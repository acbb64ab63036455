/*
 * Groups one task's name, input keys, per-employee input rows, two percentages and a column span.
 */
package com.bridabex.checklist.businesslogic.model

data class InputHtmlDataHeader(
    val taskName:String,
    private val taskDescription:String?,
    val inputkeys:List<String>?,
    val inputData: List<InputHtmlData>,
    val questionPercentage:Float,
    val answerPercentage:Float,
    val colSpan:Int
)
