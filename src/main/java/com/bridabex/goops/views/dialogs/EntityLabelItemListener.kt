/*
 * Callback fired when a row is picked in the label entity dialog.
 */
package com.bridabex.goops.views.dialogs

interface EntityLabelItemListener {
    fun onEntitySelected()
}
