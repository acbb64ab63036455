/*
 * Lists four request kinds; PrintRequest defaults to the Print kind.
 */
package com.bridabex.goops.printflow.cor.request

enum class PrintFlowRequestType {
  ConnectToPrinter,
  SelectAPrinter,
  SelectALabelSize,
  Print
}
