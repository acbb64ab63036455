/*
 * Event that carries scanned barcode data through the sharing view model.
 */
package com.bridabex.goops.viewmodel

import com.bridabex.sharedcomponents.barcodescanner.BarcodeData

class BarcodeDetected(val barcodeData: BarcodeData) : SharingViewModelEvent()
