/*
 * A TimersPrintingEvent subclass that carries a single PrintableBox as its payload.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.printer.PrintableBox

class EventResumePrinting(val printableBox: PrintableBox) : TimersPrintingEvent()
