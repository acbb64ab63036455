/*
 * Holds one product's enabled and disabled workflow name lists under its key and prints all three
 * in toString.
 */
package com.bridabex.goops.subventory.services.gotemp

class GoTempProductWorkflows(private val key: String, val enabledWorkflows: List<String>?, private val disabledWorkflows: List<String>?)
{
    override fun toString(): String = "key: %s, enabledWorkflows: %s, disabledWorkflows: %s"
        .format(key, enabledWorkflows?.toString(), disabledWorkflows?.toString())

}
