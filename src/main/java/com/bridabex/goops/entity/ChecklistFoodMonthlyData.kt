/*
 * A checklist row with a fixed description, an editable name and three nullable Int fields.
 */
package com.bridabex.goops.entity

data class ChecklistFoodMonthlyData(val description: String,
                                    var name: String,
                                    var meetsStandard: Int? = 0,
                                    var actionRequired: Int? = 0,
                                    var correctiveActionTaken: Int? = 0)
