/*
 * Sets up a printer-settings view model and a scale view model, then hands lifecycle events on to
 * them. Start and stop reach both of them, and each resume refreshes the Bluetooth connections.
 * Results from the enable-Bluetooth prompts either open the printer setup popup or the scale
 * connection popup, or show a toast if refused. Printer listener subscribe and unsubscribe calls
 * from PrinterConnectionListener are passed straight to the printer view model.
 */
package com.bridabex.goops.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.printflow.viewmodel.factory.PrinterSettingsViewModelFactory
import com.bridabex.goops.scale.ScaleViewModel
import com.bridabex.goops.scale.ScaleViewModelFactory
import com.bridabex.goops.subventory.SubWayApplication

open class BluetoothPrinterActivity : OpsBaseActivity(), PrinterConnectionListener {

    /**
     * Nullable, so the lifecycle calls below use safe calls; it is assigned in onCreate.
     */
    private var scaleViewModel: ScaleViewModel? = null

    /**
     * Subclasses can read it but not replace it; because it is lateinit, reading it before
     * onCreate assigns it throws.
     */
    protected lateinit var printerSettingsViewModel: PrinterSettingsViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        printerSettingsViewModel =
            ViewModelProvider(
                this,
                PrinterSettingsViewModelFactory(
                    SubWayApplication.getAppContext(),
                    SubWayApplication.injectPrinterConnectionStatusRepository()
                )
            )[PrinterSettingsViewModel::class.java]

        scaleViewModel = ViewModelProvider(
            this,
            ScaleViewModelFactory(getApp())
        )[ScaleViewModel::class.java]
    }
    
    override fun onStart() {
        super.onStart()

        printerSettingsViewModel.onStart()
        scaleViewModel?.onActivityStarted()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so connection state is refreshed each time the activity comes back
        // to the foreground.
        printerSettingsViewModel.refreshBluetoothConnections(this)
    }

    override fun onStop() {
        super.onStop()

        printerSettingsViewModel.onStop()
        scaleViewModel?.onActivityStopped()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2: enable-Bluetooth request for the printer, 4: for the scale
        when (requestCode) {
            2 -> if (resultCode == Activity.RESULT_OK) {
                popupConnectToBluetoothPrinter(PrinterDialogParentFragment.Mode.SETUP)
            } else {
                Toast.makeText(
                    this,
                    R.string.bluetooth_is_not_enabled,
                    Toast.LENGTH_SHORT
                ).show()
            }
            4 -> if (resultCode == Activity.RESULT_OK) {
                popupConnectToBluetoothScale()
            } else {
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun subscribePrinterListener(device: OpsPrinterDevice?) {
        printerSettingsViewModel.subscribePrinterListener(device)
    }

    override fun unSubscribePrinterListener() {
        printerSettingsViewModel.unSubscribePrinterListener()
    }
}
