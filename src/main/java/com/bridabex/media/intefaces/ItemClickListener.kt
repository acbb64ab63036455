/*
 * Callback contract for reporting a tap on a view at a list position.
 */
package com.bridabex.media.intefaces

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
