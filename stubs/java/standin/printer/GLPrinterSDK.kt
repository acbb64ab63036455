// Stand-in for the GL label printers' vendor SDK (a Bluetooth/Wi-Fi/USB device library that isn't available
// here). No GL printer is ever attached: nothing connects, nothing is connected and a print reports failure.
package standin.printer

import android.content.Context
import android.graphics.Bitmap
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.GLPrinterSDKInterface
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableModuleOptions

object GLPrinterSDK : GLPrinterSDKInterface {
    override fun connectToDevice(context: Context, macAddress: String) {}
    override fun connectToDeviceViaWifi(context: Context, ipAddress: String?, port: String) {}
    override fun connectToDevice(context: Context, nomeGoDevice: OpsPrinterDevice) {}
    override fun isConnected(macAddress: String) = false
    override val isConnected = false
    override fun isDeviceConnectionFactoryManagerAvailable() = false
    override fun closePort() {}
    override fun openPort() {}
    override fun print(context: Context, bmp: Bitmap, printQuantity: Int, printType: Parameters.PrintType?,
                       printOptions: PrintableModuleOptions) = false

    override val actionConnectionState = "standin.printer.GL_CONNECTION_STATE"
    override val actionUsbPermission = "standin.printer.GL_USB_PERMISSION"
    override val actionQueryPrinterState = "standin.printer.GL_QUERY_PRINTER_STATE"
    override val connectionStateConnected = 1
    override val connectionStateConnecting = 2
    override val connectionStateFailed = 3
    override val connectionStateDisconnect = 4
    override val messageUpdateParameterValue = 5
    override val connectPrinterValue = 6
    override val stateDisconnectValue = 7
    override val printerCommandErrorValue = 8
    override val stateString = "state"
}
