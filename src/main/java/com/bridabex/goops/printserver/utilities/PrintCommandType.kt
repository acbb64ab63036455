/*
 * Names the kinds of print command: none, label print and menu print.
 */
package com.bridabex.goops.printserver.utilities

enum class PrintCommandType {
    NONE,
    LABEL_PRINT_COMMAND,
    MENU_PRINT_COMMAND
}
