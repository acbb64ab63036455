/*
 * Contract through which child printer screens ask their parent fragment to act: reporting a
 * selected printer type, driving scans and connections, and changing the shared page title,
 * buttons and bottom layout. Implementers own that shared UI, and children only request changes
 * through these calls.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.database.entity.printer.PrinterType

interface PrinterParentFragmentListener {
    fun isBluetoothAvailable(): Boolean
    fun onBlePrinterSelected(printerDevice: PrinterType?)
    fun onBlueToothPrinterSelected(printerDevice: PrinterType?)
    fun onTBPrinterSelected(printerDevice: PrinterType?)
    fun onWifiPrinterSelected(printerDevice: PrinterType?)
    fun onConnectIpTapped(printerDevice: PrinterType?)
    fun onFilePrinterSelected(printerDevice: PrinterType?)
    fun onIpDeviceConnected(selectedDevice: OpsPrinterDevice)
    fun editDevice(selectedDevice: OpsPrinterDevice)
    fun startScanning()
    fun stopScanning()
    /**
     * isConnectedToSameDevice is nullable with a default of false, so implementers must handle
     * null as well as false.
     */
    fun connectToDevice(selectedDevice: OpsPrinterDevice, isConnectedToSameDevice: Boolean? = false)
    fun labelSizeSelection(movedToZPL: Boolean)
    fun changeRightButtonAction(rightButtonAction: PrinterDialogParentFragment.RightButtonAction)
    fun changePageName(pageName: String)
    fun changeLeftButtonVisibility(isVisible: Boolean)
    fun changeRightButtonVisibility(isVisible: Boolean)
    fun changeBottomLayoutVisibility(isVisible: Boolean)
    fun onDeviceDisconnected()
    fun scanTB()
    fun onBluetoothDeviceClicked(opsPrinterDevice: OpsPrinterDevice)
    fun changeRightButtonColors()
    fun changeRefreshButtonVisibility(visible: Boolean)
}
