/*
 * Callback that receives the row position of a tapped scale type.
 */
package com.bridabex.goops.scale

interface ScaleTypeClickedListener {
    fun onScaleTypeClicked(position: Int)
}
