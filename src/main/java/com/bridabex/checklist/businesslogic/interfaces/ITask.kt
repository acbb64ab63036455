/*
 * Contract for a task with mutable ArrayList inputs and steps, a User assignee, a name and a tag.
 */
package com.bridabex.checklist.businesslogic.interfaces

import com.bridabex.checklist.businesslogic.model.Step
import com.bridabex.checklist.businesslogic.model.User
import java.util.ArrayList

interface ITask {

    val inputs: ArrayList<String>
    val assignee: User
    val name: String
    val steps: ArrayList<Step>
    val tag: String
}
