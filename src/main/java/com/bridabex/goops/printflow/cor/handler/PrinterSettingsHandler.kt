/*
 * Opens the printer settings UI as one step in the print handler chain, after preparing Bluetooth
 * when the request says it is supported. Without user interaction the step fails at once. For
 * Bluetooth requests it first asks the user to enable Bluetooth and then asks for the runtime
 * permission this Android version needs. Every outcome of those two prompts, success or not, ends
 * in the same settings launch, so they only prepare the device and never stop the chain
 * themselves. The settings UI listener then decides whether the chain continues, fails or is
 * cancelled.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import android.os.Build
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.printflow.activity.EnableBluetoothActivity
import com.bridabex.goops.printflow.activity.GetPermissionsActivity
import com.bridabex.goops.printflow.cor.exception.AutonomousPrintNotPossibleException
import com.bridabex.goops.printflow.cor.exception.PrintCoRException
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.EnableBluetoothCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.printflow.interfaces.PrinterSettingsHandlerListener
import com.bridabex.goops.printflow.interfaces.UserInputInteractionListener
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager

class PrinterSettingsHandler(appContext: Context, private val printerSettingsHandlerListener: PrinterSettingsHandlerListener?) : PrintCoRHandler(appContext){
    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        if (coRRequest.skipUserInteraction){
            handleError(AutonomousPrintNotPossibleException("User Interaction was needed to execute remote print - Aborting Print"), coRRequest, coRResult, callback)
        } else {
            // Example: isBluetoothSupported false opens settings directly; true with Bluetooth
            // enabled and the permission granted opens settings after both prompts; true with
            // Bluetooth refused opens settings without asking for the permission.
            if (!coRRequest.isBluetoothSupported) launchPrinterSettingsRequest(coRRequest, coRResult, callback)
            else requestEnableBluetooth({
                requestLocationOrBluetoothPermission({
                    launchPrinterSettingsRequest(coRRequest, coRResult, callback)
                }, {
                    launchPrinterSettingsRequest(coRRequest, coRResult, callback)
                })
            }, {
                launchPrinterSettingsRequest(coRRequest, coRResult, callback)
            })
        }
    }

    /**
     * Wraps the activity callback into two lambdas, showing a toast before reporting failure so
     * the user learns why Bluetooth is not in use.
     */
    private fun requestEnableBluetooth(onSuccess: () -> Unit, onError: () -> Unit){
        EnableBluetoothActivity.requestEnableBluetooth(appContext, object: EnableBluetoothCallback {
            override fun onEnabled() {
                onSuccess()
            }

            override fun onNotEnabled() {
                // A refusal gets a short toast, while an adapter that is not supported gets a long
                // one below.
                Toast.makeText(appContext, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show()
                onError()
            }

            override fun onNotSupported() {
                Toast.makeText(appContext, R.string.bluetooth_not_supported, Toast.LENGTH_LONG).show()
                onError()
            }
        })
    }

    /**
     * Below Android 12 (API 31, S) location permission is requested, because older versions tie
     * Bluetooth device discovery to location access; from S on, the Bluetooth permission is
     * requested instead.
     */
    private fun requestLocationOrBluetoothPermission(onSuccess: () -> Unit, onError: () -> Unit){
        val runtimePermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            RuntimePermissions.LOCATION_PRINTING
        } else {
            RuntimePermissions.BLUETOOTH
        }
        GetPermissionsActivity.requestPermission(appContext, runtimePermission, object: RuntimePermissionsManager.RuntimePermissionCallback {
            override fun onPermissionGranted() {
                onSuccess()
            }

            override fun onPermissionDenied() {
                onError()
            }

            // A dismissed prompt is handled the same as a denial.
            override fun onPermissionIgnored() {
                onError()
            }
        })
    }

    /**
     * Unlike printer selection, this listener offers no side-step callback, so the UI can only
     * continue, fail or cancel.
     */
    private fun launchPrinterSettingsRequest(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        printerSettingsHandlerListener?.launchPrinterSettingsUI(object : UserInputInteractionListener{
            override fun onContinue() {
                next(coRRequest, coRResult, callback)
            }

            override fun onError(coRException: PrintCoRException) {
                handleError(coRException, coRRequest, coRResult, callback)
            }

            override fun onCancel() {
                cancel(coRRequest, coRResult, callback)
            }
        })
    }
}
