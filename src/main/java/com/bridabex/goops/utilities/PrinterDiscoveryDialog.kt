/*
 * Shows a full-screen dialog that lists printers from the printer proxy, lets the user pick one,
 * and saves it only if its host answers on port 9100. onViewCreated wires the three buttons, gets
 * an SDK from PrinterSDKFactory and starts its service connection. A successful connection runs
 * the first listing, and setRecyclerView then fills the list. Connect reads the selection from the
 * current adapter. On success it stores the station's id, host, name and left/right mechanism ids,
 * notifies the listener, posts UpdatePrinterSetting on MainBus and dismisses; on failure it clears
 * the stored station values and the selection.
 */
package com.bridabex.goops.utilities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvator.boha.usbprinterlib.printerInfo.DeviceInfo
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PrinterStationAdapter
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.PrinterSDKFactory
import com.bridabex.goops.printer.OnServiceConnectionListener
import com.bridabex.goops.printer.ad.TBPrinterHelper
import com.bridabex.goops.printer.TBPrinterSDKInterface
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdatePrinterSetting

class PrinterDiscoveryDialog: DialogFragment(), View.OnClickListener {
    interface PrinterDiscoverDialogListener {
        fun onPrintDialogCancelClicked()
        fun onPrintDialogConnectClicked()
    }
    interface PrinterDiscoverListener {
        fun showPrinterDiscoveryDialog(printerDiscoverDialogListener: PrinterDiscoverDialogListener? = null)
    }
    companion object {
        fun newInstance(): PrinterDiscoveryDialog {
            return PrinterDiscoveryDialog()
        }
    }

    /**
     * Set by the host after newInstance; it is cleared in onDestroy, so callbacks that come later
     * reach nobody.
     */
    var printerDiscoverDialogListener: PrinterDiscoverDialogListener? =null
    private var printerStationAdapter: PrinterStationAdapter? = null
    /**
     * Assigned in onViewCreated; it is used only to start the service connection, while listing
     * goes through TBPrinterHelper's proxy.
     */
    var printerHelper: TBPrinterSDKInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_printer_discovery, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setting style and theme for the dialog
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog)
        // allow the dialog to be cancelled
        isCancelable = true
    }

    /**
     * The window here gets a transparent background and the fullscreen flag; its size is set in
     * onStart, once the dialog is showing.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // For Translucent Overlay
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Full-screen window
        dialog.window?.attributes?.apply {
            // Plain assignment replaces every existing window flag with FLAG_FULLSCREEN alone.
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
        }

        // Pan the window when the soft keyboard is shown
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.connectButton)?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.cancelButton)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btnRefresh)?.setOnClickListener(this)

        val printerSDKFactory = PrinterSDKFactory()
        this.printerHelper = printerSDKFactory.getTBPrinterSDK()

        // The first listing waits for this callback, so printers are only listed after the service
        // reports a connection.
        this.printerHelper?.doConnectService(object: OnServiceConnectionListener {
           override fun onServiceConnect() {
               listAllPrinters()
           }

           override fun onServiceFailure() {
           }
       })
    }

    private fun listAllPrinters() {

        //region list all printer
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // The result comes back through a callback, possibly after the view is gone; the view null
        // check returns before requireView would throw IllegalStateException.
        TBPrinterHelper.getTransactPrinterHelper(requireContext()).printerProxy?.listAllPrinters { printerLists ->
                if (view == null) return@listAllPrinters
                setRecyclerView(printerLists)
                requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        //endregion
    }

    private fun setRecyclerView(list: MutableList<DeviceInfo>) {
        // Each listing builds a new adapter from the stored connected station id, and Connect
        // reads mData and selectedDeviceId from whichever adapter is current.
        printerStationAdapter = PrinterStationAdapter(list, UserDefaultManager.getTransactPrinterStationConnectedId())
        printerStationAdapter?.listener = object : PrinterStationAdapter.OnItemClickListener {
            override fun onItemClick(deviceInfo: DeviceInfo?) {
            }
        }

        requireView().findViewById<RecyclerView>(R.id.stationRecyclerView)?.adapter = printerStationAdapter
        requireView().findViewById<RecyclerView>(R.id.stationRecyclerView)?.layoutManager = LinearLayoutManager(context)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.connectButton -> {
                // A device is matched when its PRID equals the adapter's selectedDeviceId; with no
                // adapter or no match the result is null and the toast branch runs.
                var connectedDevce = printerStationAdapter?.mData?.firstOrNull { (it.PRID) == printerStationAdapter?.selectedDeviceId }
                if (connectedDevce != null) {

                    // The host's reachability on port 9100 decides between saving the station and
                    // clearing it; the outcome arrives in the callback, not inline.
                    Utilities.isHostAvailable(connectedDevce.host, 9100, 2000) { isAvailable ->
                        if (isAvailable) {
                            UserDefaultManager.setTransactPrinterStationConnectedId(connectedDevce.PRID)
                            UserDefaultManager.Companion.setTransactPrinterStationConnectedIPAddress(connectedDevce.host)
                            UserDefaultManager.Companion.setTransactPrinterStationConnectedName(connectedDevce.name?: "")

                            // Each non-null mechanism marked Right or Left saves its PRID to that
                            // slot, and other positions are skipped; if two share a side, the
                            // later one wins.
                            connectedDevce.allMechInfo?.forEach {
                                if (it != null) {
                                    if (it.mechPosition === DeviceInfo.MechPosition.Right) {
                                        UserDefaultManager.setTransactPRIDRight(it.PRID)
                                    } else if (it.mechPosition === DeviceInfo.MechPosition.Left) {
                                        UserDefaultManager.setTransactPRIDLeft(it.PRID)
                                    }
                                }
                            }

                            // The listener and the bus are told before dismiss, so they see the
                            // preferences that were just written.
                            printerDiscoverDialogListener?.onPrintDialogConnectClicked()
                            MainBus.getInstance()?.send(UpdatePrinterSetting())
                            dismiss()

                        } else {
                            //region remove pref
                            TerminalSharedPreferences(SubWayApplication.getAppContext()).resetPrinterStationValues()
                            //endregion

                            printerStationAdapter?.selectedDeviceId = -1
                            // The list is redrawn after the selection is set to -1, so Connect
                            // finds no device until the user picks again.
                            printerStationAdapter?.notifyDataSetChanged()

                            // A failed reachability check is reported through the cancel callback;
                            // the toast is skipped if the fragment has lost its context by then.
                            printerDiscoverDialogListener?.onPrintDialogCancelClicked()
                            context?.let { ctx ->
                                Toast.makeText(ctx, ctx.getString(R.string.unable_to_connect_selected_printer), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                } else {
                    // Reached when nothing is selected or the adapter holds no device with the
                    // selected PRID.
                    Toast.makeText(context, getString(R.string.select_printer_to_connect), Toast.LENGTH_SHORT).show()
                }

            }
            R.id.cancelButton -> {
                // Cancel dismisses first, then tells the listener.
                dismiss()
                printerDiscoverDialogListener?.onPrintDialogCancelClicked()
            }

            R.id.btnRefresh -> {
               // Refresh lists printers again without reconnecting the service, and it replaces
               // the adapter along with any selection held in it.
               listAllPrinters()
            }
        }
    }

    override fun onDestroy() {
        // The host listener is dropped so the destroyed fragment no longer references it.
        printerDiscoverDialogListener = null
        super.onDestroy()
    }
}
