/*
 * Holds six printer condition flags, all false by default: ready, head open, paper out, head hot,
 * head cold and paused.
 */
package com.bridabex.goops.entity.printer

class ZPrinterStatus {
    var isReadyToPrint: Boolean = false
    var isHeadOpen: Boolean = false
    var isPaperOut: Boolean = false
    var isHeadTooHot: Boolean = false
    var isHeadCold: Boolean = false
    var isPaused: Boolean = false
}
