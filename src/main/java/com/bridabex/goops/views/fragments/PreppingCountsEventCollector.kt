/*
 * Routes events from a shared view model's flow to the prepping counts fragment: detected barcodes
 * are processed, applied counts go to the scanned item, and cancellations resume the scanner
 * dialog.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.viewmodel.BarcodeDetected
import com.bridabex.goops.viewmodel.BarcodePreppingCountApplied
import com.bridabex.goops.viewmodel.BarcodePreppingCountCancelled
import com.bridabex.goops.viewmodel.SharingViewModelEvent
import kotlinx.coroutines.flow.FlowCollector

class PreppingCountsEventCollector(val preppingFragment: PreppingCountsFragment):
    FlowCollector<SharingViewModelEvent> {
    override suspend fun emit(value: SharingViewModelEvent) {
        when (value) {
            is BarcodeDetected -> {
                // Detection events with null barcode data are dropped.
                value.barcodeData?.let {
                    preppingFragment.processBarcode(it)
                }
            }
            is BarcodePreppingCountApplied -> {
                // Events with no item key are ignored, and a null count is applied as 0.
                value.inventoryItemKey?.let {
                    preppingFragment.applyCountForScannedBarcode(
                        it,
                        value.count ?: 0
                    )
                }
            }
            is BarcodePreppingCountCancelled -> {
                // Does nothing if the fragment holds no scanner dialog.
                preppingFragment.barcodeScannerDialogFragment?.resumeScanning()
            }
        }
    }
}
