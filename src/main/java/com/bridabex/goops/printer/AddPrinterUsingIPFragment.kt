/*
 * Screen where the user types a printer IP address and sets up a network printer for the chosen
 * printer type. A valid address is connected through the TB SDK's service reconnection under the
 * Boha flavor, or through the ZB SDK's Wi-Fi device creation otherwise. Either success path tags
 * the resulting OpsPrinterDevice with printerType's id and hands it to
 * parentFragmentListener.onIpDeviceConnected. Fields are filled by newInstance before the fragment
 * is shown, and the header buttons are set on each resume.
 */
package com.bridabex.goops.printer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.bridabex.goops.R
import com.bridabex.goops.database.entity.printer.PrinterType
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.ad.PrinterSDKFactory
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities

class AddPrinterUsingIPFragment : Fragment() , View.OnClickListener{

    var ipEditText: EditText? = null
    /**
     * Used only as the device name in the non-Boha path; newInstance replaces this default.
     */
    var type: Parameters.PrinterTypeEnum? = Parameters.PrinterTypeEnum.BOHA_STATION
    var parentFragmentListener: PrinterParentFragmentListener?= null
    var printerHelper: TBPrinterSDKInterface?= null
    var printersList: List<OpsPrinterDevice>? = null
    var printerType: PrinterType? = null

    companion object {
        /**
         * Sets the fields directly instead of through arguments, so they are present only on
         * instances built here.
         */
        fun newInstance(
            parentFragmentListener: PrinterParentFragmentListener,
            mType: Parameters.PrinterTypeEnum,
            printerType: PrinterType?
        ) = AddPrinterUsingIPFragment().apply {
            this.parentFragmentListener= parentFragmentListener
            this.type= mType
            this.printerType= printerType
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first matching branch runs, so under the Boha flavor the page name is set to
        // the printer connections title and the printer name is not used.
        when {
            Flavor.isBohaOps() -> {
                context?.getString(R.string.printer_connections)?.let {
                    parentFragmentListener?.changePageName(it)
                }
            }
            printerType?.printerName != null -> printerType?.printerName?.let {
                parentFragmentListener?.changePageName(it)
            }
        }
        parentFragmentListener?.changeLeftButtonVisibility(false)
        parentFragmentListener?.changeRefreshButtonVisibility(false)
        parentFragmentListener?.changeRightButtonVisibility(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mainView= inflater.inflate(R.layout.fragment_add_printer_using_ip, container, false)
        ipEditText= mainView.findViewById(R.id.ip_text_edit)

        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside the Boha flavor the helper stays null, so listAllPrinter never runs and
        // printersList remains null.
        printerHelper = if (Flavor.isBohaOps()) {
            PrinterSDKFactory().getTBPrinterSDK()
        } else null

        // printersList is filled asynchronously by the callback and is not read by the IP setup
        // flow.
        printerType?.let { printerType ->
            printerHelper?.listAllPrinter(printerType,object : PrinterListInterface{
                override fun onListPrintersResults(printerLists: List<OpsPrinterDevice>) {
                    printersList = printerLists
                }

            })
        }

        requireView().findViewById<Button>(R.id.setUpPrinter)?.setOnClickListener(this)
    }

    fun showProgressDialog() {
        ProgressDialogManager.getInstance().show(
            childFragmentManager,
            getString(R.string.str_connecting), false
        )
    }

    fun hideProgressDialog() {
        ProgressDialogManager.getInstance().hide()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setUpPrinter -> {
                addPrinterByIP()
            }
        }
    }

    /**
     * Flow: validate the typed address, show the connecting dialog, then connect through the
     * flavor's SDK; every completion path hides the dialog again.
     */
    private fun addPrinterByIP() {
        // An invalid or empty address yields null here, so the warning is shown and no progress
        // dialog appears.
        getDeviceByIP()?.also { ipAddress ->
            showProgressDialog()
            if (Flavor.isBohaOps()) {
                // A new helper is taken here rather than reusing the printerHelper field.
                val printerHelper: TBPrinterSDKInterface? = if (Flavor.isBohaOps()) {
                    PrinterSDKFactory().getTBPrinterSDK()
                } else null
                // If the helper is null, the call returns null, the progress dialog is hidden and
                // the invalid-address dialog is shown.
                printerHelper?.reconnectToService(object : OnServiceConnectionListener {
                    override fun onServiceConnect() {

                    }

                    // The type id is copied onto the device before it is passed up, so the parent
                    // receives it already tied to the selected type.
                    override fun onServiceConnectWithIP(mOpsPrinterDevice: OpsPrinterDevice) {
                        hideProgressDialog()
                        mOpsPrinterDevice.printerTypeId = printerType?.id
                        parentFragmentListener?.onIpDeviceConnected(mOpsPrinterDevice)
                    }

                    // On failure only a toast appears; the user stays on this screen to retry.
                    override fun onServiceFailedToConnectWithIP() {
                        super.onServiceFailedToConnectWithIP()
                        hideProgressDialog()
                        Toast.makeText(activity, getString(R.string.none_boha_printers_found), Toast.LENGTH_SHORT)
                            .show()
                    }

                    // Both onServiceConnect and onServiceFailure leave the progress dialog
                    // showing.
                    override fun onServiceFailure() {

                    }
                }, printerType, ipAddress) ?: run {
                    hideProgressDialog()
                    showInvalidIpAddress()
                }

            } else {
                // Non-Boha path: the same port, 6101, is used for the connection attempt and for
                // the OpsPrinterDevice built on success.
                val sdkInterface= PrinterSDKFactory().getZBPrinterSDK()
                sdkInterface.createWifiDevice(6101, ipAddress){
                    // The callback result is compared to true, so false and null both take the
                    // failure branch.
                    if (it == true){
                        hideProgressDialog()
                        // The device name is the enum name of type, or null if type is null.
                        val mOpsPrinterDevice= OpsPrinterDevice(ipAddress, 6101, type?.name)
                        mOpsPrinterDevice.printerTypeId = printerType?.id
                        parentFragmentListener?.onIpDeviceConnected(mOpsPrinterDevice)
                    }else{
                        hideProgressDialog()
                        Toast.makeText(activity, getString(R.string.no_ip_printers_found), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        } ?: showInvalidIpAddress()
    }

    /**
     * Shown both for an invalid address and when the TB helper is unavailable; nothing is shown if
     * the fragment has no context.
     */
    private fun showInvalidIpAddress() {
        val dialog: AlertDialog? = context?.let { context ->
            AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
        }?.apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.please_provide_an_ip_address))
            setCancelable(true)
            // The empty handler relies on the dialog's default dismissal when the button is
            // pressed.
            setPositiveButton(this@AddPrinterUsingIPFragment.context?.getString(R.string.ok)) { dialog, which ->

            }
        }?.create()

        dialog?.show()
    }

    private fun getDeviceByIP(): String? {
        val ipAddress= ipEditText?.text?.toString()?.trim() ?: ""
        return if (Utilities.isIpValid(ipAddress)){
            ipAddress
        }else{
            null
        }
    }

}
