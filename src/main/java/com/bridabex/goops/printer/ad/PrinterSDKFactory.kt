/*
 * Supplies this package's printer back ends. The TB getters return the shared singletons of
 * TBPrinterSDK and TBPrinterCommands, so all callers share one instance of each. The GL getter
 * returns a fixed object.
 */
package com.bridabex.goops.printer.ad

import com.bridabex.goops.printer.AbstractPrinterSDKFactory
import com.bridabex.goops.printer.GLPrinterSDKInterface
import com.bridabex.goops.printer.TBPrinterCommandsInterface
import com.bridabex.goops.printer.TBPrinterSDKInterface

class PrinterSDKFactory : AbstractPrinterSDKFactory(){

    override fun getTBPrinterSDK(): TBPrinterSDKInterface {
        return TBPrinterSDK.getInstance()
    }

    override fun getTBPrinterCommands(): TBPrinterCommandsInterface {
       return TBPrinterCommands.getInstance()
    }

    override fun getGLPrinterSDK(): GLPrinterSDKInterface = standin.printer.GLPrinterSDK
}
