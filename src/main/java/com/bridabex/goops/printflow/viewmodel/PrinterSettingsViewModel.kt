/*
 * Manages printer connections for the printer-settings step of the print flow and reports a
 * finished connection back to the chain. Under the Boha flavor it subscribes to workstation
 * updates through the repository at construction. Otherwise it relies on a broadcast receiver that
 * onStart registers and onStop removes. That receiver forwards disconnects to a main-looper
 * handler that closes the port and shows toasts. Connection results arrive through
 * onDeviceConnected, which may first bind the Boha service and then calls onContinue when
 * dismissAfterConnection is set.
 */
package com.bridabex.goops.printflow.viewmodel

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast

import androidx.lifecycle.LiveData

import com.bridabex.accuops.debug.R
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.OnServiceConnectionListener
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.printer.ThreadPool
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.repository.PrinterConnectionStatusRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities

import kotlin.text.Charsets

class PrinterSettingsViewModel(private val appContext: Context, private val printerConnectionStatusRepository: PrinterConnectionStatusRepository) : PrintFlowStepViewModel(),
    PrinterConnectionListener,
    PrinterDialogParentFragment.PrinterDialogParentFragmentListener{

    val printerConnectionStatus: LiveData<PrinterConnectionStatusRepository.PrinterConnectionStatus>
        get() = printerConnectionStatusRepository.printerConnectionStatus
    private var threadPool: ThreadPool? = null
    var printerSettingsMode: PrinterDialogParentFragment.Mode = PrinterDialogParentFragment.Mode.PRINT
    /**
     * When this is false, a successful connection does not call onContinue, so the chain is not
     * advanced from here.
     */
    var dismissAfterConnection = true

    //#region PrinterConnection Management
    init {
        // USB terminals need the workstation created before subscribing, so the subscription runs
        // inside the repository's callback. Normal devices subscribe at once, and any other Boha
        // device subscribes to neither.
        if (Flavor.isBohaOps()) {
            when {
                DeviceIdHelper.isBohaUsbTerminal() -> checkAndCreateUsbWorkstationIfNeeded {
                    subscribeToUsbWorkstation()
                }

                DeviceIdHelper.isNormalDevice() -> subscribeToWorkstation()
            }
        }
    }

    /**
     * Outside the Boha flavor, onStart and onStop must be called in pairs, because
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    fun onStart() {
        if (!Flavor.isBohaOps()) {
            registerGLPrinterBroadcastReceiver()
        }
    }

    fun onStop() {
        if (!Flavor.isBohaOps()) {
            unregisterGLPrinterBroadcastReceiver()
            PrinterSDKFactory().getGLPrinterSDK().closePort()
        }
    }

    private fun registerGLPrinterBroadcastReceiver() {
        if (!Flavor.isBohaOps()) {  // use service on boha and not broadcast receiver
            // One filter collects the SDK's USB permission and printer-state query actions plus
            // the platform's USB detach and Bluetooth ACL disconnect broadcasts.
            val filter = IntentFilter(PrinterSDKFactory().getGLPrinterSDK().actionUsbPermission)
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            filter.addAction(PrinterSDKFactory().getGLPrinterSDK().actionQueryPrinterState)
            appContext.registerReceiver(mPrinterReceiver, filter)
        }
    }

    private fun unregisterGLPrinterBroadcastReceiver() {
        if (!Flavor.isBohaOps()) {  // use service on boha and not broadcast receiver
            appContext.unregisterReceiver(mPrinterReceiver)
        }
    }

    fun refreshBluetoothConnections(activity: Activity) {
        printerConnectionStatusRepository.connectToAllBlueToothDevices(activity)
    }

    private fun subscribeToUsbWorkstation() {
        printerConnectionStatusRepository.subscribeToUsbWorkstation()
    }

    private fun checkAndCreateUsbWorkstationIfNeeded(callback: () -> Unit) {
        printerConnectionStatusRepository.checkAndCreateUsbWorkstationIfNeeded(callback)
    }

    fun subscribeToWorkstation() {
        printerConnectionStatusRepository.subscribeToWorkstation()
    }

    override fun subscribePrinterListener(device: OpsPrinterDevice?) {
        printerConnectionStatusRepository.subscribePrinterListener(device)
    }

    override fun unSubscribePrinterListener() {
        printerConnectionStatusRepository.unSubscribePrinterListener()
    }

    /**
     * This receiver and mConnectionHandler initialize after the init block, since properties
     * initialize in declaration order, so init must not use them.
     */
    private val mPrinterReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Both kinds of disconnect become the same handler message, with the SDK's
            // stateDisconnectValue as its what code, so they are handled on the main looper.
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == action
                || BluetoothDevice.ACTION_ACL_DISCONNECTED == action
            ) {
                mConnectionHandler.obtainMessage(
                    PrinterSDKFactory().getGLPrinterSDK().stateDisconnectValue
                ).sendToTarget()
            } else if (action == PrinterSDKFactory().getGLPrinterSDK().actionQueryPrinterState) {
                // The query payload is read from the Data extra and, when present, decoded as
                // UTF-8 and written only to standard output.
                val mByteArray = intent.getByteArrayExtra("Data")
                if (mByteArray != null) {
                    val result = "result: ${mByteArray.toString(Charsets.UTF_8)}\r\n"
                    print(result)
                }
            }
        }
    }

    private val mConnectionHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val printerSDK = PrinterSDKFactory().getGLPrinterSDK()
            // The branches test the SDK's values in this order, so a message takes the first one
            // equal to its what code. Codes that match none are ignored.
            if (msg.what == printerSDK.stateDisconnectValue) {
                if (printerSDK.isDeviceConnectionFactoryManagerAvailable()) {
                    PrinterSDKFactory().getGLPrinterSDK().closePort()
                    Toast.makeText(
                        appContext,
                        appContext.getString(R.string.str_disconnect_success),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (msg.what == printerSDK.printerCommandErrorValue) {
                Toast.makeText(
                    appContext,
                    appContext.getString(R.string.str_choice_printer_command),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (msg.what == printerSDK.connectPrinterValue) {
                Toast.makeText(
                    appContext,
                    appContext.getString(R.string.str_cann_printer),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (msg.what == printerSDK.messageUpdateParameterValue) {
                // Ip and Port come from the message's data bundle. The Wi-Fi connect runs only
                // when Port is present, even if ip is null. The openPort task is queued on the
                // thread pool either way.
                val ip: String? = msg.data.getString("Ip")
                val port: String? = msg.data.getString("Port")
                if (port != null) {
                    PrinterSDKFactory().getGLPrinterSDK().connectToDeviceViaWifi(appContext, ip, port)
                }
                threadPool = ThreadPool.getInstantiation()
                threadPool?.addTask { PrinterSDKFactory().getGLPrinterSDK().openPort()}
            }
        }
    }

    override fun onDeviceConnected(opsPrinterDevice: OpsPrinterDevice) {
        // The service is bound only when both the installed-service check and the Boha flavor
        // hold. onContinue then waits for the service to connect, and onServiceFailure calls
        // neither onContinue nor onCancel.
        if (Utilities.isBohaSdkServiceInstalled(appContext) != null && Flavor.isBohaOps()) {
            SubWayApplication.helper.doConnectService(object: OnServiceConnectionListener {
                override fun onServiceConnect() {
                    // Status updates stop before the workstation resubscription, and continuing
                    // comes last, so the subscription exists when the chain resumes.
                    SubWayApplication.helper.stopStatusUpdate()
                    subscribeToWorkstation()
                    if (dismissAfterConnection) {
                        userInputInteractionListener.onContinue()
                    }
                }
                override fun onServiceFailure() {
                }
            })
        } else if (dismissAfterConnection) {
            userInputInteractionListener.onContinue()
        }
    }

    override fun onPrintDialogCancelClicked() {
        userInputInteractionListener.onCancel()
    }
    //#endregion

}
