/*
 * Lists three printer command languages, ESC, TSC and CPCL, as constants.
 */
package com.bridabex.goops.printer;

public enum PrinterCommand {
   ESC, TSC, CPCL
}
