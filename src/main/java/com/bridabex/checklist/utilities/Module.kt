/*
 * Lists the app's modules, each with a display name.
 */
package com.bridabex.checklist.utilities

enum class Module(
    val moduleName: String
)
{
    Checklist("Checklist")
}
