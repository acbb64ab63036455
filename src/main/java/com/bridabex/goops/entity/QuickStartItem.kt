/*
 * Mutable holder for one quick-start card of a given TYPE, with its image, display text, button
 * label, session counts, error message and completion and enabled state.
 */
package com.bridabex.goops.entity

class QuickStartItem {
    var type: TYPE? = null
    var titleImage: Int? = null
    var title: String? = null
    var description: String? = null
    var isCompleted: Boolean = false
    var buttonText: String? = null
    var preppingSessions: Int? = -1
    var thawingSessions: Int? = -1
    var errorMessage: String? = null
    var isEnabled: Boolean? = false


    enum class TYPE { PREPPING, BREAD, PREDICTIONS, PRINTING }
}
