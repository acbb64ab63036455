/*
 * Describes one printable text line and its placement, scale, font, rotation and spacing.
 */
package com.bridabex.goops.entity

data class PrintLine(
    val lineText: String?,
    val lineX: Int = 0,
    val lineScale: Int = 1,
    val font: String = "21",
    val lineRotation: Int = 0,
    val lineExtraTopMargin: Int = 0,
    val lineBreak: Boolean = true
)
