/*
 * Base printer SDK factory where each getter throws UnsupportedOperationException naming
 * Utilities.actualHeaderAppName, so a subclass overrides only the SDK getters that its build
 * supports. Any getter a subclass leaves alone fails at call time rather than at compile time.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.utilities.Utilities

abstract class AbstractPrinterSDKFactory {
    open fun getTBPrinterSDK(): TBPrinterSDKInterface {
        throw UnsupportedOperationException("This factory method is not implemented for ${Utilities.actualHeaderAppName}")
    }

    val tbPrinterCommands: TBPrinterCommandsInterface
        /**
         * The getter calls getTBPrinterCommands on every read and caches nothing, so an override's
         * result or exception surfaces each time the property is read.
         */
        @JvmName("tbPrinterCommandsValue") get() = getTBPrinterCommands()

    open fun getTBPrinterCommands(): TBPrinterCommandsInterface {
        throw UnsupportedOperationException("This factory method is not implemented for ${Utilities.actualHeaderAppName}")
    }

    open fun getGLPrinterSDK(): GLPrinterSDKInterface {
        throw UnsupportedOperationException("This factory method is not implemented for ${Utilities.actualHeaderAppName}")
    }

    open fun getADPrinterSDK(): AdSDKInterface {
        throw UnsupportedOperationException("This factory method is not implemented for ${Utilities.actualHeaderAppName}")
    }

    open fun getZBPrinterSDK(): ZbSDKInterface {
        throw UnsupportedOperationException("This factory method is not implemented for ${Utilities.actualHeaderAppName}")
    }
}
