/*
 * Supplies the abstract factory's concrete printer objects; both TB getters return the shared
 * singletons from the ad package, not this package's classes.
 */
package com.bridabex.goops.printer

class PrinterSDKFactory : AbstractPrinterSDKFactory() {
    override fun getTBPrinterSDK(): TBPrinterSDKInterface {
        return com.bridabex.goops.printer.ad.TBPrinterSDK.getInstance()
    }

    override fun getTBPrinterCommands(): TBPrinterCommandsInterface {
        return com.bridabex.goops.printer.ad.TBPrinterCommands.getInstance()
    }

    override fun getGLPrinterSDK(): GLPrinterSDKInterface = standin.printer.GLPrinterSDK
}
