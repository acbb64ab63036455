/*
 * Bundles what one print flow run needs: the box to print, the request's origin, the step it
 * targets, UI and flow flags, and nullable slots for the label bitmap, employee details, result
 * and exception. With every argument defaulted, it is a Generic Print request over an empty box.
 * As a CoRRequest, it also carries the cancellation flag.
 */
package com.bridabex.goops.printflow.cor.request

import android.graphics.Bitmap

import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.LabelSizeDialogFragment
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor

import java.util.Date
import java.util.UUID

class PrintRequest(
  val printableBox: PrintableBox = emptyPrintableBox,
  val requestOrigin: RequestOrigin = RequestOrigin.Generic,
  val printFlowRequestType: PrintFlowRequestType = PrintFlowRequestType.Print
) : CoRRequest() {
  enum class RequestOrigin {
    Generic,
    Labeling,
    Prepping,
    Timers,
    CustomLabels,
    RemotePrinting
  }

  var skipUserInteraction = false
  var skipFillAtPrintTime: Boolean = false
  var useLightThemeDialogs = false
  var useMultiLabelsDialogs: Boolean = false
  /**
   * Fixed at construction; it is false only when Flavor.isBohaOps() returns true.
   */
  val isBluetoothSupported = !Flavor.isBohaOps()
  /**
   * True only in debug mode with the saveLabelBitmap setting on; it is read once, at construction.
   */
  val printToBitmap = SubWayApplication.isDebugMode && UserDefaultManager.saveLabelBitmap
  /**
   * Optional hook that receives a (Boolean) -> Unit callback; it stays null unless assigned.
   */
  var printBlockingProvider: (((Boolean) -> Unit) -> Unit)? = null
  var labelSizeDialogMode: LabelSizeDialogFragment.MODE? = null

  // Generated Variables
  val labelImageName: String = UUID.randomUUID().toString()
  var labelBitmap: Bitmap? = null
  var employeeId: String? = null
  var employeeName: String? = null

  // Callback Response Handling
  var printResult: PrintResult? = null
  var printException: CoRException? = null

  companion object {
    /**
     * The getter builds a new box on every access, with a fresh random UUID and the current Date,
     * so each request that uses the default gets its own box.
     */
    val emptyPrintableBox: PrintableBox
      get() = PrintableBox(
        UUID.randomUUID(),
        false,
        false,
        Date(),
        null,
        true,
        null,
        1,
        null,
        LabelCustomData(),
        printableModule = OpsPrinterDevice.PrintableModule.Labeling
      )
  }
}
