/*
 * Prints a label bitmap through the SDK printer from PrinterSDKFactory, optionally saving a copy
 * first in debug mode.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.graphics.Bitmap

import com.bridabex.goops.printer.PrinterSDKFactory
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.Utilities

import java.util.UUID

class GPrinterManager {


      /**
       * Returns whatever the SDK print call reports. count and printType are passed through
       * unchanged.
       */
      fun print(bmp: Bitmap, context: Context, count: Int, printType: Parameters.PrintType = Parameters.PrintType.PREPPING_TIMERS): Boolean {
        //save for testing if needed
        if (SubWayApplication.isDebugMode && UserDefaultManager.getSaveLabelBitmap()) {
            // A fresh random UUID is passed to saveBitmap on each call.
            val uuid = UUID.randomUUID().toString()
            Utilities.saveBitmap(bmp, context, uuid)
        }

          return PrinterSDKFactory().getGLPrinterSDK().print(context, bmp, count, printType)
    }

}
