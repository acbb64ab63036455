package com.bridabex.goops.printer

/**
 * Hands out the shared singletons, so every caller talks to the same SDK and command objects.
 */
class PrinterSDKFactory : AbstractPrinterSDKFactory() {
    override fun getTBPrinterSDK(): TBPrinterSDKInterface {
        return TBPrinterSDK.getInstance()
    }

    override fun getTBPrinterCommands(): TBPrinterCommandsInterface {
        return TBPrinterCommands.instance
    }
}
